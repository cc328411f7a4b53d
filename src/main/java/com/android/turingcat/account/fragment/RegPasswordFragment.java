/*
 * Holds a password field and a confirmation field for registration and checks them on request. A
 * host calls isPasswordCorrect, which shows a toast for the first rule that fails and returns
 * false, and then reads the value through getPassword.
 */
package com.android.turingcat.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.turingcat.R;
import com.android.turingcat.fragment.AbstractBaseFragment;

public class RegPasswordFragment extends AbstractBaseFragment {
    /**
     * Both fields are looked up in the inflated view, so the check methods can only be used after
     * onCreateView has run.
     */
    private EditText edxConfirmPassword, edxPassword;
    public static final String TAG = "passwordfragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, null);
        init(view);
        return view;
    }

    private void init(View view) {
        edxConfirmPassword = (EditText) view.findViewById(R.id.register_confirmpassword);
        edxPassword = (EditText) view.findViewById(R.id.register_password);
    }

    /**
     * Rules are checked in order: both fields non-empty, then equal, then at least 6 characters.
     * For example, "abc12" typed twice passes the first two checks and fails on length, so only
     * the length toast appears; each call shows at most one toast.
     */
    public boolean isPasswordCorrect() {
        boolean result = false;
        String pw = edxPassword.getText().toString();
        String cpw = edxConfirmPassword.getText().toString();
        if (!TextUtils.isEmpty(pw) && !TextUtils.isEmpty(cpw)) {
            if (!pw.equals(cpw)) {
                showToast(R.string.register_password_difference);
            } else if (pw.length() < 6) {
                showToast(R.string.register_passwordlenght);
            } else {
                result = true;
            }
        } else {
            showToast(R.string.register_password);
        }
        return result;
    }

    /**
     * Returns the first field's text without checking it; isPasswordCorrect is what confirms that
     * it matches the confirmation field.
     */
    public String getPassword() {
        return edxPassword.getText().toString();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!edxPassword.getText().toString().equals(edxConfirmPassword.getText().toString())) {

            }
        }
    };
}
