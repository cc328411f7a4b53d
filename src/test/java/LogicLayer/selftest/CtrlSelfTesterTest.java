/*
 * Sets device type 6 and the controller's device info, then records the LED state. A loopback
 * server socket on a free port is opened, a client socket connects to it, and the other end is
 * accepted. The client end goes to CtrlSelfTester.beginCtrlTest, and stopTest is called while the
 * sockets are still open. After the sockets close, the LED must be back in the recorded state.
 */
package LogicLayer.selftest;

import static org.junit.Assert.assertEquals;

import LogicLayer.LedCtrl.LedController;
import LogicLayer.LedCtrl.LedState;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Application;

import com.android.turingcatlogic.App;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The factory tool's self-test on a controller: the LED shows NOT_BINDED while it runs, and stopping it
 * brings back the state the LED had before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CtrlSelfTesterTest {

    @Test
    public void stoppingTheSelfTestRestoresTheLed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.context = app;
        SystemSetting.getInstance().setDeviceType(6);
        SystemSetting.getInstance().setCtrlDeviceInfo(new CtrlDeviceInfo(app));
        LedController led = LedController.getInstance();
        LedState before = led.getCurrentState();

        // Resources open in order: the connect lands in the backlog of one, so the accept that
        // follows returns at once on this same thread.
        try (ServerSocket tool = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket toTool = new Socket(InetAddress.getLoopbackAddress(), tool.getLocalPort());
             Socket accepted = tool.accept()) {
            CtrlSelfTester tester = new CtrlSelfTester();
            tester.beginCtrlTest(toTool);
            assertEquals(LedState.NOT_BINDED, led.getCurrentState());
            tester.stopTest();
        }
        assertEquals(before, led.getCurrentState());
    }
}
