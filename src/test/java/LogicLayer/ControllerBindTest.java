/*
 * Runs the home controller's start and checks two ways it takes on a binding. In the first test,
 * the phone side connects to loopback port 2030 and sends one JSON line carrying the Wi-Fi name,
 * its password and an account. It expects errorCode 0 back, then checks the joined SSID, the LAN
 * login validator and the "user_has_login" preference. The second test uses the device info held
 * by the SystemSetting singleton: CtrlNodeService gets a node login and then a change-controller
 * request, and the test reads the new binding back from that same object.
 */
package LogicLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.JsonProtocol.NodeCmdDef;

import LogicLayer.CtrlLanServer.ClientSimpleValidator;
import LogicLayer.CtrlNode.CtrlNodeService;
import LogicLayer.CtrlNode.domain.NodeBindInfo;
import LogicLayer.CtrlNode.domain.NodeLoginInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.turingcatlogic.CtrlApp;
import com.android.turingcatlogic.util.WifiUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The home controller with no bound account (CtrlApp's start) answers the phone's binding wizard on its
 * hotspot set-up service (TCP 2030): it joins the named Wi-Fi and keeps the account for the LAN login check and
 * as the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = CtrlApp.class, shadows = LocalSocketShadow.class)
public class ControllerBindTest {

    @Test
    public void wizardsMessageIsAnsweredAndItsAccountPassesTheLanLogin() throws Exception {
        // The same string goes out as the wizard's "pwd" and later as the LAN login's "password".
        // The validator check below passes only if the controller kept it.
        String password = "5eb65d433a752f20d1da4eb86c784c8a";
        JSONObject wizard = new JSONObject().put("type", 3001).put("ssid_name", "Home").put("ssid_pwd", "homepass1")
                .put("username", "13800000007").put("pwd", password);
        // The service may not be listening yet when the test starts. So the connect is retried
        // every 50 ms, and the assert fails with its message once 10 s have passed.
        long deadline = System.currentTimeMillis() + 10000;
        Socket phone = null;
        while (phone == null) {
            try {
                phone = new Socket(InetAddress.getLoopbackAddress(), 2030);
            } catch (IOException e) {
                assertTrue("nothing listens on 2030", System.currentTimeMillis() < deadline);
                Thread.sleep(50);
            }
        }
        try {
            // The request is a single newline-terminated JSON line, and the reply is read as one
            // line. It must carry errorCode 0.
            phone.getOutputStream().write((wizard + "\n").getBytes("UTF-8"));
            String reply = new BufferedReader(new InputStreamReader(phone.getInputStream())).readLine();
            assertEquals(0, new JSONObject(reply).getInt("errorCode"));
        } finally {
            // Closing in finally releases the socket even when the reply assert fails.
            phone.close();
        }
        // An SSID of "Home" shows the controller joined the network named in the wizard's
        // "ssid_name".
        assertEquals("Home", WifiUtil.getSSID(RuntimeEnvironment.getApplication()));

        // ctrlID comes from the controller's own singleton, so this login names this controller.
        JSONObject lanLogin = new JSONObject().put("username", "13800000007").put("password", password)
                .put("ctrlID", SystemSetting.getInstance().getCtrlId());
        assertTrue(new ClientSimpleValidator().validate(1, lanLogin));
        // the controller counts its user as logged in: its arming (App.defenceOperate) needs it
        assertTrue(SPUtils.getPrefBoolean("user_has_login", false));
    }

    /** A node box bound to one controller takes another from the bound one's change-controller request. */
    @Test
    public void nodeBoxChangesToAnotherController() throws Exception {
        // This is the live object inside SystemSetting, so the service's later changes show
        // through node.getBindSN() and getBindDevID(). Device 30 and bind id 7 match the login
        // request below.
        CtrlDeviceInfo node = SystemSetting.getInstance().getCtrlDeviceInfo();
        node.setDeviceID(30);
        node.setBindDevID(7);
        node.setBindSN("TC0120656789");
        // a node box's network is its ethernet
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connected ethernet entry in the shadowed ConnectivityManager, the node box
        // would have no network of its own.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        CtrlNodeService service = new CtrlNodeService(null);
        // The login comes first, from device 30 with its own SN, controller 7 and an empty sensor
        // list. After it comes the change request.
        service.handleClientReq(1, nodeRequest(NodeCmdDef.CMD_NODE_LOGIN_REQ,
                new NodeLoginInfo(30, node.getDeviceSeriaNum(), 7, new ArrayList<SensorDevInfo>()).toJson()));
        // The change request keeps node 30 but names controller 8 with SN TC0120656790. The
        // asserts expect exactly these values in place of 7 and TC0120656789.
        NodeBindInfo other = new NodeBindInfo();
        other.nodeDevID = 30;
        other.ctrlID = 8;
        other.ctrlSN = "TC0120656790";
        service.handleClientReq(1, nodeRequest(NodeCmdDef.CMD_NODE_CHANGE_CTRL_REQ, other.toJson()));
        assertEquals("TC0120656790", node.getBindSN());
        assertEquals(8, node.getBindDevID());
    }

    private static JsonMessage nodeRequest(short cmd, JSONObject json) {
        // Every node request is wrapped in a "#XRPC#" header with the given command id, and 1 is
        // used as the sequence number in both header and message.
        return new JsonMessage(new Header("#XRPC#", (byte) 1, (byte) 1, cmd, 1, (byte) 0, 0), 1, json);
    }
}
