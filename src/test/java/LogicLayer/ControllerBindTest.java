package LogicLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import LogicLayer.CtrlLanServer.ClientSimpleValidator;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;

import com.android.turingcatlogic.CtrlApp;
import com.android.turingcatlogic.util.WifiUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        String password = "5ebe2294ecd0e0f08eab7690d2a6ee69";
        JSONObject wizard = new JSONObject().put("type", 3001).put("ssid_name", "Home").put("ssid_pwd", "homepass1")
                .put("username", "13800000007").put("pwd", password);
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
            phone.getOutputStream().write((wizard + "\n").getBytes("UTF-8"));
            String reply = new BufferedReader(new InputStreamReader(phone.getInputStream())).readLine();
            assertEquals(0, new JSONObject(reply).getInt("errorCode"));
        } finally {
            phone.close();
        }
        assertEquals("Home", WifiUtil.getSSID(RuntimeEnvironment.getApplication()));

        JSONObject lanLogin = new JSONObject().put("username", "13800000007").put("password", password)
                .put("ctrlID", SystemSetting.getInstance().getCtrlId());
        assertTrue(new ClientSimpleValidator().validate(1, lanLogin));
        // the controller counts its user as logged in: its arming (App.defenceOperate) needs it
        assertTrue(SPUtils.getPrefBoolean("user_has_login", false));
    }
}
