package com.android.turingcat.smartlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Communication.CommunicationService;
import Communication.Common.ProtocolInfo;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.Domain.UserRegistInfo;
import LogicLayer.LogicService;
import LogicLayer.SystemSetting.MobileDeviceInfo;
import LogicLayer.SystemSetting.NetworkSetting;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.os.Looper;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.Utils;

import cloudstub.CloudStub;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

/**
 * Test set-up shared by the tests that need the cloud (a JUnit rule: what a test starts here stops
 * after it): the cloud stand-in on loopback, a phone account registered and logged in the way
 * LoginActivity does it, and a controller bound to it that is a plain socket here, so a test can
 * read the commands the phone's screens send to the controller.
 */
public class CloudAccount extends ExternalResource {

    static final String PHONE = "13800000010";
    static final String PASSWORD = "secret10";

    private CloudStub cloud;
    private Socket ctrlSocket;
    private final BlockingQueue<JsonMessage> toCtrl = new LinkedBlockingQueue<>();

    /** Starts the cloud stand-in. */
    public void startCloud() throws IOException {
        cloud = CloudStub.start();
    }

    /** Starts the cloud and the phone's logic, registers the account and binds a controller. */
    public void logInWithController(Context context) throws Exception {
        // a fresh phone process: the communication service of an earlier test is not started
        CommunicationService.getInstance().stop();
        startPhoneWithCloud(context);
        register(PHONE, PASSWORD);
        connectController();
        login(PHONE, PASSWORD);
        // logged in (status 3) by this login: the status info of an earlier test's login may still be there
        waitFor(() -> SystemSetting.getInstance().getMobileDeviceInfo().getStatus() == 3
                && SystemSetting.getInstance().getUserStatusInfo() != null
                && SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.bindStatus == 1);
    }

