/*
 * Runs a timed device-pairing dialog. Once an appliance arrives in the arguments, the view is
 * built, a countdown starts and an add-device request is sent. The result comes back either
 * through the request callback (a session id or an error) or through a broadcast that reports the
 * end of the add. The session field carries state across every path: -1 before a session exists,
 * the positive id returned by the request while it runs, and 0 after success. Subclasses supply
 * the image and text for the start, failure and success states, while this class swaps the bottom
 * button between cancel, retry and finish.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.SettingManager.client.CtrlSettingClient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.widget.CountdownView;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStudyDialogFragment extends DialogFragment {
    public static final String ARG_APPLIANCE = "appliance";
    protected View view;
    protected ImageView iv_image;
    protected TextView tv_title;
    protected TextView tv_desc;
    protected Button btBottom, btBottom2;
    protected CountdownView view_countdown;
    protected SensorApplianceContent appliance;
    protected Activity context;
    protected FragmentCallback mCallback;
    protected BroadcastReceiver receiver;
    /**
     * outTime is used both as the countdown duration and, multiplied by 1000, as the timeout
     * passed to addDeviceBegin, so the two run out together; with 180 the request gets 180000.
     */
    protected int outTime = 180;
    /**
     * -1 means no session and 0 marks a finished add; only a positive value makes onDismiss send a
     * cancel.
     */
    protected int session = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentCallback.
        mCallback = (FragmentCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_sensor_study, null);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView(view);
        // initData must run before the check below because it loads appliance from the arguments;
        // without an appliance the layout shows but no request is sent and no receiver is
        // registered.
        initData();

        if (appliance != null) {
            //设备添加
            startStudy();
            initReceiver();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The countdown is stopped so its finish listener cannot report a failure after the dialog
        // is gone; a positive session was accepted and never completed or handed off, so it is
        // cancelled.
        view_countdown.stop();
        if (session > 0) {
            addDeviceCancel();
        }
        super.onDismiss(dialog);
    }


    protected void initData() {
        appliance = (SensorApplianceContent) getArguments().get(ARG_APPLIANCE);
    }

    protected void initView(View view) {
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        btBottom = (Button) view.findViewById(R.id.bt_bottom);
        btBottom2 = (Button) view.findViewById(R.id.bt_bottom_2);
        btBottom.setOnClickListener(onCancel);
        view_countdown = (CountdownView) view.findViewById(R.id.view_countdown);
        view_countdown.setDuration(outTime);
        view_countdown.setOnfinishListener(new CountdownView.OnFinishListener() {
            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    // Running out of time is reported as a failure with error code 0.
                    showFailure(0);
                }
            }

        });
    }

    private View.OnClickListener onCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any session other than a finished one (0) is cancelled and then reset to -1, so the
            // onDismiss triggered by dismiss() does not send a second cancel.
            if (session != 0) {
                addDeviceCancel();
                session = -1;
            }
            dismiss();
        }
    };

    private View.OnClickListener onRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restores the cancel action that showFailure replaced, before restarting the flow
            // with a new request.
            btBottom.setOnClickListener(onCancel);
            startStudy();
        }
    };


    private void addDeviceCancel() {
        CtrlSettingCmdInterface.instance().addDeviceCancel(session,

                null);
    }

    /**
     * 开始请求设备添加
     */
    protected void startStudy() {
        // The button is labelled cancel but stays hidden while the countdown runs; success or
        // failure makes it visible again.
        btBottom.setText(getString(R.string.cancel));
        btBottom.setVisibility(View.GONE);
        view_countdown.setVisibility(View.VISIBLE);
        view_countdown.start();
        initStudyStartView();
        requestAddDevice();
    }


    protected void requestAddDevice() {
        CtrlSettingCmdInterface.instance().addDeviceBegin(
                appliance.sensorApplianceId, appliance.type, appliance.roomId,
                appliance.wall, outTime * 1000, new MyCallbackHandler() {
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject json) {
                        super.handleCallBack(cmd, json);
                        // A reply without errorCode is ignored. On 0 the session id is stored for
                        // later cancellation, and any other code ends the attempt with the failure
                        // view. A JSON error is only logged, so the dialog keeps waiting until the
                        // countdown expires.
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
                });
    }


    /**
     * 显示设备添加成功样式
     */
    protected void showSuccess() {
        btBottom.setText(getString(R.string.finish));
        btBottom.setVisibility(View.VISIBLE);
        view_countdown.stop();
        view_countdown.setVisibility(View.GONE);
        initStudySuccessView();
    }

    /**
     * 显示设备添加失败样式
     */
    protected void showFailure(final int errorCode) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Called from the request callback, the broadcast receiver and the countdown, so the view
        // changes are posted to the UI thread; the text comes from StringUtil for the given code,
        // including 0 on timeout.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String error = StringUtil.getErrorString(activity, errorCode);
                tv_desc.setText(error);
                btBottom.setText(activity.getString(R.string.retry));
                btBottom.setVisibility(View.VISIBLE);
                // The retry button restarts the study with the same appliance.
                btBottom.setOnClickListener(onRetry);
                view_countdown.stop();
                view_countdown.setVisibility(View.GONE);
                initStudyFailureView();
            }
        });
    }

    protected abstract void initStudyStartView();

    protected abstract void initStudyFailureView();

    protected abstract void initStudySuccessView();

    protected void initReceiver() {
        // An existing receiver instance is reused, but the add-end filter is registered again on
        // every call.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (CtrlSettingClient.SETTING_ACTION_ADDDEV_END.equals(intent.getAction())) {
                        // Error code 0 in the add-end broadcast means the device was added; any
                        // other code shows the failure view.
                        int errorCode = intent.getExtras().getInt("errorCode");
                        if (errorCode == 0) {
                            onAddSuccess();
                        } else {
                            showFailure(errorCode);
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CtrlSettingClient.SETTING_ACTION_ADDDEV_END);
        context.registerReceiver(receiver, intentFilter);
    }

    protected void unRegisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the dialog, and onDismiss then cancels any session that is
        // still running.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made from onCreateView; if onAddSuccess already cleared the
        // receiver, this does nothing.
        unRegisterReceiver();
    }

    protected void onAddSuccess() {
        // Session is set to 0 first so that neither onDismiss nor the cancel button cancels a
        // device that was added. The appliance is then replaced by the setting client's current
        // device, and the com.turingcat.device.added broadcast tells other components about it.
        session = 0;
        appliance = MobileApp.settingClient.getCurrentSettingDevice();
        context.sendBroadcast(new Intent("com.turingcat.device.added"));
        showSuccess();
        unRegisterReceiver();
    }

}
