/*
 * Runs the constant-temperature screen of an air conditioner: a slider sets the target
 * temperature, a close button leaves constant mode, and a text shows the room temperature.
 * onCreateView builds the views, reads the controller id and the starting DeviceState, hooks up
 * the slider, registers as a LogicObserver, starts a Timer that asks for the room environment, and
 * registers a broadcast receiver. onDestroyView undoes the receiver, the observer and the timer.
 * On resume and on each air-state broadcast, reflesh reloads the cached air-con state and either
 * hands back to the parent FrameFragment or redraws. The slider, the close button and the redraw
 * all read and change mDeviceState, and that object is what gets sent to the controller.
 */
package com.android.turingcat.remote.fragment;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.LogicObserver;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.Domain.DeviceState;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.remote.RemoteUtil;
import com.android.turingcat.widget.SlideDashView;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.socket.SocketCmdInterface;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class ConstantTempAirConFragment extends ControllerBaseFragment implements
        View.OnClickListener, LogicObserver {

    /**
     * Argument key for the DeviceState that instance stores; initData reads it back under the same
     * key.
     */
    public static final String ARG_DEVICESTATE = "devicestate";

    private ImageView mSituationIView, mModeIView;

    private TextView mSituationtv, mModetv, mCurrentTempTView, mSetTempTView;

    private Button mCloseBtn;

    private SlideDashView mSetTempSDView;

    /**
     * Kept from onAttach so that update() can post view changes with runOnUiThread.
     */
    private Activity mActivity;

    /**
     * Bound controller id, read in initData and passed to every command this screen sends.
     */
    private int mCtrlId;

    /**
     * Starts as the DeviceState from the arguments, then reflesh replaces it with the cached
     * state; the slider and close handlers change it and then send it.
     */
    private DeviceState mDeviceState;

    private FragmentCallback mCallback;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so each view lifetime has
     * exactly one registration.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /** 查询室温 每隔10分钟*/
    private Timer timer;
    /**
     * Sends getEnviromentState for this room; it stops when onDestroyView cancels its Timer.
     */
    private TimerTask timerTask;
    /** 查询室内温度的间隔时间 */
    private static final int LENGTH_UPDATE = 1000 * 60 * 10;

    /**
     * The appliance is stored under the "appliance" key and the state under ARG_DEVICESTATE; both
     * must be Serializable.
     */
    public static ConstantTempAirConFragment instance(
            SensorApplianceContent appliance, DeviceState devState) {
        ConstantTempAirConFragment controllerAirConFragment = new ConstantTempAirConFragment();
        Bundle args = new Bundle();
        args.putSerializable("appliance", appliance);
        args.putSerializable(ARG_DEVICESTATE, devState);
        controllerAirConFragment.setArguments(args);
        return controllerAirConFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_controller_constanttemp_aircon, null);
        // Order matters: initData hooks up the slider that initView found, and it starts the timer
        // that uses mAppliance.
        initView(view);
        initData();
        initReceiver();
        return view;
    }

    private void initReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Each air-state broadcast re-runs reflesh, which may leave this screen if
                // constant mode was turned off elsewhere.
                if ("com.turingcat.ctr.air.state.changed".equals(action)) {
                    reflesh();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.turingcat.ctr.air.state.changed");
        context.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        try {
            mCallback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message, so a host activity that does not implement FragmentCallback
            // fails at attach time and not later.
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentCallback");
        }
    }

    /**
     * Casts the parent to FrameFragment and calls showFragment; any other parent type throws
     * ClassCastException.
     */
    private void jumpControllerAct(SensorApplianceContent appliance) {
        ((FrameFragment) getParentFragment()).showFragment();
    }

    private void initView(View view) {
        mSituationIView = (ImageView) view.findViewById(R.id.situationiv);
        mModeIView = (ImageView) view.findViewById(R.id.modeiv);

        mSituationtv = (TextView) view.findViewById(R.id.situationtv);
        mModetv = (TextView) view.findViewById(R.id.modetv);

        mCurrentTempTView = (TextView) view.findViewById(R.id.currenttemp);
        // Placeholder until the first temperature report reaches reflashCurTemp.
        mCurrentTempTView.setText("- -");
        mSetTempTView = (TextView) view.findViewById(R.id.settemp);
        mCloseBtn = (Button) view.findViewById(R.id.closebtn);
        mSetTempSDView = (SlideDashView) view.findViewById(R.id.settempview);
        mCloseBtn.setOnClickListener(this);
        // The preference defaults to true; while it is on, the close button's system click sound
        // is turned off.
        if(SPUtils.getPrefBoolean(SPConst.SETTING_REMOTE_SOUND_SWITCH, true)){
            mCloseBtn.setSoundEffectsEnabled(false);
        }
    }

    private void initData() {
        mCtrlId = SystemSetting.getInstance().getMobileDeviceInfo()
                .getBindCtrId();
        Bundle args = getArguments();
        if (args != null) {
            mDeviceState = (DeviceState) args.getSerializable(ARG_DEVICESTATE);
        }
        mSetTempSDView.setOnScaleChangeListener(new SlideDashView.OnScaleChangeListener() {
            @Override
            public void onScaleChange(int scale) {
                double temp = mSetTempSDView.getCurrentTem();
                // The ".#" pattern keeps at most one decimal, so 25.5 shows as "25.5℃" and 26.0 as
                // "26℃".
                DecimalFormat df = new DecimalFormat(".#");
                mSetTempTView.setText(df.format(temp) + "℃");
            }

            @Override
            public void onScrollEnd() {
                float temp = (float) mSetTempSDView.getCurrentTem();
                // Sends only when the slider ends on a value different from the current target, so
                // a drag that returns to the start sends nothing.
                if (temp != mDeviceState.stable) {
                    mDeviceState.keyType = 218;
                    // tempreature is truncated to an int while stable keeps the fraction: 25.5
                    // gives tempreature 25 and stable 25.5.
                    mDeviceState.tempreature = (int) temp;
                    mDeviceState.stable = temp;
                    CmdInterface.instance().changeAirConditionStable(mCtrlId, mAppliance.roomId,
                            mAppliance.sensorApplianceId,
                            mAppliance.type, mDeviceState, null);
                }
            }
        });

        App.logicService.addObserver(this);
        /** 每隔10分钟查询室内温度 */
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                 CmdInterface.instance().getEnviromentState(mCtrlId,mAppliance.roomId);
            }
        };
        // The zero delay runs the first query at once; after that it repeats every LENGTH_UPDATE
        // ms (600000, ten minutes) on the Timer's own thread.
        timer.schedule(timerTask, 0, LENGTH_UPDATE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(mBroadcastReceiver);
        App.logicService.removeObserver(this);
        // Cancelling the Timer stops further environment queries; a new Timer is made on the next
        // onCreateView.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        reflesh();
    }

    /**
     * Reads the cached air-con info for this appliance; a target under 0.1 counts as constant mode
     * off and returns to the parent, any other value redraws the screen.
     */
    private void reflesh() {
        AirKeysInfo airKeysInfo = SignalManager.instance().getCacheAirConInfo(mAppliance.sensorApplianceId);
        mDeviceState = airKeysInfo.toDeviceState();
        if (airKeysInfo.stable < 0.1) {
            jumpControllerAct(mAppliance);
        } else {
            reflashView();
        }
    }

    public void reflashView() {
        if(mAppliance == null) {
            return;
        }
        // The room's scene id picks both the scene name text and its icon.
        int situationId = DatabaseOperate.instance().roomSetQuery(
                mAppliance.roomId);
        String situation = DatabaseOperate.instance().templateQuery(situationId);
        mSituationtv.setText(situation);
        mSituationIView.setImageResource(getSituationImageId(situationId));

        mModetv.setText(getModeString(mDeviceState.mode));
        mModeIView.setImageResource(getModeImageId(mDeviceState.mode));

        // A target outside 17–30 ℃ falls back to the plain set temperature, so the slider never
        // gets a scale outside that range from this value.
        if (mDeviceState.stable < 17.0F || mDeviceState.stable > 30.0F) {
            mDeviceState.stable = mDeviceState.tempreature;
        }
        mSetTempTView.setText(mDeviceState.stable  + "℃");

        // Maps degrees to slider scale in tenths above 14: 26.0 gives (12 + 0.001) × 10 = 120; the
        // 0.001 keeps a float such as 25.9999 from truncating one step low.
        int temp = (int) ((mDeviceState.stable - 14 + 0.001) * 10);
        mSetTempSDView.setCurrentScale(temp);
    }

    /**
     * Mode 4 gives the heat label; mode 1 and every other value give the cool label.
     */
    private String getModeString(int modeId) {

        String modestr = null;

        switch (modeId) {

            case 1:

                modestr = App.context
                        .getString(R.string.aircon_mode_cold);
                break;
            case 4:

                modestr = App.context
                        .getString(R.string.aircon_mode_heat);
                break;
            default:

                modestr = App.context
                        .getString(R.string.aircon_mode_cold);
                break;
        }

        return modestr;
    }

    /**
     * Same mapping as getModeString: 4 gives the heat icon, anything else the cool icon.
     */
    private int getModeImageId(int modeId) {

        int modeImageId = R.drawable.rcu_mode_cold;
        switch (modeId) {

            case 1:

                modeImageId = R.drawable.rcu_mode_cold;
                break;
            case 4:

                modeImageId = R.drawable.rcu_mode_hot;
                break;
            default:

                modeImageId = R.drawable.rcu_mode_cold;
                break;
        }
        return modeImageId;
    }

    /**
     * Scene ids 1 to 5 each map to an icon; any other id returns 0.
     */
    private int getSituationImageId(int situationId) {

        int situationImageId = 0;

        switch (situationId) {
            case 1:
                situationImageId = R.drawable.ic_sleep_mode;
                break;

            case 2:
                situationImageId = R.drawable.ic_watch_film_mode;
                break;

            case 3:
                situationImageId = R.drawable.ic_leave_home_mode;
                break;

            case 4:
                situationImageId = R.drawable.ic_living_home_mode;
                break;

            case 5:
                situationImageId = R.drawable.ic_hand_movement_mode;
                break;

            default:
                break;
        }

        return situationImageId;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.closebtn:

                RemoteUtil.onRemoteBtnClickFeedback();
                // The temperature cache is updated both before and after the device-state cache is
                // updated.
                SignalManager.instance().updateCacheAirConTemprature(mAppliance.sensorApplianceId);
                mDeviceState.keyType = 219;
                // Key 219 with target 0 turns constant mode off; 0 is below the 0.1 limit that
                // reflesh uses to leave this screen.
                mDeviceState.stable = 0;
                CmdInterface.instance().changeAirConditionStable(mCtrlId, mAppliance.roomId,
                        mAppliance.sensorApplianceId,
                        mAppliance.type, mDeviceState, null);
                SignalManager.instance().updateCacheAirConDeviceState(mAppliance.sensorApplianceId, mDeviceState);
                SignalManager.instance().updateCacheAirConTemprature(mAppliance.sensorApplianceId);
                // Sends -1 for both values after the stable change has gone out.
                SocketCmdInterface.getInstance().setAirConState(mAppliance.sensorApplianceId, -1, -1);
                jumpControllerAct(mAppliance);

                break;

            default:
                break;
        }
    }

    /**
     * 温度变化刷新当前温度。
     */
    public void reflashCurTemp(int data) {
        String strTemp;
        // -1 means no reading and shows "--℃"; any other value is shown as whole degrees.
        if (data == -1) {
            strTemp = "--℃";
        } else {
            strTemp = data + "℃";
        }
        mCurrentTempTView.setText(strTemp);
    }

    @Override
    public void update(SensorDevInfo sensorDevInfo, byte dataType, final int sensorData) {
        // Only temperature reports (type 4) from this appliance's room are used; runOnUiThread is
        // needed because the handler changes a TextView.
        if (mAppliance.roomId == sensorDevInfo.getRoomID()) {
            switch (dataType) {
                case 4:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reflashCurTemp(sensorData);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
