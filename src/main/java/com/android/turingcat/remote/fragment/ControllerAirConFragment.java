/*
 * Drives the button-based air-conditioner remote: power, cool or heat, swing or fixed airflow,
 * three fan speeds, temperature up and down, and a button that switches to constant-temperature
 * mode. onCreateView builds the views and the button tables, loads the cached state into
 * deviceState, draws it, registers as a LogicObserver, asks once for the room environment, and
 * listens for two broadcasts. Each press goes through doClick, which changes deviceState and its
 * icon and sends the whole state. Whenever the cached target temperature is above zero, on resume
 * or on an air-state broadcast, the parent FrameFragment is told to switch screens.
 */
package com.android.turingcat.remote.fragment;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.LogicObserver;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.Domain.DeviceState;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.SignalManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class ControllerAirConFragment extends ControllerBaseFragment implements
        LogicObserver {
    /**
     * tv_tem shows the set temperature and tv_indoor_tem shows the room reading that update()
     * delivers.
     */
    private TextView tv_tem,tv_indoor_tem;
    private ImageView iv_mode, iv_wind_speed, iv_wind_direction;
    /**
     * Loaded from the SignalManager cache in initData and onResume; doClick changes it and sends
     * it as JSON.
     */
    private DeviceState deviceState;
    private BroadcastReceiver mBroadcastReceiver;


    public static ControllerAirConFragment instance(
            SensorApplianceContent appliance, boolean isStudy) {
        ControllerAirConFragment controllerAirConFragment = new ControllerAirConFragment();
        Bundle args = new Bundle();
        args.putSerializable("appliance", appliance);
        args.putBoolean("isStudy", isStudy);
        controllerAirConFragment.setArguments(args);
        return controllerAirConFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        App.logicService.removeObserver(this);
        context.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fills the inherited view field rather than a local variable.
        view = inflater.inflate(R.layout.fragment_controller_aircon, null);
        initView(view);
        initDefaultData();
        initData();
        fillData();
        initButtons();
        App.logicService.addObserver(this);
        // A single environment request when the view is made, so the room temperature arrives
        // through update() without waiting.
        CmdInterface.instance().getEnviromentState(ctrId,mAppliance.roomId);
        initReceiver();
        return view;
    }

    private void initView(View v) {
        tv_tem = (TextView) v.findViewById(R.id.tv_tem);
        tv_indoor_tem = (TextView) v.findViewById(R.id.tv_indoor_tem);
        iv_mode = (ImageView) v.findViewById(R.id.iv_mode);
        iv_wind_speed = (ImageView) v.findViewById(R.id.iv_wind_speed);
        iv_wind_direction = (ImageView) v.findViewById(R.id.iv_wind_direction);
    }


    private void initDefaultData() {
        // btIds and keyTypes are paired by index: bt_open→501, bt_close→502, bt_cold→204,
        // bt_hot→205, bt_constant_tem→218, anchor→208, swing→209, weak→216, middle→215,
        // strong→214, minus→211, plus→210.
        btIds = new int[]{R.id.bt_open, R.id.bt_close, R.id.bt_cold, R.id.bt_hot,
                R.id.bt_constant_tem, R.id.bt_wind_anchor, R.id.bt_wind_swing, R.id.bt_wind_speed_weak,
                R.id.bt_wind_speed_middle, R.id.bt_wind_speed_strong, R.id.bt_tem_sub, R.id.bt_tem_add};
        keyTypes = new int[]{501, 502,
                204, 205, 218,
                208, 209, 216,
                215, 214, 211,
                210,};
        // Two groups, each made of a set of button ids and the layout ids that go with them: the
        // three fan-speed buttons with ll_wind_speed, and the two temperature buttons with ll_tem
        // and tv_tem_desc. This file does not read them.
        related_bt_ids = new int[][][]{{{R.id.bt_wind_speed_weak, R.id.bt_wind_speed_middle, R.id.bt_wind_speed_strong},
                {R.id.ll_wind_speed}}, {{R.id.bt_tem_sub, R.id.bt_tem_add},
                {R.id.ll_tem, R.id.tv_tem_desc}}};

    }

    private void initData() {
        AirKeysInfo airKeyInfo = SignalManager.instance().getCacheAirConInfo(mAppliance.sensorApplianceId);
        deviceState = airKeyInfo.toDeviceState();//主要是设置当前风速 风向 模式 温度
    }

    /**
     * Redraws the icons only from deviceState: mode 4 is heat and anything else is cool; speed 3
     * is strong, 2 is middle, and anything else is weak; direction 4 is fixed and anything else is
     * swing.
     */
    private void fillData() {
        tv_tem.setText(deviceState.tempreature + "");
        if (deviceState.mode == 4) {
            iv_mode.setImageResource(R.drawable.ic_aircon_hot);
        } else {
            iv_mode.setImageResource(R.drawable.ic_aircon_cold);
        }

        if (deviceState.windSpeed == 3) {
            iv_wind_speed.setImageResource(R.drawable.ic_aircon_wind_speed_strong);
        } else if (deviceState.windSpeed == 2) {
            iv_wind_speed.setImageResource(R.drawable.ic_aircon_wind_speed_middle);
        } else {
            iv_wind_speed.setImageResource(R.drawable.ic_aircon_wind_speed_weak);
        }

        if (deviceState.windDirection == 4) {
            iv_wind_direction.setImageResource(R.drawable.ic_aircon_wind_anchor);
        } else {
            iv_wind_direction.setImageResource(R.drawable.ic_aircon_wind_swing);
        }
    }

    private void initReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.turingcat.ctr.air.state.changed".equals(action)) {
                    AirKeysInfo airKeysInfo = SignalManager.instance().getCacheAirConInfo(mAppliance.sensorApplianceId);
                    // A cached target above zero means constant mode is on, so control passes to
                    // the parent to show that screen.
                    if (airKeysInfo.stable > 0) {
                        jumpConstantAct();
                    }
                } else if ("com.turingcat.device.state.changed".equals(action)) {
                    // A general device-state broadcast reloads the cache and redraws, but does not
                    // check constant mode.
                    initData();
                    fillData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.turingcat.device.state.changed");
        intentFilter.addAction("com.turingcat.ctr.air.state.changed");
        context.registerReceiver(mBroadcastReceiver, intentFilter);
    }


    private void jumpConstantAct() {
        ((FrameFragment) getParentFragment()).showFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as the air-state broadcast, so coming back to this screen while constant mode
        // is on moves on right away.
        AirKeysInfo airKeysInfo = SignalManager.instance().getCacheAirConInfo(mAppliance.sensorApplianceId);
        deviceState = airKeysInfo.toDeviceState();
        fillData();
        if(airKeysInfo.stable > 0) {
            jumpConstantAct();
        }
    }

    @Override
    protected void doClick(int keyType) {
        RemoteUtil.onRemoteBtnClickFeedback();
        switch (keyType) {
            case 501:
                deviceState.keyType = 501;
                // 501 (open) sets onOff to 0 and 502 (close) sets it to 1.
                deviceState.onOff = 0;
                break;

            case 502:
                deviceState.keyType = 502;
                deviceState.onOff = 1;
                break;

            case 204:
                deviceState.keyType = 204;
                deviceState.mode = 1;
                iv_mode.setImageResource(R.drawable.ic_aircon_cold);
                break;

            case 205:
                deviceState.keyType = 205;
                deviceState.mode = 4;
                iv_mode.setImageResource(R.drawable.ic_aircon_hot);
                break;

            case 209:
                deviceState.keyType = 209;
                deviceState.windDirection = 0;
                iv_wind_direction.setImageResource(R.drawable.ic_aircon_wind_swing);
                break;

            case 208:
                deviceState.keyType = 208;
                deviceState.windDirection = 4;
                iv_wind_direction.setImageResource(R.drawable.ic_aircon_wind_anchor);
                break;

            case 210:
                deviceState.keyType = 210;
                onTemAdd();
                break;
            case 211:
                deviceState.keyType = 211;
                onTemSub();
                break;

            case 216:
                deviceState.keyType = 216;
                deviceState.windSpeed = 1;
                iv_wind_speed.setImageResource(R.drawable.ic_aircon_wind_speed_weak);
                break;

            case 215:
                deviceState.keyType = 215;
                deviceState.windSpeed = 2;
                iv_wind_speed.setImageResource(R.drawable.ic_aircon_wind_speed_middle);
                break;

            case 214:
                deviceState.keyType = 214;
                deviceState.windSpeed = 3;
                iv_wind_speed.setImageResource(R.drawable.ic_aircon_wind_speed_strong);
                break;
            case 218:
                // Key 218 is used when no target is set yet (below 0.1), otherwise 219; the
                // current set temperature becomes the constant target.
                deviceState.keyType = deviceState.stable < 0.1 ? 218 : 219;
                deviceState.stable = deviceState.tempreature;
                SignalManager.instance().updateCacheAirConDeviceState(mAppliance.sensorApplianceId, deviceState);
                CmdInterface.instance().changeAirConditionStable(ctrId, mAppliance.roomId,
                        mAppliance.sensorApplianceId, mAppliance.type, deviceState, null);
                jumpConstantAct();
                // The return skips the general switchAppliance call, since the stable command has
                // already been sent.
                return;
        }
        CmdInterface.instance().switchAppliance(ctrId, mAppliance.roomId, mAppliance.sensorApplianceId, mAppliance.type, deviceState.getJsonObject());
    }

    private void onTemSub() {
        // Lowering stops at 17; a press at 17 still redraws and still sends the command with the
        // same value.
        if (deviceState.tempreature > 17) {
            deviceState.tempreature--;
        }
        tv_tem.setText(deviceState.tempreature + "");
    }

    private void onTemAdd() {
        // Raising stops at 30, the same limit the constant screen uses for its target.
        if (deviceState.tempreature < 30) {
            deviceState.tempreature++;
        }
        tv_tem.setText(deviceState.tempreature + "");
    }

    @Override
    public void update(SensorDevInfo sensorDevInfo, byte dataType, final int sensorData) {
        // Only temperature reports (type 4) for this appliance's room are used.
        if (sensorDevInfo.getRoomID() == mAppliance.roomId
                && dataType == 4) {
            // getActivity is null once the fragment is detached, so a late report is dropped.
            final Activity act = getActivity();
            if (act != null) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            String strTemp;
                            if (sensorData == -1) {
                                strTemp = "--";
                            } else {
                                strTemp = sensorData + "";
                            }
                            // Checked again inside the posted Runnable, because the fragment can
                            // be detached or hidden between posting it and running it.
                            if (isDetached() || !isVisible()) {
                                return;
                            }
                            tv_indoor_tem.setText(String.format(getString(R.string.aircon_indoor_tem),strTemp));
                        }
                    }
                });
            }
        }
    }
}
