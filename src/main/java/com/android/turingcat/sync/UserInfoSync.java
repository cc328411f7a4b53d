/*
 * Saves the user's profile fields from a response into the default SharedPreferences and into a
 * per-user nickname entry. Returns 0, adding no pending work.
 */
package com.android.turingcat.sync;

import LogicLayer.Util.SyncSPUtils;
import LogicLayer.Util.SPConst;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.sync.ISync;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSync implements ISyncOperate {
    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        try {
            // getString throws on any missing key, so nothing is saved unless all four fields are
            // present.
            String username = jsonObject.getString("szUserName");
            String name = jsonObject.getString("szRealName");
            String phone = jsonObject.getString("szDialNumber");
            String mail = jsonObject.getString("szMailAccount");
            SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.context).edit();
            sharedPreferences.putString("username", username);
            sharedPreferences.putString("name", name);
            sharedPreferences.putString("phone", phone);
            sharedPreferences.putString("mail", mail);
            sharedPreferences.apply();
            // The key is the user name followed by SPConst.KEY_USER_NICKNAME, so each user gets a
            // separate entry holding szRealName.
            SyncSPUtils.setPrefString(username + SPConst.KEY_USER_NICKNAME,name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
