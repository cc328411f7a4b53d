package com.android.turingcat.devlogin.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcatlogic.FragmentCallback;

/**
 * 帮助：如何重置主机；按钮开始绑定主机
 */
public class DevHelpFragment extends BaseDevLoginFragment {

    private FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_dev_help, null);
        view.findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFragmentCallback(CMD.FRAGMENT_CTRL_RESET_HELP, null);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }
}
