/*
 * Ends the password change, and through its nested subclasses the password recovery flow, by
 * sending a completion code with no payload to the host.
 */
package com.android.turingcat.account.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcat.account.LoginActivity;

/**
 * 修改密码完成页；内部类为找回密码（LoginActivity）的三个步骤
 */
public class AccountChangePasswordFinishFragment extends BaseAccountStepFragment {
    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_find_finish, null);
        view.findViewById(R.id.btn_find_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null payload is sent, so the host can act only on the code.
                callback.onFragmentCallback(finishCode(), null);
            }
        });
        return view;
    }

    /**
     * Subclasses override this alone to reuse the layout and button under another flow.
     */
    protected int finishCode() {
        return AccountActivity.CALLBACK_CHANGE_PASSWORD_SUCCESS;
    }

    /**
     * 找回密码：手机号 + 验证码
     */
    public static class FindStepAuthFragment extends AccountChangePasswordAuthFragment {
        /**
         * The layout and checks come from AccountChangePasswordAuthFragment; only the code sent to
         * LoginActivity differs.
         */
        @Override
        protected int nextCode() {
            return LoginActivity.CALLBACK_FIND_AUTH_NEXT;
        }
    }

    /**
     * 找回密码：新密码
     */
    public static class FindStepPasswordFragment extends AccountChangePasswordSecondFragment {
        /**
         * The layout and password check come from AccountChangePasswordSecondFragment; only the
         * callback code differs.
         */
        @Override
        protected int nextCode() {
            return LoginActivity.CALLBACK_FIND_PASSWORD_NEXT;
        }
    }

    /**
     * 找回密码：完成，回到登录
     */
    public static class FindStepFinishFragment extends AccountChangePasswordFinishFragment {
        /**
         * Sends LoginActivity the code that closes recovery instead of the account-page success
         * code.
         */
        @Override
        protected int finishCode() {
            return LoginActivity.CALLBACK_FIND_PASSWORD_FINISH;
        }
    }
}
