package examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;

import msmartstub.SdkStubs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The caller's part of the appliance SDK, against the stand-ins for its cloud and for one appliance
 * (stubs/msmartstub) on loopback: start the SDK, log in, list families and devices, find the
 * appliance on the LAN, send it a UART frame and take its answer, and take the status notice that
 * it is online. Run it with {@code mvn -q test -Dtest=SdkExample}; Robolectric is its Android.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SdkExample {

    private SdkStubs stubs;

    @Test
    public void run() throws Exception {
        // the stand-ins, and the settings that point the SDK at them
        // (an appliance without a link to the cloud: the SDK reaches it on the LAN only)
        stubs = new SdkStubs("127.0.0.1", 0, 0, "appId", "appKey", "13800000000", "password1",
                SdkStubs.SDK_SIGN_KEY, false);
        System.setProperty("msmart.server", stubs.cloud.getUrl());
        System.setProperty("msmart.broadcast.host", "127.0.0.1");
        System.setProperty("msmart.broadcast.port", String.valueOf(stubs.appliance.getDiscoveryPort()));
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // 1. start the SDK and listen for status notices and appliance answers
        MSmartSDK sdk = MSmartSDK.getInstance();
        sdk.initSDKWithAppID(context, "appId", "appKey", "0");
        final BlockingQueue<Integer> notices = new LinkedBlockingQueue<>();
        sdk.getTransportManager().registerSDKUpdateListener(new MSmartStatusNotifyListener() {
            @Override
            public void onNotify(int statusCode, Map<String, Object> map) {
                System.out.println("status notice " + statusCode + " " + map);
                notices.add(statusCode);
            }
        });
        final BlockingQueue<Map<String, Object>> answers = new LinkedBlockingQueue<>();
        sdk.getTransportManager().registerDataResponseListener(new MSmartTransportDataListener() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                answers.add(result);
            }

            @Override
            public void onFailure(Map<String, Object> error) {
                System.out.println("send failed " + error);
            }
        });

        // 2. log in
        final BlockingQueue<String> login = new LinkedBlockingQueue<>();
        sdk.getUserManager().loginWithAccount("13800000000", "password1", new MSmartListener() {
            @Override
            public void onComplete() {
                login.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                login.add(errorCode + " " + errorMsg);
            }
        });
        assertEquals("ok", take(login));
        System.out.println("logged in as user " + sdk.getUserManager().getUserId());

        // 3. families and their devices
        List<Map<String, Object>> families = take(list(new Lister() {
            @Override
            public void list(MSmartListListener listener) {
                MSmartSDK.getInstance().getFamilyManager().getFamilyList(listener);
            }
        }));
        System.out.println("families " + families);
        final String familyId = String.valueOf(families.get(0).get("familyId"));
        List<Map<String, Object>> devices = take(list(new Lister() {
            @Override
            public void list(MSmartListListener listener) {
                MSmartSDK.getInstance().getFamilyManager().getDeviceListByFamilyId(familyId, listener);
            }
        }));
        System.out.println("devices " + devices);
        String deviceId = (String) devices.get(0).get("deviceID");

        // 4. the appliance on the LAN
        BlockingQueue<List<Map<String, Object>>> scans = new LinkedBlockingQueue<>();
        sdk.getDeviceManager().startScanDeviceInWifi(collect(scans));
        List<Map<String, Object>> found = take(scans);
        while (found.isEmpty()) {
            found = take(scans);
        }
        sdk.getDeviceManager().stopScanDeviceInWifi();
        System.out.println("found on the LAN " + found);

        // 5. the status notice: the appliance of the family is online (its LAN channel is up)
        assertEquals(6000, (int) take(notices));

        // 6. a UART frame for the hood (control: work status on, gear 2, light on); its answer
        byte[] frame = {(byte) 0xAA, 0x0E, (byte) 0xB6, 0, 0, 0, 0, 0, 0, 0x02, 0x01, 0x01, 0x02, (byte) 0x80, 0};
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) -sum;
        int messageId = sdk.getTransportManager().sendDataMessage(deviceId, (short) 0, frame, false);
        assertTrue(messageId > 0);
        Map<String, Object> answer = take(answers);
        byte[] data = (byte[]) answer.get(Code.BUNDLE_KEY_DATA);
        System.out.println("answer of " + answer.get(Code.BUNDLE_KEY_DEVICE_ID) + " to message " + messageId + ": "
                + toHex(data));
        assertEquals(deviceId, answer.get(Code.BUNDLE_KEY_DEVICE_ID));
        assertEquals(0x02, data[12]);
    }

    @After
    public void stop() {
        if (stubs != null) {
            stubs.stop();
        }
    }

    private interface Lister {
        void list(MSmartListListener listener);
    }

    private static BlockingQueue<List<Map<String, Object>>> list(Lister lister) {
        BlockingQueue<List<Map<String, Object>>> result = new LinkedBlockingQueue<>();
        lister.list(collect(result));
        return result;
    }

    private static MSmartListListener collect(final BlockingQueue<List<Map<String, Object>>> result) {
        return new MSmartListListener() {
            @Override
            public void onComplete(List<Map<String, Object>> list) {
                result.add(list);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        };
    }

    /** Runs the main looper, where the SDK hands its results over, until one arrives (20 s at most). */
    private static <T> T take(BlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T item = queue.poll(100, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("nothing came in 20 s");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }
}
