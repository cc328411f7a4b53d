/*
 * Shows a humidifier's mode and fan speed by disabling the label or image that matches the current
 * code and enabling its siblings. init inflates the layout and caches the views. For the matching
 * type code, notify reads a MideaAirPurifierState and passes on its mode and fan speed. A code
 * outside the listed ones leaves the earlier enabled flags untouched.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ryanlee.logiclayer.R;
import com.branoro.msmartssk.common.datas.device.state.MideaAirPurifierState;

/**
 * Midea智能加湿器
 */
public class MideaHumidifierStatusView extends AbstractMideaStatusView {

    private TextView txvModeAuto;
    private TextView txvModeManual;
    private TextView txvModeContinous;
    private TextView txvTemperature;
    private ImageView imvWindLow;
    private ImageView imvWindNormal;
    private ImageView imvWindStrong;
    private TextView txvHumidity;
    private TextView txvWaterBox;

    public MideaHumidifierStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MideaHumidifierStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaHumidifierStatusView(Context context) {
        super(context);
    }

    @Override
    void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, so the root's layout_* attributes are ignored and
        // addView's default parameters apply.
        View view = inflater.inflate(R.layout.view_status_midea_humidier, null);
        txvModeAuto = (TextView) view.findViewById(R.id.txv_purifier_mode_auto);
        txvModeManual = (TextView) view.findViewById(R.id.txv_purifier_mode_manual);
        txvModeContinous = (TextView) view.findViewById(R.id.txv_purifier_mode_continous);
        txvTemperature = (TextView) view.findViewById(R.id.txv_purifier_temperature);
        imvWindLow = (ImageView) view.findViewById(R.id.imv_purifier_wind_low);
        imvWindNormal = (ImageView) view.findViewById(R.id.imv_purifier_wind_normal);
        imvWindStrong = (ImageView) view.findViewById(R.id.imv_purifier_wind_strong);
        txvHumidity = (TextView) view.findViewById(R.id.txv_purifier_humidity);
        txvWaterBox = (TextView) view.findViewById(R.id.txv_purifier_waterbox);
        addView(view);
    }

    /**
     * With the mask, a caller passing 253 and a caller passing -3 both match, because 253 & 0xff
     * and (byte) 0xFD & 0xff both equal 253. control is cast without a check to
     * MideaAirPurifierState.
     */
    @Override
    void notify(int mideaApplianceType, Object control) {
        // compare both sides as unsigned bytes
        if ((mideaApplianceType & 0xff) == (getType() & 0xff)) {
            MideaAirPurifierState state = (MideaAirPurifierState) control;

            setMode(state.getMode());
            setWind(state.getFanspeed());

        }
    }

    @Override
    byte getType() {
        return (byte) 0xFD;
    }

    /**
     * Modes 0x10, 0x20 and 0x30 disable the auto, manual and continuous label respectively, and
     * the disabled label marks the active mode.
     */
    private void setMode(byte mode) {
        switch (mode) {
            case 0x10:
                txvModeAuto.setEnabled(false);
                txvModeManual.setEnabled(true);
                txvModeContinous.setEnabled(true);
                break;
            case 0x20:
                txvModeAuto.setEnabled(true);
                txvModeManual.setEnabled(false);
                txvModeContinous.setEnabled(true);
                break;
            case 0x30:
                txvModeAuto.setEnabled(true);
                txvModeManual.setEnabled(true);
                txvModeContinous.setEnabled(false);
                break;
        }
    }

    private void setTemperature(int temperature) {
        txvTemperature.setText(String.valueOf(temperature));
    }

    private void setHumidity(int humidity) {
        txvHumidity.setText(String.valueOf(humidity));
    }

    private void setWaterBox(int waterBox) {
        txvWaterBox.setText(String.valueOf(waterBox));
    }

    /**
     * Fan speed must equal one of three exact byte values: 0x28, 0x3c or 0x50 disables the low,
     * normal or strong image. A value between them, such as 0x30, changes nothing.
     */
    private void setWind(byte wind) {
        switch (wind) {
            case 0x28:
                imvWindLow.setEnabled(false);
                imvWindNormal.setEnabled(true);
                imvWindStrong.setEnabled(true);
                break;
            case 0x3c:
                imvWindLow.setEnabled(true);
                imvWindNormal.setEnabled(false);
                imvWindStrong.setEnabled(true);
                break;
            case 0x50:
                imvWindLow.setEnabled(true);
                imvWindNormal.setEnabled(true);
                imvWindStrong.setEnabled(false);
                break;
        }
    }
}
