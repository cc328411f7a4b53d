package com.android.turingcatlogic.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.example.ryanlee.logiclayer.R;

import java.util.regex.Pattern;

/**
 * 资源查找、设备图标、软键盘和输入校验。
 * 设备图标按名称 "device_<设备类型>[_normal|_gray|_pressed]" 查找，没有时用未知设备图标；
 * 配对角标是 "icon_pair_<1..20>"。
 */
public class Utils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    /** 昵称最多 16 个宽度单位：汉字等全角字符占 2，其它占 1。 */
    private static final int MAX_NAME_WIDTH = 16;

    /** 字符串资源名对应的文本；没有这个资源时返回 null。 */
    public static String getResourceByName(Context context, String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static int getIconResource(Context context, int deviceType) {
        return getDrawable(context, "device_" + deviceType, R.drawable.device_unkown);
    }

    public static int getIconResource_normal(Context context, int deviceType) {
        return getDrawable(context, "device_" + deviceType + "_normal", R.drawable.device_unkown_normal);
    }

    public static int getIconResourceGray(Context context, int deviceType) {
        return getDrawable(context, "device_" + deviceType + "_gray", R.drawable.device_unkown_gray);
    }

    public static int getIconResourcePressed(Context context, int deviceType) {
        return getDrawable(context, "device_" + deviceType + "_pressed", R.drawable.device_unkown_pressed);
    }

    /** 第 index 个配对角标（1 到 20）。 */
    public static int getPairResource(Context context, int index) {
        return getDrawable(context, "icon_pair_" + index, R.drawable.icon_pair_1);
    }

    private static int getDrawable(Context context, String name, int fallback) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? fallback : id;
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                focus = ((Activity) context).getWindow().getDecorView();
            }
            hideKeyboard(context, focus);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPhoneNum(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /** 名称不超过 8 个汉字或 16 个英文字符。 */
    public static boolean isMatchLength(String text) {
        if (text == null) {
            return true;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return width <= MAX_NAME_WIDTH;
    }

    /** 32 位小写十六进制 MD5。 */
    public static String md5(String text) {
        return StringUtil.encodeMD5(text);
    }
}
