/*
 * Collects a phone number and an SMS verification code for registration or password recovery.
 * Clicking send asks BaseAuthCode to send a code and starts a 60-second countdown on the button,
 * driven by Handler messages that post one another a second apart; a failed send cuts the
 * countdown short. The code the device receives arrives by broadcast through AuthCodeReceiver,
 * which is registered in onAttach and unregistered in onDetach, and is kept so isAuthCodeCorrect
 * can compare it with what the user typed. Text changes in either field are reported to an
 * optional OnTextChangeListener set by the host.
 */
package com.android.turingcat.account.fragment;

import Communication.log.Logger;

import LogicLayer.Util.SPUtils;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.turingcat.R;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.BaseAuthCode;
import com.android.turingcatlogic.IAuthCode;
import com.android.turingcatlogic.receiver.AuthCodeReceiver;
import com.android.turingcatlogic.util.Utils;

public class RegAuthCodeFragment extends AbstractBaseFragment implements AuthCodeReceiver.AuthCodeReceiveListener{

    /**
     * Seconds the send button stays disabled after each send.
     */
    private static final int DEFAULT_COUNTDOWN_TIME = 60;
    private static final int MSG_STARTCOUNTDOWN = 0;
    private static final int MSG_ENDCOUNTDOWN = 1;
    private AuthCodeReceiver receiver;
    private EditText edxPhone, edxAuthCode;
    private Button btnSendAuthCode;
    /**
     * Last code delivered through onReceiveCode, or "-1" until one arrives.
     */
    private String authCode = "-1";
    /**
     * Format string for the countdown label; it is filled with the remaining seconds as a string.
     */
    private String timeFormat;
    //是否为注册场景，传给 BaseAuthCode 发送验证码，默认为 false
    private boolean isReg = false;


    public void setIsReg(boolean isReg) {
        this.isReg = isReg;
    }

    /**
     * The receiver is registered here on the activity and unregistered in onDetach, so codes are
     * captured even before the view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        receiver = new AuthCodeReceiver();
        receiver.setAuthCodeReceiveListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AuthCodeReceiver.ACTION_AUTHCODE);
        activity.registerReceiver(receiver, filter);
        timeFormat = activity.getString(R.string.register_authcodecooldown);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authcode, null);
        init(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(getActivity() != null && receiver != null){
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * The button is disabled before the saved phone number is set, because setText runs the phone
     * watcher, which enables it only for 11 or more characters.
     */
    private void init(View view) {
        edxPhone = (EditText) view.findViewById(R.id.register_phone);
        edxPhone.addTextChangedListener(watcher);
        edxAuthCode = (EditText) view.findViewById(R.id.register_authcode);
        edxAuthCode.addTextChangedListener(authWatcher);
        btnSendAuthCode = (Button) view.findViewById(R.id.register_sendauthcode);
        btnSendAuthCode.setOnClickListener(click);
        btnSendAuthCode.setEnabled(false);
        String phone = SPUtils.getPrefString("phone", "");
        edxPhone.setText(phone);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_sendauthcode:
                    String phone = edxPhone.getText().toString();
                    if (Utils.isPhoneNum(phone)) {
                        btnSendAuthCode.setEnabled(false);
                        // isReg tells BaseAuthCode whether this is a registration.
                        IAuthCode iAuthCode = new BaseAuthCode(phone, isReg, new BaseAuthCode.OnAuthCodeCallback() {
                            @Override
                            public void onAuthCodeCallback(boolean isSuccess) {
                                // On failure, pending countdown ticks are dropped and an end
                                // message is sent right away, which re-enables the button and
                                // shows the resend label.
                                if (!isSuccess) {
                                    handler.removeMessages(MSG_STARTCOUNTDOWN);
                                    handler.sendEmptyMessage(MSG_ENDCOUNTDOWN);
                                    showToast(R.string.useraccount_send_auth_code_error);
                                }
                            }
                        });
                        iAuthCode.sendAuthCode();
                        // Started right after the request rather than in the callback, so the
                        // button stays locked while the send is in progress.
                        countDown(DEFAULT_COUNTDOWN_TIME);
                    } else {
                        Toast.makeText(App.context, R.string.register_phoneerror, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phone = edxPhone.getText().toString().trim();
            // Fewer than 11 characters always disables sending; 11 or more enables it only when no
            // countdown message is pending, so editing mid-countdown cannot unlock the button.
            if (phone.length() < 11) {
                btnSendAuthCode.setEnabled(false);
            } else if (!handler.hasMessages(MSG_STARTCOUNTDOWN) && !handler.hasMessages(MSG_ENDCOUNTDOWN)) {
                btnSendAuthCode.setEnabled(true);
            }
        }

        // Both watchers notify the host after every edit.
        @Override
        public void afterTextChanged(Editable s) {
            if (mOnTextChangeListener != null) {
                mOnTextChangeListener.onChange();
            }
        }
    };
    private TextWatcher authWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mOnTextChangeListener != null) {
                mOnTextChangeListener.onChange();
            }
        }
    };
    /**
     * Posts one tick a second later: a positive count schedules a label update, and 0 or less
     * schedules the end.
     */
    private void countDown(int seconds) {
        Message message = handler.obtainMessage();
        if (seconds > 0) {
            message.what = MSG_STARTCOUNTDOWN;
            message.arg1 = seconds;
        } else {
            message.what = MSG_ENDCOUNTDOWN;
        }
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Each tick shows its count and schedules the next, one lower; from 60 the button shows 60
     * down to 1, and the tick for 1 schedules the end a second later, about 61 seconds in all.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STARTCOUNTDOWN:
                    int time = msg.arg1;
                    btnSendAuthCode.setText(String.format(timeFormat, String.valueOf(time)));
                    countDown(--time);
                    break;
                // Restores the button with the resend label.
                case MSG_ENDCOUNTDOWN:
                    btnSendAuthCode.setEnabled(true);
                    btnSendAuthCode.setText(R.string.register_sendauthcodeagain);
                    break;
                default:
                    break;
            }
        }
    };

    private OnTextChangeListener mOnTextChangeListener;

    public void setOnTextChangeListener(OnTextChangeListener mOnTextChangeListener) {
        this.mOnTextChangeListener = mOnTextChangeListener;
    }

    /**
     * Keeps only the newest code; each broadcast replaces the previous one.
     */
    @Override
    public void onReceiveCode(String code) {
        Logger.d("authcode", "authCode received");
        authCode = code;
    }

    /**
     * An empty entry is never correct; otherwise the typed text must equal the received code
     * exactly.
     */
    public boolean isAuthCodeCorrect() {
        String inputCode = edxAuthCode.getText().toString();
        return TextUtils.isEmpty(inputCode) ? false : inputCode.equals(authCode);
    }

    /**
     * Adds to the code field, so it works only after onCreateView has run init.
     */
    public void setAuthCodeChangeListener(TextWatcher watcher) {
        edxAuthCode.addTextChangedListener(watcher);
    }

    public String getPhone() {
        return edxPhone.getText().toString();
    }

    /**
     * Returns the received code, not the typed one; getEdxAuthCode returns the field's text.
     */
    public String getAuthCode() {
        return authCode;
    }

    public String getEdxAuthCode() {
        return edxAuthCode.getText().toString();
    }

    /**
     * 当注册或者找回密码输入框改变时回调该接口
     */
    public interface OnTextChangeListener {
        void onChange();
    }

}
