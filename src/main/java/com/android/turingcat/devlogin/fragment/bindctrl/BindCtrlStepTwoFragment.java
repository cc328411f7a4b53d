/*
 * Second step of binding. It shows the SSID the phone is connected to and takes its password,
 * enabling Next once the password has at least 8 characters. Next refuses 5 GHz networks;
 * otherwise it builds a bundle with the SSID, password and edit_wifi and asks the host for step
 * three. An eye icon toggles password visibility, and links open the system Wi-Fi settings.
 */
package com.android.turingcat.devlogin.fragment.bindctrl;

import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.util.Utils;
import com.android.turingcatlogic.util.WifiUtil;
import com.android.turingcatlogic.widget.SimpleTextWatcher;

public class BindCtrlStepTwoFragment extends BindCtrlEditWifiFragment implements View.OnClickListener {

    private EditText mWifiPwdET;
    private FragmentCallback callback;
    private Button mNextBT;
    private ImageView eyeIV;
    private TextView mWifiNameTV;
    private Context context;

    /**
     * The host must implement FragmentCallback, or attaching throws ClassCastException. The
     * activity is kept as the context for the Wi-Fi lookups and hiding the keyboard.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentCallback");
        }
        context = activity;

        super.onAttach(activity);
    }

    /**
     * Only edit_wifi is set here; the SSID and password are collected by this fragment.
     */
    public static BindCtrlStepTwoFragment instance(boolean isEditWifi) {
        BindCtrlStepTwoFragment stepTwo = new BindCtrlStepTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("edit_wifi", isEditWifi);
        stepTwo.setArguments(bundle);
        return stepTwo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call sets mIsEditWifi before initView reads it.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_bind_ctrl_step_two, null);
        initView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides the soft keyboard that the focused password field may have opened.
        Utils.hideKeyboard(context,mWifiPwdET);
    }

    private void initView(View view) {
        eyeIV = (ImageView) view.findViewById(R.id.iv_eye);
        eyeIV.setOnClickListener(this);
        mWifiNameTV = (TextView) view.findViewById(R.id.tv_wifi_name);
        mTvSetWifi = (TextView) view.findViewById(R.id.tv_set_wifi);
        view.findViewById(R.id.ll_set_wifi).setOnClickListener(this);
        mWifiPwdET = (EditText) view.findViewById(R.id.et_wifi_pwd);
        // mNextBT is assigned further down, which works because this watcher fires only on later
        // edits. For example, 7 characters leave Next disabled and 8 enable it.
        mWifiPwdET.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() >= 8) {
                    mNextBT.setEnabled(true);
                }else {
                    mNextBT.setEnabled(false);
                }
            }
        });
        // The eye icon is hidden only when the field is both empty and unfocused.
        mWifiPwdET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(TextUtils.isEmpty(mWifiPwdET.getText()) && !hasFocus) {
                    eyeIV.setVisibility(View.GONE);
                }else {
                    eyeIV.setVisibility(View.VISIBLE);
                }
            }
        });
        mTvSetWifi.setOnClickListener(this);
        mNextBT = (Button) view.findViewById(R.id.bt_next);
        mNextBT.setOnClickListener(this);
        // In edit mode the settings link shows the edit-Wi-Fi text instead of the layout's
        // default.
        if (mIsEditWifi)
            mTvSetWifi.setText(getString(R.string.wifi_edit));
    }

    @Override
    public void onResume() {
        super.onResume();
        initWifi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_wifi:
            case R.id.ll_set_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.bt_next:
                // Connected to a 5 GHz network: show a hint and stay on this step.
                if(WifiUtil.is5GHz(getActivity().getApplicationContext())){
                    ToastUtils.getInstance().showToast(getActivity().getApplicationContext(),getResources().getString(R.string.bind_ctrl_5G_wifi_connected_hint));
                    return;
                }
                Bundle bundle = new Bundle();
                // The SSID comes from the label text set by initWifi. If no SSID was read, the
                // label keeps whatever text it had.
                bundle.putString(CMD.BIND_CTRL_ARG_SSID_NAME, mWifiNameTV.getText().toString());
                bundle.putString(CMD.BIND_CTRL_ARG_SSID_PWD, mWifiPwdET.getText().toString());
                bundle.putBoolean("edit_wifi",mIsEditWifi);
                callback.onFragmentCallback(CMD.FRAGMENT_BIND_CTRL_STEP_3, bundle);
                break;
            // Selected means the password is shown. The transformation is switched, the cursor is
            // moved to the end of the text, and the selected state is flipped.
            case R.id.iv_eye:
                if (eyeIV.isSelected()) {
                    mWifiPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mWifiPwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mWifiPwdET.setSelection(mWifiPwdET.getText().length());
                eyeIV.setSelected(!eyeIV.isSelected());
                break;
        }
    }

    /**
     * Runs on each resume, so returning from the Wi-Fi settings updates the SSID. Only when
     * connected with a non-empty SSID does it set the label and focus the password field.
     */
    private void initWifi() {
        if (WifiUtil.isWifiConnected(context)) {
            String ssid = WifiUtil.getSSID(context);
            if (!TextUtils.isEmpty(ssid)) {
                mWifiNameTV.setText(ssid);
                mWifiPwdET.requestFocus();
            }
        }
    }

    private TextView mTvSetWifi;
}
