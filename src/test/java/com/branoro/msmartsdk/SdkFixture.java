package com.branoro.msmartsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.middleware.proxy.MSmartPushManagerProxy;

import msmartstub.SdkStubs;

import java.lang.reflect.Field;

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

    public interface Check {
        boolean done();
    }

    public static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
