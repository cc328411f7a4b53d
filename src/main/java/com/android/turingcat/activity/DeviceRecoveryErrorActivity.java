/*
 * Lists the devices whose restore timed out, as handed over by DeviceRecoveryActivity, and shows
 * how many failed. init wires the views, reads the list from the intent and binds the adapter in
 * that order, so the extra must be present. Close asks for confirmation, then toasts and finishes.
 * Retry reopens the recovery screen with the same devices and the retry flag, which makes it send
 * a restart request. Setting the devices resets each device's stored state to 0 and opens device
 * management without closing this page.
 */
package com.android.turingcat.activity;

import LogicLayer.Util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.DeviceRecoveryErrorAdapter;
import com.android.turingcat.bean.DeviceRecoveryBean;
import com.android.turingcat.device.DeviceManagerMainActivity;
import com.android.turingcat.dialogfragment.CommonDialogFragment;
import com.android.turingcat.widget.ExpandListView;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据恢复失败页面
 */
public class DeviceRecoveryErrorActivity extends BaseActivity implements View.OnClickListener {


    public static final String DEVICE_RESTORE_FAIL_LIST = "deviceRestoreFailList";
    private TextView mTvTitle;

    private TextView mTvOff;
    private TextView mTvRestoreFailNumber;
    private TextView mTvRestoreFailHint;
    private ExpandListView mLvDevicesError;
    private TextView mTvRetry;
    private TextView mTvSettingDevice;


    private List<DeviceRecoveryBean> mDeviceRecoveryList = new ArrayList<>();
    private DeviceRecoveryErrorAdapter mAdapter;

    @Override
    protected void init() {
        setContentView(R.layout.activity_device_recovery_error);

        initView();
        initData();
        bingData();
        initEvent();
    }


    /**
     * 初始化布局
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);


        mTvOff = (TextView) findViewById(R.id.tv_off);
        mTvRestoreFailNumber = (TextView) findViewById(R.id.tv_restore_fail_number);
        mTvRestoreFailHint = (TextView) findViewById(R.id.tv_restore_fail_hint);
        mLvDevicesError = (ExpandListView) findViewById(R.id.lv_devices_error);
        mTvRetry = (TextView) findViewById(R.id.tv_retry);
        mTvSettingDevice = (TextView) findViewById(R.id.tv_setting_device);


    }

    private void initData() {
        // Replaces the default empty list with the intent's list; if the extra is absent, the
        // field becomes null and bingData fails on size().
        mDeviceRecoveryList = getIntent().getParcelableArrayListExtra(DEVICE_RESTORE_FAIL_LIST);
    }

    private void bingData() {
        // The failure count is put into the format string as text, for example "3".
        String restoreFailStr = String.format(getString(R.string.turingcat_devices_data_restore_fail_number), mDeviceRecoveryList.size() + "");
        mTvRestoreFailNumber.setText(restoreFailStr);


        // A new adapter is created only once; later calls update the existing one.
        if (mAdapter == null) {
            mAdapter = new DeviceRecoveryErrorAdapter(getApplicationContext(), mDeviceRecoveryList);
            mLvDevicesError.setAdapter(mAdapter);
        } else {
            mAdapter.setDeviceRecoveryList(mDeviceRecoveryList);
        }
    }


    /**
     * 初始化监听
     */
    private void initEvent() {
        mTvOff.setOnClickListener(this);
        mTvRetry.setOnClickListener(this);
        mTvSettingDevice.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_off:
                // The confirm dialog's positive button toasts and closes the page without any
                // request to the controller.
                final CommonDialogFragment commonDialogFragment = CommonDialogFragment.create("",
                        getString(R.string.turingcat_devices_data_restore_fail_hint2));
                commonDialogFragment.setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialogFragment.dismiss();

                    }
                });

                commonDialogFragment.setPostive(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ToastUtils.getInstance().showToast(getApplicationContext(), getString(R.string.turingcat_devices_data_restore_fail_hint3));
                        finish();


                    }
                });
                commonDialogFragment.show(getFragmentManager(), "");


                break;
            case R.id.tv_retry:
                Intent intent = new Intent(DeviceRecoveryErrorActivity.this, DeviceRecoveryActivity.class);
                ArrayList<DeviceRecoveryBean> deviceRecoveryList = new ArrayList<DeviceRecoveryBean>();
                // Copied into an ArrayList, which is the type the extra is written as and the type
                // DeviceRecoveryActivity reads back with getParcelableArrayListExtra.
                deviceRecoveryList.addAll(mDeviceRecoveryList);
                intent.putExtra(DeviceRecoveryActivity.RECOVERY_DATA, deviceRecoveryList);
                // The retry flag makes DeviceRecoveryActivity send a restart request before it
                // starts its new countdown.
                intent.putExtra(DeviceRecoveryActivity.RECOVERY_DATA_RETRY, true);
                startActivity(intent);

                finish();
                break;
            case R.id.tv_setting_device:
                for (DeviceRecoveryBean deviceRecoveryBean : mDeviceRecoveryList) {
                    DeviceRecoveryBean.ValueBean value = deviceRecoveryBean.value;
                    // Each failed device is loaded by ID from the local database, and its state is
                    // set to 0 and saved before device management opens.
                    SensorApplianceContent sensorApplianceContent = DatabaseOperate.instance().sensorApplianceQueryById(value.deviceID);
                    sensorApplianceContent.state = 0;
                    sensorApplianceContent.saveAppliance();
                }

                intent = new Intent(DeviceRecoveryErrorActivity.this, DeviceManagerMainActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
