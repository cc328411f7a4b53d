/*
 * Default reply handler that turns a non-zero "errorCode" in a command reply into a toast. A
 * connect failure gets one of two fixed messages, chosen by whether isLAN_CMD classes the command
 * type as local; any other code is mapped to text by StringUtil.getErrorString. A reply that is
 * null, lacks the key, or carries 0 shows nothing, and handleCallBack returns true in every case.
 */
package com.android.turingcat;

import Communication.ConstDef.ErrorDef;
import Communication.communit.ICallBackHandler;

import LogicLayer.Util.ToastUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCallbackHandler extends ICallBackHandler {
    @Override
    public boolean handleCallBack(short cmdType, JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("errorCode")) {
            try {
                int errorCode = jsonObject.getInt("errorCode");
                if (errorCode != 0) {
                    if (errorCode == ErrorDef.ERR_NETWORKIO_CONNECT_FAILED) {
                        boolean isLaN = isLAN_CMD(cmdType);
                        if (isLaN) {
                            ToastUtils.getInstance().showToast(App.context, R.string.err_connect_ctrl_fail);
                        } else {
                            ToastUtils.getInstance().showToast(App.context, R.string.err_networkio_connect_failed);
                        }

                    } else {
                        String tip = StringUtil.getErrorString(App.context, errorCode);
                        ToastUtils.getInstance().showToast(App.context, tip);
                    }
                }
            } catch (JSONException e) {
                // A non-integer errorCode ends up here and is only logged, with no toast.
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean isLAN_CMD(short cmdType) {
        // Both bounds are exclusive: 0x7001 through 0x70fe give true, while 0x7000 and 0x70ff give
        // false; negative shorts are always false.
        return cmdType > 0x7000 && cmdType < 0x70ff;
    }
}
