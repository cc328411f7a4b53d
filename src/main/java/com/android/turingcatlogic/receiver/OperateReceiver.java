package com.android.turingcatlogic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.turingcatlogic.BaseDataSync;
import com.android.turingcatlogic.IDataSync;
import com.android.turingcatlogic.database.MessageContent;

public class OperateReceiver extends BroadcastReceiver {

    private static final String TAG = OperateReceiver.class.getSimpleName();
    public static final String ACTION_REGISTER = "com.android.turingcat.action.register";
    public static final String ACTION_SYNCDATABASEDATA = "com.android.turingcat.action.syncdatabasedata";
    public static final String KEY_DATA = "key_data";

    public OperateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.turingcat.action.addmessage".equals(intent.getAction())) {
            MessageContent message = (MessageContent) intent.getSerializableExtra("msg");
        }
        if (ACTION_SYNCDATABASEDATA.equals(intent.getAction())) {
            String data = intent.getStringExtra(KEY_DATA);
            IDataSync dataSync = new BaseDataSync();
            dataSync.dataSync(data);
        }

    }
}
