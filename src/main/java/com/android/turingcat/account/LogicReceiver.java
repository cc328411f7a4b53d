/*
 * Reacts to the warning broadcast while the user status shows bind status 1. It opens the alarm
 * dialog activity with the intent's message and vibrates for one second.
 */
package com.android.turingcat.account;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.android.turingcat.activity.AlarmDialogActivity;
import com.android.turingcatlogic.database.MessageContent;

/**
 * 用于控制器报警后获取广播，以开启报警弹窗页面(报警效果)
 */
public class LogicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (LogicDef.ACTION_WARNING.equals(intent.getAction())) {
            UserStatusInfo userStatusInfo = SystemSetting.getInstance().getUserStatusInfo();
            // With no user status, or with any bind status other than 1, the warning is dropped:
            // no dialog and no vibration.
            if (userStatusInfo == null
                    || userStatusInfo.ctrlStatus.bindStatus != 1) {
                return;
            }
            Intent i = new Intent(context, AlarmDialogActivity.class);
            MessageContent content = (MessageContent) intent.getSerializableExtra("msg");
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("msg", content);
            context.startActivity(i);
            //震动(1s)
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        }
    }
}
