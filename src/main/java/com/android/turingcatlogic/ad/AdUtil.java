/*
 * Stores and reads ads through the ContentResolver at AdContent.CONTENT_URI. updateAd deletes by
 * msgid before inserting, query reads rows with the highest id first, and initAdFromDB keeps ads
 * whose isShow() is true as DeviceAdItem objects. getAdListByDeviceType filters those in memory,
 * and updateOldData moves old message ads through convertMessage and updateAd.
 */
package com.android.turingcatlogic.ad;

import android.content.ContentResolver;
import android.database.Cursor;

import Communication.log.Logger;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.AdColumn;
import com.android.turingcatlogic.database.AdContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告存取：广告存在 AdInfo 表中，以 msgid 区分；同一 msgid 的新广告替换旧的。
 */
public class AdUtil {
    private static final String TAG = "AdUtil";
    /** 旧版本把广告存成 contentType 为 8 的消息。 */
    private static final int OLD_AD_CONTENT_TYPE = 8;

    /** 广告消息转为 AdContent；content 不是广告 JSON 时抛出 JSONException。 */
    public static AdContent convertMessage(MessageContent msg) throws JSONException {
        // msg.content must hold the ad JSON, while url and title come from the message fields.
        return new AdContent(new JSONObject(msg.content), msg.url, msg.title);
    }

    /** 保存广告，替换同一 msgid 的旧广告。 */
    public static void updateAd(AdContent ad) {
        ContentResolver resolver = App.context.getContentResolver();
        resolver.delete(AdContent.CONTENT_URI, AdColumn.MSGID + " = ?", new String[] {String.valueOf(ad.msgId)});
        resolver.insert(AdContent.CONTENT_URI, ad.toContentValues());
    }

    public static void deleteAd(int msgId) {
        App.context.getContentResolver().delete(AdContent.CONTENT_URI, AdColumn.MSGID + " = ?",
                new String[] {String.valueOf(msgId)});
    }

    /** 面向设备类型 devType 的全部广告（含已过期的，显示前由 AdContent.isShow 判断）。 */
    public static List<AdContent> queryAd(int devType) {
        return query(AdColumn.DEVTYPE + " = ?", new String[] {String.valueOf(devType)});
    }

    private static List<AdContent> query(String selection, String[] args) {
        List<AdContent> list = new ArrayList<AdContent>();
        // Rows come back sorted by id descending, so the ad with the highest id is first.
        Cursor cursor = App.context.getContentResolver().query(AdContent.CONTENT_URI,
                AdContent.CONTENT_PROJECTION, selection, args, AdColumn.ID + " desc");
        // A null cursor yields an empty list.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(new AdContent(cursor));
            }
        } finally {
            // The cursor is closed in finally, so it is released even when a row fails to convert.
            cursor.close();
        }
        return list;
    }

    /** 广告消息内容里的文字（JSON 的 msgcontent）；不是 JSON 或没有时返回 ""。 */
    public static String getMsgContent(String content) {
        if (content == null) {
            return "";
        }
        try {
            return new JSONObject(content).optString("msgcontent");
        } catch (JSONException e) {
            return "";
        }
    }

    /** 数据库里现在可以显示的全部广告；过期的广告在这里被删除。 */
    public static List<DeviceAdItem> initAdFromDB() {
        List<DeviceAdItem> items = new ArrayList<DeviceAdItem>();
        // A null selection reads the ads for every device type.
        for (AdContent ad : query(null, null)) {
            if (!ad.isShow()) {
                continue;
            }
            DeviceAdItem item = new DeviceAdItem();
            item.title = ad.title;
            item.msgId = ad.msgId;
            item.linkUrl = ad.linkUrl;
            item.url = ad.mediaUrl;
            // devType comes from the ad's JSON, and optInt gives 0 when it is missing or not a
            // number.
            item.devType = ad.toJson().optInt("devType");
            items.add(item);
        }
        return items;
    }

    public static List<DeviceAdItem> getAdListByDeviceType(List<DeviceAdItem> ads, int devType) {
        // Returns a new list in the input order and leaves the input unchanged.
        List<DeviceAdItem> list = new ArrayList<DeviceAdItem>();
        for (DeviceAdItem item : ads) {
            if (item.devType == devType) {
                list.add(item);
            }
        }
        return list;
    }

    /** 把旧版本存成消息的广告搬进 AdInfo 表，搬好的消息删除。 */
    public static void updateOldData() {
        DatabaseOperate operate = DatabaseOperate.instance();
        for (MessageContent msg : operate.messageQueryByContentType(OLD_AD_CONTENT_TYPE)) {
            try {
                // A message is deleted only after its ad is stored. One whose content is not ad
                // JSON is logged and left in place, so it is tried again on every later call.
                updateAd(convertMessage(msg));
                operate.messageDelete(msg.id);
            } catch (JSONException e) {
                Logger.e(TAG, "old ad " + msg.id + " is not an ad: " + e.getMessage());
            }
        }
    }
}
