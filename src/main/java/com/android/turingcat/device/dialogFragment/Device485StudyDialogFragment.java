/*
 * Runs the add dialog for a 485 device on top of BaseStudyDialogFragment. Its receiver listens for
 * add-end and 485 regist broadcasts. A successful regist replaces the countdown with an inflated
 * device-type layout and a confirm button, and that button sends change485DeviceType with the
 * current session, keeping the session the reply returns. A successful add-end calls onAddSuccess,
 * and a nonzero errorCode from either broadcast goes to showFailure with that code. The view
 * overrides set the image and title for each state and hide the type layout on a retry or on
 * success.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.SettingManager.client.CtrlSettingClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 485 设备学习界面
 */

public class Device485StudyDialogFragment extends BaseStudyDialogFragment {

    /**
     * Null until the first successful regist broadcast, which is why initStudyStartView checks it
     * before hiding it.
     */
    private ViewGroup layoutContainer;

    public static Device485StudyDialogFragment newInstance(SensorApplianceContent applianceContent){
        Device485StudyDialogFragment fragment = new Device485StudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE,applianceContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs when the 485.regist broadcast reports errorCode 0. Each call replaces the container's
     * content with a fresh copy of the type layout.
     */
    private void showDeviceList(){
        tv_title.setText(R.string.device_type_select);
        tv_desc.setVisibility(View.GONE);
        btBottom.setText(getString(R.string.confirm));
        btBottom.setVisibility(View.VISIBLE);
        view_countdown.stop();
        view_countdown.setVisibility(View.GONE);
        // Inflates a new copy of the type layout each time and clears the container before adding
        // it, so a repeated regist broadcast leaves one copy, not several.
        layoutContainer = (ViewGroup) view.findViewById(R.id.layout_container);
        View layout = getActivity().getLayoutInflater().inflate(R.layout.layout_study_485_devices, null);
        layoutContainer.removeAllViews();
        layoutContainer.addView(layout);
        layoutContainer.setVisibility(View.VISIBLE);
        btBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always requests type 263 with its matching name string. On errorCode 0 the
                // reply's session replaces the stored one; on another code the failure view shows
                // that code, and a timeout shows failure with code 0.
                CtrlSettingCmdInterface.instance().change485DeviceType(session,263, getString(R.string.device_name_263),new MyCallbackHandler() {
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject json) {
                        super.handleCallBack(cmd, json);
                        if (json.has("errorCode")) {
                            try {
                                int nRet = json.getInt("errorCode");
                                if (nRet == 0) {
                                    session = json.getInt("session");
                                } else {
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
                        showFailure(0);
                    }
                });
            }
        });
    }

    @Override
    protected void initReceiver() {
        if(receiver==null){
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Read before the action check and applied to both actions; Bundle.getInt
                    // gives 0 when the extra is missing, which counts as success.
                    int errorCode = intent.getExtras().getInt("errorCode");
                    if (CtrlSettingClient.SETTING_ACTION_ADDDEV_END.equals(intent.getAction())) {
                        if(errorCode==0){
                            onAddSuccess();
                        }else{
                            showFailure(errorCode);
                        }
                    } else if(CtrlSettingClient.SETTING_ACTION_485_REGIST.equals(intent.getAction())){
                        if(errorCode==0){
                            showDeviceList();
                        }else{
                            showFailure(errorCode);
                        }
                    }
                }
            };

        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CtrlSettingClient.SETTING_ACTION_ADDDEV_END);
        intentFilter.addAction(CtrlSettingClient.SETTING_ACTION_485_REGIST);
        // Registers through the base class's context, reusing the receiver if it already exists.
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_485);
        tv_title.setText(getString(R.string.rf_study_title_begin));
        tv_desc.setText(R.string.device485_adding_tip);
        tv_desc.setVisibility(View.VISIBLE);
        if(layoutContainer!=null) {      //重试时需要隐藏设备类型选择
            layoutContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initStudyFailureView() {
        iv_image.setImageResource(R.drawable.ic_study_485_fail);
        tv_title.setText(R.string.device_add_fail_retry);
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_485_success);
        tv_title.setText(R.string.study_success);
        tv_desc.setText("");
        // Hides the type-selection layout, which showDeviceList made visible, before the success
        // state is shown.
        layoutContainer.setVisibility(View.GONE);
        // Replaces the confirm listener set in showDeviceList, so after success the button only
        // closes the dialog.
        btBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
