/*
 * Sets up the controller state the signal tests run against and records what the controller writes
 * to its CCD link. The constructor sets the controller identity and registers one online sender
 * sensor. It then opens a loopback listener, points CommunicationService's SERVER_CTRL_CCD address
 * at it, waits until that link is connected, and only then initialises SignalManager. Each
 * accepted connection is read on its own thread into one shared buffer, which ccdReceived
 * searches. sensor and irFrame build the inputs the tests feed in.
 */
package LogicLayer.SignalManager;

import static org.junit.Assert.assertTrue;

import Communication.Common.AddrInfo;
import Communication.CommunicationService;
import Communication.ConstDef.ConstDef;

import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Application;

import com.android.turingcatlogic.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A home controller as the tests need it: its identity, one IR/RF sender in a room, and the RF
 * board's "ccd" link (server 2) on a loopback socket that records every byte the controller sends.
 */
public class ControllerFixture {
    public static final int CTRL_ID = 1001;
    /**
     * Room given to every sensor built by sensor() and to the tests' SignalInfo objects, so sender
     * and command share one room.
     */
    public static final short ROOM = 3;
    public static final byte[] SENDER_MAC = {0x10, 0x20, 0x30, 0x40, 0x50, 0x60};

    public final SensorDevInfo sender = sensor((short) 50, SENDER_MAC);
    /**
     * Bytes from all accepted connections, appended in arrival order. Reader threads write to it
     * and ccdReceived copies it, both while holding this object's lock.
     */
    private final ByteArrayOutputStream ccdBytes = new ByteArrayOutputStream();

    public ControllerFixture(Application app) throws Exception {
        App.context = app;
        SystemSetting setting = SystemSetting.getInstance();
        setting.setDeviceType(0);
        CtrlDeviceInfo ctrlDeviceInfo = new CtrlDeviceInfo(app);
        ctrlDeviceInfo.setDeviceID(CTRL_ID);
        setting.setCtrlDeviceInfo(ctrlDeviceInfo);

        ctrlDeviceInfo.addSensorDevInfo(sender);

        // The listener is bound before CommunicationService learns its address, so the first
        // connection attempt can be accepted.
        final ServerSocket ccd = loopbackServer();
        // Each accepted socket gets its own reader thread, so a reconnect is recorded into the
        // same buffer. The loop ends when accept throws.
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket s = ccd.accept();
                    new Thread(() -> record(s)).start();
                }
            } catch (Exception e) {
                // closed
            }
        });
        // Daemon, so this thread does not keep the test JVM alive.
        accept.setDaemon(true);
        accept.start();
        List<AddrInfo> addrs = new ArrayList<>();
        // The local port is cast to short; ports from 20000 up to 32767 keep their value.
        addrs.add(new AddrInfo(ConstDef.SERVER_CTRL_CCD, "127.0.0.1", (short) ccd.getLocalPort(),
                ConstDef.CONNTYPE_TCP));
        CommunicationService.getInstance().setRemoteAddr(ConstDef.SERVER_CTRL_CCD, addrs);
        CommunicationService.getInstance().start();
        // Polls every 20 ms. After 10 s the assertion fails the constructor instead of letting
        // tests send on an unconnected link.
        long deadline = System.currentTimeMillis() + 10000;
        while (!CommunicationService.getInstance().isConnected(ConstDef.SERVER_CTRL_CCD)) {
            assertTrue("ccd not connected", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        // SignalManager is initialised last, after the settings, the sender and the link above are
        // in place.
        SignalManager.instance().init(app);
    }

    /**
     * AddrInfo keeps the port as a short, so the stand-in listens below 32768.
     */
    private static ServerSocket loopbackServer() throws Exception {
        // Tries 20000, 20001 and onward, binding to the loopback address with a backlog of 10, and
        // returns the first port that binds.
        for (int port = 20000; ; port++) {
            try {
                return new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
            } catch (java.net.BindException e) {
                // in use, try the next one
            }
        }
    }

    private void record(Socket s) {
        try (InputStream in = s.getInputStream()) {
            byte[] buf = new byte[1024];
            int n;
            // Appends each chunk until read returns -1 at end of stream; an exception from a
            // closed socket ends the thread quietly.
            while ((n = in.read(buf)) > 0) {
                synchronized (ccdBytes) {
                    ccdBytes.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            // closed
        }
    }

    /**
     * Waits until the controller has sent these bytes to the RF board.
     */
    public boolean ccdReceived(byte[] needle, long timeoutMs) throws InterruptedException {
        // The do-while checks at least once, so a timeout of 0 still searches what has already
        // arrived.
        long deadline = System.currentTimeMillis() + timeoutMs;
        do {
            byte[] all;
            synchronized (ccdBytes) {
                // Copies the buffer under the lock, then searches the copy without holding it.
                all = ccdBytes.toByteArray();
            }
            // Plain substring search. For recorded bytes {0x01, 0x40, 0xBF} and needle {0x40,
            // 0xBF}, i=0 stops at j=0, while i=1 reaches j=2 and returns true. An empty needle
            // matches at once.
            for (int i = 0; i + needle.length <= all.length; i++) {
                int j = 0;
                while (j < needle.length && all[i + j] == needle[j]) {
                    j++;
                }
                if (j == needle.length) {
                    return true;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < deadline);
        return false;
    }

    /** An online sensor of type 2201 on wall 1 in the room. */
    public static SensorDevInfo sensor(short deviceId, byte[] mac) {
        // Each call creates a new sensor object; sender in this fixture is device 50 with
        // SENDER_MAC.
        SensorDevInfo sensor = new SensorDevInfo();
        sensor.setDeviceID(deviceId);
        sensor.setSensorType(SensorTypeDef.SENSOR_DEV_MULTI);
        sensor.setRoomID(ROOM);
        sensor.setWallID((short) 1);
        sensor.setOnlineStatus(1);
        sensor.setMacAddress(mac);
        return sensor;
    }

    /**
     * A signal as the sender reports it: a 15-byte IR head, then the code.
     */
    public static byte[] irFrame(byte... code) {
        // The head bytes stay zero, as a new array starts zeroed. The code is copied right after
        // IRUtil.IR_HEAD_LENGTH, so a four-byte code fills the last four positions.
        byte[] frame = new byte[IRUtil.IR_HEAD_LENGTH + code.length];
        System.arraycopy(code, 0, frame, IRUtil.IR_HEAD_LENGTH, code.length);
        return frame;
    }
}
