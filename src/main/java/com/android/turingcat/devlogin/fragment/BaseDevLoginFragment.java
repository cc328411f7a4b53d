/*
 * Serves as the base for the host-login pages. onAttach casts the activity to FragmentCallback and
 * fails fast with a ClassCastException naming the activity. onCreateView wraps the subclass's
 * initView result with ViewUtil.consumeTouches.
 */
package com.android.turingcat.devlogin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.util.ViewUtil;
import com.android.turingcatlogic.FragmentCallback;

/**
 * 主机登录/绑定页面的基类：子类在 initView 中创建页面，页面吞掉落在它上面的触摸；
 * 宿主 Activity 须实现 FragmentCallback
 */
public abstract class BaseDevLoginFragment extends Fragment {

    protected FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        try {
            // The cast runs before super.onAttach, so a wrong host fails before the fragment is
            // attached.
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewUtil.consumeTouches(initView(inflater));
    }

    protected abstract View initView(LayoutInflater inflater);
}
