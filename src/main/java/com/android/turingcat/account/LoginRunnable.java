/*
 * Gathers the current login info and fills a copy with device model, vendor, a UUID-based serial
 * and screen size. It then starts network and user login through CmdInterface with flag true, the
 * same call LoginActivity makes when it resumes a saved login.
 */
package com.android.turingcat.account;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.SystemSetting.CurrentUserConfig;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.IdUtil;

public class LoginRunnable implements Runnable {

    @Override
    public void run() {
        CurrentUserConfig currentUserConfig = SystemSetting.getInstance().getCurrentUserConfig();
        UserLoginInfo userLoginInfo = new UserLoginInfo(currentUserConfig.getUserLoginInfo());
        userLoginInfo.setUserName(SystemSetting.getInstance().getCurrentUserConfig().getUserLoginInfo().getUserName());
        userLoginInfo.setPassword(SystemSetting.getInstance().getCurrentUserConfig().getUserLoginInfo().getPassword());
        userLoginInfo.setModel(Build.MODEL);
        userLoginInfo.setVendor(Build.MANUFACTURER);
        userLoginInfo.setMbSN(IdUtil.getUUID(App.context).toString());
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wmManager = (WindowManager) App.context.getSystemService(Context.
                WINDOW_SERVICE);
        wmManager.getDefaultDisplay().getMetrics(dm);
        // Pixel counts are held as floats, so the size string carries decimals: 1080 by 1920 gives
        // "1080.0x1920.0", unlike the whole-number form built in LoginActivity.
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        userLoginInfo.setScreenSize(width + "x" + height);

        CmdInterface.instance().startNetworkAndUserLogin(true);
    }
}
