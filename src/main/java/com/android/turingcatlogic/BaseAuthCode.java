/*
 * Requests an SMS verification code from the logic layer and, when the reply carries one,
 * broadcasts it within this app. The isReg flag given to the constructor picks the registration
 * request or the password-change request; both reply handlers behave the same way. The optional
 * OnAuthCodeCallback hears only about two specific error codes, and only ever with false.
 */
package com.android.turingcatlogic;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Intent;

import org.json.JSONObject;

public class BaseAuthCode implements IAuthCode{

    /**
     * May be null; every use checks it first.
     */
    private OnAuthCodeCallback onAuthCodeCallback;

    public BaseAuthCode(String phone,boolean isReg,OnAuthCodeCallback onAuthCodeCallback) {
        this.isReg = isReg;
        this.phone = phone;
        this.onAuthCodeCallback = onAuthCodeCallback;
    }
    /**
     * Set from the reply's szIdentify field on a successful request.
     */
    private String code;

    private String phone;

    @Override
    public void sendAuthCode() {
        // The device's OEM id is sent along with the phone number in either request.
        int oemId = SystemSetting.getInstance().getDevOEMID();
        if (isReg){
            CmdInterface.instance().getRegistSMSIdentify(phone, oemId, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short wCmdID, JSONObject joHead) {
                    super.handleCallBack(wCmdID, joHead);
                    try {
                        // A reply without errorCode is treated like errorCode 0 and goes on to
                        // read the code.
                        if (joHead.has("errorCode")) {
                            int nRet = joHead.getInt("errorCode");
                            if (nRet != 0) {
                                // 只有这两个错误码通知回调失败
                                if (onAuthCodeCallback != null){
                                    // Only -10004 and -10006 reach the callback, both as false;
                                    // any other nonzero code is dropped without notice.
                                    if (nRet == -10004){
                                        onAuthCodeCallback.onAuthCodeCallback(false);
                                    }else if (nRet == -10006){
                                        onAuthCodeCallback.onAuthCodeCallback(false);
                                    }
                                }
                                return true;
                            }
                        }
                        code = joHead.getString("szIdentify");
                        // The value is discarded, but org.json's getString throws when szPhone is
                        // absent, so the broadcast goes out only if both szIdentify and szPhone
                        // exist.
                        joHead.getString("szPhone");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.authcode");
                        intent.putExtra("key_authcode",code);
                        // Limiting the broadcast to this app's package keeps the code from being
                        // delivered to receivers in other apps.
                        intent.setPackage(App.context.getPackageName());
                        App.context.sendBroadcast(intent);
                    } catch (Exception e) {
                        // A JSON error ends handling quietly: no broadcast is sent and no callback
                        // is made.
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }else {
            // Password-change path: the reply is handled exactly as in the registration path; only
            // the request differs.
            CmdInterface.instance().getModifyPwdSMSIdentify(phone, oemId, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short wCmdID, JSONObject joHead) {
                    super.handleCallBack(wCmdID, joHead);
                    try {
                        if (joHead.has("errorCode")) {
                            int nRet = joHead.getInt("errorCode");
                            if (nRet != 0) {
                                // 只有这两个错误码通知回调失败
                                if (onAuthCodeCallback != null){
                                    if (nRet == -10004){
                                        onAuthCodeCallback.onAuthCodeCallback(false);
                                    }else if (nRet == -10006){
                                        onAuthCodeCallback.onAuthCodeCallback(false);
                                    }
                                }
                                return true;
                            }
                        }
                        code = joHead.getString("szIdentify");
                        joHead.getString("szPhone");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.authcode");
                        intent.putExtra("key_authcode",code);
                        intent.setPackage(App.context.getPackageName());
                        App.context.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

    }
    private boolean isReg;

    public interface OnAuthCodeCallback {
        void onAuthCodeCallback(boolean isSendAuthCode);
    }

}
