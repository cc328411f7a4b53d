/*
 * Tells the owner why the controller cannot be used yet, from the controller status cached in
 * SystemSetting, and leaves for login once logon and binding are both set. The status is read when
 * the view is built and again on each button press. Logon is checked before binding.
 */
package com.android.turingcat.devlogin.fragment;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcatlogic.FragmentCallback;

/**
 * 业主账号未登录中控，提示信息
 */
public class DevNotLoginFragment extends BaseDevLoginFragment {

    private TextView textStatus;
    private Button refreshBtn;

    private FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        // Rewraps the cast failure with a message naming the activity.
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_no_bind_center_controller, null);
        init(view);
        // Consumes every touch on the root view so none reach views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    private void init(View view) {
        textStatus = (TextView) view.findViewById(R.id.tv_hint);
        refreshBtn = (Button) view.findViewById(R.id.btn_login);
        initControllerStatus();
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新并启动登录流程
                initControllerStatus();
            }
        });
    }

    /**
     * Missing status info counts as 0 for both flags. Order matters: logon 0 with bind 1 still
     * shows the not-connected hint; only when both are nonzero does it start login and finish the
     * hosting activity.
     */
    private void initControllerStatus() {
        int bindStatus = 0;
        int logonStatus = 0;
        UserStatusInfo userStatusInfo = SystemSetting.getInstance().getUserStatusInfo();
        if (userStatusInfo != null) {
            bindStatus = userStatusInfo.ctrlStatus.bindStatus;
            logonStatus = userStatusInfo.ctrlStatus.logonStatus;
        }

        if (logonStatus == 0) { // 中控未连接
            textStatus.setText(R.string.controller_no_logon_hint);
        } else if (bindStatus == 0) { // 中控未绑定
            textStatus.setText(R.string.account_no_bind_center_controller_hint);
        } else {
            textStatus.setText(R.string.account_binded_controller);
            MobileApp.instance.gotoLogin();
            getActivity().finish();
        }
    }

}
