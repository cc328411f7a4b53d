/*
 * Registers this activity with the session handler factory and NFCHandler at creation. On each new
 * intent, only tag-discovered intents are passed to NFCHandler.handleDataIO.
 */
package com.android.turingcatlogic;

import LogicLayer.SettingManager.server.NFCHandler;
import LogicLayer.SettingManager.server.SessionHandlerFactory;
import LogicLayer.services.CtrlSettingService;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;

/**
 * 控制器的主页（设备的桌面启动它）：把自己交给设置会话的处理器，它们在这个页面上注册广播接收器；
 * NFC 标签贴近时（前台分发到本页），把标签交给传感器添加会话，并报告结果。
 */
public class CtrlRetailConfigActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionHandlerFactory.setHomeActivity(this);
        NFCHandler.instance().init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NFCHandler nfc = NFCHandler.instance();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            int result = nfc.handleDataIO(intent, false);
            // The appliance type and session ID are read from NFCHandler after handleDataIO
            // returns, then reported together with its result.
            CtrlSettingService.getInstance().informResult(nfc.appliance.type, result, nfc.sessionID);
        }
    }
}
