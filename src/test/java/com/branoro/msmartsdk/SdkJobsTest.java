/*
 * Robolectric tests that drive the appliance SDK through its public managers, with loopback
 * sockets standing in for an appliance on the LAN. Before each test, logIn clears the SDK's static
 * singletons, opens a UDP socket for discovery and aims the SDK's broadcast at it, then brings up
 * the SDK and its device and transport managers. It registers Notices and Replies, which record
 * every status notice and data reply so each test can assert on them. The helpers answerDiscovery
 * and answerFrames run on their own threads and play the appliance over UDP and TCP. Tests wait
 * for callbacks with SdkFixture.waitFor, which runs the main looper until a check holds, and
 * logOut undoes the registrations and closes the socket.
 */
package com.branoro.msmartsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.branoro.msmartsdk.SdkFixture.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.branoro.msmartsdk.SdkFixture.Check;
import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.Family;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataBodyBytesAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyNetLanRouterResponse;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.http.models.ApplianceUserListGetResult;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.SecurityUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.plugin.PluginUtil;
import com.branoro.msmartsdk.middleware.proxy.MSmartDeviceManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartTransportManagerProxy;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;
import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;
import com.branoro.msmartssk.common.datas.device.state.MideaHoodState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK as the app has it after a login: initialised, the LAN layer created and the device and
 * transport managers up (what MSmartFamilyUserManagerImpl.initSDK does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SdkJobsTest {

    /**
     * Stored as the logged-in user in logIn; the push message accepted below carries this same 42
     * as its second field, and one carrying 7 is refused.
     */
    private static final long USER_ID = 42L;
    /** Serial number of the appliance: 32 characters. */
    private static final String SN = "000000000000000000AC112233441234";
    private static final String DEVICE_ID = "171";
    /**
     * The current family; FAMILY_ID + 1 serves as a second family of the same user.
     */
    private static final long FAMILY_ID = 7L;

    private MSmartSDK sdk;
    /** Stands for an appliance on the LAN: it answers the discovery broadcast. */
    private DatagramSocket appliance;
    /** The appliance's TCP port, which its discovery reply names. */
    private int appliancePort = 6444;
    /**
     * Registered in logIn and removed in logOut, so each test sees only the notices and replies it
     * caused itself.
     */
    private final Notices notices = new Notices();
    private final Replies replies = new Replies();

    @Before
    public void logIn() throws Exception {
        // Must run first: the SDK keeps its managers in static fields, and a previous test's
        // instances would otherwise be reused.
        SdkFixture.freshSdk();

        // Port 0 lets the system pick a free port, so parallel runs don't collide; the chosen port
        // is passed on just below.
        appliance = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Aims the SDK's discovery broadcast at the loopback socket opened above rather than at
        // the real network.
        System.setProperty("msmart.broadcast.host", "127.0.0.1");
        System.setProperty("msmart.broadcast.port", String.valueOf(appliance.getLocalPort()));

        Context context = RuntimeEnvironment.getApplication();
        sdk = MSmartSDK.getInstance();
        sdk.initSDKWithAppID(context, "appId", "appKey", "0");
        SharedPreferencesUtils.setParam(context, Const.SP_KEY_USER_ID, USER_ID);
        WifiConnectivityManager.create(context);
        BroadcastManager.create(context);
        ((MSmartDeviceManagerProxy) sdk.getDeviceManager()).initialize();
        ((MSmartTransportManagerProxy) sdk.getTransportManager()).create();
        // The listeners are registered only after create(), so the transport manager they are
        // added to already exists.
        sdk.getTransportManager().registerSDKUpdateListener(notices);
        sdk.getTransportManager().registerDataResponseListener(replies);
    }

    @After
    public void logOut() {
        // Unregistered before release so that nothing the shutdown reports lands in lists that the
        // next test starts fresh.
        sdk.getTransportManager().unregisterSDKUpdateListener(notices);
        sdk.getTransportManager().unregisterDataResponseListener(replies);
        ((MSmartTransportManagerProxy) sdk.getTransportManager()).release();
        // Closing the socket makes a blocked receive in answerDiscovery throw, which ends that
        // thread's loop.
        appliance.close();
    }

    @Test
    public void scanFindsTheApplianceOnTheLan() throws Exception {
        Thread answering = new Thread(new Runnable() {
            @Override
            public void run() {
                answerDiscovery();
            }
        });
        answering.start();
        final CountDownLatch found = new CountDownLatch(1);
        final AtomicReference<List<Map<String, Object>>> devices = new AtomicReference<>();
        sdk.getDeviceManager().startScanDeviceInWifi(new MSmartListListener() {
            @Override
            public void onComplete(List<Map<String, Object>> result) {
                // The listener may be called several times while scanning; compareAndSet keeps the
                // first non-empty list and counts down exactly once.
                if (!result.isEmpty() && devices.compareAndSet(null, result)) {
                    found.countDown();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        try {
            // Fails the test if no appliance is reported within 15 s.
            assertTrue(found.await(15, TimeUnit.SECONDS));
        } finally {
            // The scan is stopped even when the wait fails, so it does not run on into the next
            // test.
            sdk.getDeviceManager().stopScanDeviceInWifi();
        }

        Map<String, Object> device = devices.get().get(0);
        assertEquals(SN, device.get("SN"));
        assertEquals("appliance_ac_1234", device.get("deviceSSID"));
        // The type byte 0xAC from the reply comes back as the string "0xAC".
        assertEquals("0xAC", device.get("deviceType"));
        assertEquals(DEVICE_ID, device.get("deviceID"));
    }

    /**
     * Answers each discovery request (a LAN frame of type 0x007A) with the appliance's reply
     * (0x807A): its address, port, SN and soft-AP SSID.
     */
    private void answerDiscovery() {
        try {
            while (true) {
                // A fresh 1024-byte buffer per request, so no bytes from an earlier datagram are
                // left in it.
                DatagramPacket request = new DatagramPacket(new byte[1024], 1024);
                appliance.receive(request);
                // The copy is trimmed to the received length, so the parser never sees buffer
                // padding; a null result means the bytes weren't a LAN frame.
                DataMessageAppliances message = Util.parse(Arrays.copyOf(request.getData(), request.getLength()));
                if (message == null || message.mMessageType != 0x007A) {
                    continue;
                }
                byte[] sn = SN.getBytes(StandardCharsets.US_ASCII);
                byte[] ssid = "appliance_ac_1234".getBytes(StandardCharsets.US_ASCII);
                // With the 17-character SSID the body is 4 + 4 + 32 + 1 + 17 = 58 bytes: the
                // address at 0–3, the port at 4–7, the SN at 8–39, the SSID length at 40 and the
                // SSID from 41.
                byte[] body = new byte[4 + 4 + 32 + 1 + ssid.length];
                // The address bytes are 1, 0, 0, 127, and the two middle ones stay zero.
                body[0] = 1;
                body[3] = 127;
                // appliancePort is read on each request, so a test must set it before it starts
                // the discovery thread, as the frame test does.
                System.arraycopy(Util.intToBytes(appliancePort), 0, body, 4, 4);
                System.arraycopy(sn, 0, body, 8, sn.length);
                body[40] = (byte) ssid.length;
                System.arraycopy(ssid, 0, body, 41, ssid.length);
                // The reply goes out under DEVICE_ID with type 0x807A, the answer to the 0x007A
                // request.
                byte[] reply = Util.parcel(new DataMessageAppliances((byte) 0xAC, Util.decToHexString(DEVICE_ID), (short) 0x807A)
                        .setDataBody(new DataBodyBytesAppliances(body)), true);
                // Sent to the request's source address, which is the socket the SDK broadcast
                // from.
                appliance.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            }
        } catch (Exception e) {
            // the socket is closed at the end of the test
        }
    }

    /**
     * The app's path to an appliance of the current family: its UART frame goes over the LAN
     * (found by discovery, then a TCP channel) and the appliance's answer comes back to the data
     * listener.
     */
    @Test
    public void frameReachesTheApplianceOverTheLanAndItsAnswerComesBack() throws Exception {
        Context context = sdk.getAppContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the SDK see an active, connected Wi-Fi network, which the LAN path is tested
        // under.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The current family and its appliance are stored so the transport, when recreated, has an
        // appliance of that family to reach.
        DBManager.getInstance().getFamilyDB().insertFamily(USER_ID, 1001,
                new Family(FAMILY_ID, "0007", "home", null, null, null, null, USER_ID), true);
        DataDevice device = new DataDevice();
        device.setSN(SN);
        device.setDeviceId(DEVICE_ID);
        device.setName("air conditioner");
        device.setSSID("appliance_ac_1234");
        device.setType((byte) 0xAC);
        DBManager.getInstance().getDeviceDB().insertDevice(FAMILY_ID, device.getDeviceEntity(), false);
        SharedPreferencesUtils.setParam(context, Const.SP_KEY_CURRENT_FAMILY_ID, FAMILY_ID);

        // The answer differs from the sent frame at byte 9 (0x02 against 0x03), which lets the
        // check below tell the appliance's answer apart from an echo of the request.
        final byte[] answer = new byte[]{(byte) 0xAA, 0x0C, (byte) 0xAC, 0, 0, 0, 0, 0, 0, 0x02, 0x01, 0x00};
        // Backlog 1: the test expects a single TCP connection from the SDK.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Set before the discovery thread starts, so its replies name this server's port and not
        // the default 6444.
        appliancePort = server.getLocalPort();
        Thread lan = new Thread(new Runnable() {
            @Override
            public void run() {
                answerFrames(server, answer);
            }
        });
        lan.start();
        Thread discovery = new Thread(new Runnable() {
            @Override
            public void run() {
                answerDiscovery();
            }
        });
        discovery.start();
        try {
            // the transport as a login brings it up, now with the family's appliance and Wi-Fi on
            MSmartTransportManagerProxy transport = (MSmartTransportManagerProxy) sdk.getTransportManager();
            // Releasing and then creating again makes the transport start up with the family,
            // device and Wi-Fi state stored above.
            transport.release();
            transport.create();
            assertTrue(waitFor(new Check() {
                @Override
                public boolean done() {
                    // The frame is sent only after status code 6000 has been notified.
                    return notices.codes.contains(6000);
                }
            }));

            byte[] frame = new byte[]{(byte) 0xAA, 0x0B, (byte) 0xAC, 0, 0, 0, 0, 0, 0, 0x03, 0x00};
            // A message id above zero means the send was accepted.
            int messageId = transport.sendDataMessage(DEVICE_ID, (short) 0, frame, false);
            assertTrue(messageId > 0);
            assertTrue(waitFor(new Check() {
                @Override
                public boolean done() {
                    for (Map<String, Object> success : replies.successes) {
                        byte[] data = (byte[]) success.get(Code.BUNDLE_KEY_DATA);
                        // A match needs byte 9 of the answer (0x02) and this device's id in the
                        // same reply.
                        if (data != null && data[9] == 0x02 && DEVICE_ID.equals(success.get(Code.BUNDLE_KEY_DEVICE_ID))) {
                            return true;
                        }
                    }
                    return false;
                }
            }));
            // No failure may have been reported alongside the answer.
            assertTrue(replies.failures.isEmpty());
            // the answer reaches the listener once: the frame that was sent does not come back as a second one
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertEquals(1, replies.successes.size());
        } finally {
            // Closed in the finally block, so a failed wait still releases the port.
            server.close();
        }
    }

    /**
     * Serves one TCP connection as the appliance: each frame of type 0x0020 (a UART frame for the
     * appliance) is answered with the same message id and type 0x8020.
     */
    private void answerFrames(ServerSocket server, byte[] answer) {
        // Only one connection is accepted; any later connect from the SDK would wait in the
        // backlog.
        try (Socket socket = server.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] head = new byte[6];
                in.readFully(head);
                // Bytes 4 and 5 of the six-byte header hold the whole frame's length, header
                // included; for a 64-byte frame the next read takes the remaining 58.
                byte[] frame = Arrays.copyOf(head, Util.byteToShort(new byte[]{head[4], head[5]}));
                in.readFully(frame, 6, frame.length - 6);
                // Frames that fail to decrypt (null) or carry another type are read and dropped
                // without any answer.
                DataMessageAppliances message = new SecurityUtils().getLanDecrypt(frame);
                if (message != null && message.mMessageType == 0x0020) {
                    // The answer reuses the request's message id, which lets the SDK pair it with
                    // the send.
                    out.write(new SecurityUtils().getLanEncrypt(DEVICE_ID, (short) 0x8020, (short) message.mMessageId, answer));
                    out.flush();
                }
            }
        } catch (Exception e) {
            // the server closes at the end of the test
        }
    }

    @Test
    public void pushMessageBecomesStatusNotice() {
        // The fields are separated by ';', and the second one, 42, equals USER_ID.
        boolean handled = sdk.getTransportManager().handlePushMessage(
                "{\"message\":\"pro2base/msg/push;42;door open;20261215120000\"}");

        assertTrue(handled);
        assertEquals(1, notices.codes.size());
        // A single notice with code 6115, whose "content" is the push's third field.
        assertEquals(6115, (int) notices.codes.get(0));
        assertEquals("door open", notices.data.get(0).get("content"));
    }

    @Test
    public void refusedPushesAreReportedAsNotices() {
        MSmartTransportManager transport = sdk.getTransportManager();

        // Refused because the user field is 7 instead of 42.
        assertFalse(transport.handlePushMessage("{\"message\":\"pro2base/msg/push;7;door open;20261215120000\"}"));
        // Refused for its unknown topic.
        assertFalse(transport.handlePushMessage("{\"message\":\"unknown/push;42;x;20261215120000\"}"));
        // Refused because there is no "message" member at all.
        assertFalse(transport.handlePushMessage("{\"other\":1}"));

        // Each refusal gives exactly one notice with code 6007, in the order of the calls, with
        // the message for 3104, 4058 and 3103 respectively.
        assertEquals(3, notices.codes.size());
        assertEquals(6007, (int) notices.codes.get(0));
        assertEquals(Code.getCodeMessage(3104), notices.data.get(0).get("msg"));
        assertEquals(Code.getCodeMessage(4058), notices.data.get(1).get("msg"));
        assertEquals(Code.getCodeMessage(3103), notices.data.get(2).get("msg"));
    }

    @Test
    public void qrCodeGivesTheWayToConfigure() {
        MSmartDeviceManager devices = sdk.getDeviceManager();
        String qrCode = "http://qr.example/?ssid=appliance_ac_1234&sn=" + SN;

        assertTrue(devices.isQRCodeValid(qrCode));
        assertEquals("appliance_ac_1234", devices.getSSIDFromQRCode(qrCode));
        assertEquals(SN, devices.getSNFromQRCode(qrCode));
        // Without a mode the code is 6101; mode=msc gives 6102, mode=jd gives 6103.
        assertEquals(6101, devices.getConfigureTypeByQRCode(qrCode));
        assertEquals(6102, devices.getConfigureTypeByQRCode(qrCode + "&mode=msc"));
        assertEquals(6103, devices.getConfigureTypeByQRCode("sn=" + SN + "&mode=jd"));
        // This QR code is valid enough for a configure type (6104), yet no SSID is taken from it;
        // an empty string gives 1002.
        assertEquals(6104, devices.getConfigureTypeByQRCode("ssid=router&sn=1"));
        assertEquals(1002, devices.getConfigureTypeByQRCode(""));
        assertNull(devices.getSSIDFromQRCode("ssid=router&sn=1"));
    }

    @Test
    public void stateForAnApplianceTheUserHasNotIsRefused() {
        MideaHoodState state = new MideaHoodState();
        state.setDeviceId("123456");
        state.setGear((byte) 2);

        // The device id "123456" is in no stored family, so setStates returns -1.
        assertEquals(-1, DeviceStateManager.getInstance().setStates(state));

        // The refusal arrives through the data listener as one failure carrying the device id,
        // code 4063 and a message.
        assertEquals(1, replies.failures.size());
        Map<String, Object> failure = replies.failures.get(0);
        assertEquals("123456", failure.get(Code.BUNDLE_KEY_DEVICE_ID));
        assertEquals(4063, failure.get(Code.BUNDLE_KEY_ERROR_CODE));
        assertNotNull(failure.get(Code.BUNDLE_KEY_ERROR_MSG));
    }

    /** An entry of the user's device list with activation status "1" gives an activated appliance. */
    @Test
    public void userDeviceListEntryKeepsItsActivation() {
        // Stored before the SN below is encoded with Util.encodeAES128.
        SharedPreferencesUtils.setParam(sdk.getAppContext(), Const.SP_KEY_DATA_KEY, "0123456789abcdef");
        ApplianceUserListGetResult result = new Gson().fromJson("{\"list\":[{\"id\":\"" + DEVICE_ID
                + "\",\"type\":\"0xAC\",\"sn\":\"" + Util.encodeAES128(SN) + "\",\"name\":\"air conditioner\","
                + "\"activeStatus\":\"1\",\"onlineStatus\":\"1\",\"modelNumber\":\"\"}]}", ApplianceUserListGetResult.class);

        // The entry's activeStatus "1" has to come out as isActivated() true.
        assertTrue(result.getDataDeviceList().get(0).isActivated());
    }

    /** The user's devices, as a plugin page is given them: the members of a JSON object, one per device. */
    @Test
    public void pluginDeviceListIsJson() throws Exception {
        DBManager.getInstance().getFamilyDB().insertFamily(USER_ID, 1001,
                new Family(FAMILY_ID, "0007", "home", null, null, null, null, USER_ID), true);
        // Both devices share DEVICE_ID and differ only in SN and name.
        insertDevice(FAMILY_ID, SN, "air conditioner");
        insertDevice(FAMILY_ID, "000000000000000000AC112233445678", "bedroom air conditioner");

        // queryAllDevice returns members without the outer braces, so they are wrapped before
        // parsing.
        JsonObject list = new Gson().getAdapter(JsonObject.class).fromJson("{" + PluginUtil.queryAllDevice() + "}");

        assertEquals(2, list.size());
        for (int i = 0; i < 2; i++) {
            JsonObject device = list.getAsJsonObject("Appliance" + i);
            // The keys Appliance0 and Appliance1 may come in either order, so each one's name is
            // checked against its SN.
            assertEquals(SN.equals(device.get("devSN").getAsString()) ? "air conditioner" : "bedroom air conditioner",
                    device.get("name").getAsString());
            assertEquals("", device.get("familyId").getAsString());
            // Devices stored by insertDevice come out with an empty familyId and activeStatus
            // false.
            assertFalse(device.get("activeStatus").getAsBoolean());
        }
    }

    /** The router answer holds 32 bytes of user name and reserve: a longer name is cut, not a crash. */
    @Test
    public void longUserNameIsCutToTheRouterAnswer() {
        DataBodyNetLanRouterResponse response = new DataBodyNetLanRouterResponse();
        // 33 characters, one more than the 32 the name field holds.
        response.mUserName = "a user name of more than 32 bytes";
        response.mReserve = "reserve";

        byte[] bytes = response.toBytes();

        // The result is 40 bytes, and byte 7 holds 32.
        assertEquals(40, bytes.length);
        assertEquals(32, bytes[7]);
        // The last character, "s", is dropped, leaving the first 32.
        assertEquals("a user name of more than 32 byte", new String(bytes, 8, 32, StandardCharsets.US_ASCII));
    }

    /**
     * A reset while a send is still connecting to the appliance (here one slow to take connections)
     * stops the send, and the connection it then opens is closed, not left open.
     */
    @Test
    public void resetWhileConnectingClosesTheConnection() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<Socket> waiting = new ArrayList<>();
            // Connects until one times out, filling the server's queue; the OS may accept more
            // connections than the backlog of 1.
            while (true) {
                Socket socket = new Socket();
                try {
                    // A connect that is still waiting after 500 ms means the queue is full.
                    socket.connect(server.getLocalSocketAddress(), 500);
                } catch (SocketTimeoutException e) {
                    // the appliance's queue of connections is full: a connect waits
                    socket.close();
                    break;
                }
                waiting.add(socket);
            }
            final List<Object> results = new CopyOnWriteArrayList<>();
            // The send gets 5000 ms, so its connect is still waiting in the full queue when the
            // reset comes.
            TcpManager.getInstance().send("127.0.0.1", server.getLocalPort(), 5000,
                    new DataMessageAppliances((byte) 0xAC, Util.decToHexString(DEVICE_ID), (short) 0x0020)
                            .setDataBody(new DataBodyBytesAppliances(new byte[]{(byte) 0xAA})),
                    new RequestCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle result) {
                            results.add(result);
                        }

                        @Override
                        public void onError(MSmartError error) {
                            results.add(error.getErrorCode());
                        }
                    });
            // Gives the send time to start connecting before the reset.
            Thread.sleep(300);

            // The reset comes while the SDK's connect is still pending.
            TcpManager.getInstance().reset(null);
            // Accepting and closing the filler connections frees the queue, so the SDK's pending
            // connect can complete.
            for (Socket socket : waiting) {
                server.accept().close();
                socket.close();
            }

            // The SDK's connection must show up within 10 s.
            server.setSoTimeout(10000);
            try (Socket connection = server.accept()) {
                connection.setSoTimeout(5000);
                // A read of -1 means the SDK closed the connection without sending the frame.
                assertEquals(-1, connection.getInputStream().read());
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Neither callback may run after the reset: results stays empty after the looper is
            // idled.
            assertTrue(results.isEmpty());
        }
    }

    /** A device of a family other than the current one is deleted from that family. */
    @Test
    public void deviceOfAnotherFamilyIsDeletedFromIt() throws Exception {
        insertFamilies();
        // The device sits only in the second family, not in the current FAMILY_ID.
        insertDevice(FAMILY_ID + 1, SN, "air conditioner");
        final List<String> result = new CopyOnWriteArrayList<>();

        sdk.getDeviceManager().deleteDevice(DEVICE_ID, new MSmartListener() {
            @Override
            public void onComplete() {
                result.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                result.add(String.valueOf(errorCode));
            }
        });

        // Waits for either callback; onError records its code, so an error shows up in the
        // comparison below.
        assertTrue(waitFor(() -> !result.isEmpty()));
        assertEquals("[ok]", result.toString());
        // The second family's records no longer hold the device.
        assertTrue(DBManager.getInstance().getDeviceDB().queryAllDevicesByFamilyId(FAMILY_ID + 1).isEmpty());
    }

    /** Configuring an appliance, in each way, first drops its old record, here in a family other than the current one. */
    @Test
    public void configuringDropsTheOldRecordOfAnotherFamily() throws Exception {
        insertFamilies();
        final Ignored ignored = new Ignored();
        final MSmartDeviceManager devices = sdk.getDeviceManager();
        final String capabilities = "[WPA2-PSK-CCMP][ESS]";
        // Each entry pairs a start call with its matching stop; each configuration way appears
        // with and without the router's capabilities string.
        List<Runnable[]> ways = Arrays.asList(
                new Runnable[]{() -> devices.startConfigureDeviceToDirectAP("home-router", "routerpass", "appliance_ac_1234", ignored, null),
                        () -> devices.stopConfigureDeviceToDirectAP(ignored)},
                new Runnable[]{() -> devices.startConfigureDeviceToDirectAP("home-router", "routerpass", capabilities, "appliance_ac_1234",
                        ignored, null), () -> devices.stopConfigureDeviceToDirectAP(ignored)},
                new Runnable[]{() -> devices.startSendMSC("appliance_ac_1234", "home-router", "routerpass", "key", ignored),
                        () -> devices.stopSendMSC(ignored)},
                new Runnable[]{() -> devices.startSendMSC("appliance_ac_1234", "home-router", "routerpass", capabilities, "key", ignored),
                        () -> devices.stopSendMSC(ignored)},
                new Runnable[]{() -> devices.startConfigureJDDevice("home-router", "routerpass", "appliance_ac_1234", ignored, null),
                        () -> devices.stopConfigureJDDevice(ignored)},
                new Runnable[]{() -> devices.startConfigureJDDevice("home-router", "routerpass", capabilities, "appliance_ac_1234",
                        ignored, null), () -> devices.stopConfigureJDDevice(ignored)});
        for (Runnable[] way : ways) {
            // Inserted again on each pass, because the previous way already removed it.
            insertDevice(FAMILY_ID + 1, SN, "air conditioner");
            way[0].run();
            try {
                // Each way must remove the old record from the other family before its stop runs.
                assertTrue(waitFor(() -> DBManager.getInstance().getDeviceDB().queryAllDevicesByFamilyId(FAMILY_ID + 1).isEmpty()));
            } finally {
                // Stopped even when the wait fails, so no configuration run carries over into the
                // next way.
                way[1].run();
            }
        }
    }

    /** The current family and a second family of the user. */
    private void insertFamilies() {
        DBManager.getInstance().getFamilyDB().insertFamily(USER_ID, 1001,
                new Family(FAMILY_ID, "0007", "home", null, null, null, null, USER_ID), true);
        // The first insert passes true and this one false; the current family is then fixed by the
        // preference stored below.
        DBManager.getInstance().getFamilyDB().insertFamily(USER_ID, 1001,
                new Family(FAMILY_ID + 1, "0008", "cottage", null, null, null, null, USER_ID), false);
        SharedPreferencesUtils.setParam(sdk.getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID, FAMILY_ID);
    }

    /** A device of the family, not activated. */
    private static void insertDevice(long familyId, String sn, String name) {
        DataDevice device = new DataDevice();
        device.setSN(sn);
        device.setDeviceId(DEVICE_ID);
        device.setName(name);
        // The last four characters of the SN: "…1234" gives appliance_ac_1234, the SSID the
        // discovery reply uses.
        device.setSSID("appliance_ac_" + sn.substring(28));
        device.setType((byte) 0xAC);
        DBManager.getInstance().getDeviceDB().insertDevice(familyId, device.getDeviceEntity(), false);
    }

    /**
     * One object serves as both listener types, so every configure and stop call can take it, and
     * all its callbacks do nothing.
     */
    private static class Ignored implements MSmartListener, MSmartMapListener {
        @Override
        public void onComplete() {
        }

        @Override
        public void onComplete(Map<String, Object> map) {
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
        }
    }

    private static class Notices implements MSmartStatusNotifyListener {
        /**
         * codes and data are filled in step, so data.get(i) is the map that came with
         * codes.get(i).
         */
        final List<Integer> codes = new ArrayList<>();
        final List<Map<String, Object>> data = new ArrayList<>();

        @Override
        public void onNotify(int statusCode, Map<String, Object> map) {
            codes.add(statusCode);
            data.add(map);
        }
    }

    private static class Replies implements MSmartTransportDataListener {
        /**
         * Successes and failures are kept apart, so a test can check for an answer and check that
         * no failure came with it.
         */
        final List<Map<String, Object>> successes = new ArrayList<>();
        final List<Map<String, Object>> failures = new ArrayList<>();

        @Override
        public void onSuccess(Map<String, Object> result) {
            successes.add(result);
        }

        @Override
        public void onFailure(Map<String, Object> error) {
            failures.add(error);
        }
    }
}
