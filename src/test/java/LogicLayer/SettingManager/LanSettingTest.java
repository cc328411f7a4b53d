/*
 * The controller side is built first: fixture, device dictionary, login preferences, a TV with a
 * saved IR key, and the LAN service. The shared SystemSetting is then switched to the phone role
 * (type 1), and the client connects to loopback. No command is sent until the mobile's LAN status
 * shows the login has finished. Each command returns at once, and its JSON reply arrives later
 * through a ReplyCatcher queue, which the test waits on for up to 10 s.
 */
package LogicLayer.SettingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Communication.Common.ProtocolInfo;
import Communication.CommunicationService;
import Communication.ConstDef.ConstDef;
import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.CtrlLanServer.ClientSimpleValidator;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.SettingManager.client.CtrlSettingClient;
import LogicLayer.SignalManager.ControllerFixture;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.CurrentUserConfig;
import LogicLayer.SystemSetting.MobileDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.services.CtrlSettingService;

import android.app.Application;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.DeviceDictContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The phone's LAN client and the home controller's setting service on TCP 5900, joined as
 * LogicService and MobileApp join them, in one process: the phone logs in (4622), reads a device
 * (5673, control table) and switches it (5680, settings table), which sends the learnt IR code to
 * the RF board; it adds a smart lock (12309), named from the device dictionary.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LanSettingTest {

    /**
     * Puts every reply given to the callback into a queue so that the test thread can wait for it
     * with a timeout; the command number is ignored.
     */
    static class ReplyCatcher extends ICallBackHandler {
        /**
         * The queue is unbounded, so add never blocks the thread that delivers the callback.
         */
        final LinkedBlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();

        @Override
        public boolean handleCallBack(short cmd, JSONObject data) {
            replies.add(data);
            return true;
        }
    }

    @Test
    public void phoneLogsInReadsAndSwitchesADevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ControllerFixture controller = new ControllerFixture(app);
        // The added lock's expected name "Smart lock" is checked against the dictionary loaded
        // here.
        DeviceDictContent.initLocalDeviceType(app);

        // controller: the user logged in on its screen, a TV with a learnt "on" key, the LAN service
        SPUtils.setPrefString("username", "alice");
        SPUtils.setPrefString("password", "secret");
        SensorApplianceContent tv = new SensorApplianceContent(70, "TV", "", SensorTypeDef.SENSOR_DEV_TV, 1,
                ControllerFixture.ROOM, 2, 0, null);
        // The model id is put on the TV before it is saved, so the signal saved next is stored
        // under the model this record carries.
        tv.modelId = SignalManager.instance().getNewModelID(70);
        DatabaseOperate.instance().applianceUpdate(tv);
        byte[] code = ControllerFixture.irFrame((byte) 0x5A, (byte) 0xA5, (byte) 0x0F);
        // Stored under the TV type, its model and key 501; the switch below names key 501.
        assertTrue(SignalManager.instance().saveOneSignalData(SensorTypeDef.SENSOR_DEV_TV, tv.modelId,
                (short) 501, (short) 1, code));
        CtrlSettingService service = new CtrlSettingService(new ClientSimpleValidator());
        // The service must be listening before connectToCtrl below, or the client has nothing to
        // connect to.
        CommunicationService.getInstance().addService(2, ConstDef.CTRL_LAN_SERVER_PORT, new ProtocolInfo(), service, service);

        // phone: bound to this controller, logged in as the same user
        SystemSetting setting = SystemSetting.getInstance();
        MobileDeviceInfo mobile = new MobileDeviceInfo();
        // The phone is bound to the same controller id that every command below names.
        mobile.setBindCtrId(ControllerFixture.CTRL_ID);
        setting.setMobileDeviceInfo(mobile);
        CurrentUserConfig userConfig = new CurrentUserConfig(app);
        UserLoginInfo user = new UserLoginInfo();
        user.setUserName("alice");
        user.setPassword("secret");
        userConfig.setUserLoginInfo(user);
        setting.setCurrentUserConfig(userConfig);
        // This switches the shared setting to the phone role, after the controller's objects are
        // already in place.
        setting.setDeviceType(1);
        new CtrlSettingClient(app).connectToCtrl("127.0.0.1", ConstDef.CTRL_LAN_SERVER_PORT, null);

        // The loop polls every 20 ms and fails with the message once 10 s have passed without a
        // login.
        long deadline = System.currentTimeMillis() + 10000;
        while (mobile.getLanConnectStatus() != 1) {
            assertTrue("LAN login did not succeed", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }

        ReplyCatcher device = new ReplyCatcher();
        // true only means the request was sent; the reply comes later through the catcher.
        assertTrue(CmdInterface.instance().getOneAppliance(ControllerFixture.CTRL_ID, 70, device));
        // poll returns null on timeout, and assertNotNull turns that into a failure.
        JSONObject deviceReply = device.replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(deviceReply);
        assertEquals(0, deviceReply.getInt("errorCode"));
        assertEquals("TV", deviceReply.getJSONObject("device").getString("deviceName"));

        ReplyCatcher switched = new ReplyCatcher();
        assertTrue(CmdInterface.instance().switchAppliance(ControllerFixture.CTRL_ID, ControllerFixture.ROOM, 70,
                SensorTypeDef.SENSOR_DEV_TV, 501, switched));
        JSONObject switchReply = switched.replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(switchReply);
        assertEquals(0, switchReply.getInt("errorCode"));
        assertTrue(controller.ccdReceived(code, 5000));

        ReplyCatcher added = new ReplyCatcher();
        // 311 is the type that the search for the saved lock matches below.
        assertTrue(CtrlSettingCmdInterface.instance().addDevWithoutRemote(0, 311, "" + ControllerFixture.ROOM, 0, 60, added));
        assertEquals(0, added.replies.poll(10, TimeUnit.SECONDS).getInt("errorCode"));
        SensorApplianceContent lock = null;
        // The reply can come before the lock is saved, so the database is checked up to 100 times,
        // 50 ms apart.
        for (int i = 0; i < 100 && lock == null; i++) {
            Thread.sleep(50);
            // The last device of type 311 in the list wins; lock stays null until one is saved.
            for (SensorApplianceContent d : DatabaseOperate.instance().deviceQuery(-1, -1, -1)) {
                lock = d.type == 311 ? d : lock;
            }
        }
        assertNotNull("no smart lock saved", lock);
        assertEquals("Smart lock", lock.name);
    }
}
