/*
 * Both ends of the probe run in one process and share the SystemSetting singleton. The setting
 * first describes a controller (id 7, type 0, serial SN-PROBE-1) while the probe server is
 * started, then becomes a phone (type 1, mobile 3) before the client probe starts. The listener's
 * results go into a list that the test polls while draining the main looper.
 */
package LogicLayer.DeviceProb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.MobileDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.os.Looper;

import com.android.turingcatlogic.App;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A phone's probe client finds the controller's probe server on this machine: the server hears the
 * JSON probe on 5759 and answers over TCP to the client's port 5760. The setting probe.host keeps
 * the probe on loopback (no multicast, no LAN sweep).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ProbeTest {

    @Test
    public void clientFindsServerBySerialNumber() throws Exception {
        App.context = RuntimeEnvironment.getApplication();
        SystemSetting ss = SystemSetting.getInstance();
        CtrlDeviceInfo ctrl = new CtrlDeviceInfo(RuntimeEnvironment.getApplication());
        ctrl.setDeviceID(7);
        ctrl.setDeviceSeriaNum("SN-PROBE-1");
        ss.setCtrlDeviceInfo(ctrl);
        ss.setDeviceType(0);
        // Started while the setting still describes the controller; the id 7 and type 0 checked at
        // the end are this controller's.
        ProbeServer.getInstance().start(true);

        MobileDeviceInfo mobile = new MobileDeviceInfo();
        mobile.setMobileID(3);
        ss.setMobileDeviceInfo(mobile);
        ss.setDeviceType(1);
        // The listener may be called on a thread other than the test's, so the list allows adding
        // and reading at the same time.
        final List<ProbeServerInfo> found = new CopyOnWriteArrayList<>();
        // Set before startProbe and cleared only after stopProbe, so it holds for the whole probe.
        System.setProperty("probe.host", "127.0.0.1");
        // The returned id is the handle that stopProbe needs to end this probe.
        int probeId = ProbeClient.getInstance().startProbe("SN-PROBE-1", 3, false, new ProbeClient.ProbeResultListener() {
            @Override
            public void onResult(ProbeServerInfo probe) {
                found.add(probe);
            }

            @Override
            public void onEnd() {
            }
        });
        // At most 200 rounds of 50 ms, about 10 s, and the loop ends as soon as one result is in.
        for (int i = 0; i < 200 && found.isEmpty(); i++) {
            Thread.sleep(50);
            // Runs the tasks queued on Robolectric's paused main looper; without this they would
            // never run.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        ProbeClient.getInstance().stopProbe(probeId);
        System.clearProperty("probe.host");

        assertEquals(1, found.size());
        ProbeServerInfo server = found.get(0);
        assertEquals("SN-PROBE-1", server.getSn());
        assertEquals(7, server.getId());
        // 0 is the type the setting held when the server started, not the phone's later 1.
        assertEquals(0, server.getType());
        assertNotNull(server.getIp());
    }
}
