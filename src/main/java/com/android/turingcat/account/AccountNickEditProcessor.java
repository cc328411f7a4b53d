/*
 * Saves an edited nickname both under "name" in the default shared preferences and through
 * SyncSPUtils under a per-user key.
 */
package com.android.turingcat.account;

import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SyncSPUtils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.turingcat.IEditProcessor;
import com.android.turingcatlogic.App;

public class AccountNickEditProcessor implements IEditProcessor {
    @Override
    public void editProcess(String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        preferences.edit().putString("name", value).apply();
        // The key is the stored username followed by KEY_USER_NICKNAME; for example, user "u1"
        // gets "u1" plus that constant, so each account keeps its own nickname.
        SyncSPUtils.setPrefString(SPUtils.getPrefString("username", "") + SPConst.KEY_USER_NICKNAME, value);
    }
}
