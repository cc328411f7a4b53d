/*
 * Maps numeric room-type and rule icon codes to drawable resource ids by building a resource name
 * at runtime and looking it up with Resources.getIdentifier. Every method falls back to a fixed
 * drawable when no resource matches, so callers always get a usable id.
 */
package com.android.turingcat.util;

import android.content.Context;
import android.content.res.Resources;

import com.android.turingcat.R;

public class ImageUtil {

    public static int getRoomTypeResource_sel(Context context, int roomTypeIcon) {

        Resources resources = context.getResources();
        // For roomTypeIcon 3 this looks up ic_roomtype_3_sel; getIdentifier returns 0 when no such
        // drawable exists.
        int ret = resources.getIdentifier("ic_roomtype_" + roomTypeIcon + "_sel", "drawable", context.getPackageName());
        // Both 0 and 1 fall back to the type 11 drawable, and the _nor method below applies the
        // same rule.
        if (ret == 0 || ret == 1) {
            ret = R.drawable.ic_roomtype_11_sel;
        }
        return ret;
    }

    public static int getRoomTypeResource_nor(Context context, int roomTypeIcon) {

        Resources resources = context.getResources();
        int ret = resources.getIdentifier("ic_roomtype_" + roomTypeIcon + "_nor", "drawable", context.getPackageName());
        if (ret == 0 || ret == 1) {
            ret = R.drawable.ic_roomtype_11_nor;
        }
        return ret;
    }

    public static int getRuleIconResource_White(Context context, int iconNumber) {

        Resources resources = context.getResources();
        int ret = resources.getIdentifier("icon_rule_" + iconNumber + "_white", "drawable", context.getPackageName());
        // Rule icons treat only 0 as missing and fall back to code 100. The three methods below do
        // the same with their own suffix: for iconNumber 7 they look up icon_rule_7_gray,
        // icon_rule_7_selector or icon_rule_7_green_selector.
        if (ret == 0) {
            ret = R.drawable.icon_rule_100_white;
        }
        return ret;
    }

    public static int getRuleIconResource_gray(Context context, int iconNumber) {

        Resources resources = context.getResources();
        int ret = resources.getIdentifier("icon_rule_" + iconNumber + "_gray", "drawable", context.getPackageName());
        if (ret == 0) {
            ret = R.drawable.icon_rule_100_gray;
        }
        return ret;
    }

    public static int getRuleIconResource(Context context, int iconNumber) {

        Resources resources = context.getResources();
        int ret = resources.getIdentifier("icon_rule_" + iconNumber + "_selector", "drawable", context.getPackageName());
        if (ret == 0) {
            ret = R.drawable.icon_rule_100_selector;
        }
        return ret;
    }

    public static int getRuleIconResource_green_selector(Context context, int iconNumber) {

        Resources resources = context.getResources();
        int ret = resources.getIdentifier("icon_rule_" + iconNumber + "_green_selector", "drawable", context.getPackageName());
        if (ret == 0) {
            ret = R.drawable.icon_rule_100_green_selector;
        }
        return ret;
    }
}
