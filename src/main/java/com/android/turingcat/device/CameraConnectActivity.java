/*
 * Adds a network camera with a user-entered name and password, then waits for the result. The
 * camera and a session number come from the launching intent. The OK button sends addIPC, and a
 * broadcast receiver listening for SETTING_ACTION_ADDDEV_END reports the outcome. On success it
 * sends a device-added broadcast and shows a dialog that closes the activity; otherwise it shows
 * an error toast. onDestroy unregisters the receiver and cancels the pending add for the same
 * session.
 */
package com.android.turingcat.device;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.SettingManager.client.CtrlSettingClient;
import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.dialogfragment.NormalDialog;
import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.util.StringUtil;

public class CameraConnectActivity extends BaseActivity {

    private CameraConfigContent camera;
    private Activity context;
    protected BroadcastReceiver receiver;
    private EditText textName;
    private EditText textPassword;
    /**
     * Defaults to 0 when the extra is absent. The same value is passed to addIPC and to
     * addDeviceCancel so both refer to one add operation.
     */
    private int session;

    @Override
    protected void init() {
        setContentView(R.layout.activity_camera_connect);
        context = this;
        session = getIntent().getIntExtra("session", 0);
        camera = (CameraConfigContent) getIntent().getSerializableExtra("camera");
        initView();
        initReceiver();
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText(R.string.camera_study_title_begin);
        textName = (EditText) findViewById(R.id.text_name);
        textPassword = (EditText) findViewById(R.id.text_password);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = textName.getText().toString();
                String password = textPassword.getText().toString();
                // If either field is empty, no command is sent and only a toast appears.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    ToastUtils.getInstance().showToast(CameraConnectActivity.this, R.string.tip_input_empty_name_password);
                    return;
                }
                // 10 * 1000 = 10000 ms, a ten-second limit for the add.
                int timeoutMS = 10 * 1000;
                CtrlSettingCmdInterface.instance().addIPC(session, camera.deviceModel, camera.url, camera.uuid, name, password, timeoutMS, new MyCallbackHandler());
            }
        });
        findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void initReceiver() {
        // The receiver object is created only once, so calling initReceiver again reuses it.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (CtrlSettingClient.SETTING_ACTION_ADDDEV_END.equals(intent.getAction())) {
                        // Bundle.getInt returns 0 when the key is absent, and onAddEnd treats 0 as
                        // success.
                        int errorCode = intent.getExtras().getInt("errorCode");
                        onAddEnd(errorCode);
                    }

                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CtrlSettingClient.SETTING_ACTION_ADDDEV_END);
        context.registerReceiver(receiver, intentFilter);
    }

    private void onAddEnd(int errorCode) {
        if (errorCode == 0) {
            // Tells other listeners that a device was added before the success dialog is shown.
            context.sendBroadcast(new Intent("com.turingcat.device.added"));
            NormalDialog alertDialog = new NormalDialog(context);
            String alert = context.getString(R.string.study_success);
            alertDialog.setAlertText(alert);
            alertDialog.show();
            // The activity closes only after the user dismisses the success dialog.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    context.finish();
                }
            });
        } else {
            ToastUtils.getInstance().showToast(context, StringUtil.getErrorString(context, errorCode));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        // Cancels the add for this session on every destroy, whether or not a result has arrived.
        CtrlSettingCmdInterface.instance().addDeviceCancel(session, null);
    }

}
