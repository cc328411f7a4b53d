package LogicLayer.ThirdProtocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Communication.CommunicationService;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.ThirdProtocol.rtsp.RtspClient;
import LogicLayer.ThirdProtocol.rtsp.RtspCodeC;
import LogicLayer.ThirdProtocol.rtsp.RtspListener;
import LogicLayer.ThirdProtocol.rtsp.RtspManager;

import android.os.Looper;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.TuringCatContent;
import com.android.turingcatlogic.database.TuringCatProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The controller's live-view client for a stored camera: the ONVIF chain finds the stream on the
 * loopback camera (the narrowest profile, "sub", for this model), then RTSP DESCRIBE, SETUP and PLAY
 * go through with Digest authentication.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class RtspClientTest {
    private FakeCamera camera;
    private RtspClient client;

    @Before
    public void setUp() throws Exception {
        App.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TuringCatProvider.class, TuringCatContent.AUTHORITY);
        SystemSetting.getInstance().setDeviceType(0);
        CommunicationService.getInstance().start();
        camera = new FakeCamera();
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            client.sendTearDown();
        }
        CommunicationService.getInstance().stop();
        camera.stop();
    }

    @Test
    public void describeSetupPlayWithDigest() throws Exception {
        CameraConfigContent config = camera.config(801, "uuid-cam-1");
        config.ip = "127.0.0.1";
        // as the camera is stored when it is added: the stream URL with the user and password in it
        config.heightProfile = camera.streamUrl().replace("rtsp://", "rtsp://" + FakeCamera.USER + ":" + FakeCamera.PASSWORD + "@");
        config.token = "";
        config.serialNumber = FakeCamera.SERIAL;
        DatabaseOperate.instance().updateCameraConfig(config);

        final List<RtspListener.StateEvent> events = new CopyOnWriteArrayList<>();
        client = new RtspClient(config, 0, new RtspListener() {
            @Override
            public void onEvent(StateEvent event, RtspClient rtspClient) {
                events.add(event);
            }
        });
        for (int i = 0; i < 200 && !events.contains(RtspListener.StateEvent.SUCCESS); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(events.toString(), events.contains(RtspListener.StateEvent.PASSWORD_SUCCESS));
        assertTrue(events.toString(), events.contains(RtspListener.StateEvent.SUCCESS));
        List<String> requests = camera.rtspRequests;
        assertTrue(requests.get(0), requests.get(0).startsWith("DESCRIBE ") && !requests.get(0).contains("Authorization"));
        assertTrue(requests.get(1), requests.get(1).startsWith("DESCRIBE ") && requests.get(1).contains("Authorization: Digest"));
        assertTrue(requests.get(2), requests.get(2).startsWith("SETUP " + camera.streamUrl() + "/trackID=1"));
        assertTrue(requests.get(3), requests.get(3).startsWith("PLAY " + camera.streamUrl()));
    }

    /** A client torn down hears no more: the next one, given its freed server id, sends only its own DESCRIBEs. */
    @Test
    public void aTornDownClientIsDeafToTheNextClientOnItsId() throws Exception {
        CameraConfigContent config = storedCamera();
        RtspClient first = play(config);
        first.sendTearDown();
        assertEquals(2, describesOfTheNextClient(config, first.getRtspServerID()));
    }

    /** The same when the first client's connection drops (its receive thread closes it on a read error). */
    @Test
    public void aDroppedClientIsDeafToTheNextClientOnItsId() throws Exception {
        CameraConfigContent config = storedCamera();
        RtspClient first = play(config);
        CommunicationService.getInstance().closeSocket(first.getRtspServerID());
        assertEquals(2, describesOfTheNextClient(config, first.getRtspServerID()));
    }

    /** The camera as it is stored when it is added, its stream URL with the user and password in it. */
    private CameraConfigContent storedCamera() {
        CameraConfigContent config = camera.config(801, "uuid-cam-1");
        config.ip = "127.0.0.1";
        config.heightProfile = camera.streamUrl().replace("rtsp://", "rtsp://" + FakeCamera.USER + ":" + FakeCamera.PASSWORD + "@");
        config.token = "";
        config.serialNumber = FakeCamera.SERIAL;
        DatabaseOperate.instance().updateCameraConfig(config);
        return config;
    }

    /** A client for the camera, once it plays. */
    private static RtspClient play(CameraConfigContent config) throws Exception {
        final List<RtspListener.StateEvent> events = new CopyOnWriteArrayList<>();
        RtspClient rtspClient = new RtspClient(config, 0, new RtspListener() {
            @Override
            public void onEvent(StateEvent event, RtspClient rtspClient) {
                events.add(event);
            }
        });
        for (int i = 0; i < 200 && !events.contains(RtspListener.StateEvent.SUCCESS); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), events.contains(RtspListener.StateEvent.SUCCESS));
        return rtspClient;
    }

    /** The DESCRIBEs the camera gets while the next client plays on this server id (ids go round from 298 to 101). */
    private int describesOfTheNextClient(CameraConfigContent config, int serverId) throws Exception {
        RtspManager.getInstance().CURRENT_RTSP_ID = serverId - 1;
        int from = camera.rtspRequests.size();
        client = play(config);
        assertEquals(serverId, client.getRtspServerID());
        int describes = 0;
        for (String request : camera.rtspRequests.subList(from, camera.rtspRequests.size())) {
            describes += request.startsWith("DESCRIBE ") ? 1 : 0;
        }
        return describes;
    }

    @Test
    public void describeAnswerWithItsSdpInTheNextPacketIsHandledWhole() {
        final List<String> messages = new ArrayList<>();
        RtspCodeC codec = new RtspCodeC((channel, data, length) -> messages.add(new String(data, 0, length)));
        String sdp = "v=0\r\nm=video 0 RTP/AVP 96\r\n";
        String header = "RTSP/1.0 200 OK\r\nCSeq: 2\r\nContent-Type: application/sdp\r\nContent-Length: " + sdp.length() + "\r\n\r\n";
        codec.handleRecvMsg(0, header.getBytes(), header.length());
        codec.handleRecvMsg(0, sdp.getBytes(), sdp.length());
        assertEquals(Collections.singletonList(header + sdp), messages);
    }
}
