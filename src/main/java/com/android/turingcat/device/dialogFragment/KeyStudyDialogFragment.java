/*
 * Runs key learning in which the sensor receives the signal. requestAddDevice calls
 * CtrlSettingCmdInterface.studyKeySignal with the appliance, keyType and timeout, and keeps the
 * session from a reply with errorCode 0. When onAddSuccess runs, it reports the current setting
 * device to the host through FragmentCallback and switches to the success view. The host activity
 * must implement FragmentCallback or attaching throws.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;

import android.app.Activity;
import android.os.Bundle;

import com.android.turingcat.MobileApp;
import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.device.KeyStudyActivity;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.SensorApplianceContent;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyStudyDialogFragment extends BaseStudyDialogFragment {
    private int keyType;
    private FragmentCallback mCallBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof FragmentCallback)) {
            throw new RuntimeException("activity must imp FragmentCallback");
        }
        mCallBack = (FragmentCallback) activity;
    }

    public static KeyStudyDialogFragment newInstance(SensorApplianceContent appliance, int keyType) {
        KeyStudyDialogFragment fragment = new KeyStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE, appliance);
        bundle.putInt("keyType", keyType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initData() {
        super.initData();
        // Read from the bundle written by newInstance.
        keyType = getArguments().getInt("keyType");
    }

    @Override
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_key_sensor);
        tv_title.setText(getString(R.string.key_study_title_begin));
        tv_desc.setText(getString(R.string.key_study_desc_begin));
    }

    @Override
    protected void initStudyFailureView() {
        // Only the image and title change, so the description keeps its previous text.
        iv_image.setImageResource(R.drawable.ic_study_key_sensor_fail);
        tv_title.setText(getString(R.string.key_study_title_fail));
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_key_sensor_success);
        tv_title.setText(getString(R.string.key_study_title_rec_succ));
        tv_desc.setText("");
    }

    @Override
    protected void requestAddDevice() {
        // The room id is passed as a string, and the timeout is outTime multiplied by 1000. On
        // errorCode 0 only the session is kept and the view stays on the start prompt; a non-zero
        // code shows failure.
        CtrlSettingCmdInterface.instance().studyKeySignal(appliance.sensorApplianceId, appliance.type,
                String.valueOf(appliance.roomId), appliance.wall,
                keyType, outTime * 1000, new MyCallbackHandler() {
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject json) {
                        super.handleCallBack(cmd, json);
                        if (json.has("errorCode")) {
                            try {
                                int nRet = json.getInt("errorCode");
                                if (nRet == 0) {//succ
                                    session = json.getInt("session");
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
                        // A timeout shows failure with code 0, not the client-timeout code.
                        showFailure(0);
                    }
                });

    }

    @Override
    protected void onAddSuccess() {
        // Unlike the variant where the central unit sends, this keeps the dialog open and shows
        // the success view after the host is told.
        session = 0;
        SensorApplianceContent result = MobileApp.settingClient.getCurrentSettingDevice();
        mCallBack.onFragmentCallback(KeyStudyActivity.CALLBACK_STUDY_SUCCESS, result);
        showSuccess();
    }

}
