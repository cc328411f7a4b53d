/*
 * Two ICE clients in one process exchange SDP texts and run their connectivity checks against each
 * other, with empty STUN and TURN lists. Device type 0 is in effect while the controller client is
 * built, and 1 while the phone client is built. The controller's startConnect runs on a second
 * thread so that both sides' checks run together. The phone's connect callback records the first
 * value of each report. The test then expects COMPLETED and a socket for each stream, and stops
 * both clients in every case.
 */
package LogicLayer.ThirdProtocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.ThirdProtocol.ice.IceClient;
import LogicLayer.ThirdProtocol.ice.TurnObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ice4j.ice.IceProcessingState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The controller's and the phone's ICE clients exchange their SDP texts and connect over this
 * machine's host candidates (no STUN or TURN server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class IceLinkTest {

    @Test
    public void sdpExchangeConnectsBothStreams() throws Exception {
        List<String> noStun = new ArrayList<>();
        List<TurnObject> noTurn = new ArrayList<>();
        SystemSetting.getInstance().setDeviceType(0);
        final IceClient controller = new IceClient(8100, 801, 3, "token", noStun, noTurn);
        SystemSetting.getInstance().setDeviceType(1);
        final IceClient phone = new IceClient(8400, 801, 3, "token", noStun, noTurn);
        // The callback adds from whatever thread reports the state, while the test thread reads
        // the list.
        final List<Object> phoneStates = new CopyOnWriteArrayList<>();
        phone.setConnectCallBack(objects -> phoneStates.add(objects[0]));

        String controllerSdp = controller.getSDPDescription();
        String phoneSdp = phone.getSDPDescription();
        // Each side holds the other's SDP before either one starts connecting.
        controller.addRemoteSdp(phoneSdp);
        phone.addRemoteSdp(controllerSdp);
        Thread c = new Thread(() -> {
            try {
                controller.startConnect();
            } catch (InterruptedException e) {
                // ends the test thread
            }
        });
        c.start();
        phone.startConnect();
        // Waits at most 200 × 50 ms, about 10 seconds, and stops at the first reported state.
        for (int i = 0; i < 200 && phoneStates.isEmpty(); i++) {
            Thread.sleep(50);
        }
        try {
            // If no state arrived, get(0) throws; the catch turns that, like any failed check,
            // into an AssertionError.
            assertEquals(IceProcessingState.COMPLETED, phoneStates.get(0));
            assertNotNull(phone.getDatagramSocket(CameraOption.STREAM_VIDEO));
            assertNotNull(phone.getDatagramSocket(CameraOption.STREAM_AUDIO));
        } catch (Throwable t) {
            throw new AssertionError(t);
        } finally {
            controller.stopConnect();
            phone.stopConnect();
        }
    }
}
