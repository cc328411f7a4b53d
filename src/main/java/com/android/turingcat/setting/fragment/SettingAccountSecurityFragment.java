/*
 * Lets the user turn gesture-password verification on or off and set or reset the gesture, keeping
 * both in SPUtils preferences under NEED_PWD_VERIFY and GESTURE_PWD. The checkbox mirrors the
 * flag, and the gesture row is shown only while the flag is on. Turning the flag on with no stored
 * gesture opens the set dialog instead. Only a successful gesture entry stores the gesture and
 * turns the flag on.
 */
package com.android.turingcat.setting.fragment;

import LogicLayer.Util.SPUtils;
import LogicLayer.Util.ToastUtils;
import LogicLayer.Util.SPConst;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.ResetGesturePwdDialogFragment;
import com.android.turingcat.setting.SettingBaseFragment;

public class SettingAccountSecurityFragment extends SettingBaseFragment {
    private CheckBox mPwdVerifyCB;
    private View gestureLayout;

    public static SettingAccountSecurityFragment instance() {
        return new SettingAccountSecurityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_account_security, null);
        mPwdVerifyCB = (CheckBox) view.findViewById(R.id.cb_pwd_verify);
        // Set from the preference before the listener is attached, so restoring the saved state
        // does not fire it.
        mPwdVerifyCB.setChecked(SPUtils.getPrefBoolean(SPConst.NEED_PWD_VERIFY, false));
        mPwdVerifyCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out changes made by code, such as setChecked in the dialog's
                // success listener, so only user taps reach the branch below.
                if(buttonView.isPressed()) {
                    String gestureKey = SPUtils.getPrefString(SPConst.GESTURE_PWD, "");
                    // Enabling with no stored gesture undoes the tick and asks for a gesture; the
                    // flag stays off unless the dialog succeeds.
                    if (isChecked && TextUtils.isEmpty(gestureKey)) {
                        mPwdVerifyCB.setChecked(false);
                        showResetGesturePwdDialog(false);
                    } else {
                        // Turning verification off only clears the flag and hides the row; the
                        // stored gesture is kept.
                        SPUtils.setPrefBoolean(SPConst.NEED_PWD_VERIFY, isChecked);
                        gestureLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });

        gestureLayout = view.findViewById(R.id.rl_gesture);
        gestureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String gestureKey = SPUtils.getPrefString(SPConst.GESTURE_PWD, "");
                // The dialog title says reset when a gesture is already stored, and set otherwise.
                showResetGesturePwdDialog(!TextUtils.isEmpty(gestureKey));
            }
        });

        if(SPUtils.getPrefBoolean(SPConst.NEED_PWD_VERIFY, false)){
            gestureLayout.setVisibility(View.VISIBLE);
        } else {
            gestureLayout.setVisibility(View.GONE);
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    private void showResetGesturePwdDialog(boolean reset) {
        final ResetGesturePwdDialogFragment resetGestureDialog = ResetGesturePwdDialogFragment.instance
                (reset ? getString(R.string.reset_gesture_pwd) : getString(R.string.set_gesture_pwd));
        resetGestureDialog.setSuccessListener(new ResetGesturePwdDialogFragment.OnGestureSetSuccessListener() {
            @Override
            public void onSuccess(String gesturePwd) {
                SPUtils.setPrefString(SPConst.GESTURE_PWD, gesturePwd);
                // This setChecked is not a press, so the checkbox listener skips it; that is why
                // the flag and the row are updated explicitly next.
                mPwdVerifyCB.setChecked(true);
                SPUtils.setPrefBoolean(SPConst.NEED_PWD_VERIFY, true);
                gestureLayout.setVisibility(View.VISIBLE);
                ToastUtils.getInstance().showToast(getActivity(),R.string.setting_gesture_set_success);
                resetGestureDialog.dismiss();
            }
        });
        resetGestureDialog.show(getChildFragmentManager(), "");
    }
}
