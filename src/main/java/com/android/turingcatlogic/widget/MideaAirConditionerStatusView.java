/*
 * Shows an air conditioner's state: notify accepts only updates whose type matches 0xAC, casts the
 * payload to the state object, and setPower chooses between two paths. When powered on, each state
 * field goes to its own setter, which picks a drawable, toggles an icon's enabled flag, or formats
 * text; when off, each setter gets a value that lands in its off or disabled branch and the
 * temperatures show a placeholder string.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ryanlee.logiclayer.R;
import com.branoro.msmartssk.common.datas.device.state.MideaAirConditionerState;

public class MideaAirConditionerStatusView extends AbstractMideaStatusView {

    private LinearLayout mLlState, mLlTemperature, mLlEcoAndCleanUp;
    private TextView mTvAirConditionerOutdoorTemperature, mTvAirConditionerIndoorTemperature,
            mTvAirConditionerTemperature, mTvAirConditionerCleanUpState;
    private ImageView mIvAirConditionerWindUpAndDown, mIvAirConditionerWindAround,
            mIvAirConditionerWindState, mIvAirConditionerMode, mIvAirConditionerDry, mIvAirConditionerEco;

    /**
     * Format string read once in init and applied to every temperature text; each call passes a
     * single string argument.
     */
    private String frmTemperature;
    /**
     * Passing 0x81 to the setters selects their off branch. setWind and setMode match it directly.
     * It is not the disable value for swing, dry or eco, so those setters are passed their own
     * disable values instead, and setCleanUp shows the off text.
     */
    private byte POWER_GUAN = (byte) 0x81;

    public MideaAirConditionerStatusView(Context context) {
        super(context);
    }

    public MideaAirConditionerStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaAirConditionerStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void init(Context context) {
        // Each view is looked up once here and cached in a field, so the setters never search the
        // tree during updates.
        LayoutInflater wLayoutInflater = LayoutInflater.from(context);
        // Inflated with no parent and attached by addView at the end of init; the lookups below
        // run on the inflated root.
        View viewRoot = wLayoutInflater.inflate(R.layout.view_status_midea_air_conditioner, null);

        mLlTemperature = (LinearLayout) viewRoot.findViewById(R.id.ll_temperature);
        mLlState = (LinearLayout) viewRoot.findViewById(R.id.ll_state);
        mLlEcoAndCleanUp = (LinearLayout) viewRoot.findViewById(R.id.ll_eco_and_clean_up);

        mTvAirConditionerOutdoorTemperature = (TextView) viewRoot.findViewById(R.id.tv_air_conditioner_outdoor_temperature);
        mTvAirConditionerIndoorTemperature = (TextView) viewRoot.findViewById(R.id.tv_air_conditioner_indoor_temperature);
        mTvAirConditionerTemperature = (TextView) viewRoot.findViewById(R.id.tv_air_conditioner_temperature);
        mIvAirConditionerWindUpAndDown = (ImageView) viewRoot.findViewById(R.id.iv_air_conditioner_wind_up_and_down);
        mIvAirConditionerWindAround = (ImageView) viewRoot.findViewById(R.id.iv_air_conditioner_wind_around);
        mIvAirConditionerWindState = (ImageView) viewRoot.findViewById(R.id.iv_air_conditioner_wind_state);
        mIvAirConditionerMode = (ImageView) viewRoot.findViewById(R.id.iv_air_conditioner_mode);
        mIvAirConditionerDry = (ImageView) viewRoot.findViewById(R.id.iv_air_conditioner_dry);
        mIvAirConditionerEco = (ImageView) viewRoot.findViewById(R.id.iv_air_conditioner_eco);
        mTvAirConditionerCleanUpState = (TextView) viewRoot.findViewById(R.id.tv_air_conditioner_clean_up_state);

        frmTemperature = context.getString(R.string.frm_temperature);


        addView(viewRoot);
    }

    @Override
    void notify(int mideaApplianceType, Object control) {
        // The int argument is compared with the signed byte from getType, which widens to -84, not
        // 172; an update carrying 172 would be ignored.
        if (mideaApplianceType == getType()) {
            // The cast throws ClassCastException if some other payload arrives with this type
            // code.
            MideaAirConditionerState state = (MideaAirConditionerState) control;
            setPower(state);
        }
    }

    /**
     * 设置电源状态
     *
     * @param state 空调状态
     */
    private void setPower(MideaAirConditionerState state) {
        // Only a power value of 0x01 counts as on; every other value, including unknown ones,
        // takes the off path.
        switch (state.getPower()) {
            case 0x01:
                setPower(true, state);
                break;
            default:
                setPower(false, state);
                break;
        }
    }

    /**
     * 设置电源状态
     *
     * @param kai   是否开机
     * @param state 空调状态
     */
    private void setPower(Boolean kai, MideaAirConditionerState state) {
        // kai is a boxed Boolean; both callers pass a literal, so unboxing never sees null.
        if (kai) {
            setWind(state.getFanspeed());
            setMode(state.getMode());
            setWindUd(state.getExtraSwingUd());
            setWindLr(state.getExtraSwingLr());
            setDry(state.getExtraDry());
            setEco(state.getExtraEco());
            // The cast to int drops any fractional part before the number becomes text, so 23.7
            // would show as 23.
            setOutDoorTemperature((int) state.getOutdoorTemperature() + "");
            setInDoorTemperature((int) state.getIndoorTemperature() + "");
            setTemperature((int) state.getTemperature() + "");
            setCleanUp(state.getExtraPurifier());
        } else {
            setWind(POWER_GUAN);
            setMode(POWER_GUAN);
            // Each literal here must match the disable case in its setter; changing one without
            // the other leaves that icon enabled while powered off.
            setWindUd((byte) 0x0C);
            setWindLr((byte) 0x03);
            setDry((byte) 0x04);
            setEco((byte) 0x80);
            // The same placeholder string fills all three temperature texts through the format
            // string, so the off state shows no numbers.
            setOutDoorTemperature(getResources().getString(R.string.midea_status_air_conditioner_temperature_line));
            setInDoorTemperature(getResources().getString(R.string.midea_status_air_conditioner_temperature_line));
            setTemperature(getResources().getString(R.string.midea_status_air_conditioner_temperature_line));
            setCleanUp(POWER_GUAN);
        }
    }

    /**
     * 设置风力大小
     *
     * @param speed 0x14静音风，0x28微风，0x3C正常风，0x50最大风，0x65自动风
     */
    private void setWind(byte speed) {
        // Java switches on the signed byte, so labels above 0x7F need a byte cast; 0x81 is -127
        // and shares the off drawable with any unknown speed.
        switch (speed) {
            case 0x14:
                mIvAirConditionerWindState.setBackgroundResource(R.drawable.ic_silent_wind_on);
                break;
            case 0x28:
                mIvAirConditionerWindState.setBackgroundResource(R.drawable.ic_wind_low_on);
                break;
            case 0x3C:
                mIvAirConditionerWindState.setBackgroundResource(R.drawable.ic_wind_normal_on);
                break;
            case 0x50:
                mIvAirConditionerWindState.setBackgroundResource(R.drawable.ic_wind_strong_on);
                break;
            case 0x65:
                mIvAirConditionerWindState.setBackgroundResource(R.drawable.ic_auto_wind_on);
                break;
            case (byte) 0x81:
            default:
                mIvAirConditionerWindState.setBackgroundResource(R.drawable.ic_wind_low_off);
                break;
        }
    }

    /**
     * 设置模式
     *
     * @param mode 0x20自动，0x40制冷，0x60除湿，0x80制热，0xA0吹风
     */
    private void setMode(byte mode) {
        // Labels at 0x80 and above are cast to byte; 0x81 and any unlisted mode show the cooling
        // off drawable, so an unknown mode looks the same as powered off.
        switch (mode) {
            case 0x20:
                mIvAirConditionerMode.setBackgroundResource(R.drawable.ic_auto_on);
                break;
            case 0x40:
                mIvAirConditionerMode.setBackgroundResource(R.drawable.ic_cooling_on);
                break;
            case 0x60:
                mIvAirConditionerMode.setBackgroundResource(R.drawable.ic_dehumidifiers_on);
                break;
            case (byte) 0x80:
                mIvAirConditionerMode.setBackgroundResource(R.drawable.ic_heating_on);
                break;
            case (byte) 0xA0:
                mIvAirConditionerMode.setBackgroundResource(R.drawable.ic_blast_on);
                break;
            case (byte) 0x81:
            default:
                mIvAirConditionerMode.setBackgroundResource(R.drawable.ic_cooling_off);
                break;
        }
    }

    /**
     * 设置上下风向
     *
     * @param up_down 上下摆风标志位，0x0C时置为不可用
     */
    private void setWindUd(byte up_down) {
        switch (up_down) {
            case 0x0C:
                mIvAirConditionerWindUpAndDown.setEnabled(false);
                break;
            default:
                mIvAirConditionerWindUpAndDown.setEnabled(true);
                break;
        }
    }

    /**
     * 设置左右风向
     *
     * @param lef_right 左右摆风标志位，0x03时置为不可用
     */
    private void setWindLr(byte lef_right) {
        switch (lef_right) {
            case 0x03:
                mIvAirConditionerWindAround.setEnabled(false);
                break;
            default:
                mIvAirConditionerWindAround.setEnabled(true);
                break;
        }
    }

    /**
     * 设置干燥
     *
     * @param dry 开关标志位，0x04时置为不可用
     */
    private void setDry(byte dry) {
        switch (dry) {
            case 0x04:
                mIvAirConditionerDry.setEnabled(false);
                break;
            default:
                mIvAirConditionerDry.setEnabled(true);
                break;
        }
    }

    /**
     * 设置Eco节能
     *
     * @param eco 节能标志位，0x80时置为不可用
     */
    private void setEco(byte eco) {
        switch (eco) {
            // 0x80 needs the cast because as a byte it is -128; a bare 0x80 label is an int
            // outside byte range and would not compile.
            case (byte) 0x80:
                mIvAirConditionerEco.setEnabled(false);
                break;
            default:
                mIvAirConditionerEco.setEnabled(true);
                break;
        }
    }

    /**
     * 设置外机温度
     * @param temperature 温度文字
     */
    private void setOutDoorTemperature(String temperature) {
        // Each temperature setter wraps its text in the shared format string, so powered-on
        // numbers and the off placeholder get the same surrounding text.
        mTvAirConditionerOutdoorTemperature.setText(String.format(frmTemperature,temperature));
    }

    /**
     * 设置内机温度
     * @param temperature 温度文字
     */
    private void setInDoorTemperature(String temperature) {
        mTvAirConditionerIndoorTemperature.setText(String.format(frmTemperature,temperature));
    }

    /**
     * 设置温度
     * @param temperature 温度文字
     */
    private void setTemperature(String temperature) {
        mTvAirConditionerTemperature.setText(String.format(frmTemperature,temperature));
    }

    /**
     * 设置净化
     * @param purifier 净化标志位，0x20为开
     */
    private void setCleanUp(byte purifier) {
        // Only 0x20 shows the on text; every other value, including POWER_GUAN when off, shows the
        // off text.
        switch (purifier) {
            case 0x20:
                mTvAirConditionerCleanUpState.setText(getResources().getString(R.string.kai));
                break;
            default:
                mTvAirConditionerCleanUpState.setText(getResources().getString(R.string.guan));
                break;
        }
    }

    @Override
    byte getType() {
        // Becomes -84 when widened to int for the comparison in notify.
        return (byte) 0xAC;
    }
}
