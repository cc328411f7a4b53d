/*
 * Hands the home Wi-Fi name and password to a controller over the controller's own hotspot, then
 * waits for the cloud to report that controller as logged on and bound. The user picks the hotspot
 * from a bottom list dialog, types the home Wi-Fi details and presses Connect, which joins the
 * hotspot. A broadcast receiver that sees the phone connected to that hotspot posts a delayed
 * message to BindHandler, which runs the socket exchange on a pool thread. Results from that
 * thread come back as handler messages, so dialogs are touched on the main thread. Teardown drops
 * pending messages and tries to move the phone back to its earlier network.
 */
package com.android.turingcat.devlogin.fragment;

import Communication.log.Logger;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcat.devlogin.dialogfragment.WifiScanningFragment;
import com.android.turingcat.dialogfragment.NormalDialog;
import com.android.turingcat.dialogfragment.WaitingDialog;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.socket.Constant_Socket;
import com.android.turingcatlogic.util.WifiUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DevLoginingFragment extends BaseDevLoginFragment {

    private static final String TAG = "DevLoginingFragment";

    /**
     * What codes handled by BindHandler: MSG_SEND_TO_SERVER starts the socket exchange, and the
     * others report its outcome or the final bind result.
     */
    private static final int MSG_SEND_WIFI_FINISH = 1;
    private static final int MSG_BIND_SUCCESS = 2;
    private static final int MSG_BIND_FAILURE = 3;
    private static final int MSG_SOCKET_ERROR = 4;
    private static final int MSG_SEND_TO_SERVER = 5;

    /**
     * Values of the "type" field in the JSON line exchanged with the controller; this fragment
     * sends and checks only MSG_TYPE_CONNECT_CONTROLLER.
     */
    public static final int MSG_TYPE_WIFI_LIST = 3000;
    public static final int MSG_TYPE_CONNECT_CONTROLLER = 3001;

    // 选择的热点wifi
    private String wifiApName;

    /**
     * 打开的wifi的netid
     */
    private int mNetId;

    private BroadcastReceiver broadcastReceiver;

    private View mBtnConnect;
    private EditText mTextWifiName;
    private EditText mTextWifiPassword;

    private TextView changeWifiTView;

    // 主控序列号
    private String targetCtrlSN = "";

    // 已经连上主控发送绑定信息到服务器
    private volatile boolean isSendingMsgToServer = false;

    private WaitingDialog mWaitingDialog;
    private NormalDialog alertDialog;

    /**
     * Home Wi-Fi name and password captured from the text fields when Connect is pressed; mSsid
     * also tells reConnectWifi which network the phone should end up on.
     */
    private String mSsid;
    private String mPwd;

    /**
     * Volatile because the pool thread reads it while onDestroy may set it to null on the main
     * thread; readers on the pool thread copy it into a local before the null check.
     */
    private volatile Handler mHandler;

    /**
     * Bottom dialog listing hotspots, created once and shown again after a failed bind.
     */
    private WifiScanningFragment bottomDcf;

    private FragmentCallback callback;

    private Activity context;

    /**
     * The handler is built here, on the main thread, so its messages are handled there. The cast
     * throws ClassCastException if the activity does not implement FragmentCallback.
     */
    @Override
    public void onAttach(Activity activity) {
        context = getActivity();
        callback = (FragmentCallback) activity;
        mHandler = new BindHandler(this);
        super.onAttach(activity);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_logining, null);
        init(view);
        // Returning true consumes every touch on the root view, so touches do not fall through to
        // views beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    private void init(View view) {
        mTextWifiName = (EditText) view.findViewById(R.id.text_wifi);
        mTextWifiPassword = (EditText) view.findViewById(R.id.text_password);
        mBtnConnect = view.findViewById(R.id.btn_connect);

        mBtnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectAp();
            }
        });

        // 注册wifi连接状态变化广播
        initBroadcastReceiver();

        // 重新选择wifi
        changeWifiTView = (TextView) view.findViewById(R.id.setwifi);
        changeWifiTView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        changeWifiTView.getPaint().setAntiAlias(true); //抗锯齿
        changeWifiTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system Wi-Fi picker; when the user comes back, onResume refills the
                // name field from whatever network is then connected.
                Intent intent = new Intent();
                intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
            }
        });

        // The hotspot list appears at once, so the user chooses the controller's hotspot before
        // entering the home Wi-Fi details.
        showBottomDialogFragment();
    }

    /**
     * Prefills the home Wi-Fi name with the current SSID and records the current network id in
     * mNetId, so that network can be re-enabled after the hotspot exchange; with Wi-Fi
     * disconnected both stay unchanged.
     */
    private void initWifi() {
        if (WifiUtil.isWifiConnected(context)) {
            String ssid = WifiUtil.getSSID(context);
            if (!TextUtils.isEmpty(ssid)) {
                mTextWifiName.setText(ssid);
                mTextWifiPassword.requestFocus();
            }
            WifiManager mWifiManager = WifiUtil.getWifiManager(context);
            // WifiInfo gives -1 when no saved network is active, which later code handles through
            // its mNetId > 0 checks by restarting Wi-Fi instead.
            mNetId = mWifiManager.getConnectionInfo().getNetworkId();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initWifi();
    }

    private void showBottomDialogFragment() {
        // Listeners are attached only on first creation; later calls just show the same instance
        // again.
        if (bottomDcf == null) {
            bottomDcf = new WifiScanningFragment();

            bottomDcf.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDcf.dismiss();
                }
            });
            bottomDcf.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // No hotspot chosen means the user closed the list, so the host is asked to go
                    // back.
                    if (wifiApName == null) {// 返回
                        callback.onFragmentCallback(CMD.FRAGMENT_BACK, null);
                    } else {
                        String ssid = WifiUtil.getSSID(context);
                        // If the phone already sits on the chosen hotspot, initWifi would have
                        // prefilled that hotspot as the home network, so the name is cleared for
                        // the user to type the real one.
                        if (ssid != null && ssid.equals(wifiApName)) {
                            // 取消热点密码框显示的热点名称
                            mSsid = null;
                            mTextWifiName.setText("");
                        }
                    }
                }
            });
            // 热点列表点击事件监听
            bottomDcf.setDevListViewItemCLickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    Adapter adapter = parent.getAdapter();
                    Map<String, String> map = (Map<String, String>) adapter.getItem(position);
                    wifiApName = map.get(CMD.MAP_WIFI_SSID);
                    bottomDcf.dismiss();
                }
            });
        }

        // Guards against showing an instance that is already added, visible or being removed.
        if (!bottomDcf.isAdded() && !bottomDcf.isVisible() && !bottomDcf.isRemoving()) {
            bottomDcf.show(getActivity().getSupportFragmentManager(), "date");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped and mHandler is nulled, so a socket task still running
        // finds no handler and posts nothing to this fragment; reConnectWifi then tries to move
        // the phone off the hotspot.
        unRegisterReceiver();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SEND_WIFI_FINISH);
            mHandler.removeMessages(MSG_BIND_SUCCESS);
            mHandler.removeMessages(MSG_BIND_FAILURE);
            mHandler.removeMessages(MSG_SOCKET_ERROR);
            mHandler.removeMessages(MSG_SEND_TO_SERVER);
            mHandler = null;
        }
        reConnectWifi();
    }

    /**
     * 连接热点
     */
    private void connectAp() {
        mSsid = mTextWifiName.getText().toString();
        mPwd = mTextWifiPassword.getText().toString();
        // Both fields must be non-empty; otherwise only a toast is shown.
        if (!TextUtils.isEmpty(mSsid) && !TextUtils.isEmpty(mPwd)) {
            // 连接热点
            showWaitingDialog();
            // The recorded home network is disabled first so the phone does not rejoin it, then
            // the hotspot named wifiApName is joined with an empty password. The socket exchange
            // starts later, from the broadcast receiver, once the phone reports being connected to
            // that hotspot.
            WifiUtil.getWifiManager(context).disableNetwork(mNetId);
            WifiUtil.connectWifi(context, wifiApName, "");

            Logger.d(TAG, "连接热点：" + wifiApName);
        } else {
            ToastUtils.getInstance().showToast(App.context, R.string.tip_wifi_empty); // 热点名称或密码为空
        }
    }

    /**
     * 发送消息给到服务器
     */
    private void sendMsgToServer() {
        // Only one exchange runs at a time: repeated CONNECTED broadcasts can queue several
        // MSG_SEND_TO_SERVER messages, and any that run while the flag is set return at once. The
        // flag is cleared in finally, so a later broadcast can retry.
        synchronized (this) {
            if (isSendingMsgToServer) {
                return;
            }
            isSendingMsgToServer = true;
        }

        String username = "";
        String password = "";
        BufferedReader in = null;
        BufferedWriter out = null;
        Socket client = null;
        JSONObject json = new JSONObject();
        try {
            // 控制台帐号和密码,与手机端一致
            UserLoginInfo userLoginInfo = SystemSetting.getInstance().getCurrentUserConfig().getUserLoginInfo();
            username = userLoginInfo.getUserName();
            password = userLoginInfo.getPassword();

            json.put("type", MSG_TYPE_CONNECT_CONTROLLER);
            json.put("ssid_name", mSsid);
            json.put("ssid_pwd", mPwd);
            json.put("username", username);
            json.put("pwd", password);
        } catch (JSONException e) {
            // A JSON error leaves the object partly filled, and it is still sent.
            e.printStackTrace();
        }

        String ip = WifiUtil.getIPString(context);
        String server_ip = ip.substring(0, ip.lastIndexOf(".")) + ".1";
        try {
            client = new Socket();
            // The connect and each read wait up to 60000 ms; the request is one JSON object
            // written as a single newline-terminated line.
            client.connect(new InetSocketAddress(server_ip, Constant_Socket.AP_PORT), 60000);
            client.setSoTimeout(60000);
            out = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));
            out.write(json + "\n");
            out.flush();

            Logger.d(TAG, "发送消息：" + server_ip + ":" + 2030);

            in = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // The reply is one line; if the stream ends first, readLine returns null and trim
            // throws, which the catch reports as a socket error.
            String line = in.readLine().trim();
            Logger.d(TAG, "收到回复：" + line);

            JSONObject jsonRes = new JSONObject(line);
            int type = jsonRes.getInt("type");
            // Kept for checkLoginStatus, which matches it against the short serial of the
            // controller bound to the account.
            targetCtrlSN = jsonRes.optString("sn", "");

            // A missing errorCode counts as -1, so it is treated as a failure too.
            if (type == MSG_TYPE_CONNECT_CONTROLLER && jsonRes.optInt("errorCode", -1) != 0) {
                // The controller answers a nonzero errorCode when it cannot join that Wi-Fi.
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_BIND_FAILURE);
                }
            } else if (type == MSG_TYPE_CONNECT_CONTROLLER) {
                WifiUtil.removeWifi(context);
                Logger.d(TAG,"中控已收到信息，手机端重新连：mNetId:" + mNetId);
                if (mNetId > 0) {
                    WifiUtil.getWifiManager(context).enableNetwork(mNetId, true);
                    WifiUtil.getWifiManager(context).reconnect();
                } else {
                    WifiUtil.restartWifi(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
            Handler handler = mHandler;
            if (handler != null) {
                handler.sendEmptyMessage(MSG_SOCKET_ERROR);
            }
        } finally {
            try {
                if (client != null) {
                    client.close();
                }
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Logger.d(TAG, e.getMessage());
            }
            isSendingMsgToServer = false;
        }
    }

    /**
     * Runs on the main thread from MSG_BIND_SUCCESS: it tells the host the controller login
     * succeeded, then closes whichever dialogs exist.
     */
    private void onControllerConnected() {
        Logger.d(TAG, "绑定成功！");
        callback.onFragmentCallback(CMD.FRAGMENT_CTRL_LOGIN_SUCCESS, null);
        ToastUtils.getInstance().showToast(App.context, R.string.ctrl_bind_success);
        if (mWaitingDialog != null) {
            mWaitingDialog.cancel();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * 注册WiFi和登录广播
     */
    public void initBroadcastReceiver() {
        // Registered once; unRegisterReceiver clears the field, so a later call would register
        // again.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    String action = intent.getAction();

                    if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        NetworkInfo netinfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        boolean connect = netinfo.getState().equals(NetworkInfo.State.CONNECTED);

                        String ssid = WifiUtil.getSSID(context);
                        // A CONNECTED state for any network other than the chosen hotspot
                        // schedules nothing; for the hotspot the send is delayed by 1000 ms after
                        // the connection is reported.
                        if (connect && ssid.equals(wifiApName)) {
                            mHandler.sendEmptyMessageDelayed(MSG_SEND_TO_SERVER, 1000);
                        }
                        Logger.d(TAG, "网络连接状态：" + ssid + ", connected:" + connect + ", wifiApName:" + wifiApName);
                    } else if (action.equals(LogicDef.ACTION_LOGIN)) {
                        // 登录广播
                        boolean result = intent.getBooleanExtra("key_data", false);
                        Logger.d(TAG, "手机登陆云端:key_data:" + result);
                        if (result) {
                            // Status flags read from SystemSetting count as set only when equal to
                            // 1.
                            boolean isBind = SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.bindStatus == 1;
                            boolean isLogin = SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.logonStatus == 1;
                            checkLoginStatus(isLogin, isBind);
                        }
                    } else if (action.equals(LogicDef.ACTION_MESSAGE_CTRL_STATUSCHANGE)) {
                        int ctrId = intent.getIntExtra("ctrlID", 0);
                        Logger.d(TAG, "中控上下线广播, ctrId:" + ctrId);
                        // These extras default to -1, so a broadcast missing them counts as not
                        // logged on and not bound.
                        boolean isLogin = intent.getIntExtra("status", -1) == 1;
                        boolean isBind = intent.getIntExtra("bindStatus", -1) == 1;
                        checkLoginStatus(isLogin, isBind);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(LogicDef.ACTION_LOGIN);
            intentFilter.addAction(LogicDef.ACTION_MESSAGE_CTRL_STATUSCHANGE);
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private boolean checkLoginStatus(boolean isLogin, boolean isBind) {
        // Success needs the controller logged on, bound, and the serial from the socket reply
        // ending with the bound controller's short serial; for example sn ABCD1234 matches shortSN
        // 1234. With no bound-controller record isSameSN is false. On success it posts
        // MSG_BIND_SUCCESS and stops listening, so later broadcasts are ignored.
        boolean isSameSN = (SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo() != null && targetCtrlSN.endsWith(SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo().shortSN));
        Logger.d(TAG, "绑定状态：isLogin:" + isLogin + ", isBind:" + isBind + ", isSameSN:" + isSameSN);
        if (isLogin && isBind && isSameSN) {
            mHandler.sendEmptyMessage(MSG_BIND_SUCCESS);
            unRegisterReceiver();
            return true;
        }
        return false;
    }

    /**
     * 注销广播注册
     */
    public void unRegisterReceiver() {
        if (broadcastReceiver != null) {
            // Nulling the field makes repeated calls harmless; both onDestroy and a successful
            // status check call this.
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * 连接之前的wifi
     */
    private void reConnectWifi() {
        // When connected, it acts only if mSsid is set, the phone is not on that network and the
        // current SSID is the fixed hotspot name below; then it removes the hotspot and re-enables
        // mNetId, or restarts Wi-Fi when mNetId is not above 0. With Wi-Fi disconnected it only
        // opens Wi-Fi.
        if (WifiUtil.isWifiConnected(context)) {
            String ssid = WifiUtil.getSSID(context);
            Logger.d(TAG, "回连到Wifi:" + ssid + " --> " + mSsid);
            if (mSsid != null && !TextUtils.equals(ssid, mSsid)) {
                if ("GTZNTuringCatAp".equals(ssid)) {
                    WifiUtil.removeWifi(context);
                    Logger.d(TAG, "退出时wifi不正确，重新连：mNetId:" + mNetId);
                    if (mNetId > 0) {
                        WifiUtil.getWifiManager(context).enableNetwork(mNetId, true);
                        WifiUtil.getWifiManager(context).reconnect();
                    } else {
                        WifiUtil.restartWifi(context);
                    }
                }
            }
        } else {
            Logger.d(TAG, "打开到Wifi: " + mSsid);
            WifiUtil.openWifi(context);
        }
    }

    private void showWaitingDialog() {
        // - 显示等待栏
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(context);
            mWaitingDialog.setWaitString(getString(R.string.ctrl_bind_connecting));
            mWaitingDialog.setTimeoutListener(new WaitingDialog.TimeoutListener() {
                @Override
                public void onTimeout() {
                    mWaitingDialog.dismiss();
                    showAlertDialog(getString(R.string.err_client_timeout), null);
                }
            }, 60000);
        }

        mWaitingDialog.show();
    }

    private void showAlertDialog(String tip, View.OnClickListener cancelListener) {
        // Skipped once the fragment is detached. The waiting dialog is cancelled, and a single
        // NormalDialog is reused: an open one is dismissed, given the new text and listener (null
        // included) and shown again.
        if (getActivity() != null) {
            if (mWaitingDialog != null) {
                mWaitingDialog.cancel();
            }
            if (alertDialog == null) {
                alertDialog = new NormalDialog(context);
                alertDialog.setButtonText(App.context.getString(R.string.confirm));
            } else {
                alertDialog.dismiss();
            }
            alertDialog.setAlertText(tip);
            alertDialog.setCancelListener(cancelListener);
            alertDialog.show();
        }
    }

    /**
     * Handles results on the main thread, where onAttach built it. It holds the fragment weakly
     * and drops messages once that reference is cleared, while the cases call the outer fragment's
     * methods directly.
     */
    private final class BindHandler extends Handler {
        private WeakReference<DevLoginingFragment> mReference;

        private BindHandler(DevLoginingFragment fragment) {
            mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DevLoginingFragment fragment = mReference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SEND_WIFI_FINISH:
                    reConnectWifi();
                    break;
                case MSG_BIND_SUCCESS:
                    onControllerConnected();
                    break;
                case MSG_BIND_FAILURE:
                    // After a failed bind the dialog's button reopens the hotspot list so the user
                    // can pick again; wifiApName keeps the earlier choice until a new item is
                    // picked.
                    showAlertDialog(getString(R.string.ctrl_bind_failure_and_check_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBottomDialogFragment();
                            alertDialog.dismiss();
                        }
                    });
                    break;
                case MSG_SOCKET_ERROR:
                    showAlertDialog(getString(R.string.ctrl_bind_socket_error), null);
                    break;
                case MSG_SEND_TO_SERVER:
                    // The socket work goes to the thread pool because it blocks for up to a minute
                    // per connect or read.
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            sendMsgToServer();
                        }
                    });
                    break;
            }
        }
    }

}
