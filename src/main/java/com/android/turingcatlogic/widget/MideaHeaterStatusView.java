/*
 * Shows a heater's current and set temperatures, heating mode, gear and on/off state. init
 * inflates one layout, and notify refreshes the views from a MideaHeaterState whenever it receives
 * the matching type code. Temperatures and gear are printed as raw numbers and mode is mapped to a
 * string resource. Power is shown by swapping the colours of two open/close labels, not by
 * changing text.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ryanlee.logiclayer.R;
import com.branoro.msmartssk.common.datas.device.state.MideaHeaterState;

public class MideaHeaterStatusView extends AbstractMideaStatusView {
    private LinearLayout mLlTop;
    private LinearLayout mLlState;
    private LinearLayout mLlBottom;
    private TextView mTvHeaterCurrentTemperatureNumber;//当前箱温
    private TextView mTvStatusHeaterMode;//加热模式
    private TextView mTvHeaterTemperatureNumber;//设置箱温
    private TextView mTvHeaterPowerOpen;
    private TextView mTvHeaterPowerClose;
    private TextView mTvHeaterGearNumber;//加热档状态
    private String frmTemperature;

    public MideaHeaterStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MideaHeaterStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaHeaterStatusView(Context context) {
        super(context);
    }

    @Override
    void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_status_midea_heater, null);
        mLlTop = (LinearLayout) view.findViewById(R.id.ll_top);//头部
        mLlState = (LinearLayout) view.findViewById(R.id.ll_state);//状态
        mLlBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);//底部
        mTvHeaterCurrentTemperatureNumber = (TextView) view.findViewById(R.id.tv_heater_current_temperature_number);//当前箱温
        mTvStatusHeaterMode = (TextView) view.findViewById(R.id.tv_status_heater_mode);//加热模式
        mTvHeaterTemperatureNumber = (TextView) view.findViewById(R.id.tv_heater_temperature_number);//设置箱温
        mTvHeaterPowerOpen = (TextView) view.findViewById(R.id.tv_heater_power_open);
        mTvHeaterPowerClose = (TextView) view.findViewById(R.id.tv_heater_power_close);
        mTvHeaterGearNumber = (TextView) view.findViewById(R.id.tv_heater_gear_number);//加热档状态
        frmTemperature = context.getString(R.string.frm_temperature);
        addView(view);
    }

    /**
     * getType's byte is sign-extended before the comparison, so only a caller value of -5 matches.
     * control is cast without a check and must be a MideaHeaterState.
     */
    @Override
    void notify(int mideaApplianceType, Object control) {
        if (mideaApplianceType == getType()) {
            MideaHeaterState state = (MideaHeaterState) control;
            setCurrentTemperature(state.getCurTemp());
            setMode(state.getMode());
            setTemperatureNumbe(state.getTemperature());
            setPower(state.getPower());
            setGearNumber(state.getGear());
        }
    }

    /**
     * Java bytes are signed, so String.valueOf prints raw readings above 127 as negatives; for
     * example, 0x96 shows as -106.
     */
    private void setCurrentTemperature(byte curTemp) {//当前箱温

        mTvHeaterCurrentTemperatureNumber.setText(String.valueOf(curTemp));

    }

    /**
     * A mode code not listed here leaves the previous mode text showing.
     */
    private void setMode(byte mode) {//加热模式
        switch (mode) {
            case 0x02:
                //节电
                setTvMode(R.string.midea_status_heater_mode_power_saving);
                break;
            case 0x04:
                //防冻
                setTvMode(R.string.midea_status_heater_mode_antifreeze);
                break;
            case 0x07:
                //正常
                setTvMode(R.string.midea_status_heater_mode_normal);
                break;
            case 0x08:
                //速热
                setTvMode(R.string.midea_status_heater_mode_speed_hot);
                break;
        }
    }

    /**
     * Every setMode branch shares this helper, so each branch only supplies the resource id.
     */
    private void setTvMode(int id) {
        mTvStatusHeaterMode.setText(getResources().getString(id));
    }

    private void setTemperatureNumbe(byte temperature) {//设置箱温
        mTvHeaterTemperatureNumber.setText(String.valueOf(temperature));
    }

    /**
     * Code 0x01 colours the open label with midea_status_on and the close label with
     * midea_status_off. Every other value, including 0, does the reverse, so after each call the
     * two labels carry opposite colours.
     */
    private void setPower(byte power) {
        switch (power) {
            case 0x01:
                mTvHeaterPowerClose.setTextColor(getResources().getColor(R.color.midea_status_off));
                mTvHeaterPowerOpen.setTextColor(getResources().getColor(R.color.midea_status_on));
                break;
            default:
                mTvHeaterPowerOpen.setTextColor(getResources().getColor(R.color.midea_status_off));
                mTvHeaterPowerClose.setTextColor(getResources().getColor(R.color.midea_status_on));
                break;
        }

    }

    /**
     * The gear code is printed without mapping, so a gear byte of 3 shows as 3.
     */
    private void setGearNumber(byte gear) {//加热档状态
        mTvHeaterGearNumber.setText(String.valueOf(gear));
    }

    @Override
    byte getType() {
        return (byte) 0xfb;
    }
}
