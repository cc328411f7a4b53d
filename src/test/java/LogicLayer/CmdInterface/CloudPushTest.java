package LogicLayer.CmdInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Communication.Common.AddrInfo;
import Communication.CommunicationService;
import Communication.ConstDef.ConstDef;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ICallBackHandler;

import LogicLayer.Domain.TriggerHeader;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.services.MessageDef;

import android.app.Application;
import android.preference.PreferenceManager;

import com.android.turingcat.smartlink.CloudAccount;
import com.android.turingcat.sync.SyncCallbackHandler;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.sync.BaseSync;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * What passes through the cloud between a phone and its controller: the main screen's question for
 * the armed state goes to the controller, an alarm or event the controller reports becomes a
 * message in the phone's list, and the controller's arming and disarming reach the phone; the main
 * screen's sync after a login keeps the user, the rooms' scenes and the cards the controller uploaded;
 * a password reset on another phone is told to this phone and to the controller; the query for a
 * rule's header carries the trigger's number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CloudPushTest {

    @Rule
    public final CloudAccount account = new CloudAccount();

    @Test
    public void phoneAndControllerMeetThroughTheCloud() throws Exception {
        account.logInWithController(RuntimeEnvironment.getApplication());
        // as MainActivity.initDefenceState asks it
        CmdInterface.instance().getMonitorStatus(SystemSetting.getInstance().getCtrlId(), new ICallBackHandler());
        account.awaitControllerCommand(CmdDef.CMD_GET_MONITOR_STATUS);

        SPUtils.setPrefString("username", "13800000010");
        // as CmdInterface.reportCtrlServerMsg reports a door sensor's event
        account.ctrlRequest(CmdDef.CMD_REPORT_CTRLSERVER_MSG, new JSONObject().put("ctrolID", 1)
                .put("businessType", 13999).put("msgContent", "The door of Living room is open"));
        CloudAccount.waitFor(() -> !DatabaseOperate.instance().messageQuery("13800000010", -1, -1).isEmpty());
        List<MessageContent> list = DatabaseOperate.instance().messageQuery("13800000010", -1, -1);
        assertEquals(13999, list.get(0).businessType);
        assertEquals("The door of Living room is open", list.get(0).content);

        // the controller arms and reports it (App.defenceOperate)
        account.ctrlRequest(CmdDef.CMD_SET_MONITOR_STATUS, new JSONObject().put("monitorStatus", 2));
        CloudAccount.waitFor(() -> SPUtils.getPrefBoolean("key_defence", false));
        // it disarms (App.existDefence): the phone disarms and tells the controller once
        account.ctrlRequest(CmdDef.CMD_SET_MONITOR_STATUS, new JSONObject().put("monitorStatus", 0));
        CloudAccount.waitFor(() -> !SPUtils.getPrefBoolean("key_defence", false));
        assertEquals(0, account.awaitControllerCommand(CmdDef.CMD_SET_MONITOR_STATUS).getJson()
                .getInt("monitorStatus"));
        // the controller's report of that disarm ends it
        account.ctrlRequest(CmdDef.CMD_SET_MONITOR_STATUS, new JSONObject().put("monitorStatus", 0));
        assertNull(account.awaitControllerCommand(CmdDef.CMD_SET_MONITOR_STATUS, 2000));
    }

    @Test
    public void aPasswordResetOnAnotherPhoneReachesThisPhoneAndTheController() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        account.logInWithController(app);
        CloudAccount.resetPassword("13800000010", "secret11");

        assertEquals(MessageDef.MSG_PHONE_MODIFY_PASSWD, account.awaitControllerCommand(
                CmdDef.CMD_MAIN_DELIVER_ONLINEMSG_DOWN_REQ).getJson().getInt("sBusinessType"));
        // MessageService tells the phone's screens (MobileApp logs out)
        CloudAccount.waitFor(() -> Shadows.shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.android.turingcat.password.changed".equals(i.getAction())));
    }

    @Test
    public void theRuleHeaderQueryCarriesTheTriggersNumber() throws Exception {
        // a cloud on loopback that keeps what the phone sends (AddrInfo keeps the port as a short)
        try (ServerSocket cloud = loopbackServer()) {
            CommunicationService.getInstance().stop();
            List<AddrInfo> addrs = new ArrayList<>();
            addrs.add(new AddrInfo(ConstDef.SERVER_CLOUD, "127.0.0.1", (short) cloud.getLocalPort(),
                    ConstDef.CONNTYPE_TCP));
            CommunicationService.getInstance().setRemoteAddr(ConstDef.SERVER_CLOUD, addrs);
            CommunicationService.getInstance().start();
            cloud.setSoTimeout(10000);
            Socket phone = cloud.accept();
            phone.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(phone.getInputStream());

            TriggerHeader trigger = new TriggerHeader();
            trigger.triggerID = 12;
            CmdInterface.instance().getSmartLinkRuleHeader(1, trigger);
            while (true) {
                byte[] frame = new byte[Header.HEADER_LENGTH];
                in.readFully(frame);
                Header header = new Header(frame, 0);
                frame = Arrays.copyOf(frame, Header.HEADER_LENGTH + header.msgLen);
                in.readFully(frame, Header.HEADER_LENGTH, header.msgLen);
                if (header.commandID == CmdDef.CMD_GET_SMARTLINK_HEADER) {
                    assertEquals(12, new JsonMessage(header, frame, Header.HEADER_LENGTH).getJson().getInt("triggerID"));
                    break;
                }
            }
        } finally {
            CommunicationService.getInstance().stop();
        }
    }

    private static ServerSocket loopbackServer() {
        for (int port = 20000; ; port++) {
            try {
                return new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                // taken, try the next one
            }
        }
    }

    @Test
    public void theFullSyncAfterALoginKeepsTheUserTheRoomScenesAndTheCards() throws Exception {
        account.logInWithController(RuntimeEnvironment.getApplication());
        account.ctrlRequest(CmdDef.CMD_ADD_CARD_PACKAGE, new JSONObject().put("cardPackage",
                new JSONObject().put("cardId", 7).put("cardName", "Front door").put("cardData", "04A1B2")));
        account.ctrlRequest(CmdDef.REPORT_SWITCH_OF_PROFILE,
                new JSONObject().put("roomID", 1000).put("profileID", 2));

        // as BaseDropdownFragment.syncDataFromServer asks the cloud, after the main screen starts
        AtomicBoolean done = new AtomicBoolean();
        SyncCallbackHandler sync = new SyncCallbackHandler(success -> done.set(true));
        BaseSync iSync = new BaseSync(sync);
        sync.countPlus(3);
        iSync.getUserInfo();
        iSync.getRoomSetList();
        iSync.getCardList();
        CloudAccount.waitFor(done::get);
        assertEquals("13800000010", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("username", null));
        assertEquals(2, DatabaseOperate.instance().roomSetQuery(1000));
        List<CardContent> cards = DatabaseOperate.instance().cardContentQueryAll();
        assertTrue(cards.size() == 1 && "Front door".equals(cards.get(0).cardName));
    }
}
