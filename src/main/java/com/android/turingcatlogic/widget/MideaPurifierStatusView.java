/*
 * Shows an air purifier's state in an inflated layout: mode, fan-speed and power text views are
 * enabled or disabled, and PM2.5, TVOC and anion indicators are filled from a
 * MideaAirPurifierState. init inflates the layout, caches the views and format strings, and puts
 * everything in the powered-off look. notify then filters by appliance type and pushes each field
 * of the state through a private setter. The setters share the cached views, so init must run
 * before notify, and setPower runs last so a powered-off state overrides what the other setters
 * just drew.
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
 * @className: MideaPurifierStatusView
 * @classDescription: 美的空气净化器状态视图
 *
 */
public class MideaPurifierStatusView extends AbstractMideaStatusView {

    /**
     * notify compares the incoming appliance type with this value through getType; as a byte it
     * becomes -4 when compared with an int.
     */
    private static final int PURIFIER_TYPE = 0xFC;
    private TextView txvModeAuto;
    private TextView txvModeManual;
    private TextView txvModeSleep;
    private TextView txvWindAuto;
    private TextView txvWindLow;
    private TextView txvWindMid;
    private TextView txvWindHigh;
    private TextView txvWindSlient;
    private TextView txvOpen;
    private TextView txvClose;
    private TextView txvPm25;
    private TextView txvTvoc;
    /**
     * Format strings are read once in init; setPm25 and setTvoc substitute the reading into them
     * as a string.
     */
    private String frmPm25;
    private String frmTvoc;
    private ImageView imvAnion;

    public MideaPurifierStatusView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public MideaPurifierStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaPurifierStatusView(Context context) {
        super(context);
    }

