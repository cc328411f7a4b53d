/*
 * Holds an inflated water-heater status layout with text views for current temperature, mode, set
 * temperature and hot water, plus three format strings read in init. notify checks the appliance
 * type against getType and casts the control object to MideaElectricWaterHeaterState. Each private
 * setter writes one text view, either by formatting a byte through its matching format string or
 * by picking a mode string resource.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ryanlee.logiclayer.R;
import com.branoro.msmartssk.common.datas.device.state.MideaElectricWaterHeaterState;

/**
 * @className: MideaWaterHeaterStatusView
 * @classDescription: 美的热水器状态视图
 *
 */
public class MideaWaterHeaterStatusView extends AbstractMideaStatusView {

    private TextView txvTemper;
    private TextView txvMode;
    private TextView txvSetTemper;
    private TextView txvWater;
    /**
     * frmSetTemper comes from R.string.frm_temperature and feeds setSetTemper; frmTemperature
     * comes from midea_heater_temper and feeds setTemper.
     */
    private String frmSetTemper;
    private String frmTemperature;
    private String frmWater;

    public MideaWaterHeaterStatusView(Context context) {
        // The shorter constructors pass null attributes and style 0 to the full superclass
        // constructor.
        super(context, null, 0);
    }

    public MideaWaterHeaterStatusView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MideaWaterHeaterStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 
     * @Title: init
     * @Description: 初始化
     * @param: @param context
     * @return: void
     */
    @Override
    void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_status_midea_waterheater, null);
        txvTemper = (TextView) view.findViewById(R.id.txv_heater_temper);
        txvMode = (TextView) view.findViewById(R.id.txv_heater_mode);
        txvSetTemper = (TextView) view.findViewById(R.id.txv_heater_settemper);
        txvWater = (TextView) view.findViewById(R.id.txv_heater_water);
        frmSetTemper = context.getString(R.string.frm_temperature);
        frmTemperature = context.getString(R.string.midea_heater_temper);
        frmWater = context.getString(R.string.midea_heater_heatwater);
        addView(view);
    }

    @Override
    void notify(int mideaApplianceType, Object control) {

        // getType's byte 0xFB widens to -5, so only that int value matches; any other object as
        // control would fail the cast with ClassCastException.
        if (mideaApplianceType == getType()) {
            MideaElectricWaterHeaterState mideaElectricWaterHeaterState = (MideaElectricWaterHeaterState) control;
        }
    }

    /** 
     * @Title: getType
     * @Description: 获取设备类型
     * @return byte
     */
    @Override
    byte getType() {
        return (byte) 0xFB;
    }

    /**
     * @Title: setTemper
     * @Description: 温度
     * @param @param temper
     * @return void
     */
    private void setTemper(byte temper) {
        // The byte is boxed and passed to String.format as is, so it is signed: raw values above
        // 127 arrive as negatives, e.g. 0xC8 as -56.
        txvTemper.setText(String.format(frmTemperature, temper));
    }

    /**
     * @Title: setMode
     * @Description: 模式
     * @param @param mode
     * @return void
     */
    private void setMode(byte mode) {
        // Each single-bit value selects one mode string; zero or a value with several bits set,
        // such as 0x03, matches no case and leaves the text unchanged.
        switch (mode) {
            case 0x01:
                txvMode.setText(R.string.midea_heater_mode_eplus);
                break;
            case 0x02:
                txvMode.setText(R.string.midea_heater_mode_fastwash);
                break;
            case 0x04:
                txvMode.setText(R.string.midea_heater_mode_halfheat);
                break;
            case 0x08:
                txvMode.setText(R.string.midea_heater_mode_fullheat);
                break;
            case 0x10:
                txvMode.setText(R.string.midea_heater_mode_summer);
                break;
            case 0x20:
                txvMode.setText(R.string.midea_heater_mode_winter);
                break;
            case 0x40:
                txvMode.setText(R.string.midea_heater_mode_powersaving);
                break;
            // The cast is required because 0x80 is 128 as an int, outside the byte range; as a
            // byte it is -128, the value a byte with only the top bit set holds.
            case (byte) 0x80:
                txvMode.setText(R.string.midea_heater_mode_peakvalley);
                break;
            default:
                break;
        }
    }

    /**
     * @Title: setSetTemper
     * @Description: 设定温度
     * @param @param temper
     * @return void
     */
    private void setSetTemper(byte temper) {
        // Formats the signed byte the same way as setTemper, but through the set-temperature
        // format string.
        txvSetTemper.setText(String.format(frmSetTemper, temper));
    }

    /**
     * @Title: setWater
     * @Description: 进热水
     * @param @param water
     * @return void
     */
    private void setWater(byte water) {
        txvWater.setText(String.format(frmWater, water));
    }
}
