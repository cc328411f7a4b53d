/*
 * Shows the host-reset help page; its connect button sends FRAGMENT_CTRL_RESET_HELP, with no data,
 * to the host activity through the base class's callback.
 */
package com.android.turingcat.devlogin.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;

/**
 * 帮助：如何重置主机；按钮开始绑定主机
 */
public class DevHelpFragment extends BaseDevLoginFragment {

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_dev_help, null);
        view.findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike DevLoginFragment, no Wi-Fi check is made here.
                callback.onFragmentCallback(CMD.FRAGMENT_CTRL_RESET_HELP, null);
            }
        });
        return view;
    }
}
