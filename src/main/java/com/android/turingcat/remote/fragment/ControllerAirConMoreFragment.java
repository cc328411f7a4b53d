/*
 * Drives the air-conditioner multi-function remote screen in either study mode or remote mode. In
 * study mode the status area is hidden and every press goes through the base class, which sends
 * studied keys or asks the host to study unstudied ones. In remote mode a local DeviceState starts
 * at fixed defaults. Each press first updates that state and the matching icon or temperature
 * text, then sends the whole state as JSON through switchAppliance. The fragment also observes the
 * room's environment readings to show the indoor value, and stops observing in onDestroyView.
 */
package com.android.turingcat.remote.fragment;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.LogicObserver;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.Domain.DeviceState;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.remote.RemoteUtil;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 空调多功能界面
 */
public class ControllerAirConMoreFragment extends ControllerBaseFragment implements LogicObserver {
    /**
     * Local copy of the air conditioner's state, created only in fillData, so it stays null in
     * study mode, where doClick never reads it.
     */
    private DeviceState deviceState;
    private TextView tv_tem;
    private TextView tv_indoor_tem;
    private ImageView iv_mode;
    private ImageView iv_wind_speed;
    private ImageView iv_wind_direction;

    /**
     * ControllerBaseFragment.onCreate reads these arguments back and may swap the appliance for
     * the newer database copy.
     */
    public static ControllerAirConMoreFragment instance(SensorApplianceContent appliance, boolean isStudy) {
        ControllerAirConMoreFragment fragment = new ControllerAirConMoreFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APPLIANCE, appliance);
        args.putBoolean(ARG_IS_STUDY, isStudy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //移除空调温度回调
        if (!isStudy) {
            // Only remote mode registered the observer in fillData, so only remote mode removes it
            // here.
            App.logicService.removeObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_controller_aircon_more, null);
        // Study mode skips initView, so the status views stay null; the click paths that touch
        // them run only in remote mode.
        if (isStudy) {
            view.findViewById(R.id.layout_screen).setVisibility(View.GONE);
            initData();
            initButtons();
        } else {
            // Order matters: views must be found before fillData writes the temperature, and
            // initData must fill btIds and keyTypes before initButtons reads them.
            initView(view);
            initData();
            fillData();
            initButtons();
        }
        return view;
    }

    private void initView(View view) {
        tv_tem = (TextView) view.findViewById(R.id.tv_tem);
        tv_indoor_tem = (TextView) view.findViewById(R.id.tv_indoor_tem);
        iv_mode = (ImageView) view.findViewById(R.id.iv_mode);
        iv_wind_speed = (ImageView) view.findViewById(R.id.iv_wind_speed);
        iv_wind_direction = (ImageView) view.findViewById(R.id.iv_wind_direction);
    }

    private void initData() {
        // btIds[i] is paired with keyTypes[i] by index, so both arrays must keep the same length
        // and order; for example the sixth button, bt_filter_reset, sends 224.
        btIds = new int[]{
                R.id.bt_open,
                R.id.bt_close,
                R.id.bt_switch,
                R.id.bt_wind_volume,
                R.id.bt_wind_direction,
                R.id.bt_filter_reset,
                R.id.bt_tem_sub,
                R.id.bt_tem_add,
                R.id.bt_setup,
                R.id.bt_timer_on,
                R.id.bt_timer_off,
                R.id.bt_cancel
        };

        keyTypes = new int[]{
                501,
                502,
                217,
                225,
                208,
                224,
                211,
                210,
                223,
                220,
                221,
                222
        };

        // The two temperature buttons control the temperature display group. In remote mode, if
        // either button is disabled, all four views are disabled. In study mode the two display
        // views are selected only when both buttons are studied.
        related_bt_ids = new int[][][]{
                {{R.id.bt_tem_sub, R.id.bt_tem_add}, {R.id.ll_tem, R.id.tv_tem_desc}},
        };
    }

    private void fillData() {
        // The starting state is fixed rather than read from the device, so the icons may differ
        // from the real unit until keys are pressed.
        deviceState = new DeviceState();
        deviceState.onOff = 1;
        deviceState.mode = 1;
        deviceState.windSpeed = 1;
        deviceState.windDirection = 1;
        deviceState.tempreature = 26;
        deviceState.stable = 0.0F;
        tv_tem.setText("" + deviceState.tempreature);

        App.logicService.addObserver(this);
        // Requests the room's environment state; replies arrive asynchronously through update,
        // which is why the observer is added first.
        CmdInterface.instance().getEnviromentState(ctrId, mAppliance.roomId);
    }

