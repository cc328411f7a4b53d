package com.android.turingcat.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.util.NetworkUtil;

/**
 * 修改密码第一步：手机号 + 短信验证码，回调 String[]{phone, authCode}
 */
public class AccountChangePasswordAuthFragment extends AbstractBaseFragment {
    protected FragmentCallback callback;
    protected RegAuthCodeFragment authFragment;

    @Override
    public void onAttach(Activity activity) {
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_auth, null);
        authFragment = (RegAuthCodeFragment) getChildFragmentManager().findFragmentById(R.id.frg_auth);
        if (authFragment == null) {
            authFragment = (RegAuthCodeFragment) getFragmentManager().findFragmentById(R.id.frg_auth);
        }
        authFragment.setIsReg(false);
        view.findViewById(R.id.btn_find_authnext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.hasInternet(App.context)) {
                    showToast(R.string.network_useless);
                } else if (!authFragment.isAuthCodeCorrect()) {
                    showToast(R.string.useraccount_wrong_verify_code);
                } else {
                    callback.onFragmentCallback(nextCode(),
                            new String[]{authFragment.getPhone(), authFragment.getAuthCode()});
                }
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

    protected int nextCode() {
        return AccountActivity.CALLBACK_CHANGE_PASSWORD_SECOND;
    }
}