    /**
     * The cloud, then the phone's logic, until its hub lookup and that of every earlier test's logic
     * in this JVM is done: a phone's logic started without a cloud keeps looking it up and, once a
     * later test's cloud is up, replaces that test's logged-in link.
     */
    public void startPhoneWithCloud(Context context) throws Exception {
        startCloud();
        startPhone(context);
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .allMatch(t -> !(t instanceof NetworkSetting) || ((NetworkSetting) t).isNetworkInited()));
    }

    /** The phone's logic, started as MobileApp.initLogicService does it. */
    public static void startPhone(Context context) {
        App.context = context;
        App.logicService = new LogicService();
        App.logicService.init(new MobileDeviceInfo(), new ProtocolInfo(), context);
    }

    /** Registers an account with the SMS code the cloud sends, in LoginActivity's form; returns the answer. */
    public static JSONObject register(String phone, String password) throws Exception {
        Reply sms = new Reply();
        assertTrue(CmdInterface.instance().getRegistSMSIdentify(phone, 0, sms));
        JSONObject form = new JSONObject();
        form.put("uiregfrom", 0);
        form.put("szUserName", phone);
        form.put("szPassword", password);
        form.put("szDialNumber", phone);
        form.put("smsIdentify", sms.await().getString("szIdentify"));
        Reply registered = new Reply();
        assertTrue(CmdInterface.instance().userRegist(new UserRegistInfo(form), registered));
        JSONObject answer = registered.await();
        assertEquals(0, answer.getInt("errorCode"));
        return answer;
    }

    /** The password reset of LoginActivity's "forgot password" pages: a code by SMS, then the new password. */
    public static void resetPassword(String phone, String password) throws Exception {
        Reply sms = new Reply();
        assertTrue(CmdInterface.instance().getModifyPwdSMSIdentify(phone, 0, sms));
        Reply reset = new Reply();
        assertTrue(CmdInterface.instance().retrievePassword(1, phone, phone, sms.await().getString("szIdentify"),
                password, reset));
        assertEquals(0, reset.await().getInt("errorCode"));
    }

    /** The login of LoginActivity's CALLBACK_LOGIN: the form is cached and the network started. */
    public static void login(String phone, String password) {
        UserLoginInfo info = new UserLoginInfo();
        info.setUserName(phone);
        info.setPassword(Utils.md5(password));
        info.setMbSN("mobile-sn-1");
        info.setModel("robolectric");
        SystemSetting.getInstance().getCurrentUserConfig().setCatchUserLoginInfo(info);
        CmdInterface.instance().startNetworkAndUserLogin(false);
    }

    /** A controller as it appears to the cloud: activated, logged in and bound to the account. */
    private void connectController() throws Exception {
        ctrlSocket = new Socket("127.0.0.1", cloud.mainServer.getPort());
        final DataInputStream in = new DataInputStream(new BufferedInputStream(ctrlSocket.getInputStream()));
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    byte[] head = new byte[Header.HEADER_LENGTH];
                    in.readFully(head);
                    Header header = new Header(head, 0);
                    byte[] frame = new byte[Header.HEADER_LENGTH + header.msgLen];
                    System.arraycopy(head, 0, frame, 0, head.length);
                    in.readFully(frame, Header.HEADER_LENGTH, header.msgLen);
                    toCtrl.add(new JsonMessage(header, frame, Header.HEADER_LENGTH));
                }
            } catch (EOFException e) {
                // closed
            } catch (IOException e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        int ctrlId = ctrlRequest(CmdDef.CMD_REGLOGIN_CTRLDEV_ACTIVE_REQ,
                new JSONObject().put("ctrlSNCode", "ctrl-sn-10").put("oemID", 0)).getInt("uiCtrlID");
        ctrlRequest(CmdDef.CMD_REGLOGIN_CTRLDEV_LOGIN_REQ,
                new JSONObject().put("ctrlSNCode", "ctrl-sn-10").put("uiCtrlID", ctrlId));
        ctrlRequest(CmdDef.CMD_REGLOGIN_CTRLDEV_BINDUSER_REQ,
                new JSONObject().put("szUserName", PHONE).put("szPassword", Utils.md5(PASSWORD)));
    }

    private int seq;

    /** A request from the controller, answered by the cloud with errorCode 0. */
    public JSONObject ctrlRequest(int cmd, JSONObject json) throws Exception {
        ctrlSend(cmd, seq + 1, json);
        JsonMessage reply = awaitControllerCommand(cmd + CmdDef.ACK_OFFSET);
        assertEquals(0, reply.getJson().getInt("errorCode"));
        return reply.getJson();
    }

    /** The controller's answer to a command the cloud relayed to it. */
    public void ctrlReply(JsonMessage request, JSONObject json) throws IOException {
        ctrlSend(request.getHeader().commandID + CmdDef.ACK_OFFSET, request.getCookieInt(), json);
    }

    private void ctrlSend(int cmd, int cookie, JSONObject json) throws IOException {
        Header header = new Header("#XRPC#", (byte) 1, (byte) 1, (short) cmd, seq++, (byte) 0, 0);
        OutputStream out = ctrlSocket.getOutputStream();
        out.write(new JsonMessage(header, cookie, json).getBytes());
        out.flush();
    }

    /** The next frame of the given command that reached the controller, within 30 s. */
    public JsonMessage awaitControllerCommand(int cmd) throws InterruptedException {
        JsonMessage msg = awaitControllerCommand(cmd, 30000);
        if (msg == null) {
            throw new AssertionError("the controller received no command " + cmd);
        }
        return msg;
    }

    /** The next frame of the given command that reached the controller within ms, or null. */
    public JsonMessage awaitControllerCommand(int cmd, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            JsonMessage msg = toCtrl.poll(50, TimeUnit.MILLISECONDS);
            if (msg != null && msg.getHeader().commandID == (short) cmd) {
                return msg;
            }
        }
        return null;
    }

    @Override
    protected void after() {
        try {
            if (ctrlSocket != null) {
                ctrlSocket.close();
            }
        } catch (IOException e) {
            // closed already
        }
        if (cloud != null) {
            cloud.stop();
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static class Reply extends ICallBackHandler {
        private final AtomicReference<JSONObject> json = new AtomicReference<>();

        @Override
        public boolean handleCallBack(short cmd, JSONObject data) {
            json.set(data);
            return true;
        }

        JSONObject await() throws InterruptedException {
            waitFor(() -> json.get() != null);
            return json.get();
        }
    }
}
