package com.branoro.msmartsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static com.branoro.msmartsdk.SdkFixture.waitFor;

import android.app.Application;

import com.branoro.msmartsdk.SdkFixture.Check;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.middleware.proxy.MSmartTransportManagerProxy;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;

import msmartstub.SdkStubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
    private final List<Integer> notices = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Map<String, Object>> answers = new LinkedBlockingQueue<>();

    @Before
    public void startSdk() throws Exception {
        SdkFixture.freshSdk();
        stubs = SdkFixture.startStubs();
        sdk = MSmartSDK.getInstance();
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

        int messageId = sdk.getTransportManager().sendDataMessage("171", (short) 0, hoodFrame(0x02, 0x07), false);

        assertTrue(messageId > 0);
        Map<String, Object> answer = take(answers);
        assertEquals("171", answer.get(Code.BUNDLE_KEY_DEVICE_ID));
        assertEquals((short) messageId, answer.get(Code.BUNDLE_KEY_MESSAGE_ID));
        byte[] data = (byte[]) answer.get(Code.BUNDLE_KEY_DATA);
        assertEquals(0x07, data[10]);
        assertArrayEquals(new byte[]{0x07}, stubs.appliance.getState());
    }

    @Test
    public void wrongPasswordLeavesTheSdkLoggedOut() throws Exception {
        assertNotEquals("ok", logIn("13800000000", "password2"));

        assertEquals(-1, sdk.getTransportManager().sendDataMessage("171", (short) 0, hoodFrame(0x03, 0x00), false));
        assertEquals("0", sdk.getUserManager().getSessionId());
    }

    @Test
    public void registeredAccountLogsIn() throws Exception {
        final BlockingQueue<String> registered = new LinkedBlockingQueue<>();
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
        for (Map<String, Object> family : take(families)) {
            listed |= familyId.equals(family.get("familyId")) && "holiday".equals(family.get("familyName"));
        }
        assertTrue(listed);
    }

    /** A UART frame for the hood: message type and one message byte. */
    private static byte[] hoodFrame(int messageType, int message) {
        byte[] frame = {(byte) 0xAA, 0x0B, (byte) 0xB6, 0, 0, 0, 0, 0, 0, (byte) messageType, (byte) message, 0};
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }

    private String logIn(String account, String password) throws InterruptedException {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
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

    private static <T> T take(final BlockingQueue<T> queue) throws InterruptedException {
        final Object[] item = new Object[1];
        assertTrue(waitFor(new Check() {
            @Override
            public boolean done() {
                item[0] = queue.poll();
                return item[0] != null;
            }
        }));
        @SuppressWarnings("unchecked")
        T t = (T) item[0];
        return t;
    }
}
