/*
 * First step of password change: reads phone and SMS code from an embedded RegAuthCodeFragment and
 * hands them to the host, whose callback code is chosen by nextCode.
 */
package com.android.turingcat.account.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.NetworkUtil;

/**
 * 修改密码第一步：手机号 + 短信验证码，回调 String[]{phone, authCode}
 */
public class AccountChangePasswordAuthFragment extends BaseAccountStepFragment {
    protected RegAuthCodeFragment authFragment;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_find_auth, null);
        // The embedded fragment is looked up in the child manager first and then in the parent
        // manager, because a fragment declared in the layout can be registered with either one.
        authFragment = (RegAuthCodeFragment) getChildFragmentManager().findFragmentById(R.id.frg_auth);
        if (authFragment == null) {
            authFragment = (RegAuthCodeFragment) getFragmentManager().findFragmentById(R.id.frg_auth);
        }
        authFragment.setIsReg(false);
        view.findViewById(R.id.btn_find_authnext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked before the code, so while offline the user sees only the
                // network toast.
                if (!NetworkUtil.hasInternet(App.context)) {
                    showToast(R.string.network_useless);
                } else if (!authFragment.isAuthCodeCorrect()) {
                    showToast(R.string.useraccount_wrong_verify_code);
                } else {
                    // The payload is always a two-element array with phone at index 0 and auth
                    // code at index 1.
                    callback.onFragmentCallback(nextCode(),
                            new String[]{authFragment.getPhone(), authFragment.getAuthCode()});
                }
            }
        });
        return view;
    }

    /**
     * Overridden by FindStepAuthFragment so the same page moves the password recovery flow forward
     * instead.
     */
    protected int nextCode() {
        return AccountActivity.CALLBACK_CHANGE_PASSWORD_SECOND;
    }
}
