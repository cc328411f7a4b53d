/*
 * Second step of password change: a RegPasswordFragment checks the two entries, and on Next the
 * new password is passed to the host with the code from nextCode.
 */
package com.android.turingcat.account.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;

/**
 * 修改密码第二步：输入两次新密码，回调新密码
 */
public class AccountChangePasswordSecondFragment extends BaseAccountStepFragment {
    protected RegPasswordFragment passwordFragment;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_find_password, null);
        // The child manager is searched first and the parent manager second, since the embedded
        // fragment may be registered with either.
        passwordFragment = (RegPasswordFragment) getChildFragmentManager().findFragmentById(R.id.frg_password);
        if (passwordFragment == null) {
            passwordFragment = (RegPasswordFragment) getFragmentManager().findFragmentById(R.id.frg_password);
        }
        view.findViewById(R.id.btn_find_passwordnext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check fails the click sends nothing and the page stays where it is.
                if (passwordFragment.isPasswordCorrect()) {
                    callback.onFragmentCallback(nextCode(), passwordFragment.getPassword());
                }
            }
        });
        return view;
    }

    /**
     * FindStepPasswordFragment overrides this to continue password recovery instead.
     */
    protected int nextCode() {
        return AccountActivity.CALLBACK_CHANGE_PASSWORD_FINISH;
    }
}
