package com.android.turingcat.devlogin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主机登录/绑定页面的基类：子类在 initView 中创建页面
 */
public abstract class BaseDevLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    protected abstract View initView(LayoutInflater inflater);
}
