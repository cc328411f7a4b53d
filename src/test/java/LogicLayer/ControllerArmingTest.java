package LogicLayer;

import static org.junit.Assert.assertTrue;

import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;

import LogicLayer.services.CloudService;

import android.app.Application;
import android.content.Intent;

import com.android.turingcatlogic.CtrlApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A phone's arming starts the controller's reminder before it arms. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = CtrlApp.class, shadows = LocalSocketShadow.class)
public class ControllerArmingTest {
    @Test
    public void phoneArmingStartsTheControllersCountdown() throws Exception {
        // the phone's arming (5738, monitorStatus 2) as the cloud hands it to the controller
        Header header = new Header("#XRPC#", (byte) 1, (byte) 1, (short) 5738, 1, (byte) 0, 0);
        new CloudService().handleSetMonitorStatus(new JsonMessage(header, 1, new JSONObject().put("monitorStatus", 2)));
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        boolean hint = false;
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            hint |= "com.android.turingcat.action.defence.hint".equals(sent.getAction());
        }
        assertTrue("no 60 s reminder before arming", hint);
        // the phone cancels within the reminder
        app.sendBroadcast(new Intent("com.android.turingcat.exit.defence"));
        ShadowLooper.idleMainLooper();
    }
}
