/*
 * Routes taps on the deploy and QR-code entries of the engineering-mode home page to the host
 * activity, which onAttach requires to implement CallBack.
 */
package com.android.turingcat.engineering.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;

/**
 * 工程模式主页:设备部署、扫码添加设备两个入口
 */
public class EngineeringModeMainFragment extends Fragment {

    public interface CallBack {
        void onClickDeployView();

        void onClickQrCodeView();
    }

    private CallBack mCallBack;

    public static EngineeringModeMainFragment instance() {
        return new EngineeringModeMainFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unlike the login fragments, this checks after super.onAttach and throws a
        // RuntimeException, so a wrong host fails as soon as the fragment is attached.
        if (!(activity instanceof CallBack)) {
            throw new RuntimeException("activity must imp EngineeringModeMainFragment.CallBack");
        }
        mCallBack = (CallBack) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container without attaching, so the root's layout parameters are kept.
        View view = inflater.inflate(R.layout.fragment_engineering_main, container, false);
        view.findViewById(R.id.v_deploy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onClickDeployView();
            }
        });
        view.findViewById(R.id.v_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onClickQrCodeView();
            }
        });
        return view;
    }
}
