/*
 * Tracks a controller data restore for a list of devices passed in the intent, grouping them by
 * device category in an expandable list. init runs in a fixed order: it binds the adapter to the
 * still-empty group list, reads the intent (and sends a restart request on retry), fills the
 * groups, starts a ten-minute countdown, registers the restore-result broadcast and runs a first
 * completion check. Broadcasts mark single devices as restored, which moves the progress bar, and
 * an all-done notice closes the page once every device is restored. When the countdown ends, the
 * devices still in state 0 are handed to DeviceRecoveryErrorActivity. Leaving the page in any way
 * cancels the timer and sends a cancel request.
 */
package com.android.turingcat.activity;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.Util.AdvancedCountdownTimer;
import LogicLayer.Util.ToastUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.turingcat.R;
import com.android.turingcat.adapter.DeviceRecoveryAdapter;
import com.android.turingcat.bean.DeviceRecoveryBean;
import com.android.turingcat.dialogfragment.CommonDialogFragment;
import com.android.turingcatlogic.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 数据恢复页面
 */
public class DeviceRecoveryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 最大时长，10分
     */
    public static final int MAX_TIME = 600;

    /**
     * Intent extra keys: the parcelable device list to restore, and a boolean that marks a retry.
     */
    public static final String RECOVERY_DATA = "recovery_data";
    public static final String RECOVERY_DATA_RETRY = "recovery_data_retry";

    /**
     * Category groups that the adapter displays; the receiver, the completion check and the
     * countdown finish all walk this list.
     */
    private List<DevicesType> mDevicesTypeList = new ArrayList<>();

    private TextView mTvTitle;

    private ExpandableListView mElvDevices;
    private TextView mTvStop;
    private SeekBar mSeekBar;
    private TextView mTvProgress;

    private DeviceRecoveryAdapter mDeviceRecoveryAdapter;


    /**
     * Raw device list from the intent; it is null when the extra is missing, and initData guards
     * against that.
     */
    private ArrayList<DeviceRecoveryBean> mDeviceRecoveryBeen = new ArrayList<>();

    private TextView mTvOff;
    private IntentFilter filter;


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared case-insensitively; only resultReq 1 (the restore result
            // notice) is handled, and any other value is ignored.
            if ("com.android.turingcat.data.recovery.backup.result".equalsIgnoreCase(action)) {
                // 数据备份恢复
                int resultReq = intent.getIntExtra("resultReq", 0);
                switch (resultReq) {
                    case 1: // 恢复结果通知
                        String sn = intent.getStringExtra("sn");
                        int state = intent.getIntExtra("state", 0);
                        int errorCode = intent.getIntExtra("errorCode", 0);
                        // A per-device success needs a non-empty sn, state 1 and errorCode 0; any
                        // other combination, except the all-done case below, is ignored.
                        if (!TextUtils.isEmpty(sn) && state == 1 && errorCode == 0) {
                            for (DevicesType devicesType : mDevicesTypeList) {
                                for (DeviceRecoveryBean deviceRecoveryBean : devicesType.deviceRecoveryBeens) {
                                    // Every bean with a matching serial is marked restored, and
                                    // the adapter is refreshed once for each match.
                                    if (deviceRecoveryBean.value.deviceSN.equals(sn)) {
                                        deviceRecoveryBean.state = state;
                                        mDeviceRecoveryAdapter.setDevicesTypeList(mDevicesTypeList);
                                    }
                                }
                            }

                            float sizeTotal = 0;
                            float restoreDevicesTotal = 0;
                            for (DevicesType devicesType : mDevicesTypeList) {
                                sizeTotal += devicesType.deviceRecoveryBeens.size();
                                for (DeviceRecoveryBean deviceRecoveryBean : devicesType.deviceRecoveryBeens) {
                                    if (deviceRecoveryBean.state == 1) {
                                        restoreDevicesTotal++;
                                    }
                                }
                            }
                            // Progress is restored devices over all devices across the groups, as
                            // a float percentage truncated to int; for example, 3 of 8 gives 37.5,
                            // shown as 37.
                            int progress = (int) ((restoreDevicesTotal / sizeTotal) * 100);
                            mSeekBar.setProgress(progress);

                        } else if (TextUtils.isEmpty(sn) && state == 4 && errorCode == 0) {
                            // state==4是指所有设备都已恢复
                            restoreFinishCheck();
                        }
                        break;
                }
            }
        }
    };

    /**
     * restoreFinish is true only if every bean in every group has state 1; the first bean in
     * another state breaks out of both loops. With no groups at all it stays true, so the page
     * toasts success and closes.
     */
    private void restoreFinishCheck() {
        boolean restoreFinish = true;
        for (DevicesType devicesType : mDevicesTypeList) {
            for (DeviceRecoveryBean deviceRecoveryBean : devicesType.deviceRecoveryBeens) {
                restoreFinish = deviceRecoveryBean.state == 1;
                if (!restoreFinish)
                    break;
            }

            if (!restoreFinish)
                break;
        }

        if (restoreFinish) {
            ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.ctrl_data_restore_success));
            finish();
        }


    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_device_recovery);
        initView();
        bindAdapter();
        // getIntentData must run before initData, which reads mDeviceRecoveryBeen, and bindAdapter
        // has already created the adapter, so initData's own bindAdapter call only pushes the
        // filled list.
        getIntentData();
        initData();
        initEvent();
        cutdownTime();
        registerBroadcast();
        // Runs once at start so that a list in which every bean already has state 1, or an empty
        // list, closes the page at once.
        restoreFinishCheck();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mDeviceRecoveryBeen = intent.getParcelableArrayListExtra(RECOVERY_DATA);

        boolean retry = intent.getBooleanExtra(RECOVERY_DATA_RETRY, false);
        if (retry) {
            // On retry, the controller is asked to restart the restore with the same ten-minute
            // window in milliseconds (600 * 1000). The reply's result does not change what the
            // page does.
            CtrlSettingCmdInterface.instance().restoreRestartReq(MAX_TIME * 1000L, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short tid, JSONObject jsonObject) {
                    if (isSuccess(jsonObject)) {

                    }
                    return true;
                }
            });
        }
    }

    private void registerBroadcast() {
        // 注册广播
        filter = new IntentFilter();
        filter.addAction("com.android.turingcat.data.recovery.backup.result");
        registerReceiver(receiver, filter);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvOff = (TextView) findViewById(R.id.tv_off);

        mTvStop = (TextView) findViewById(R.id.tv_stop);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);


        mElvDevices = (ExpandableListView) findViewById(R.id.elv_devices);

    }

    /**
     * 绑定适配器
     */
    private void bindAdapter() {
        // On the first call this creates the adapter; later calls only hand it the current group
        // list.
        if (mDeviceRecoveryAdapter == null) {
            mDeviceRecoveryAdapter = new DeviceRecoveryAdapter(getApplicationContext(), mDevicesTypeList);
            mElvDevices.setAdapter(mDeviceRecoveryAdapter);
            mElvDevices.setGroupIndicator(null);

        } else {
            mDeviceRecoveryAdapter.setDevicesTypeList(mDevicesTypeList);

        }
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // When the list is missing or empty, no groups are built, so the list stays empty and the
        // completion check in init finishes the page.
        if (mDeviceRecoveryBeen == null || mDeviceRecoveryBeen.size() == 0) {
            return;
        }


        Resources resources = getResources();
        String[] turingcat_devices = resources.getStringArray(R.array.turingcat_device);
        int[] turingcat_device_type = resources.getIntArray(R.array.turingcat_device_type);

        // The name and type resource arrays are paired by index, so the type array needs at least
        // as many entries as the name array, or this loop throws.
        int i = 0;
        for (String x : turingcat_devices) {
            DevicesType devicesType = new DevicesType();
            devicesType.devTypeName = x;
            devicesType.devType = turingcat_device_type[i];
            mDevicesTypeList.add(devicesType);
            i++;
        }

        assemblyData(mDeviceRecoveryBeen);

        clearEmptyData();

        bindAdapter();
    }

    /**
     * 装配数据
     *
     * @param deviceRecoveryBeen
     */
    private void assemblyData(List<DeviceRecoveryBean> deviceRecoveryBeen) {
        for (DeviceRecoveryBean deviceRecoveryBean : deviceRecoveryBeen) {
            // Maps each raw device type to its group key, and several raw types share a key: 152
            // goes to 151; 163 to 166 go to 161; 22 goes to 2201; 28 goes to 262. Types not listed
            // here are dropped and never show up or count toward progress.
            switch (deviceRecoveryBean.value.deviceType) {
                case 131:
                    addDeviceRecoveryData(deviceRecoveryBean, 131);
                    break;
                case 151://大灯
                case 152://大灯
                    addDeviceRecoveryData(deviceRecoveryBean, 151);
                    break;
                case 161://窗帘
                case 163:
                case 164:
                case 165:
                case 166:
                    addDeviceRecoveryData(deviceRecoveryBean, 161);
                    break;
                case 162:
                    addDeviceRecoveryData(deviceRecoveryBean, 162);
                    break;
                case 1521://液晶灯
                    addDeviceRecoveryData(deviceRecoveryBean, 1521);
                    break;
                case 271:
                    addDeviceRecoveryData(deviceRecoveryBean, 271);
                    break;
                case 275:
                    addDeviceRecoveryData(deviceRecoveryBean, 275);
                    break;
                case 22://网关
                case 2201://网关
                    addDeviceRecoveryData(deviceRecoveryBean, 2201);
                    break;
                case 25://手机
                    addDeviceRecoveryData(deviceRecoveryBean, 25);
                    break;
                case 28://第三方
                case 262://第三方
                    addDeviceRecoveryData(deviceRecoveryBean, 262);
                    break;
                case 111://WiFi
                    addDeviceRecoveryData(deviceRecoveryBean, 111);
                    break;
                case 261://红外灯
                    addDeviceRecoveryData(deviceRecoveryBean, 261);
                    break;
            }
        }
    }

    /**
     * 添加数据
     */
    private void addDeviceRecoveryData(DeviceRecoveryBean deviceRecoveryBean, int key) {
        // The bean is added to every group whose type equals the key, so a key shared by two
        // resource entries adds it twice, and a key with no group drops it.
        for (DevicesType devicesType : mDevicesTypeList) {
            if (devicesType.devType == key) {
                devicesType.deviceRecoveryBeens.add(deviceRecoveryBean);
            }
        }
    }

    /**
     * 清除空数据
     */
    private void clearEmptyData() {
        // Removes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<DevicesType> iterator = mDevicesTypeList.iterator();
        while (iterator.hasNext()) {
            DevicesType devicesType = iterator.next();
            if (devicesType.deviceRecoveryBeens.size() == 0) {
                iterator.remove();
            }
        }

    }

    /**
     * 初始化监听
     */
    private void initEvent() {
        mTvOff.setOnClickListener(this);
        mTvStop.setOnClickListener(this);


    }

    private AdvancedCountdownTimer mAdvancedCountdownTimer;

    /**
     * 倒计时
     */
    private void cutdownTime() {
        // Counts down 600 seconds with one tick per second, and each tick shows the whole seconds
        // left, for example 599 after the first tick.
        mAdvancedCountdownTimer = new AdvancedCountdownTimer(MAX_TIME * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished, int percent) {
                String timeStr = String.format(getString(R.string.dialog_nfcdevice_countdown), millisUntilFinished / 1000 + "");
                mTvProgress.setText(timeStr);
            }

            @Override
            public void onFinish() {
                // 倒计时结束，把未恢复的设备带到恢复失败页面
                Intent intent = new Intent(DeviceRecoveryActivity.this, DeviceRecoveryErrorActivity.class);
                ArrayList<DeviceRecoveryBean> deviceRecoveryBeenList = new ArrayList<DeviceRecoveryBean>();
                for (DevicesType devicesType : mDevicesTypeList) {
                    for (DeviceRecoveryBean deviceRecoveryBean : devicesType.deviceRecoveryBeens) {
                        // Only beans still in state 0 go to the failure page; restored ones (state
                        // 1) and beans with any other state are left out.
                        if (deviceRecoveryBean.state == 0) {
                            deviceRecoveryBeenList.add(deviceRecoveryBean);
                        }
                    }
                }
                intent.putExtra(DeviceRecoveryErrorActivity.DEVICE_RESTORE_FAIL_LIST, deviceRecoveryBeenList);


                startActivity(intent);

                ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.turingcat_devices_data_restore_fail_hint4), Toast.LENGTH_LONG);

                // Finishing here also runs onDestroy, which sends a cancel request without a
                // toast.
                finish();
            }
        };
        mAdvancedCountdownTimer.start();

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_off:
            case R.id.tv_stop:
                showCancelRestoreDialog();
                break;
        }
    }

    private void showCancelRestoreDialog() {
        final CommonDialogFragment commonDialogFragment = CommonDialogFragment.create("",
                getString(R.string.turingcat_devices_data_restore_stop_hint));
        commonDialogFragment.setNegative(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogFragment.dismiss();

            }
        });

        commonDialogFragment.setPostive(getString(R.string.confirm_stop), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passing true makes a successful reply stop the timer, toast and close the page;
                // a failed reply leaves the page running.
                restoreCancelReq(true);
                commonDialogFragment.dismiss();


            }
        });
        commonDialogFragment.show(getFragmentManager(), "");

    }


    private void restoreCancelReq(final boolean showToast) {
        CtrlSettingCmdInterface.instance().restoreCancelReq(new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short tid, JSONObject jsonObject) {
                // On success the countdown is always cancelled; only a user-requested cancel
                // (showToast true) also toasts and closes.
                if (isSuccess(jsonObject)) {
                    cancelCountdownTime();

                    // 只有点取消才关闭页面跟弹窗
                    if (showToast) {
                        ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.turingcat_devices_data_restore_already_stop));
                        finish();
                    }

                }

                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // On every exit, the phone home page is told to refresh, the timer is stopped, a silent
        // cancel request is sent and the receiver registered in init is removed.
        super.onDestroy();

        // 刷新手机首页数据
        Intent intent = new Intent("com.android.turingcat.phone.home.refresh.data");
        App.context.sendBroadcast(intent);

        cancelCountdownTime();
        restoreCancelReq(false);
        unregisterReceiver(receiver);
    }

    /**
     * Setting the field to null makes a second call a no-op, which matters because both the cancel
     * reply and onDestroy call it.
     */
    private void cancelCountdownTime() {
        if (mAdvancedCountdownTimer != null) {
            mAdvancedCountdownTimer.cancel();
            mAdvancedCountdownTimer = null;
        }
    }

    /**
     * 设备类型数据
     */
    public static class DevicesType {
        /**
         * Group key that assemblyData matches against, taken from the device-type resource array.
         */
        public int devType;
        public String devTypeName;
        public List<DeviceRecoveryBean> deviceRecoveryBeens = new ArrayList<>();
    }
}
