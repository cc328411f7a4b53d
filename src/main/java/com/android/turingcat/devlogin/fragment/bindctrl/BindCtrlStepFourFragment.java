/*
 * Final step of binding a controller, or of changing its Wi-Fi. It shows the phone's current Wi-Fi
 * and enables the bind button only when that SSID starts with WIFI_AP_NAME. A tap sends the home
 * network's SSID and password to the gateway of the current network as one JSON line over TCP and
 * waits for a one-line reply. The outcome is then settled by a 30-second progress ring and by the
 * broadcast receiver: a timeout or a different reported SSID shows the error layout, and the
 * expected SSID counts as success. Retry and finishing are handed to the host activity through
 * FragmentCallback.
 */
package com.android.turingcat.devlogin.fragment.bindctrl;

import Communication.log.Logger;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcat.widget.RoundProgressView;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.socket.Constant_Socket;
import com.android.turingcatlogic.util.WifiUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

import org.json.JSONObject;

public class BindCtrlStepFourFragment extends BindCtrlEditWifiFragment implements View.OnClickListener {
    public final static String TAG = "BIND_CTRL";
    /**
     * Values for the JSON "type" field: 3001 is sent for a first bind and 3002 when editing Wi-Fi.
     */
    public final static int MSG_TYPE_CONNECT_CONTROLLER = 3001;
    public final static int MSG_TYPE_EDIT_WIFI = 3002;

    /**
     * Home network SSID and password from the arguments. Both are sent to the controller, and
     * ssidName is compared with the SSID in ACTION_WIFI_SSID broadcasts.
     */
    private String ssidName;
    private String ssidPwd;

    private TextView mTvConnectState;
    private TextView mTvConnectStateTip;
    private View mLayoutInit;
    private View mLayoutProgress;
    private View mLayoutError;
    private Button mBtReconnect;

    private View mBindBtn;
    private TextView mCurrentWifiTV;
    private RoundProgressView mProgressView;
    private Context mContext;

    private FragmentCallback mCallback;
    private IntentFilter mIntentFilter;
    /**
     * Format string with one placeholder, filled with the current SSID in initWifi.
     */
    private String mFormatCurWifi;

