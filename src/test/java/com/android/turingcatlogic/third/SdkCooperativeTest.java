/*
 * Runs third-party cooperative 1 end to end against the SDK stubs that SdkFixture starts. Before
 * each test the fixture resets the SDK and clears the ThirdManager singleton. It then sets the
 * account properties, initialises the cooperative on the Robolectric application and waits until
 * the cooperative reports init and the SDK's update listener has seen status 6000. One test sends
 * a hood control through ControlFactory and checks both the stubbed appliance's state and the
 * observer's update. The other removes the hood and polls the cloud's device list until it comes
 * back empty.
 */
package com.android.turingcatlogic.third;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.branoro.msmartsdk.SdkFixture.waitFor;

import android.app.Application;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartsdk.SdkFixture;
import com.branoro.msmartsdk.SdkFixture.Check;
import com.branoro.msmartsdk.middleware.proxy.MSmartTransportManagerProxy;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartssk.common.datas.device.state.MideaHoodState;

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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's third-party appliances (third id 1) through the SDK cooperative, as a start brings it
 * up, against the stand-ins for the SDK's cloud and a hood that keeps its link to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SdkCooperativeTest {

    private SdkStubs stubs;
    private AbstractCooperative cooperative;
    /**
     * Each observer update is stored as a pair of type and data. A copy-on-write list lets the
     * polling thread read it while SDK callbacks add to it.
     */
    private final List<Object[]> updates = new CopyOnWriteArrayList<>();
    private final IThirdObserver observer = new IThirdObserver() {
        @Override
        public void notifyUpdate(int type, Object data) {
            updates.add(new Object[]{type, data});
        }
    };

    @Before
    public void startCooperative() throws Exception {
        SdkFixture.freshSdk();
        // Clearing the singleton makes getInstance build a new ThirdManager, so no cooperative or
        // observer from an earlier test carries over.
        SdkFixture.clearStatic(ThirdManager.class, "instance");
        stubs = SdkFixture.startStubs();
        // The app key, account and password are set before getCooperative and init run.
        System.setProperty("msmart.appId", "appId");
        System.setProperty("msmart.appKey", "appKey");
        System.setProperty("msmart.account", "13800000000");
        System.setProperty("msmart.password", "password1");

        cooperative = ThirdManager.getInstance().getCooperative(1);
        cooperative.init(RuntimeEnvironment.getApplication());
        cooperative.addObserver(observer);
        final List<Integer> notices = new CopyOnWriteArrayList<>();
        // Status codes are collected on the SDK's own transport manager, so the wait below can see
        // them without going through the cooperative.
        MSmartSDK.getInstance().getTransportManager().registerSDKUpdateListener(new MSmartStatusNotifyListener() {
            @Override
            public void onNotify(int statusCode, Map<String, Object> map) {
                notices.add(statusCode);
            }
        });
        // logged in, and the hood is online
        assertTrue(waitFor(new Check() {
            @Override
            public boolean done() {
                return cooperative.isInit() && notices.contains(6000);
            }
        }));
    }

    @After
    public void stop() {
        // The observer is removed before the transport manager is released and the stubs stop, so
        // late callbacks do not reach a finished test.
        cooperative.removeObserver(observer);
        ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).release();
        stubs.stop();
    }

    /** A mode or a key of the hood, as ModeSignalSender and SignalManager send it. */
    @Test
    public void hoodIsSwitchedOnAndItsStateComesBack() throws Exception {
        // Only the fields ControlFactory and the control read are filled in: the type picks the
        // control, third id 1 routes it to this cooperative, and sub id "171" names the hood in
        // the cloud.
        SensorApplianceContent hood = new SensorApplianceContent();
        hood.sensorApplianceId = 9;
        hood.type = 871;
        hood.setThirdId(1);
        hood.setSubId("171");

        ControlFactory.getControl(hood).controlDevice(501, hood.getSubId());

        // The update list is the signal that the command's answer came back through the
        // cooperative to its observers.
        assertTrue(waitFor(new Check() {
            @Override
            public boolean done() {
                return !updates.isEmpty();
            }
        }));
        assertArrayEquals(new byte[]{0x02, 0x01, 0x00, 0x00}, stubs.appliance.getState());
        // The type is compared as (int)(byte)0xB6, which is -74 and not 182, so the cooperative
        // passes the type as a signed byte widened to int.
        assertEquals((int) (byte) 0xB6, updates.get(0)[0]);
        MideaHoodState state = (MideaHoodState) updates.get(0)[1];
        assertEquals(0x01, state.getWorkstatus());
        assertEquals("171", state.getDeviceId());
    }

    /** A hood deleted from the home leaves the SDK's cloud too. */
    @Test
    public void removedHoodLeavesTheCloud() throws Exception {
        // Removal is not awaited here. The loop below polls the SDK cloud until the device is
        // gone.
        cooperative.remove("171");

        final AtomicBoolean asking = new AtomicBoolean();
        final AtomicReference<List<Map<String, Object>>> devices = new AtomicReference<>();
        assertTrue(waitFor(new Check() {
            @Override
            public boolean done() {
                // The flag keeps at most one list request in flight. A new request starts only
                // after the previous one has answered or failed.
                if (asking.compareAndSet(false, true)) {
                    MSmartSDK.getInstance().getDeviceManager().getAllDeviceList(new MSmartListListener() {
                        @Override
                        public void onComplete(List<Map<String, Object>> list) {
                            devices.set(list);
                            asking.set(false);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            asking.set(false);
                        }
                    });
                }
                // A null list means no answer has arrived yet. Only an answered, empty list ends
                // the wait.
                return devices.get() != null && devices.get().isEmpty();
            }
        }));
    }
}
