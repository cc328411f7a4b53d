/*
 * Base of the account step pages: it takes the host activity as FragmentCallback on attach and
 * builds the page from the subclass's initView.
 */
package com.android.turingcat.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcatlogic.FragmentCallback;

/**
 * 账号页面（修改密码、找回密码、编辑头像）的基类：宿主 Activity 须实现 FragmentCallback，
 * 子类在 initView 中创建页面，页面吞掉落在它上面的触摸
 */
public abstract class BaseAccountStepFragment extends AbstractBaseFragment {
    protected FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        try {
            // Subclasses send all navigation through this callback, so it must be set before their
            // click listeners can fire.
            callback = (FragmentCallback) activity;
        } catch (ClassCastException cce) {
            // Fails at attach, with a message naming the activity, instead of later at the first
            // callback.
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses inflate with a null parent, so container is not passed on.
        return ViewUtil.consumeTouches(initView(inflater));
    }

    protected abstract View initView(LayoutInflater inflater);
}
