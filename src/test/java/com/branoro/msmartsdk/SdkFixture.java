package com.branoro.msmartsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Pair;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.middleware.proxy.MSmartPushManagerProxy;

import de.greenrobot.event.EventBus;

import msmartstub.SdkStubs;

import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test set-up shared by the tests of the appliance SDK: a fresh SDK, the stand-ins for its cloud
 * and one appliance on loopback, and a wait on the main looper, where the SDK hands its results over.
 */
public final class SdkFixture {

    private SdkFixture() {
    }

    /** Every test starts like a new process: the SDK keeps its managers in static fields. */
    public static void freshSdk() throws Exception {
        clearStatic(DBManager.class, "mInstance");
        clearStatic(MSmartPushManagerProxy.class, "sPushManager");
        clearStatic(WifiConnectivityManager.class, "mInstance");
        clearStatic(BroadcastManager.class, "sInstance");
        clearStatic(EventBus.class, "defaultInstance");
    }

    /**
     * Starts the stand-ins, with app appId/appKey, account 13800000000/password1 and a hood that
     * keeps its link to the cloud, and points the SDK at them.
     */
    public static SdkStubs startStubs() throws Exception {
        SdkStubs stubs = new SdkStubs("127.0.0.1", 0, 0, "appId", "appKey", "13800000000", "password1",
                SdkStubs.SDK_SIGN_KEY, true);
        System.setProperty("msmart.server", stubs.cloud.getUrl());
        System.setProperty("msmart.broadcast.host", "127.0.0.1");
        System.setProperty("msmart.broadcast.port", String.valueOf(stubs.appliance.getDiscoveryPort()));
        return stubs;
    }

    /** Runs the main looper until the check holds or 20 s have passed. */
    public static boolean waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * The Wi-Fi radio for the SDK, on Robolectric's Wi-Fi shadow: these access points are on the air
     * (the first with WPA2, the others open); a network the SDK enables is joined and a change of the
     * Wi-Fi state is broadcast, each time this runs (on the main thread, between looper runs).
     */
    public static Runnable radio(final Context context, String... ssids) {
        return radio(context, null, ssids);
    }

    /** The radio, where a WPA2 network given another password than this one is refused (wrong password). */
    public static Runnable radio(final Context context, final String password, String[] ssids) {
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final List<ScanResult> air = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            result.BSSID = String.format("02:00:00:00:00:%02x", air.size() + 1);
            result.capabilities = air.isEmpty() ? "[WPA2-PSK-CCMP][ESS]" : "[ESS]";
            air.add(result);
        }
        final Object[] last = new Object[2];
        return new Runnable() {
            @Override
            public void run() {
                // the shadow hands out its own list, which the SDK clears: the air is heard afresh
                shadowOf(wifi).setScanResults(new ArrayList<>(air));
                if (!Boolean.valueOf(wifi.isWifiEnabled()).equals(last[0])) {
                    last[0] = wifi.isWifiEnabled();
                    context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                            wifi.isWifiEnabled() ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
                }
                Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
                if (enabled != null && enabled != last[1]) {
                    last[1] = enabled;
                    String key = shadowOf(wifi).getWifiConfiguration(enabled.first).preSharedKey;
                    if (password != null && key != null && !key.equals("\"" + password + "\"")) {
                        context.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
                        return;
                    }
                    WifiInfo info = ShadowWifiInfo.newInstance();
                    shadowOf(info).setSSID(shadowOf(wifi).getWifiConfiguration(enabled.first).SSID.replace("\"", ""));
                    shadowOf(info).setNetworkId(enabled.first);
                    shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
                    shadowOf(wifi).setConnectionInfo(info);
                    context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }
        };
    }

    public interface Check {
        boolean done();
    }

    public static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
