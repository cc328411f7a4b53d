/*
 * Reads the country code of the app's locale, maps it to a numeric language id and reports it
 * through CmdInterface. It sends the id both as the local setting and as a per-device change keyed
 * by device type and id.
 */
package com.android.turingcatlogic.util;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;

/**
 * 语言切换相关工具
 *
 */
public class LangUtils {
    public static String LANG_SIMPLE_CN = "CN";//中文
    public static String LANG_US_ENGLISH = "US";//美国英文
    
    /**
     * 获取当前app的语言类型
     */
    public static String getLanguage(Context context) {
    	// Returns the country, not the language: a zh_CN locale gives "CN".
    	String langName = context.getResources().getConfiguration().locale
                .getCountry();
        return langName;
    }
    
    /**
     * 是否中文语言
     */
    public static boolean isChinese(Context context) {
        String langName = getLanguage(context);
        return LANG_SIMPLE_CN.equals(langName);
    }

    /**
     * 上报当前app的语言
     */
    public static void reportLang(Context context) {
        String langName = context.getResources().getConfiguration().locale
                .getCountry();
        int langId = getLangId(langName);
        CmdInterface.instance().setLanguage(langId);
        int deviceType = SystemSetting.getInstance().getDeviceType();
        int deviceID = 0;
        // Types 0 and 6 report the controller id and type 1 the user id; any other type sends id
        // 0.
        if (deviceType == 0 || deviceType == 6) {
            deviceID = SystemSetting.getInstance().getCtrlId();
        } else if (deviceType == 1) {
            deviceID = SystemSetting.getInstance().getUserId();
        }
        CmdInterface.instance().changeLanguage(deviceType, deviceID, langId);
    }


    /**
     * Matching ignores case, and every other value, null included, maps to 1 like Chinese, so "us"
     * gives 2 and "TW" gives 1.
     */
    public static int getLangId(String langName) {
        int langId = 0;
        if (LANG_SIMPLE_CN.equalsIgnoreCase(langName)) {
            langId = 1;
        } else if (LANG_US_ENGLISH.equalsIgnoreCase(langName)) {
            langId = 2;
        } else {
            langId = 1;
        }
        return langId;
    }
}
