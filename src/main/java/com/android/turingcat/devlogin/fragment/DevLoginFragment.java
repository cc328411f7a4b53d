/*
 * Serves as the landing page for an account without a bound host. The fragment itself is the click
 * listener for its three buttons, and it turns each tap into a CMD code sent through the base
 * class's callback with no payload.
 */
package com.android.turingcat.devlogin.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcatlogic.util.WifiUtil;

/**
 * 账号未绑定主机：连接主机（需要 Wi-Fi）、帮助、退出登录
 */
public class DevLoginFragment extends BaseDevLoginFragment implements View.OnClickListener {

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_devlogin, null);
        view.findViewById(R.id.btn_connect).setOnClickListener(this);
        view.findViewById(R.id.tv_help).setOnClickListener(this);
        view.findViewById(R.id.btn_exit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:
                // Connect goes straight to the reset help step only when Wi-Fi is connected;
                // otherwise the host is told to show the Wi-Fi-not-connected page. The check runs
                // again on every tap.
                if (WifiUtil.isWifiConnected(getActivity())) {
                    callback.onFragmentCallback(CMD.FRAGMENT_CTRL_RESET_HELP, null);
                } else {
                    callback.onFragmentCallback(CMD.FRAGMENT_WIFINOTCONNECT, null);
                }
                break;
            case R.id.tv_help:
                callback.onFragmentCallback(CMD.FRAGMENT_HELP, null);
                break;
            case R.id.btn_exit:
                callback.onFragmentCallback(CMD.FRAGMENT_USER_LOGOUT, null);
                break;
            default:
                break;
        }
    }
}
