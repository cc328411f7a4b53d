package com.android.turingcatlogic;

import LogicLayer.SettingManager.server.SessionHandlerFactory;

import android.app.Activity;
import android.os.Bundle;

/**
 * 控制器的主页（设备的桌面启动它）：把自己交给设置会话的处理器，它们在这个页面上注册广播接收器。
 */
public class CtrlHomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionHandlerFactory.setHomeActivity(this);
    }
}
