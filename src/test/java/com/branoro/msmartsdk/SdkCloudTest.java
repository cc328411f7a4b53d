/*
 * Exercises the MSmart SDK's account, family, service, device and transport calls against
 * SdkFixture's stubbed cloud and appliance. Each test gets a fresh SDK initialised on the
 * Robolectric application. Status notices and transport answers are collected into shared queues
 * that the tests poll. Callback-style calls are turned into single return values through answer(),
 * which uses one Answer listener per call, and take(), which polls a queue inside waitFor and runs
 * the radio on each poll. Tests that need a LAN switch the phone to Wi-Fi first. Tests that set up
 * appliances also install a radio Runnable so the simulated Wi-Fi advances while results are
 * awaited.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.branoro.msmartsdk.SdkFixture.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.branoro.msmartsdk.SdkFixture.Check;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.middleware.plugin.AirFragment;
import com.branoro.msmartsdk.middleware.plugin.MSmartPluginManagerImpl;
import com.branoro.msmartsdk.middleware.plugin.MyCardFragment;
import com.branoro.msmartsdk.middleware.proxy.MSmartTransportManagerProxy;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;

import msmartstub.SdkAppliance;
import msmartstub.SdkStubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The SDK's cloud jobs against the stand-ins for its cloud and an appliance that keeps its link to
 * the cloud; the phone has no Wi-Fi, so the appliance is reached through the cloud only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SdkCloudTest {

    private SdkStubs stubs;
    private MSmartSDK sdk;
    /**
     * Every status code the SDK reports. Tests wait for 6000 to appear before sending frames to
     * the appliance.
     */
    private final List<Integer> notices = new CopyOnWriteArrayList<>();
    /**
     * Successes and failures of sendDataMessage land in the same queue, so a test takes the next
     * answer whichever way it went.
     */
    private final BlockingQueue<Map<String, Object>> answers = new LinkedBlockingQueue<>();
    /** The Wi-Fi radio, where a test has one. */
    private Runnable radio = () -> { };

    @Before
    public void startSdk() throws Exception {
        SdkFixture.freshSdk();
        stubs = SdkFixture.startStubs();
        sdk = MSmartSDK.getInstance();
        // The SDK is initialised without logging in. Each test logs in through logIn() with the
        // account it needs.
        sdk.initSDKWithAppID(RuntimeEnvironment.getApplication(), "appId", "appKey", "0");
        sdk.getTransportManager().registerSDKUpdateListener(new MSmartStatusNotifyListener() {
            @Override
            public void onNotify(int statusCode, Map<String, Object> map) {
                notices.add(statusCode);
            }
        });
        sdk.getTransportManager().registerDataResponseListener(new MSmartTransportDataListener() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                answers.add(result);
            }

            @Override
            public void onFailure(Map<String, Object> error) {
                answers.add(error);
            }
        });
    }

    @After
    public void stop() {
        ((MSmartTransportManagerProxy) sdk.getTransportManager()).release();
        stubs.stop();
    }

    @Test
    public void frameReachesTheApplianceThroughTheCloud() throws Exception {
        assertEquals("ok", logIn("13800000000", "password1"));
        assertTrue(waitFor(new Check() {
            @Override
            public boolean done() {
                return notices.contains(6000);
            }
        }));

        // The frame goes to device "171" with the last argument false. Without Wi-Fi it can only
        // travel through the cloud.
        int messageId = sdk.getTransportManager().sendDataMessage("171", (short) 0, hoodFrame(0x02, 0x07), false);

        assertTrue(messageId > 0);
        Map<String, Object> answer = take(answers);
        assertEquals("171", answer.get(Code.BUNDLE_KEY_DEVICE_ID));
        // The message id is a short in the answer map, so the int returned by sendDataMessage is
        // narrowed before comparing.
        assertEquals((short) messageId, answer.get(Code.BUNDLE_KEY_MESSAGE_ID));
        byte[] data = (byte[]) answer.get(Code.BUNDLE_KEY_DATA);
        // Index 10 is where hoodFrame puts the message byte, so the answer echoes 0x07 there, and
        // the appliance's state holds just that byte.
        assertEquals(0x07, data[10]);
        assertArrayEquals(new byte[]{0x07}, stubs.appliance.getState());
    }

    @Test
    public void wrongPasswordLeavesTheSdkLoggedOut() throws Exception {
        assertNotEquals("ok", logIn("13800000000", "password2"));

        // With login refused, sendDataMessage returns -1 at once instead of a message id.
        assertEquals(-1, sdk.getTransportManager().sendDataMessage("171", (short) 0, hoodFrame(0x03, 0x00), false));
        assertEquals("0", sdk.getUserManager().getSessionId());
    }

    @Test
    public void registeredAccountLogsIn() throws Exception {
        final BlockingQueue<String> registered = new LinkedBlockingQueue<>();
        // Registration is awaited on its own queue so that a failure shows its error code in the
        // assertion.
        sdk.getUserManager().registerWithEmail("new@example.com", "password9", "new", new MSmartListener() {
            @Override
            public void onComplete() {
                registered.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                registered.add(String.valueOf(errorCode));
            }
        });
        assertEquals("ok", take(registered));

        assertEquals("ok", logIn("new@example.com", "password9"));
    }

    @Test
    public void newFamilyIsListed() throws Exception {
        assertEquals("ok", logIn("13800000000", "password1"));
        final BlockingQueue<Map<String, Object>> created = new LinkedBlockingQueue<>();
        // Failures are not queued, so a failed create makes take() time out and the assertion
        // inside it fail.
        sdk.getFamilyManager().createFamily("holiday", "", "", "", new MSmartMapListener() {
            @Override
            public void onComplete(Map<String, Object> map) {
                created.add(map);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        Object familyId = take(created).get("familyId");

        final BlockingQueue<List<Map<String, Object>>> families = new LinkedBlockingQueue<>();
        sdk.getFamilyManager().getFamilyList(new MSmartListListener() {
            @Override
            public void onComplete(List<Map<String, Object>> list) {
                families.add(list);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        boolean listed = false;
        // The whole list is scanned because the account may already own families. Only an entry
        // matching both the new id and the name counts.
        for (Map<String, Object> family : take(families)) {
            listed |= familyId.equals(family.get("familyId")) && "holiday".equals(family.get("familyName"));
        }
        assertTrue(listed);
    }

    @Test
    public void phoneRegistrationTakesTheCodeSentToThePhone() throws Exception {
        assertEquals("ok", answer(r -> sdk.getUserManager().getVerifyCodeWithPhoneNum("13900000001", "1", r)));
        // The code is read back from the cloud stub, which keeps the verify code issued for each
        // phone number.
        String code = stubs.cloud.getVerifyCode("13900000001");

        assertEquals("3107", answer(r -> sdk.getUserManager().registerWithPhoneNum("13900000001", "password2",
                code.equals("000000") ? "111111" : "000000", "bob", r)));
        assertEquals("ok", answer(r -> sdk.getUserManager().registerWithPhoneNum("13900000001", "password2", code, "bob", r)));
        assertEquals("ok", logIn("13900000001", "password2"));
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        assertEquals("ok", logIn("13800000000", "password1"));

        // The wrong old password is refused with 3102 and leaves the password unchanged, so the
        // next call with the right one still succeeds.
        assertEquals("3102", answer(r -> sdk.getUserManager().modifyPassword("password9", "password2", r)));
        assertEquals("ok", answer(r -> sdk.getUserManager().modifyPassword("password1", "password2", r)));
        assertNotEquals("ok", logIn("13800000000", "password1"));
        assertEquals("ok", logIn("13800000000", "password2"));
    }

    @Test
    public void familyIsRenamedThenDeleted() throws Exception {
        assertEquals("ok", logIn("13800000000", "password1"));
        String familyId = String.valueOf(((Map<?, ?>) answer(r -> sdk.getFamilyManager().createFamily("holiday", "", "", "", r)))
                .get("familyId"));

        // The rename answers with the updated family, and a fresh search by id confirms the cloud
        // stored it.
        Map<?, ?> renamed = (Map<?, ?>) answer(r -> sdk.getFamilyManager().modifyFamilyInfo(familyId, "cottage", "lake", r));
        assertEquals("cottage", renamed.get("familyName"));
        assertEquals("cottage", ((Map<?, ?>) answer(r -> sdk.getFamilyManager().searchFamilyByFamilyId(familyId, r)))
                .get("familyName"));
        assertEquals("ok", answer(r -> sdk.getFamilyManager().deleteFamily(familyId, r)));
        for (Object family : (List<?>) answer(r -> sdk.getFamilyManager().getFamilyList(r))) {
            assertNotEquals(familyId, String.valueOf(((Map<?, ?>) family).get("familyId")));
        }
        // After deletion the id is neither listed nor found; the search fails with 3201.
        assertEquals("3201", answer(r -> sdk.getFamilyManager().searchFamilyByFamilyId(familyId, r)));
    }

    /** An activated appliance of a family other than the current one is deleted from the phone's records too. */
    @Test
    public void applianceOfAnotherFamilyIsDeleted() throws Exception {
        assertEquals("ok", logIn("13800000000", "password1"));
        // Logging in syncs the account's appliances into the phone's device database, so this
        // serial number is present before the family switch.
        assertNotNull(DBManager.getInstance().getDeviceDB().queryDeviceBySN("000000000000000000B6112233441234"));
        String familyId = String.valueOf(((Map<?, ?>) answer(r -> sdk.getFamilyManager().createFamily("holiday", "", "", "", r)))
                .get("familyId"));
        // A successful switch answers with a map. An error code would be a String and fail this
        // check.
        assertTrue(answer(r -> sdk.getFamilyManager().switchCurrentFamily(familyId, r)) instanceof Map);

        // The device now belongs to a family other than the current one, yet its local record is
        // still removed.
        assertEquals("ok", answer(r -> sdk.getDeviceManager().deleteDevice("171", r)));
        assertNull(DBManager.getInstance().getDeviceDB().queryDeviceBySN("000000000000000000B6112233441234"));
    }

    /** The cloud refuses a plugin page's data transmit (app-to-base is not served): the page gets its command's error. */
    @Test
    public void refusedDataTransmitAnswersThePage() throws Exception {
        assertEquals("ok", logIn("13800000000", "password1"));
        // Both fragments have to be attached to a live activity so that their WebViews exist for
        // shadowOf to inspect.
        MSmartPluginManagerImpl plugins = new MSmartPluginManagerImpl();
        MyCardFragment card = (MyCardFragment) plugins.getPluginViewWithDeviceID("171", "/plugin", "card.html", true, "0xB6", null);
        AirFragment air = (AirFragment) plugins.getPluginAirViewWithDeviceID("/plugin", "air.html", null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment views synchronously, so getView() below is non-null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).add(android.R.id.content, air).commitNow();

        // The card sends an object as transmitData, and the air page sends a string plus
        // queryStrings. Each path is expected to reach the page with its own command id.
        card.callFunction("iosbridge://requestDataTransmit?{\"cammandId\":\"7\",\"cmdParamers\":{\"transmitData\":{}}}");
        air.callFunction("iosbridge://requestDataTransmit?{\"cammandId\":\"8\",\"cmdParamers\":{\"queryStrings\":"
                + "{\"serviceUrl\":\"s\"},\"transmitData\":\"{}\"}}");
        ShadowWebView cardPage = shadowOf((WebView) card.getView());
        ShadowWebView airPage = shadowOf((WebView) air.getView());
        // The wait ends only when each page's last loaded URL is a setDataTransmit call carrying
        // that page's command id, 7 for the card and 8 for the air page.
        assertTrue(waitFor(() -> cardPage.getLastLoadedUrl().startsWith("javascript:mdSmartios.bridge.setDataTransmit(7,")
                && airPage.getLastLoadedUrl().startsWith("javascript:mdSmartios.bridge.setDataTransmit(8,")));
        // Neither callback may carry error code "0", so both commands report the refusal to their
        // page.
        assertFalse(cardPage.getLastLoadedUrl().contains("\"errorCode\":\"0\""));
        assertFalse(airPage.getLastLoadedUrl().contains("\"errorCode\":\"0\""));
    }

    @Test
    public void invitedAccountBecomesAMemberWhenItAccepts() throws Exception {
        // A second account is created in the cloud stub so it can be invited and then log in as
        // the invitee.
        stubs.cloud.addAccount("13900000001", "password2", "bob");
        assertEquals("ok", logIn("13800000000", "password1"));
        // The first family in the list is used because the test only needs a family the inviter
        // already has.
        String familyId = String.valueOf(((Map<?, ?>) ((List<?>) answer(r -> sdk.getFamilyManager().getFamilyList(r))).get(0))
                .get("familyId"));

        assertEquals("ok", answer(r -> sdk.getFamilyManager().inviteFamilyMember(familyId, "13900000001", r)));
        assertEquals("ok", answer(r -> sdk.getUserManager().logout(r)));
        assertEquals("ok", logIn("13900000001", "password2"));
        assertEquals("ok", answer(r -> sdk.getFamilyManager().inviteFamilyMemberResponse(familyId, true, r)));

        List<?> members = (List<?>) answer(r -> sdk.getFamilyManager().getFamilyMemberList(familyId, r));
        // After acceptance the family has the owner and the invitee. Accepting again is refused
        // with 3304.
        assertEquals(2, members.size());
        assertEquals("3304", answer(r -> sdk.getFamilyManager().inviteFamilyMemberResponse(familyId, true, r)));
    }

    @Test
    public void serviceRequestIsListedAndFound() throws Exception {
        assertEquals("ok", logIn("13800000000", "password1"));
        List<?> items = (List<?>) answer(r -> sdk.getServerManager().getServiceItems("B6", r));
        // The first service item's code is used as the fault type, and the lookup by push id
        // returns it.
        String item = String.valueOf(((Map<?, ?>) items.get(0)).get("code"));

        Map<?, ?> added = (Map<?, ?>) answer(r -> sdk.getServerManager().addServiceInfo("Bob", "13900000001", "440606",
                "顺德区", "广东省佛山市顺德区", "1 Main St", "2", "B6", item, "不吸烟", "push-1", r));
        Object serviceId = added.get("serviceId");

        Map<?, ?> listed = (Map<?, ?>) answer(r -> sdk.getServerManager().getServiceInfoList("13900000001", "1", "1", "10", r));
        assertEquals(serviceId, ((Map<?, ?>) ((List<?>) listed.get("list")).get(0)).get("serviceId"));
        assertEquals("不吸烟", ((Map<?, ?>) answer(r -> sdk.getServerManager().getServiceInfoDetail(String.valueOf(serviceId), r)))
                .get("description"));
        assertEquals(item, ((Map<?, ?>) answer(r -> sdk.getServerManager().getServiceInfoByPushId("push-1", r))).get("fault_type"));
        // The region query for "440000" at level 3 is expected to return exactly two entries from
        // the cloud stub.
        assertEquals(2, ((List<?>) answer(r -> sdk.getServerManager().getRegions("440000", 3, r))).size());
    }

    @Test
    public void applianceFoundOnTheLanIsAddedBySsid() throws Exception {
        // With Wi-Fi active the SDK can reach the stub appliance on the LAN by its SSID.
        wifi();
        stubs.cloud.addAccount("13900000001", "password2", "bob");
        assertEquals("ok", logIn("13900000001", "password2"));

        Map<?, ?> added = (Map<?, ?>) answer(r -> sdk.getDeviceManager().addDeviceBySSID("appliance_b6_1234", r));

        assertEquals("000000000000000000B6112233441234", added.get("SN"));
        assertEquals("appliance_b6_1234", added.get("deviceName"));
    }

    @Test
    public void newApplianceIsSetUpThroughItsSoftAp() throws Exception {
        // A second appliance with its own serial and SSID, signed with the same key as the stubs,
        // so the SDK accepts it.
        SdkAppliance fresh = new SdkAppliance("000000000000000000B6112233445678", (byte) 0xB6, "appliance_b6_5678", "0",
                SdkStubs.SDK_SIGN_KEY);
        // Port 0 lets the system pick a free port. getDiscoveryPort then reports the one actually
        // bound.
        fresh.start("127.0.0.1", 0);
        fresh.reportTo(stubs.cloud);
        // The SDK's discovery broadcasts are pointed at this appliance's port instead of the
        // default one.
        System.setProperty("msmart.broadcast.port", String.valueOf(fresh.getDiscoveryPort()));
        wifi();
        // The radio starts on the router and knows the appliance's soft-AP SSID, so the set-up can
        // switch between them while take() runs it.
        radio = SdkFixture.radio(RuntimeEnvironment.getApplication(), "home-router", "appliance_b6_5678");
        try {
            assertEquals("ok", logIn("13800000000", "password1"));

            Map<?, ?> done = (Map<?, ?>) answer(r -> sdk.getDeviceManager().startConfigureDeviceToDirectAP("home-router",
                    "routerpass", "appliance_b6_5678", r, (code, map) -> notices.add(code)));

            assertEquals("000000000000000000B6112233445678", done.get("SN"));
            assertEquals(fresh.getDeviceId(), done.get("deviceID"));
            // The appliance records the router SSID and password the set-up sent it, together with
            // the mode.
            assertEquals("home-router/routerpass mode 2", fresh.getRouter());

            String id = fresh.getDeviceId();
            assertEquals("ok", answer(r -> sdk.getDeviceManager().activeDeviceBySN("000000000000000000B6112233445678", r)));
            assertEquals("ok", answer(r -> sdk.getDeviceManager().modifyDeviceInfo(id, "kitchen hood", "", r)));
            assertEquals("kitchen hood", ((Map<?, ?>) answer(r -> sdk.getDeviceManager().getDeviceBindInfo(id, r))).get("name"));
            assertEquals(0x05, sendHood(id, 0x05)[10]);
            assertEquals("ok", answer(r -> sdk.getUserManager().logout(r)));
            // Notices are cleared so the wait below sees a 6000 from the new login and not the one
            // from before logout.
            notices.clear();
            assertEquals("ok", logIn("13800000000", "password1"));
            assertTrue(waitFor(() -> notices.contains(6000)));
            // A second frame after logging in again shows the set-up appliance stays reachable
            // across sessions.
            assertEquals(0x06, sendHood(id, 0x06)[10]);
            assertEquals("ok", answer(r -> sdk.getDeviceManager().deleteDevice(id, r)));
            assertEquals("3.0.5", ((Map<?, ?>) answer(r -> sdk.getServerManager().checkWifiUpdate("3.0.4", r))).get("version"));
            // For a firmware version at or above the cloud's, the answer map carries no version.
            assertNull(((Map<?, ?>) answer(r -> sdk.getServerManager().checkWifiUpdate("3.1.0", r))).get("version"));
            assertEquals(1, ((List<?>) answer(r -> sdk.getUserManager().queryAppUpdateInfo("0xB6", "2.0.9", r))).size());
            // "2.10" gets no update while "2.0.9" gets one, so the comparison treats the second
            // part as a number, 10 against 0.
            assertEquals(0, ((List<?>) answer(r -> sdk.getUserManager().queryAppUpdateInfo("0xB6", "2.10", r))).size());
        } finally {
            // The extra appliance is stopped even if an assertion fails, so its socket does not
            // outlive the test.
            fresh.stop();
        }
    }

    @Test
    public void wrongRouterPasswordFailsTheSetUpOnce() throws Exception {
        wifi();
        // This radio knows only the router, with "routerpass" as its password, so the set-up's
        // "wrongpass" cannot connect.
        radio = SdkFixture.radio(RuntimeEnvironment.getApplication(), "routerpass", new String[]{"home-router"});
        assertEquals("ok", logIn("13800000000", "password1"));
        Answer answer = new Answer();

        sdk.getDeviceManager().startConfigureDeviceToDirectAP("home-router", "wrongpass", "appliance_b6_5678", answer, null);

        // Each check runs the radio so the set-up keeps progressing, and it succeeds only if a
        // second answer has arrived.
        Check twice = () -> {
            radio.run();
            return answer.queue.size() > 1;
        };
        // 40 s: the router reconnect of the set-up's reset may wait out its 30 s
        assertFalse(waitFor(twice) || waitFor(twice));
        // Exactly one answer, error 4044, arrives during both waits.
        assertEquals("[4044]", answer.queue.toString());
    }

    /** The phone's network is Wi-Fi, on which the SDK reaches appliances on the LAN. */
    private static void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network info is replaced. The SDK sees a connected Wi-Fi network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Wraps one SDK call that reports through the given Answer, so answer() can create the
     * listener and wait on it.
     */
    private interface Call {
        void call(Answer answer);
    }

    /** The answer of an SDK call: "ok", its map or list, or its error code. */
    private Object answer(Call call) throws InterruptedException {
        // A new Answer per call keeps results of different calls from mixing in one queue.
        Answer answer = new Answer();
        // The call may answer on another thread. take() then polls the queue until an item arrives
        // or the wait runs out.
        call.call(answer);
        return take(answer.queue);
    }

    /**
     * One class serves all three listener kinds, so answer() works for any SDK call. Errors become
     * the code's decimal string, which is how tests compare them with "3102" and similar.
     */
    private static class Answer implements MSmartListener, MSmartMapListener, MSmartListListener {
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        @Override
        public void onComplete() {
            queue.add("ok");
        }

        @Override
        public void onComplete(Map<String, Object> map) {
            queue.add(map);
        }

        @Override
        public void onComplete(List<Map<String, Object>> list) {
            queue.add(list);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            queue.add(String.valueOf(errorCode));
        }
    }

    /** Sends the hood a control frame and takes the data of its answer. */
    private byte[] sendHood(String deviceId, int message) throws InterruptedException {
        // Leftover answers are dropped first, so the one taken belongs to this frame.
        answers.clear();
        assertTrue(sdk.getTransportManager().sendDataMessage(deviceId, (short) 0, hoodFrame(0x02, message), false) > 0);
        Map<String, Object> answer = take(answers);
        return (byte[]) answer.get(Code.BUNDLE_KEY_DATA);
    }

    /** A UART frame for the hood: message type and one message byte. */
    private static byte[] hoodFrame(int messageType, int message) {
        // Twelve bytes: 0xAA start, length 0x0B, the type byte 0xB6, six zeros, the message type
        // at index 9, the message at 10, and a checksum last.
        byte[] frame = {(byte) 0xAA, 0x0B, (byte) 0xB6, 0, 0, 0, 0, 0, 0, (byte) messageType, (byte) message, 0};
        int sum = 0;
        // Bytes 1 through 10 are summed, skipping the 0xAA start and the checksum slot.
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        // The checksum makes bytes 1 to 11 sum to 0 mod 256. For hoodFrame(0x02, 0x07) the sum is
        // 11 - 74 + 2 + 7 = -54, so the last byte is 54 (0x36).
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }

    private String logIn(String account, String password) throws InterruptedException {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        // Success and failure both go into one queue, so callers compare the result with "ok" or
        // with an error code string.
        sdk.getUserManager().loginWithAccount(account, password, new MSmartListener() {
            @Override
            public void onComplete() {
                result.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                result.add(String.valueOf(errorCode));
            }
        });
        return take(result);
    }

    private <T> T take(final BlockingQueue<T> queue) throws InterruptedException {
        // A one-slot array carries the polled item out of the anonymous Check.
        final Object[] item = new Object[1];
        assertTrue(waitFor(new Check() {
            @Override
            public boolean done() {
                // The radio runs on every poll, so any simulated Wi-Fi change happens while the
                // test waits.
                radio.run();
                // poll does not block. A null just means nothing yet, so waitFor tries again.
                item[0] = queue.poll();
                return item[0] != null;
            }
        }));
        // The cast is unchecked because the item came out of the queue as an Object; it still has
        // the queue's element type.
        @SuppressWarnings("unchecked")
        T t = (T) item[0];
        return t;
    }
}
