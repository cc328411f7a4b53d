/*
 * Packs the registration form into a JSONObject under fixed keys, with uiregfrom always 0, and
 * sends it with CmdInterface's own handler. org.json drops any key whose value is null, and if
 * building the JSON fails nothing is sent.
 */
package com.android.turingcatlogic;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.UserRegistInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：把表单填入 UserRegistInfo，经 CmdInterface 发给云端。
 */
public class BaseRegister implements IRegister {

    @Override
    public void reg(String username, String password, String phone, String mail,
                    String realName, String authCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("uiregfrom", 0);
            json.put("szUserName", username);
            json.put("szPassword", password);
            json.put("szDialNumber", phone);
            json.put("szMailAccount", mail);
            json.put("szRealName", realName);
            json.put("smsIdentify", authCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        CmdInterface.instance().userRegist(new UserRegistInfo(json), CmdInterface.instance().handler);
    }
}
