/*
 * Inflates the placeholder layout shown when there are no rooms yet, adding only this view to
 * AbstractBaseFragment and holding no state of its own.
 */
package com.android.turingcat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;

/**
 * 首页环境信息:还没有房间时显示的提示页
 */
public class HomeInfoNoInfoFragment extends AbstractBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_info_no_info, container, false);
    }
}
