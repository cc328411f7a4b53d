/*
 * Runs a two-step key learning flow in which the central unit sends the signal. Tapping send calls
 * CtrlSettingCmdInterface.emiteRFSignal for the appliance and keyType. A reply with errorCode 0
 * stores its session and switches to the success view, which offers retry and confirm. Confirm
 * passes that session to addDeviceEnd and shows any failure code from the reply. When onAddSuccess
 * runs, it reports the current setting device to the host activity and closes the dialog. The host
 * activity must implement FragmentCallback or attaching throws.
 */
package com.android.turingcat.device.dialogFragment;

import Communication.ConstDef.ErrorDef;
import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.turingcat.MobileApp;
import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.device.KeyStudyActivity;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 普通的按钮遥控学码面板，学码步骤： 1. 通过客户端指令让（中心）配件发送无线信号 2.
 * 确认后结束学码
 */
public class KeyStudyByCtrlSendDialogFragment extends BaseStudyDialogFragment {
    /**
     * Key whose signal is learned; sent with every emiteRFSignal call.
     */
    private int keyType;
    private FragmentCallback mCallBack;
    private View.OnClickListener onSend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendSignal();
        }
    };
    /**
     * Retry returns to the start view, which rebinds the first button to onSend, so sending again
     * takes a second tap.
     */
    private View.OnClickListener onResend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initStudyStartView();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof FragmentCallback)) {
            throw new RuntimeException("activity must imp FragmentCallback");
        }
        mCallBack = (FragmentCallback) activity;
    }

    public static KeyStudyByCtrlSendDialogFragment newInstance(SensorApplianceContent appliance, int keyType) {
        KeyStudyByCtrlSendDialogFragment fragment = new KeyStudyByCtrlSendDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE, appliance);
        bundle.putInt("keyType", keyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Read from the bundle written by newInstance; a fragment built another way needs a
        // keyType argument, or this reads the default.
        keyType = getArguments().getInt("keyType");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        btBottom.setText(getString(R.string.study_key_retry));
        btBottom2.setText(R.string.study_key_success);
        btBottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtrlSettingCmdInterface.instance().addDeviceEnd(session, new MyCallbackHandler(){
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject json) {
                        super.handleCallBack(cmd,json);
                        // On a failed reply the error code is read from the JSON, and 0 is shown
                        // if it is missing; a successful reply changes nothing here.
                        if(!isSuccess(json)) {
                            int re = 0;
                            try {
                                re = json.getInt("errorCode");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            showFailure(re);
                        }
                        return false;
                    }
                });
            }
        });
    }

    @Override
    protected void startStudy() {
        // Study begins with the send prompt only; no signal goes out until the user taps send.
        initStudyStartView();
    }

    /**
     * 让中心配件发出无线信号
     */
    private void sendSignal() {
        // The timeout argument is outTime multiplied by 1000. The session in a successful reply
        // replaces the stored one and is the session the confirm button later passes to
        // addDeviceEnd.
        CtrlSettingCmdInterface.instance().emiteRFSignal(appliance.sensorApplianceId,appliance.type,appliance.roomId,
                appliance.wall,session, keyType, outTime * 1000, new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject json) {
                        // A reply without errorCode is ignored, so the current view stays as it
                        // is.
                        if (json.has("errorCode")) {
                            try {
                                int nRet = json.getInt("errorCode");
                                if (nRet == 0) {//succ
                                    session = json.getInt("session");
                                    showSuccess();
                                } else {//fail
                                    showFailure(nRet);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                    @Override
                    public void handleTimeOut() {
                        super.handleTimeOut();
                        // A timeout is shown with the client-timeout error code.
                        showFailure(ErrorDef.ERR_CLIENT_TIMEOUT);
                    }
                });
    }

    @Override
    protected void showSuccess() {
        // Replies can arrive off the main thread, so view changes are posted to the UI thread.
        // A reply that comes after the dialog was closed finds no activity and is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btBottom.setText(R.string.study_key_retry);
                btBottom.setOnClickListener(onResend);
                btBottom2.setVisibility(View.VISIBLE);
                initStudySuccessView();
            }
        });
    }

    @Override
    protected void showFailure(final int errorCode) {
        // The activity is captured as final so the posted runnable can use it to look up the error
        // text.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initStudyFailureView();
                String error = StringUtil.getErrorString(activity, errorCode);
                tv_desc.setText(error);
            }
        });
    }

    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_rf);
        tv_title.setText(getString(R.string.key_study_send_title_begin));
        tv_desc.setText(getString(R.string.key_study_send_desc_begin));
        btBottom.setText(getString(R.string.study_key_send));
        btBottom.setOnClickListener(onSend);
        // Confirm stays hidden until a send has succeeded or failed.
        btBottom2.setVisibility(View.GONE);
    }

    @Override
    protected void initStudyFailureView() {
        iv_image.setImageResource(R.drawable.ic_study_rf_fail);
        tv_title.setText(getString(R.string.key_study_title_fail));
        tv_desc.setText("");
        // After a failure the confirm button stays visible next to retry.
        btBottom.setOnClickListener(onResend);
        btBottom.setText(R.string.study_key_retry);
        btBottom2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_rf_success);
        tv_title.setText(getString(R.string.key_study_title_send_succ));
        tv_desc.setText("");
        btBottom.setOnClickListener(onResend);
        btBottom.setText(R.string.study_key_retry);
        btBottom2.setVisibility(View.VISIBLE);
    }



    @Override
    protected void onAddSuccess() {
        // The session is reset before the host is told. The result is the device that
        // MobileApp.settingClient currently holds, not the appliance argument, and the dialog then
        // closes.
        session = 0;
        SensorApplianceContent result = MobileApp.settingClient.getCurrentSettingDevice();
        mCallBack.onFragmentCallback(KeyStudyActivity.CALLBACK_STUDY_SUCCESS, result);
        dismiss();
    }
}
