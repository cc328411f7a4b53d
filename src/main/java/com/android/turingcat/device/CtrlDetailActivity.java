/*
 * Shows details of a controller or controller node passed in as a Serializable extra, together
 * with the names of its related rooms and sensors. On start, and again on demand, it asks
 * CtrlSettingCmdInterface for the radio frequency spot. GetFrequencySpotICallBackHandler stores
 * the reply in mFrequencySpot and updates the RF label on the UI thread. A long press on the RF
 * row opens ConfigureRFActivity only under the conditions checked there, and a successful result
 * triggers a fresh query. The Wi-Fi edit row sets the "key_edit_wifi" preference before launching
 * the login flow, and onDestroy clears it.
 */
package com.android.turingcat.device;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.Util.SPUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.activity.ConfigureRFActivity;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlDetailActivity extends BaseActivity {

    /**
     * Extra key under which the current spot is sent to ConfigureRFActivity as a two-digit string.
     */
    public static final String LAST_NUM_FOR_RF = "last_number";
    /**
     * Matched in onActivityResult to recognise the return from ConfigureRFActivity.
     */
    private static final int REQUEST_CODE = 1000;
    private static final String TAG = "CtrlDetailActivity";
    private CtrlSettingCmdInterface mCtrlSettingCmdInterface;
    private CtrlNodeContent ctrlNode;
    private View mBtnBack;
    private TextView mTopTitle;
    private TextView mDeviceName;
    private TextView mDeviceMode;
    private TextView mDeviceSN;
    private TextView mVersionSoft;
    private TextView mVersionSystem;
    private TextView mDeviceRF;
    private TextView mDeviceIP;
    private TextView mRoomList;
    private TextView mSensorList;
    /**
     * 是否与房间关联
     */
    private TextView mRoomRelated;
    private TextView mSensorRelated;

    private ArrayList<String> rooms;
    private ArrayList<String> sensors;
    /**
     * Compared with ctrlNode.name to decide whether the long press may open frequency editing.
     */
    private String mCtrlRetail;

    private RelativeLayout mItemWifiEdit;
    private View layoutRF;

    @Override
    protected void init() {
        setContentView(R.layout.activity_device_detail_ctrl);
        // rooms and sensors may be null, and both cases are handled below.
        ctrlNode = (CtrlNodeContent) getIntent().getSerializableExtra("ctrlNode");
        rooms = (ArrayList<String>) getIntent().getSerializableExtra("rooms");
        sensors = (ArrayList<String>) getIntent().getSerializableExtra("sensors");

        mBtnBack = findViewById(R.id.initial_top_back);
        mTopTitle = (TextView) findViewById(R.id.initial_top_title);
        // deviceID 0 selects the controller title; any other id selects the node title.
        mTopTitle.setText(ctrlNode.deviceID == 0 ? getString(R.string.ctrl_detail) : getString(R.string.ctrl_node_detail));
        mTopTitle = (TextView) findViewById(R.id.initial_top_title);

        mDeviceName = (TextView) findViewById(R.id.device_name);
        mDeviceMode = (TextView) findViewById(R.id.device_model);
        mDeviceSN = (TextView) findViewById(R.id.device_sn);
        mVersionSoft = (TextView) findViewById(R.id.device_version_soft);
        mVersionSystem = (TextView) findViewById(R.id.device_version_system);
        mDeviceRF = (TextView) findViewById(R.id.device_rf);
        mDeviceIP = (TextView) findViewById(R.id.device_ip);
        mRoomRelated = (TextView) findViewById(R.id.room_related);
        mSensorRelated = (TextView) findViewById(R.id.sensor_related);
        mRoomList = (TextView) findViewById(R.id.room_list);
        mSensorList = (TextView) findViewById(R.id.sensor_list);
        layoutRF = findViewById(R.id.layout_rf);
        mItemWifiEdit = (RelativeLayout) findViewById(R.id.item_wifi_edit);

        mDeviceName.setText(ctrlNode.name);
        mDeviceMode.setText(ctrlNode.hardVersion);
        mDeviceSN.setText(ctrlNode.deviceSN);
        mVersionSoft.setText(ctrlNode.softVersionName);
        mVersionSystem.setText(ctrlNode.systemVersion);
        mDeviceIP.setText(ctrlNode.deviceIP);

        mCtrlSettingCmdInterface = CtrlSettingCmdInterface.instance();
        // The call is asynchronous; the RF label is filled only when the handler receives a reply.
        mCtrlSettingCmdInterface.getCtrlFrequencySpot(new GetFrequencySpotICallBackHandler());

        // A null or empty list shows the not-related label and clears the list text.
        if (rooms != null && rooms.size() > 0) {
            String strRooms = StringUtil.arrayToSting(rooms, "、");
            mRoomRelated.setText(R.string.device_related);
            mRoomList.setText(strRooms);
        } else {
            mRoomRelated.setText(R.string.device_not_related);
            mRoomList.setText("");
        }

        if (sensors != null && sensors.size() > 0) {
            String strSensors = StringUtil.arrayToSting(sensors, "、");
            mSensorRelated.setText(R.string.device_related);
            mSensorList.setText(strSensors);
        } else {
            mSensorRelated.setText(R.string.device_not_related);
            mSensorList.setText("");
        }
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /**频段*/
        layoutRF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while the spot is unknown (-1), meaning no successful reply has
                // arrived yet.
                if (mFrequencySpot == -1) {
                    mCtrlSettingCmdInterface.getCtrlFrequencySpot(new GetFrequencySpotICallBackHandler());
                }
            }
        });
        //长按是否进入修改中控频段界面
        mCtrlRetail = getString(R.string.device_ctrl_retail);
        layoutRF.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Editing requires a known spot in 1..80, a device name equal to the retail name
                // and check() passing. Returning true consumes the long press, so the click
                // listener does not also run.
                if (mFrequencySpot > 0 && mFrequencySpot <= 80 && mCtrlRetail.equals(ctrlNode.name)) {
                    if (check()) {
                        Intent intent = new Intent(CtrlDetailActivity.this, ConfigureRFActivity.class);
                        intent.putExtra(LAST_NUM_FOR_RF, getFrequencySpotStr(mFrequencySpot));
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        showBlackToast(CtrlDetailActivity.this, R.string.error_configure_rf);
                    }
                }
                return true;
            }
        });

        //网络修改
        mItemWifiEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CtrlDetailActivity.this, DevLoginMainActivity.class);
                intent.putExtra(DevLoginMainActivity.FRAGMENT_STATE, CMD.FRAGMENT_BIND_CTRL_STEP_2);
                intent.putExtra(DevLoginMainActivity.EDIT_WIFI, true);
                // This flag stays true while the login flow is used for Wi-Fi editing and is reset
                // in onDestroy.
                SPUtils.setPrefBoolean("key_edit_wifi", true);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the RF screen causes the spot to be read again.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // 修改频谱成功，重新获取当前频谱
            mCtrlSettingCmdInterface.getCtrlFrequencySpot(new GetFrequencySpotICallBackHandler());
        }
    }

    //是否允许修改频段：除中控外没有设备，或仅有SN为00-00-00-00-FF-FE的设备
    public boolean check() {
        // Returns true with no devices other than the controller; with exactly one, only if its SN
        // equals RATAIL_RF_MAC; with two or more, false.
        List<SensorApplianceContent> sensorApplianceContents = DatabaseOperate.instance().queryTuringCatDevicesWithoutCtrl();
        int size = sensorApplianceContents.size();
        boolean isHaveCatTouch = false;

        if (size == 0) {
            isHaveCatTouch = true;
        } else if (size == 1) {
            String sn = sensorApplianceContents.get(0).SN;
            isHaveCatTouch = LogicDef.RATAIL_RF_MAC.equals(sn);
        }

        return isHaveCatTouch;
    }

    /**
     * 频谱
     */
    private int mFrequencySpot = -1;

    /**
     * A reply without "errorCode" leaves mFrequencySpot unchanged and does not update the UI. An
     * errorCode of 0 reads "frequencySpot"; any other code, or a JSON error, resets it to -1 and
     * shows the error state. The refresh methods post to the UI thread, so this can run on any
     * thread.
     */
    class GetFrequencySpotICallBackHandler extends MyCallbackHandler {
        @Override
        public boolean handleCallBack(short cmd, JSONObject json) {
            super.handleCallBack(cmd, json);
            Logger.d(TAG, json.toString());
            if (json.has("errorCode")) {
                try {
                    int errorCode = json.getInt("errorCode");
                    if ((errorCode == 0)) {
                        mFrequencySpot = json.getInt("frequencySpot");
                        refleshFrequencySpot();
                    } else {
                        mFrequencySpot = -1;
                        refleshFrequencySpotError();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mFrequencySpot = -1;
                    refleshFrequencySpotError();
                }
            }
            return false;
        }
    }

    /**
     * 传入的值为1-80，1-9需在前方补0，比如1转为01；超出范围返回空串
     */
    private String getFrequencySpotStr(int frequencySpot) {
        // For example, 7 gives "07", 42 gives "42", and 0 or 81 give "".
        if ((frequencySpot <= 80) && (frequencySpot >= 1)) {
            if (frequencySpot < 10) {
                return "0" + frequencySpot;
            }
            return "" + frequencySpot;
        }
        return "";
    }

    private void refleshFrequencySpotError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the failure toast and replaces the RF text with a prompt.
                showBlackToast(CtrlDetailActivity.this, R.string.error_frequencySpot);
                mDeviceRF.setText(R.string.remind_get_frequencySpot);
            }
        });
    }

    private void refleshFrequencySpot() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label combines the MAC and the padded spot, for example mac + "-" + "07"
                // when the spot is 7.
                String frequencySpot = ctrlNode.mac + "-" + getFrequencySpotStr(mFrequencySpot);
                mDeviceRF.setText(frequencySpot);
            }
        });
    }

    /**
     * Builds a long-duration toast from a custom layout instead of the default toast view.
     */
    void showBlackToast(Context context, int resId) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        View view = View.inflate(context, R.layout.layout_black_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.message);
        tv.setText(resId);
        toast.setView(view);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Wi-Fi edit flag set by the Wi-Fi edit row so it does not remain true after
        // this screen is gone.
        SPUtils.setPrefBoolean("key_edit_wifi", false);
    }
}
