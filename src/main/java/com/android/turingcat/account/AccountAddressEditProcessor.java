/*
 * Saves an edited address to the default shared preferences under "address" for the edit flow that
 * calls this IEditProcessor.
 */
package com.android.turingcat.account;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.turingcat.IEditProcessor;
import com.android.turingcatlogic.App;

public class AccountAddressEditProcessor implements IEditProcessor {
    @Override
    public void editProcess(String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        // apply() updates the in-memory value at once and writes it to disk in the background.
        preferences.edit().putString("address", value).apply();
    }
}