    /** 
     * @Title: init
     * @Description: 初始化
     * @param: @param context
     * @return: void
     */
    @Override
    void init(Context context) {

        // The format strings are loaded before setPower(0) below, because its off branch calls
        // setPm25 and setTvoc, which need them.
        frmPm25 = context.getString(R.string.midea_status_purifier_pm25);
        frmTvoc = context.getString(R.string.midea_status_purifier_tvoc);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_status_midea_purifier, null);
        txvModeAuto = (TextView) view.findViewById(R.id.txv_purifier_mode_auto);
        txvModeManual = (TextView) view.findViewById(R.id.txv_purifier_mode_manual);
        txvModeSleep = (TextView) view.findViewById(R.id.txv_purifier_mode_sleep);
        txvWindAuto = (TextView) view.findViewById(R.id.txv_wind_auto);
        txvWindLow = (TextView) view.findViewById(R.id.txv_wind_low);
        txvWindMid = (TextView) view.findViewById(R.id.txv_wind_mid);
        txvWindHigh = (TextView) view.findViewById(R.id.txv_wind_high);
        txvWindSlient = (TextView) view.findViewById(R.id.txv_wind_slient);
        txvOpen = (TextView) view.findViewById(R.id.txv_open);
        txvClose = (TextView) view.findViewById(R.id.txv_close);
        txvPm25 = (TextView) view.findViewById(R.id.txv_pm25);
        txvTvoc = (TextView) view.findViewById(R.id.txv_tvoc);
        imvAnion = (ImageView) view.findViewById(R.id.imv_anion);
        // This runs after every view is found because the off branch touches all mode, wind,
        // reading and anion views; the view keeps the powered-off look until the first notify.
        setPower((byte) 0x00);
        addView(view);
    }

    /** 
     * @Title: notify
     * @Description: 更新状态
     * @param @param mideaApplianceType
     * @param @param control
     * @return void
     */
    @Override
    void notify(int mideaApplianceType, Object control) {
        // getType's byte is widened to int, so only a type of -4 passes and 252 is rejected;
        // updates for other appliances are ignored here.
        if (mideaApplianceType != getType()) {
            return;
        }
        // After the type check, control is treated as a MideaAirPurifierState; any other object
        // would throw ClassCastException here.
        MideaAirPurifierState mideaAirPurifierState = (MideaAirPurifierState) control;
        setMode(mideaAirPurifierState.getMode());
        setWind(mideaAirPurifierState.getFanspeed());
        setPm25(mideaAirPurifierState.getPm25());
        setTvoc(mideaAirPurifierState.getTvoc());
        setAnion(mideaAirPurifierState.getAnion());
        // Power is applied last. With power 0 it re-enables every mode and wind view and zeroes
        // the readings, overriding the values set just above; with 1 only the open and close views
        // change.
        setPower(mideaAirPurifierState.getPower());
    }

    /** 
     * @Title: getType
     * @Description: 获取设备类型
     * @return byte
     */
    @Override
    byte getType() {
        byte type = (byte) PURIFIER_TYPE;
        return type;
    }

    /**
     * @Title: setMode
     * @Description: 工作模式
     * @param @param mode
     * @return void
     */
    private void setMode(byte mode) {
        // Each recognised value disables exactly one mode view and enables the other two, e.g. 32
        // disables txvModeManual; any other value leaves all three as they were.
        switch (mode) {
            case 16:
                txvModeAuto.setEnabled(false);
                txvModeManual.setEnabled(true);
                txvModeSleep.setEnabled(true);
                break;
            case 32:
                txvModeAuto.setEnabled(true);
                txvModeManual.setEnabled(false);
                txvModeSleep.setEnabled(true);
                break;
            case 48:
                txvModeAuto.setEnabled(true);
                txvModeManual.setEnabled(true);
                txvModeSleep.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * @Title: setWind
     * @Description: 风速
     * @param @param wind
     * @return void
     */
    private void setWind(byte wind) {
        // Values 20, 40, 60, 80 and 102 each disable one of the five wind views and enable the
        // rest; 101 enables all five; any other value leaves them unchanged.
        switch (wind) {
            case 20:
                txvWindAuto.setEnabled(true);
                txvWindLow.setEnabled(true);
                txvWindMid.setEnabled(true);
                txvWindHigh.setEnabled(true);
                txvWindSlient.setEnabled(false);
                break;
            case 40:
                txvWindAuto.setEnabled(true);
                txvWindLow.setEnabled(false);
                txvWindMid.setEnabled(true);
                txvWindHigh.setEnabled(true);
                txvWindSlient.setEnabled(true);
                break;
            case 60:
                txvWindAuto.setEnabled(true);
                txvWindLow.setEnabled(true);
                txvWindMid.setEnabled(false);
                txvWindHigh.setEnabled(true);
                txvWindSlient.setEnabled(true);
                break;
            case 80:
                txvWindAuto.setEnabled(true);
                txvWindLow.setEnabled(true);
                txvWindMid.setEnabled(true);
                txvWindHigh.setEnabled(false);
                txvWindSlient.setEnabled(true);
                break;
            case 101:
                txvWindAuto.setEnabled(true);
                txvWindLow.setEnabled(true);
                txvWindMid.setEnabled(true);
                txvWindHigh.setEnabled(true);
                txvWindSlient.setEnabled(true);
                break;
            case 102:
                txvWindAuto.setEnabled(false);
                txvWindLow.setEnabled(true);
                txvWindMid.setEnabled(true);
                txvWindHigh.setEnabled(true);
                txvWindSlient.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * @Title: setPower
     * @Description: 开关
     * @param @param power
     * @return void
     */
    private void setPower(byte power) {
        // Only 0 and 1 are handled; any other value changes nothing.
        switch (power) {
            case 1:
                txvOpen.setEnabled(false);
                txvClose.setEnabled(true);
                break;
            case 0:
                txvOpen.setEnabled(true);
                txvClose.setEnabled(false);
                txvWindAuto.setEnabled(true);
                txvWindLow.setEnabled(true);
                txvWindMid.setEnabled(true);
                txvWindHigh.setEnabled(true);
                txvWindSlient.setEnabled(true);
                txvModeAuto.setEnabled(true);
                txvModeManual.setEnabled(true);
                txvModeSleep.setEnabled(true);
                // Clearing through the setters keeps the same text format as live readings, so the
                // off look shows the reading 0.
                setPm25(0);
                setTvoc(0);
                setAnion((byte) 0x00);
                break;
            default:
                break;
        }
    }

    /**
     * @Title: setPm25
     * @Description: PM2.5
     * @param @param pm25
     * @return void
     */
    private void setPm25(int pm25) {
        // String.valueOf turns the int into text first, so the format string receives a string
        // argument, e.g. 35 becomes "35".
        txvPm25.setText(String.format(frmPm25, String.valueOf(pm25)));
    }

    /**
     * @Title: setTvoc
     * @Description: TVOC
     * @param @param tvoc
     * @return void
     */
    private void setTvoc(int tvoc) {
        txvTvoc.setText(String.format(frmTvoc, String.valueOf(tvoc)));
    }

    /**
     * @Title: setAnion
     * @Description: 负离子
     * @param @param anion
     * @return void
     */
    private void setAnion(byte anion) {
        // Only the value 64 shows the anion icon; every other value, including the 0 passed by
        // setPower, removes it from the layout with GONE.
        imvAnion.setVisibility((anion == 64) ? View.VISIBLE : View.GONE);
    }
}