    /**
     * The host must implement FragmentCallback, or attaching throws ClassCastException. The
     * arguments are read without a null check, so the fragment must be created through instance()
     * with a bundle.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            mCallback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentCallback");
        }
        ssidName = getArguments().getString(CMD.BIND_CTRL_ARG_SSID_NAME);
        ssidPwd = getArguments().getString(CMD.BIND_CTRL_ARG_SSID_PWD);
        mContext = activity;
        mFormatCurWifi = getString(R.string.bind_ctrl_current_wifi);
        super.onAttach(activity);
    }

    /**
     * The bundle is expected to hold the SSID name and password under the CMD keys, and optionally
     * "edit_wifi". Step three forwards the bundle that step two built.
     */
    public static BindCtrlStepFourFragment instance(Bundle bundle) {
        BindCtrlStepFourFragment stepFour = new BindCtrlStepFourFragment();
        stepFour.setArguments(bundle);
        return stepFour;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call sets mIsEditWifi before initView uses it. The view it returns is
        // discarded.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_bind_ctrl_step_four, null);
        initView(view);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(LogicDef.ACTION_WIFI_SSID);
        // Registered on the activity context here and unregistered in onDestroyView, so broadcasts
        // are handled only while this view exists.
        mContext.registerReceiver(mBroadcastReceiver, mIntentFilter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so the screen reflects changes made in the system Wi-Fi
        // settings opened from this page.
        initWifi();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mProgressView != null) {
            mProgressView.cancel();
        }

        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_set_wifi:
            case R.id.tv_set_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            // Swaps the intro layout for the progress layout and starts the ring. The socket
            // exchange runs on a pool thread because Android forbids network I/O on the main
            // thread.
            case R.id.tv_bind:
                mLayoutInit.setVisibility(View.GONE);
                mLayoutProgress.setVisibility(View.VISIBLE);
                mProgressView.start();

                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        sendMsgToServer(ssidName, ssidPwd, mIsEditWifi);
                    }
                });

                break;
            // The host activity decides which step to show for a retry.
            case R.id.bt_reconnect:
                if (mCallback != null) {
                    mCallback.onFragmentCallback(CMD.FRAGMENT_BIND_CTRL_RETRY, null);
                }
                break;
        }
    }

    /**
     * The cast requires layout_error to be a LinearLayout in fragment_bind_ctrl_step_four.
     */
    public LinearLayout getLayoutError() {
        return (LinearLayout) mLayoutError;
    }

    private void initView(View view) {
        mTvConnectState = (TextView) view.findViewById(R.id.tv_connect_state);
        mTvConnectStateTip = (TextView) view.findViewById(R.id.tv_connect_state_tip);

        mLayoutInit = view.findViewById(R.id.layout_init);
        mLayoutProgress = view.findViewById(R.id.layout_progress);
        mLayoutError = view.findViewById(R.id.layout_error);
        mBindBtn = view.findViewById(R.id.tv_bind);
        mCurrentWifiTV = (TextView) view.findViewById(R.id.tv_current_wifi);
        mBindBtn.setOnClickListener(this);
        mTvWifi = (TextView) view.findViewById(R.id.tv_set_wifi);
        view.findViewById(R.id.ll_set_wifi).setOnClickListener(this);
        mBtReconnect = (Button) view.findViewById(R.id.bt_reconnect);
        mBtReconnect.setOnClickListener(this);

        mTvWifi.setOnClickListener(this);
        mTvWifi.setText(mIsEditWifi ? getString(R.string.wifi_edit) : getString(R.string.bind_ctrl_set_wifi));

        mProgressView = (RoundProgressView) view.findViewById(R.id.view_progress);
        // 30000 ms, the same as the socket read timeout in sendMsgToServer, so the ring ends at
        // about the time a silent controller would time out.
        mProgressView.setDuration(30000);
        // Reaching the end of the ring counts as failure. In edit mode the host title and the
        // error texts switch to the edit-Wi-Fi wording.
        mProgressView.setOnProgressFinishListener(new RoundProgressView.OnProgressFinishListener() {
            @Override
            public void onFinish() {
                mProgressView.cancel();
                mLayoutProgress.setVisibility(View.GONE);
                mLayoutError.setVisibility(View.VISIBLE);
                if (mIsEditWifi) {
                    mCallback.onFragmentCallback(CMD.FRAGMENT_EDIT_TITLE, getString(R.string.wifi_edit));

                    mTvConnectState.setText(getString(R.string.edit_wifi_fail));
                    mTvConnectStateTip.setText(getString(R.string.edit_wifi_error_tip));
                    mBtReconnect.setText(getString(R.string.reedit));
                }
            }
        });
    }

    /**
     * There are three states. Connected to an SSID starting with WIFI_AP_NAME enables bind with
     * the already-connected text. Connected to another network disables it with the bind text.
     * With no Wi-Fi, bind is disabled and its text is left unchanged.
     */
    private void initWifi() {
        if (WifiUtil.isWifiConnected(mContext)) {
            // Appending "" turns a null SSID into the string "null", so startsWith below cannot
            // throw.
            String ssid = WifiUtil.getSSID(mContext) + "";
            mCurrentWifiTV.setText(String.format(mFormatCurWifi, ssid));
            if (ssid.startsWith(WIFI_AP_NAME)) {
                mCurrentWifiTV.setEnabled(true);
                mBindBtn.setEnabled(true);
                ((TextView) mBindBtn).setText(getString(R.string.network_already_connected));
            } else {
                mCurrentWifiTV.setEnabled(false);
                mBindBtn.setEnabled(false);
                ((TextView) mBindBtn).setText(getString(R.string.bind));
            }
        } else {
            mCurrentWifiTV.setEnabled(false);
            mBindBtn.setEnabled(false);
            mCurrentWifiTV.setText(R.string.bind_ctrl_no_wifi_connected);
        }
    }

    /**
     * Every message carries ssid_name and ssid_pwd. Edit mode adds type 3002 and the controller
     * ID; bind mode adds type 3001 and the current user's name and password. Success requires a
     * non-empty reply line whose errorCode is 0, after which the phone drops its current Wi-Fi and
     * reconnects. Any exception shows the error layout.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private void sendMsgToServer(String ssidName, String ssidPwd, boolean editWifi) {
        Socket socket = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;

        try {
            JSONObject msgObj = new JSONObject();
            UserLoginInfo userLoginInfo = SystemSetting.getInstance().getCurrentUserConfig().getUserLoginInfo();
            String username = userLoginInfo.getUserName();
            String pwd = userLoginInfo.getPassword();
            msgObj.put("ssid_name", ssidName);
            msgObj.put("ssid_pwd", ssidPwd);
            if (editWifi) {
                msgObj.put("type", MSG_TYPE_EDIT_WIFI);
                msgObj.put("ctrlID",SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.ctrlID);
            } else {
                msgObj.put("type", MSG_TYPE_CONNECT_CONTROLLER);
                msgObj.put("username", username);
                msgObj.put("pwd", pwd);
            }

            // the controller acts as the gateway (.1) of the current network
            String ipString = WifiUtil.getIPString(mContext);
            String host = ipString.substring(0, ipString.lastIndexOf(".")) + ".1";
            int port = Constant_Socket.AP_PORT;

            socket = new Socket(host, port);
            // readLine below blocks for at most 30 s, then throws SocketTimeoutException into the
            // catch.
            socket.setSoTimeout(30000);
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            // The trailing newline ends the message as a single line, matching the readLine used
            // for the reply.
            writer.write(msgObj + "\n");
            writer.flush();
            Logger.d(TAG, "发送消息：" + host + ":" + port);

            String response = reader.readLine();
            if (TextUtils.isEmpty(response)) {
                throw new Exception("empty response");
            }
            JSONObject resObj = new JSONObject(response);
            // A missing or non-integer errorCode yields -1, so it is treated as a failure.
            int errorCode = resObj.optInt("errorCode", -1);
            if (errorCode != 0) {
                throw new Exception("errorCode: " + errorCode);
            }
            // Drops the current Wi-Fi and reconnects. The final result then arrives through the
            // broadcasts handled by mBroadcastReceiver.
            WifiUtil.removeWifi(mContext);
            WifiUtil.getWifiManager(mContext).reconnect();
        } catch (final Exception e) {
            // This catch runs on the pool thread, so the visibility change is posted to the main
            // thread through the view.
            mLayoutProgress.post(new Runnable() {
                @Override
                public void run() {
                    mLayoutProgress.setVisibility(View.GONE);
                    mLayoutError.setVisibility(View.VISIBLE);
                }
            });
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
        } finally {
            // All three closes share one try, so an exception from one skips the ones after it and
            // is only logged. Closing a Socket also closes its streams.
            try {
                if (socket != null) {
                    socket.close();
                }
                if (writer != null) {
                    writer.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Logger.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * An ACTION_WIFI_SSID broadcast whose SSID equals ssidName is success: in edit mode it shows a
     * toast and asks the host to finish, and in both modes it sets the app's wifi-changed flag.
     * Any other SSID stops the ring and shows the error layout. A network state change re-runs
     * initWifi.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(LogicDef.ACTION_WIFI_SSID)) {
                String ssid = intent.getStringExtra(LogicDef.ACTION_WIFI_SSID_NAME);

                if (ssid.equals(ssidName)) {
                    if (mIsEditWifi) {
                        ToastUtils.getInstance().showToast(getActivity().getApplicationContext(), getString(R.string.wifi_edit_success));
                        if (mCallback != null) {
                            mCallback.onFragmentCallback(CMD.FRAGMENT_FINISH_ACTIVITY, null);
                        }
                    }
                    MobileApp.instance.setWifiChanged(true);
                } else {
                    mProgressView.cancel();
                    mLayoutProgress.setVisibility(View.GONE);
                    mLayoutError.setVisibility(View.VISIBLE);
                }
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                initWifi();
            }
        }
    };

    /**
     * SSID prefix that initWifi checks before enabling the bind button.
     */
    public static final String WIFI_AP_NAME = "TCMCi_";
    private TextView mTvWifi;
}
