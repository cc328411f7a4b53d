/*
 * Sets a device-type icon on an ImageView from local resources. When only the unknown-device icon
 * matches, it also asks ImageLoader to fetch an icon from a server URL built from the device type.
 */
package com.android.turingcatlogic.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import com.android.turingcatlogic.util.imageLoader.ImageLoader;
import com.example.ryanlee.logiclayer.R;

public class IconUtils {

    /**
     * SRC_IN recolours every non-transparent pixel and keeps the icon's shape.
     */
    public static ColorFilter mGreenColorFilter = new PorterDuffColorFilter(
            Color.parseColor("#4cb549"), PorterDuff.Mode.SRC_IN);
    public static ColorFilter mGrayColorFilter = new PorterDuffColorFilter(
            Color.parseColor("#959595"), PorterDuff.Mode.SRC_IN);
    
    private static String preIconUrl = "http://203.0.113.10/roomtypeicon/";

    /**
     * 设置设备图标
     */
    public static boolean setDeviceIcon(Context context, int deviceType, ImageView iv) {
        int resIcon = Utils.getIconResource_normal(context, deviceType);
        iv.setImageResource(resIcon);
        // false signals that the lookup fell back to the unknown-device icon.
        return resIcon != R.drawable.device_unkown_normal;
    }
    
    /**
     * 设置设备图标
     */
	public static void setDeviceIconWithCloud(Context context, int deviceType,
			ImageView iv) {
		boolean isShow = setDeviceIcon(context, deviceType, iv);
		// Only types without a local icon go to the cloud. The URL is the fixed prefix plus the
		// decimal type, so type 12 ends in "12".
		if(!isShow){
			iv.setTag(null);
			//加载云端图片
			ImageLoader.getInstance(context).addTask(preIconUrl + deviceType, iv);
		}
	}
}
