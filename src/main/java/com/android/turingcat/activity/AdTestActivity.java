/*
 * Screen that reloads stored advertisement messages whenever an ad broadcast arrives. onCreate
 * sets the layout, registers a receiver for ACTION_MESSAGE_AD and then loads once; onDestroy
 * unregisters the receiver. Loading goes through the static initAdFromDB, which turns the message
 * rows of one content type into DeviceAdItem objects.
 */
package com.android.turingcat.activity;

import LogicLayer.ConstDef.LogicDef;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcatlogic.ad.DeviceAdItem;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdTestActivity extends BaseActivity {
    private BroadcastReceiver broadcastReceiver;
    private Activity context;
    private ImageView image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so that registering and unregistering the receiver use the same
        // activity.
        context = this;
        init();
        initBroadcastReceiver();
        loadData();
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_ad_test);
        image = (ImageView)findViewById(R.id.image);
    }

    private void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (LogicDef.ACTION_MESSAGE_AD.equals(intent.getAction())) {
                    loadData();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(LogicDef.ACTION_MESSAGE_AD);
        context.registerReceiver(broadcastReceiver, filter);
    }

    private void loadData() {
        // 从数据库读取已经下载好的广告数据
        initAdFromDB();
    }

    /**
     * Each message's content is parsed as JSON. mediaurl is required, so a row without it, or
     * whose content is not JSON, is logged and skipped instead of failing the whole list. msgid
     * falls back to 0 when absent because optInt is used. Title and link come from the message row
     * itself.
     */
    public static List<DeviceAdItem> initAdFromDB() {
        List<DeviceAdItem> adList = new ArrayList<>();
        List<MessageContent> msgList = DatabaseOperate.instance().messageQueryByContentType(8);
        for (MessageContent msg : msgList) {
            try {
                JSONObject json = new JSONObject(msg.content);
                DeviceAdItem ad = new DeviceAdItem();
                ad.title = msg.title;
                ad.msgId = json.optInt("msgid");
                ad.linkUrl = msg.url;
                ad.url = json.getString("mediaurl");
                adList.add(ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before the receiver was created.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }
}
