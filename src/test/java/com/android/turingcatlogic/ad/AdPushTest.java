/*
 * Sends four ad messages through AdMessageProcessor and reads back the ad list DataManager builds
 * for device type 3. Each message keeps its ad fields in a JSON content string built by adMessage,
 * while the title and link URL sit on the MessageContent itself. setUp must run first, so that
 * App.context and the provider are in place before the processor and DataManager are called.
 */
package com.android.turingcatlogic.ad;

import static org.junit.Assert.assertEquals;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.processor.AdMessageProcessor;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.database.TuringCatContent;
import com.android.turingcatlogic.database.TuringCatProvider;
import com.android.turingcatlogic.socket.DataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An ad pushed as a cloud message is stored, and the knob's ad list (DataManager.getAds) offers it
 * to its device type only; a newer push with the same msgid replaces it, and an expired ad is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class AdPushTest {

    /**
     * The device type the ads under test target. The second ad uses type 7, so the list for this
     * type must leave it out.
     */
    private static final int KNOB = 3;

    @Before
    public void setUp() {
        // Sets the application as App.context and registers the provider under the authority the
        // content URIs use. All stores and queries in the test then reach Robolectric's provider
        // instance.
        App.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TuringCatProvider.class, TuringCatContent.AUTHORITY);
        SystemSetting.getInstance().setDeviceType(0);
    }

    /**
     * Builds the cloud message for one ad from msgId, devType, expires and the media URL. Title
     * and link are derived from msgId: for example, 41 gives the title "Ad 41" and a link ending
     * in /link/41, which getAds later returns as linkUrl.
     */
    private static MessageContent adMessage(int msgId, int devType, long expires, String media) throws Exception {
        MessageContent msg = new MessageContent();
        msg.title = "Ad " + msgId;
        msg.url = "http://127.0.0.1/link/" + msgId;
        msg.content = new JSONObject().put("msgid", msgId).put("devtype", devType).put("expires", expires)
                .put("mediaurl", media).put("room_types", 0).toString();
        return msg;
    }

    @Test
    public void pushedAdReachesTheKnobListAndIsReplacedByMsgId() throws Exception {
        // The expiry is in epoch seconds, one hour ahead: currentTimeMillis / 1000 + 3600.
        long later = System.currentTimeMillis() / 1000 + 3600;
        AdMessageProcessor processor = new AdMessageProcessor();
        // The order of these calls matters. Ad 41 is pushed first, then a type-7 ad, then 41 again
        // with a new media URL that must replace the first one, and last ad 43, which expired ten
        // seconds ago.
        processor.messageProcess(adMessage(41, KNOB, later, "http://127.0.0.1/a.png"));
        processor.messageProcess(adMessage(42, 7, later, "http://127.0.0.1/phone.png"));
        processor.messageProcess(adMessage(41, KNOB, later, "http://127.0.0.1/b.png"));
        processor.messageProcess(adMessage(43, KNOB, System.currentTimeMillis() / 1000 - 10, "http://127.0.0.1/old.png"));

        // One entry is expected. Ad 42 is for another device type, the first 41 was replaced and
        // 43 has expired, so the entry's url is the media URL from the second push of 41.
        JSONArray ads = DataManager.getInstance().getAds(KNOB);
        assertEquals(1, ads.length());
        JSONObject ad = ads.getJSONObject(0);
        assertEquals(41, ad.getInt("msgId"));
        assertEquals("http://127.0.0.1/b.png", ad.getString("url"));
        assertEquals("http://127.0.0.1/link/41", ad.getString("linkUrl"));
        // The expired ad was deleted when the list was built.
        assertEquals(0, AdUtil.queryAd(KNOB).stream().filter(a -> a.msgId == 43).count());
    }
}
