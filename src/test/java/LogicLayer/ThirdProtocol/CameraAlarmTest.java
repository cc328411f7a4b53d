/*
 * Tests the ONVIF alarm path against FakeCamera on loopback, and the HTTP decoder that feeds it.
 * The first test stores two camera appliances, adds an alarm for each and waits until both appear
 * in the camera alarm map. It then has one camera post a motion notification and expects one
 * AlarmEvent for that camera and one defenceWarning log. The second test feeds HttpCodeC a request
 * split over three reads and expects one whole message out. tearDown needs camera set, so each
 * test creates it first.
 */
package LogicLayer.ThirdProtocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import LogicLayer.ThirdProtocol.onvif.AlarmEvent;
import LogicLayer.ThirdProtocol.onvif.AlarmObservable;
import LogicLayer.ThirdProtocol.onvif.HttpCodeC;
import LogicLayer.ThirdProtocol.onvif.HttpServerListen;
import LogicLayer.ThirdProtocol.onvif.OnvifDeviceUtil;
import LogicLayer.ThirdProtocol.onvif.OnvifOptions;

import android.util.Log;

import Communication.log.Logger;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.TuringCatContent;
import com.android.turingcatlogic.database.TuringCatProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Adding a camera's alarm subscribes to its events with this machine's alarm listener (TCP 7500)
 * as the consumer; the camera's motion notification then comes out as an alarm event, handled once
 * with two cameras added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CameraAlarmTest {
    private FakeCamera camera;
    private FakeCamera other;

    /**
     * Stops the shared alarm listener and the cameras' servers. other is only created by the first
     * test, hence the null check.
     */
    @After
    public void tearDown() throws Exception {
        HttpServerListen.getInstance().stopListen();
        camera.stop();
        if (other != null) {
            other.stop();
        }
    }

    @Test
    public void motionNotificationBecomesAlarmEvent() throws Exception {
        App.context = RuntimeEnvironment.getApplication();
        // Registers the app's content provider so DatabaseOperate can store the appliances below.
        Robolectric.setupContentProvider(TuringCatProvider.class, TuringCatContent.AUTHORITY);
        ShadowLog.setLoggable(Logger.LOGTAG, Log.DEBUG);
        camera = new FakeCamera();
        other = new FakeCamera();
        // Appliances 801 and 802 must exist before their alarms are added; other is bound to 801
        // and camera to 802.
        for (int id : new int[] {801, 802}) {
            DatabaseOperate.instance().applianceUpdate(new SensorApplianceContent(id, "Camera " + id, "", 522, 1, 1, 0, 0, null));
        }
        // Copy-on-write, because the observer is called from the listener's thread while this
        // thread polls the list.
        final List<Object> alarms = new CopyOnWriteArrayList<>();
        Observer observer = (o, arg) -> alarms.add(arg);
        AlarmObservable.getInstance().addObserver(observer);

        OnvifDeviceUtil.addCameraAlarm(other.config(801, "uuid-cam-1"));
        OnvifDeviceUtil.addCameraAlarm(camera.config(802, "uuid-cam-2"));
        // Polls up to 100 times at 50 ms, about 5 s, until both appliance ids are in the alarm
        // map.
        for (int i = 0; i < 100 && !(OnvifDeviceUtil.getCameraAlarmMap().containsKey(801)
                && OnvifDeviceUtil.getCameraAlarmMap().containsKey(802)); i++) {
            Thread.sleep(50);
        }
        // The subscription address must be the one camera returned in its SubscribeResponse.
        assertEquals(camera.onvifBase + "subscription/1",
                OnvifDeviceUtil.getCameraAlarmMap().get(802).get(0).getSubscribeAction());

        // notifyMotion posts to the consumer address found in camera's own recorded subscribe
        // requests, which the last assertion ties to appliance 802.
        assertEquals(200, camera.notifyMotion("2026-01-01T10:00:05Z"));
        for (int i = 0; i < 100 && alarms.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The observer is removed from the singleton before the asserts, so later events cannot
        // reach this list.
        AlarmObservable.getInstance().deleteObserver(observer);

        assertEquals(1, alarms.size());
        AlarmEvent event = (AlarmEvent) alarms.get(0);
        assertEquals(802, event.getDevideId());
        assertEquals(OnvifOptions.ALARM_MOTION, event.getEnentType());
        assertNotNull(event.getEventDate());
        // The last request camera received must name this machine's listener, with the appliance
        // id as the path.
        assertTrue(camera.soapRequests.get(camera.soapRequests.size() - 1).contains("127.0.0.1:7500/802"));
        // each camera's observer handles its own camera's events only: the motion is handled once
        assertEquals(1, ShadowLog.getLogsForTag("defenceWarning").size());
    }

    @Test
    public void notificationInThreeReadsIsHandledOnce() throws Exception {
        camera = new FakeCamera(); // the tear-down stops it
        final List<String> messages = new ArrayList<>();
        HttpCodeC codec = new HttpCodeC();
        // The handler records each message the codec completes; a second entry would mean a
        // duplicate or partial message.
        codec.setHandle((channel, data, length) -> messages.add(new String(data, 0, length)));
        String body = "<Notify><Topic>tns1:VideoSource/MotionAlarm</Topic></Notify>";
        // Content-Length counts chars, which equals bytes here because the body is ASCII.
        String header = "POST /802 HTTP/1.1\r\nHost: 127.0.0.1:7500\r\nContent-Length: " + body.length() + "\r\n\r\n";
        // Three reads: the whole header, the first 20 body chars, then the rest. The message is
        // only complete after the third.
        String[] reads = {header, body.substring(0, 20), body.substring(20)};
        for (String read : reads) {
            assertTrue(codec.deCode("alarm", 0, read.getBytes(), read.length()) >= 0);
        }
        assertEquals(Collections.singletonList(header + body), messages);
    }
}
