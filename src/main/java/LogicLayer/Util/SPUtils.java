/*
 * Wraps the app's default SharedPreferences with typed get and set helpers. Each method looks the
 * store up again through App.context, so App.context must be set before first use. Getters return
 * the given default when the key is absent. Setters and removals use apply(), which updates memory
 * at once and writes to disk in the background. clearPreference wipes every key and then pushes
 * the delay-defence state to CmdInterface.
 */
package LogicLayer.Util;

import LogicLayer.CmdInterface.CmdInterface;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.turingcatlogic.App;

/**
 * SharedPreference的辅助类
 */
public class SPUtils {

    public static String getPrefString(String preferenceName, String defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        // Reading a key that was stored as another type throws ClassCastException rather than
        // returning the default.
        return sp.getString(preferenceName, defaultValue);
    }

    public static void setPrefString(String preferenceName, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        // apply() reports no failure; a later read in this process already sees the new value.
        sp.edit().putString(preferenceName, value).apply();
    }

    public static boolean getPrefBoolean(String preferenceName, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        return sp.getBoolean(preferenceName, value);
    }

    /**
     * Lets callers tell an absent key from one stored with the default value.
     */
    public static boolean hasKey(String preferenceName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        return sp.contains(preferenceName);
    }

    public static void setPrefBoolean(String preferenceName, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        sp.edit().putBoolean(preferenceName, value).apply();
    }

    public static void setPrefInt(String preferenceName, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        sp.edit().putInt(preferenceName, value).apply();
    }

    public static int getPrefInt(String preferenceName, int defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        return sp.getInt(preferenceName,defaultValue);
    }

    public static void setPrefFloat(String preferenceName, float value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        sp.edit().putFloat(preferenceName,value).apply();
    }



    public static float getPrefFloat(String preferenceName, float defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        return sp.getFloat(preferenceName, defaultValue);
    }

    public static void setPrefLong(String preferenceName, long value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        sp.edit().putLong(preferenceName,value).apply();
    }

    public static long getPrefLong(String preferenceName, long defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        return sp.getLong(preferenceName,defaultValue);
    }

    public static void removePref(String preferenceName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(preferenceName);
        edit.apply();
    }

    /**
     * SharedPreferences holds listeners only weakly, so the caller must keep its own reference or
     * the listener may stop being called.
     */
    public static  void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void clearPreference(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.context);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear().apply();

        // Read after the clear, so CmdInterface gets the state DefenceHelper reports once the
        // stored keys are gone.
        boolean isDelayDefence = DefenceHelper.getDelayDefenceState();
        CmdInterface.instance().setDelayDefence(isDelayDefence);
    }
}
