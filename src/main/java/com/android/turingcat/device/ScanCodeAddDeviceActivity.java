/*
 * Adds a device to a room from a scanned QR code. The scan button launches the zxing
 * CaptureActivity, and the scanned text returns through onActivityResult. There it is parsed into
 * a QRCodeInfo and passed to saveDevice. saveDevice builds an appliance from the device dictionary
 * and hands a format id or key signals to CtrlSettingCmdInterface; for web codes it first fetches
 * the signals over HTTP. It then shows a waiting dialog, which ends either on a
 * SETTING_ACTION_ADDDEV_END broadcast caught by the receiver registered in init or on the dialog's
 * 30 second timeout. The encoder button only prints and logs sample codes of each type.
 */
package com.android.turingcat.device;

import Communication.Util.BytesUtil;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.Domain.KeySignalInfo;
import LogicLayer.SettingManager.client.CtrlSettingClient;
import LogicLayer.SignalManager.IrDB.SignalDBOprator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.bean.QRCodeInfo;
import com.android.turingcat.dialogfragment.NormalDialog;
import com.android.turingcat.dialogfragment.WaitingDialog;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.DeviceDictContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeAddDeviceActivity extends BaseActivity {
    /**
     * Result code handed back to the caller once the device has been added and the success dialog
     * is closed.
     */
    public static final int SCAN_CODE = 1;

    private Context context;
    private NormalDialog alertDialog;
    private WaitingDialog mWaitingDialog;
    private SignalDBOprator mDBOprator;
    private TextView txtResult;
    private Button btnScan;
    private BroadcastReceiver receiver;
    /**
     * Room the new device goes into; it stays null when the roomId extra is zero or negative.
     */
    private RoomContent room;
    /**
     * Last appliance built by generateDevice; for web codes it is written from a pool thread
     * rather than the UI thread.
     */
    private SensorApplianceContent appliance;

    @Override
    protected void init() {
        setContentView(R.layout.activity_scan_code_add_device);
        context = this;

        mDBOprator = new SignalDBOprator();
        mDBOprator.init(this);

        txtResult = (TextView) findViewById(R.id.txt_result);
        btnScan = (Button) findViewById(R.id.btn_scanner);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanCodeAddDeviceActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.btn_encoder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one sample code of each type from fixed values and shows them, so the
                // encoder output can be checked by eye and in the log.
                String codeFormat = QRCodeInfo.getCodeString((byte)1, QRCodeInfo.CODE_TYPE_FORMAT, (short)123, 100, (short)501, "010");
                txtResult.append("\n\n码库方式：" + codeFormat);

                List<KeySignalInfo> keySignalInfos = new ArrayList<>();
                byte[] signalBytes = BytesUtil.hexStringToBytes("0001BE045404D601410000000000000000016B2E42C30018C59349");
                keySignalInfos.add(new KeySignalInfo((short)501, (byte)3, signalBytes));
                String code1 = QRCodeInfo.getCodeString((byte) 1, QRCodeInfo.CODE_TYPE_SIGNALS, (short)124, 200, (short)251, keySignalInfos);
                txtResult.append("\n1个按键：" + code1);

                // The list is reused, so code2 carries keys 501 and 502 while code1 carried only
                // 501.
                keySignalInfos.add(new KeySignalInfo((short)502, (byte)3, signalBytes));
                String code2 = QRCodeInfo.getCodeString((byte) 1, QRCodeInfo.CODE_TYPE_SIGNALS, (short)124, 201, (short)403, keySignalInfos);
                txtResult.append("\n2个按键：" + code2);

                String webCode = QRCodeInfo.getCodeString((byte)1, QRCodeInfo.CODE_TYPE_WEB, (short)125, 300, 12345);
                txtResult.append("\n\nWeb码库方式：" + webCode);

                Log.d("test", codeFormat);
                Log.d("test", code1);
                Log.d("test", code2);
                Log.d("test", webCode);
            }
        });

        // Falls back to 1001 when the caller passes no roomId extra.
        int roomId = getIntent().getIntExtra("roomId", 1001);
        if(roomId > 0) {
            room = DatabaseOperate.instance().roomQueryFromRoomId(roomId);
        }
        // The receiver stays registered until onDestroy, so add results are heard for the whole
        // life of the screen.
        initReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result is read as a scan.
        if(resultCode== Activity.RESULT_OK) {
            String result = data.getStringExtra("scan_result");
            txtResult.setText(result);
            // A null parse result means the scanned text is not a device code.
            QRCodeInfo qrCodeInfo = QRCodeInfo.readString2Bytes(result);
            if(qrCodeInfo != null) {
                saveDevice(qrCodeInfo);
            } else {
                txtResult.append("\n不是有效的设备数据");
            }
        } else if(resultCode == Activity.RESULT_CANCELED) {
            txtResult.setText("没有扫描出结果");
        }
    }

    /**
     * Returns null when the dictionary has no entry for deviceType. Otherwise the appliance takes
     * its name and advised control from that entry and its room id, room type and controlling node
     * from mRoom.
     */
    private SensorApplianceContent generateDevice(int deviceType, RoomContent mRoom) {
        DeviceDictContent dict = DatabaseOperate.instance().deviceDictDetailQuery(deviceType);
        if(dict == null)
            return null;
        else {
            SensorApplianceContent appliance = new SensorApplianceContent(-1,
                    dict.getDeviceDictName(),
                    "",
                    deviceType,
                    DeviceDictContent.getType(dict.deviceDictId),
                    mRoom.roomId,
                    9,
                    -1,
                    dict.getDeviceDictName());
            appliance.roomType = mRoom.roomType;
            appliance.belongNodeID = mRoom.ctrlNode;
            appliance.remoteControl = dict.adviseControl;
            return appliance;
        }
    }

    private void saveDevice(final QRCodeInfo qrCodeInfo) {
        // Web codes carry only an id, so the device type and key signals are fetched from a server
        // on a pool thread before addSignalData is called.
        if(qrCodeInfo.type == QRCodeInfo.CODE_TYPE_WEB) {
            txtResult.append("\nwebCodeId：" + qrCodeInfo.webCodeId);
            txtResult.append("\n厂家Id：" + qrCodeInfo.factoryId);
            txtResult.append("\n二维码设备序号：" + qrCodeInfo.qrId);
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // replace puts the web code id after every underscore in the path, so
                    // webCodeId 12345 gives the file name code_12345.json.
                    String result = NetworkUtil.get(
                            "http://203.0.113.3:8080/test/code_.json".replace("_", "_" + qrCodeInfo.webCodeId),
                        10000);
                    try {
                        JSONObject json = new JSONObject(result);
                        int deviceType = json.getInt("deviceType");
                        // A dictionary miss ends the task silently, and the waiting dialog then
                        // runs out into its failure message.
                        appliance = generateDevice(deviceType, room);
                        if(appliance == null)
                            return;
                        List<KeySignalInfo> keySignalInfos = new ArrayList<>();
                        JSONArray jsonArray = json.getJSONArray("signals");
                        for(int i = 0; i < jsonArray.length(); i++) {
                            keySignalInfos.add(new KeySignalInfo(jsonArray.getJSONObject(i)));
                        }
                        CtrlSettingCmdInterface.instance().addSignalData(appliance.type, appliance.roomId, appliance.wall, qrCodeInfo.qrId, keySignalInfos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Format and signal codes carry the device type themselves, so the appliance is built
            // here on the UI thread.
            appliance = generateDevice(qrCodeInfo.deviceType, room);
            if(appliance == null) {
                txtResult.append("\n不是有效的设备数据");
                return;
            }
            if(appliance != null) {
                txtResult.append("\n\n版本：" + qrCodeInfo.version);
                txtResult.append("\n二维码类型：" + qrCodeInfo.type);
                txtResult.append("\n厂家Id：" + qrCodeInfo.factoryId);
                txtResult.append("\n二维码设备序号：" + qrCodeInfo.qrId);
                txtResult.append("\n设备类型：" + qrCodeInfo.deviceType);
                switch (qrCodeInfo.type) {
                    case QRCodeInfo.CODE_TYPE_FORMAT:
                        txtResult.append("\nformatID：" + qrCodeInfo.formatID);
                        // Format codes only name a library entry, so the IR file is downloaded by
                        // formatID. The sensorApplianceId sent is the -1 set in generateDevice.
                        CtrlSettingCmdInterface.instance().downLoadIRFile(appliance.sensorApplianceId, appliance.type, "" + appliance.roomId, appliance.wall,
                            -1, qrCodeInfo.formatID, qrCodeInfo.qrId, 100000, new MyCallbackHandler());
                        break;
                    case QRCodeInfo.CODE_TYPE_SIGNALS:
                        // Signal codes already hold the key signals decoded from the scanned text.
                        CtrlSettingCmdInterface.instance().addSignalData(appliance.type, appliance.roomId, appliance.wall, qrCodeInfo.qrId, qrCodeInfo.keySignals);
                        break;
                }
            }
        }
        // For web codes this runs right after the task is queued, before any reply. For other
        // codes it runs after the command is sent. A non-web code with no dictionary entry returns
        // earlier and shows no dialog.
        mWaitingDialog = new WaitingDialog(context);
        mWaitingDialog.setWaitString(getString(R.string.study_doing));
        // After 30 seconds without a success broadcast, the waiting dialog is replaced by a
        // failure alert.
        mWaitingDialog.setTimeoutListener(new WaitingDialog.TimeoutListener() {
            @Override
            public void onTimeout() {
                mWaitingDialog.dismiss();
                alertDialog = new NormalDialog(context);
                String alert = context.getString(R.string.study_fail);
                alertDialog.setAlertText(alert);
                alertDialog.show();
            }
        }, 30 * 1000);
        mWaitingDialog.show();
    }

    private void initReceiver() {
        // The receiver object is built only once, but registerReceiver runs on every call.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (CtrlSettingClient.SETTING_ACTION_ADDDEV_END.equals(intent.getAction())) {
                        int errorCode = intent.getExtras().getInt("errorCode");
                        // Non-zero error codes are ignored here, so the waiting dialog stays up
                        // until its timeout reports the failure.
                        if (errorCode == 0) {
                            // Tells other listeners in the app that a device was added.
                            context.sendBroadcast(new Intent("com.turingcat.device.added"));

                            if (mWaitingDialog != null)
                                mWaitingDialog.dismiss();
                            alertDialog = new NormalDialog(context);
                            String alert = context.getString(R.string.study_success);
                            alertDialog.setAlertText(alert);
                            alertDialog.show();
                            // The activity returns SCAN_CODE and closes only when the user
                            // dismisses the success dialog.
                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    Intent intentBack = new Intent();
                                    ScanCodeAddDeviceActivity.this.setResult(SCAN_CODE, intentBack);
                                    finish();
                                }
                            });
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CtrlSettingClient.SETTING_ACTION_ADDDEV_END);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver!=null) {
            unregisterReceiver(receiver);
        }
    }
}
