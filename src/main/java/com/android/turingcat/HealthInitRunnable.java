/*
 * Runs off the UI thread to save one health device row and report the outcome through a Handler.
 */
package com.android.turingcat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.HealthDeviceContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 绑定一个健康设备:把设备码作为设备名存入 HealthDevice 表,然后把设备码(失败时为 null)
 * 作为 Message.obj 发给 handler。
 */
public class HealthInitRunnable implements Runnable {

    private final int type;
    private final String code;
    private final Handler handler;

    public HealthInitRunnable(int type, String code, Handler handler) {
        this.type = type;
        this.code = code;
        this.handler = handler;
    }

    @Override
    public void run() {
        String result = null;
        // A null or empty code skips the insert, and the handler still gets a message, with null
        // as obj.
        if (!TextUtils.isEmpty(code)) {
            try {
                // Locale.US keeps the digits of the timestamp in ASCII whatever the device locale.
                String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                List<HealthDeviceContent> devices = new ArrayList<>();
                devices.add(new HealthDeviceContent(type, String.valueOf(type), code, createTime));
                DatabaseOperate.instance().healthDeviceInsert(devices);
                result = code;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The message is always sent with what 0, whether or not the insert succeeded.
        Message msg = handler.obtainMessage(0, result);
        handler.sendMessage(msg);
    }
}
