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
import com.android.turingcatlogic.FragmentCallback;

/**
 * 修改密码第二步：输入两次新密码，回调新密码
 */
public class AccountChangePasswordSecondFragment extends AbstractBaseFragment {
    protected FragmentCallback callback;
    protected RegPasswordFragment passwordFragment;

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
        View view = inflater.inflate(R.layout.fragment_find_password, null);
        passwordFragment = (RegPasswordFragment) getChildFragmentManager().findFragmentById(R.id.frg_password);
        if (passwordFragment == null) {
            passwordFragment = (RegPasswordFragment) getFragmentManager().findFragmentById(R.id.frg_password);
        }
        view.findViewById(R.id.btn_find_passwordnext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordFragment.isPasswordCorrect()) {
                    callback.onFragmentCallback(nextCode(), passwordFragment.getPassword());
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
        return AccountActivity.CALLBACK_CHANGE_PASSWORD_FINISH;
    }
}
