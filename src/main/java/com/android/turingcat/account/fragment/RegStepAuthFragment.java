/*
 * Registration step that collects a phone number and code through an embedded RegAuthCodeFragment,
 * plus a password, and hands them to the host activity. Three flags are set by the checkbox
 * listener and two text watchers, and each of these calls refreshNextStatus. That method enables
 * the next button only when the code is exactly 6 characters, the password has at least 6
 * characters and the terms box is checked. Clicking next checks the network and the code again
 * before it sends phone, code and password as a string array through FragmentCallback.
 */
package com.android.turingcat.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.account.LoginActivity;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.widget.TopTitleView;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.util.NetworkUtil;

public class RegStepAuthFragment extends AbstractBaseFragment {
    private RegAuthCodeFragment authFragment;
    private Button btnNext;
    private CheckBox chbAgree;
    private TextView txvLicence;
    private EditText edxPassword;
    private TopTitleView topTitle;

    /**
     * Set in onAttach from the hosting activity; every button action is routed through it.
     */
    private FragmentCallback callback;

    /**
     * Readiness flags read by refreshNextStatus. All start false, so the next button stays
     * disabled until each condition has been met.
     */
    private boolean authCodeLength = false;
    private boolean passwordLength = false;
    private boolean termsPass = false;

    @Override
    public void onAttach(Activity activity) {
        try {
            // Fails fast with a clearer message when the host activity does not implement
            // FragmentCallback.
            callback = (FragmentCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_auth, null);
        init(view);
        // Consuming every touch on the root view keeps touches from reaching views beneath this
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    private void init(View view) {
        txvLicence = (TextView) view.findViewById(R.id.txv_reg_licence);
        txvLicence.setOnClickListener(click);
        btnNext = (Button) view.findViewById(R.id.btn_reg_authnext);
        btnNext.setOnClickListener(click);
        chbAgree = (CheckBox) view.findViewById(R.id.chb_reg_license);
        chbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    termsPass = true;
                } else {
                    termsPass = false;
                }
                refreshNextStatus();
            }
        });

        // The code fragment is looked up first through the parent fragment manager and then
        // through the child manager. One of them must find it, because it is dereferenced right
        // after.
        authFragment = (RegAuthCodeFragment) getFragmentManager().findFragmentById(
                R.id.frg_auth);
        if (authFragment == null) {
            authFragment = (RegAuthCodeFragment) getChildFragmentManager()
                    .findFragmentById(R.id.frg_auth);
        }
        authFragment.setIsReg(true);
        authFragment.setAuthCodeChangeListener(authWatcher);
        // Starts disabled; the watchers and the checkbox listener enable it again through
        // refreshNextStatus.
        btnNext.setEnabled(false);
        edxPassword = (EditText) view.findViewById(R.id.edx_password);
        edxPassword.addTextChangedListener(passwordWatcher);
        topTitle = (TopTitleView) view.findViewById(R.id.top_title);
        topTitle.setBackListener(click);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txv_reg_licence:
                    callback.onFragmentCallback(LoginActivity.CALLBACK_LICENCE, null);
                    break;
                case R.id.btn_reg_authnext:
                    // The checks run in order: with no network its toast is shown before the code
                    // is validated, so isAuthCodeCorrect is only consulted when online.
                    if (!NetworkUtil.hasInternet(App.context)) {
                        showToast(R.string.network_useless);
                    } else if (!authFragment.isAuthCodeCorrect()) {
                        showToast(R.string.useraccount_wrong_verify_code);
                    } else {
                        // Array layout expected with CALLBACK_REG_AUTH_NEXT: index 0 phone, 1
                        // code, 2 password.
                        String[] data = new String[3];
                        data[0] = authFragment.getPhone();
                        data[1] = authFragment.getAuthCode();
                        data[2] = edxPassword.getText().toString();
                        callback.onFragmentCallback(LoginActivity.CALLBACK_REG_AUTH_NEXT,
                                data);
                    }
                    break;
                // The back icon inside the top title bar shares this listener.
                case R.id.icon_back:
                    callback.onFragmentCallback(LoginActivity.CALLBACK_BACK, null);
                    break;
                default:
                    break;
            }
        }
    };

    private void refreshNextStatus() {
        if (authCodeLength && termsPass && passwordLength) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    private TextWatcher authWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the code field of the child fragment rather than the editable passed in. With
            // 5 characters the flag stays false, exactly 6 sets it true, and 7 clears it again.
            if (authFragment.getEdxAuthCode().length() == 6) {
                authCodeLength = true;
            } else {
                authCodeLength = false;
            }
            refreshNextStatus();
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Length is the only password check on this screen: at least 6 characters sets the
            // flag.
            if (edxPassword.getText().length() < 6) {
                passwordLength = false;
            } else {
                passwordLength = true;
            }
            refreshNextStatus();
        }
    };
}
