/*
 * Full-screen wait page shown during login; the view consumes every touch.
 */
package com.android.turingcat.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.fragment.AbstractBaseFragment;

/**
 * 登录中等待页面，LoginActivity 在登录结果广播到来前显示
 */
public class RegProgressFragment extends AbstractBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_progress, null);
        // Returning true consumes every touch, so controls underneath cannot be tapped while login
        // is pending.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }
}
