/*
 * Sends the user to the system Wi-Fi settings. Each time the page resumes with Wi-Fi connected, it
 * asks the host to move on to the reset help step.
 */
package com.android.turingcat.devlogin.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcatlogic.util.WifiUtil;

/**
 * 手机未连接 Wi-Fi：打开系统 Wi-Fi 设置；回到页面时已连接则开始绑定主机
 */
public class WifiNotConnectFragment extends BaseDevLoginFragment {

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_wifi_not_connect, null);
        view.findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so if Wi-Fi is already up when the page
        // appears, the host is told at once.
        if (WifiUtil.isWifiConnected(getActivity())) {
            callback.onFragmentCallback(CMD.FRAGMENT_CTRL_RESET_HELP, null);
        }
    }
}
