/*
 * Each test gets a fresh FakeCamera on loopback and points an OnvifDevice at its device_service
 * URL, with the camera's user and either its password or "wrong". The service calls in
 * OnvifDeviceUtil fill the device's media, event and PTZ fields, and later calls reach the camera
 * through those fields. Where a step before them fails, a test sets the URL by hand. Snapshot
 * tests go through HttpUtil's authenticated download. The PTZ test uses HttpUtil's asynchronous
 * callback and reads the SOAP body the camera recorded.
 */
package LogicLayer.ThirdProtocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import LogicLayer.ThirdProtocol.onvif.OnvifDevice;
import LogicLayer.ThirdProtocol.onvif.OnvifDeviceUtil;
import LogicLayer.ThirdProtocol.onvif.OnvifOptions;
import LogicLayer.ThirdProtocol.onvif.schema.Profile;
import LogicLayer.ThirdProtocol.onvif.schema.Profiles;
import LogicLayer.Util.HttpUtil;

import android.os.Looper;

import com.squareup.okhttp.Request;

import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The ONVIF requests reach a camera on loopback that checks the WS-Security password digest, and
 * its replies are read into the schema objects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class OnvifCameraTest {
    /**
     * A new camera per test, so the request records and counters that the assertions read belong
     * to that test alone.
     */
    private FakeCamera camera;

    @Before
    public void startCamera() throws Exception {
        camera = new FakeCamera();
    }

    @After
    public void stopCamera() throws Exception {
        camera.stop();
    }

    @Test
    public void capabilitiesProfilesAndStreamUriAreRead() throws Exception {
        OnvifDevice device = new OnvifDevice(new URL(camera.onvifBase + "device_service"), FakeCamera.USER, FakeCamera.PASSWORD);

        // Success also sets the media and event URLs under the same base as device_service, and
        // marks PTZ as supported.
        assertTrue(OnvifDeviceUtil.initServiceAddress(device));
        assertEquals(camera.onvifBase + "media", device.getMediaUrl());
        assertEquals(camera.onvifBase + "events", device.getEventUrl());
        assertTrue(device.isPtzSupport());

        Profiles profiles = OnvifDeviceUtil.getProfileInfo(device);
        assertEquals(200, profiles.getCode());
        assertEquals(2, profiles.getProfileList().size());
        // The second profile in the camera's order; getHeigh is the schema's own getter name.
        Profile sub = profiles.getProfileList().get(1);
        assertEquals("sub", sub.getToken());
        assertEquals(640, sub.getVideoEncoderConfiguration().getResolution().getWidth());
        assertEquals(360, sub.getVideoEncoderConfiguration().getResolution().getHeigh());

        // The URI parsed for profile token "sub" must equal the camera's stream URL exactly.
        assertEquals(camera.streamUrl(), OnvifDeviceUtil.getStreamUri(device, "sub").getUri());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        OnvifDevice device = new OnvifDevice(new URL(camera.onvifBase + "device_service"), FakeCamera.USER, "wrong");

        // With the wrong password the service lookup fails and leaves no media URL, so it is set
        // by hand to reach GetProfiles. Its result then carries the HTTP status 401 as its code.
        assertFalse(OnvifDeviceUtil.initServiceAddress(device));
        device.setMediaUrl(camera.onvifBase + "media");
        assertEquals(401, OnvifDeviceUtil.getProfileInfo(device).getCode());
    }

    @Test
    public void snapshotIsFetchedWithDigestWithoutQop() throws Exception {
        OnvifDevice device = new OnvifDevice(new URL(camera.onvifBase + "device_service"), FakeCamera.USER, FakeCamera.PASSWORD);
        // nanoTime in the name keeps files from separate runs apart in the shared temp folder.
        File file = new File(System.getProperty("java.io.tmpdir"), "snapshot-" + System.nanoTime() + ".jpg");

        HttpUtil.getInstance().downloadImgWithAuth(device, camera.snapshotUrl(), null, file);

        // The file length must equal the camera's snapshot bytes, so the whole body was written.
        assertEquals(FakeCamera.SNAPSHOT.length, file.length());
        file.delete();
    }

    @Test
    public void snapshotWithWrongPasswordIsAskedOnceMore() throws Exception {
        OnvifDevice device = new OnvifDevice(new URL(camera.onvifBase + "device_service"), FakeCamera.USER, "wrong");
        File file = new File(System.getProperty("java.io.tmpdir"), "snapshot-" + System.nanoTime() + ".jpg");

        HttpUtil.getInstance().downloadImgWithAuth(device, camera.snapshotUrl(), null, file);

        // No file is left, and the camera saw exactly two snapshot requests: the download asks
        // once more after the first refusal, then gives up.
        assertFalse(file.exists());
        assertEquals(2, camera.snapshotRequests.get());
    }

    @Test
    public void ptzMoveLeftSendsNegativePan() throws Exception {
        OnvifDevice device = new OnvifDevice(new URL(camera.onvifBase + "device_service"), FakeCamera.USER, FakeCamera.PASSWORD);
        device.setPtzUrl(camera.onvifBase + "ptz");
        // A one-element array lets the anonymous callback store its result in a variable the test
        // reads.
        final Object[] result = new Object[1];

        OnvifDeviceUtil.continuousMoveAsyn(device, "main", OnvifOptions.CONTINUOUSMOVE_DIRECTION_LEFT, 0.5f,
                HttpUtil.getInstance().new ResultCallback(String.class) {
                    @Override
                    public void onError(Request request, Exception e) {
                        result[0] = e;
                    }

                    @Override
                    public void onResponse(Object response) {
                        result[0] = response;
                    }
                });
        // Up to 100 rounds of 50 ms, about 5 seconds; each round idles the main looper so that
        // anything posted there, such as the callback, runs.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        // An Exception delivered to onError fails this check, and the message shows it.
        assertTrue(String.valueOf(result[0]), result[0] instanceof String);
        // The last SOAP request the camera recorded is the move.
        String move = camera.soapRequests.get(camera.soapRequests.size() - 1);
        assertTrue(move, move.contains("<ContinuousMove") && move.contains("<ProfileToken>main</ProfileToken>"));
        // Left at speed 0.5 must come out as pan x = -0.5 with tilt y = 0.0.
        assertTrue(move, move.contains("x=\"-0.5\" y=\"0.0\""));
    }
}
