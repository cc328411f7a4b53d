/*
 * With no application named in @Config, Robolectric builds the one in the manifest. By the time
 * the test runs, that application has filled the device dictionary, set device type 1 and
 * initialised ImageLoader. The manifest's launch intent is then resolved, built and set up as
 * LoginActivity, and its container must hold the login fragment with a visible login button.
 */
package com.android.turingcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import LogicLayer.SystemSetting.SystemSetting;

import android.app.Application;
import android.content.Intent;

import com.android.turingcat.account.LoginActivity;
import com.android.turingcat.account.fragment.LoginFragment;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 应用按清单启动：MobileApp 初始化基础数据、手机的 LogicService 和图片加载器，启动页显示登录表单
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppStartTest {

    @Test
    public void theAppStartsToTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MobileApp);
        assertFalse(DatabaseOperate.instance().deviceDictAllQuery().isEmpty());
        assertEquals(1, SystemSetting.getInstance().getDeviceType());
        assertTrue(ImageLoader.getInstance().isInited());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, which isShown
        // below depends on.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.btn_login).isShown());
    }
}