    @Override
    protected void doClick(int keyType) {
        if (isStudy) {
            super.doClick(keyType);
        } else {
            RemoteUtil.onRemoteBtnClickFeedback();
            // Keys 208, 225 and 217 get their keyType set inside the cycle helpers, which pick a
            // code other than the button's own; the other cases store the button's key type
            // directly.
            switch (keyType) {
                case 208:
                    onWindDirectionSwitch();
                    break;
                case 211:
                    deviceState.keyType = 211;
                    onTemSub();
                    break;
                case 210:
                    deviceState.keyType = 210;
                    onTemAdd();
                    break;
                case 217:
                    onModeSwitch();
                    break;
                case 220:
                    deviceState.keyType = 220;
                    break;
                case 221:
                    deviceState.keyType = 221;
                    break;
                case 222:
                    deviceState.keyType = 222;
                    break;
                case 223:
                    deviceState.keyType = 223;
                    break;
                case 224:
                    deviceState.keyType = 224;
                    break;
                case 225:
                    onWindVolumeSwitch();
                    break;
                case 501:
                    deviceState.keyType = 501;
                    deviceState.onOff = 0;
                    break;
                case 502:
                    deviceState.keyType = 502;
                    deviceState.onOff = 1;
                    break;
            }
            // Sent after every remote press, even when a temperature limit blocked the change, so
            // the device receives the full state each time.
            CmdInterface.instance().switchAppliance(ctrId, mAppliance.roomId, mAppliance.sensorApplianceId, mAppliance.type,
                    deviceState.getJsonObject());
        }
    }

    /**
     * 风向切换
     */
    private void onWindDirectionSwitch() {
        // Toggles between direction 1 and 2, sending 208 to reach 2 and 209 to return to 1; any
        // other stored value leaves the state and the previous keyType untouched.
        switch (deviceState.windDirection) {
            case 1:
                deviceState.keyType = 208;
                deviceState.windDirection = 2;
                iv_wind_direction.setImageResource(R.drawable.ic_aircon_wind_swing);
                break;
            case 2:
                deviceState.keyType = 209;
                deviceState.windDirection = 1;
                iv_wind_direction.setImageResource(R.drawable.ic_aircon_wind_anchor);
                break;
        }
    }

    /**
     * 风力切换
     */
    private void onWindVolumeSwitch() {
        // Cycles speed 1 to 2 to 3 and back to 1, each step with its own key type (215, 214, then
        // 216) and its own icon.
        switch (deviceState.windSpeed) {
            case 1:
                deviceState.keyType = 215;
                deviceState.windSpeed = 2;
                iv_wind_speed.setImageResource(R.drawable.ic_aircon_wind_speed_middle);
                break;
            case 2:
                deviceState.keyType = 214;
                deviceState.windSpeed = 3;
                iv_wind_speed.setImageResource(R.drawable.ic_aircon_wind_speed_strong);
                break;
            case 3:
                deviceState.keyType = 216;
                deviceState.windSpeed = 1;
                iv_wind_speed.setImageResource(R.drawable.ic_aircon_wind_speed_weak);
                break;
        }
    }

    /**
     * 模式切换，冷暖
     */
    private void onModeSwitch() {
        // Only modes 1 and 4 are cycled: from 1 to 4 with key 205, and from 4 back to 1 with key
        // 204.
        switch (deviceState.mode) {
            case 1:
                deviceState.mode = 4;
                deviceState.keyType = 205;
                iv_mode.setImageResource(R.drawable.ic_aircon_hot);
                break;
            case 4:
                deviceState.mode = 1;
                deviceState.keyType = 204;
                iv_mode.setImageResource(R.drawable.ic_aircon_cold);
                break;
        }
    }

    private void onTemSub() {
        // Keeps the set temperature within 16 to 30. At 16 a press leaves it at 16, but the text
        // is still refreshed and the command still sent.
        if (deviceState.tempreature > 16) {
            deviceState.tempreature--;
        }
        tv_tem.setText("" + deviceState.tempreature);
    }

    private void onTemAdd() {
        if (deviceState.tempreature < 30) {
            deviceState.tempreature++;
        }
        tv_tem.setText("" + deviceState.tempreature);
    }

    @Override
    public void update(final SensorDevInfo sensorDevInfo, byte dataType, final int sensorData) {
        // Reacts only to callbacks for this appliance's room with data type 4; all others are
        // ignored.
        if (sensorDevInfo.getRoomID() == mAppliance.roomId && dataType == 4) {
            if (getActivity() != null) {
                // The callback may arrive off the UI thread, so the text is set on the UI thread,
                // and the update is skipped once the fragment has no activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_indoor_tem.setText(String.format(getString(R.string.aircon_indoor_tem), "" + sensorData));
                    }
                });
            }
        }
    }
}
