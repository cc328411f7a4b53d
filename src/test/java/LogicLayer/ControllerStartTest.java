package LogicLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Communication.ConstDef.ConstDef;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.Util.BytesUtil;

import LogicLayer.CtrlLanServer.LanCmdDef;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SignalManager.ControllerFixture;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.services.CloudService;

import android.app.Application;
import android.content.Intent;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.situation.SituationControl;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTaskMgr;
import com.android.turingcatlogic.util.DateTimeUtil;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home controller as its own start (CtrlApp) joins it, with the RF board's daemon stand-in on the
 * "ccd" local socket: the board reports a sensor's temperature and humidity, and a phone on the LAN
 * (TCP 5900) reads them back with the room state query (5733). A phone's arming starts the
 * controller's reminder before it arms. Rules on a time range and on a scene run their task (music).
 */
public class ControllerStartTest extends ControllerBoardTest {
    private static final byte[] SENSOR_MAC = {0x21, 0x22, 0x23, 0x24, 0x25, 0x26};
    private static final short ROOM = ControllerFixture.ROOM;

    @Test
    public void sensorReportReachesThePhonesRoomQuery() throws Exception {
        awaitBoard(BOARD_SN);
        long deadline = System.currentTimeMillis() + 10000;

        // a sensor in a room, stored as an add-device session stores it; the board reports its reading
        DatabaseOperate.instance().updateSensorDevInfo(ControllerFixture.sensor((short) 60, SENSOR_MAC));
        ccd.addSensor(SENSOR_MAC);
        byte[] reading = new byte[8];
        System.arraycopy(BytesUtil.getBytes(2345), 0, reading, 0, 4);
        System.arraycopy(BytesUtil.getBytes(4567), 0, reading, 4, 4);
        ccd.sendEvent(SENSOR_MAC, (byte) SensorTypeDef.SENSOR_TEMHUM, reading);

        // the phone logs in on the LAN and asks for the room's state
        try (Socket phone = login()) {
            DataInputStream in = new DataInputStream(phone.getInputStream());
            JSONObject state;
            // the board reports its reading again until the room state has both values
            while (true) {
                assertTrue("no temperature and humidity in the room state", System.currentTimeMillis() < deadline + 10000);
                state = request(phone.getOutputStream(), in, CmdDef.CMD_GET_ENVIROMENT_STATE,
                        new JSONObject().put("roomID", ROOM));
                if (state.toString().contains("\"value\":23") && state.toString().contains("\"value\":45")) {
                    break;
                }
                Thread.sleep(200);
                ccd.sendEvent(SENSOR_MAC, (byte) SensorTypeDef.SENSOR_TEMHUM, reading);
            }
            assertEquals(0, state.getInt("errorCode"));
        }
    }

    /** On the ccd link the controller asks the board for its SN. */
    static void awaitBoard(byte[] sn) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!Arrays.equals(sn, SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte())) {
            assertTrue("controller did not read the board's SN", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** The phone logged in on the LAN (4622) with the controller's password. */
    static Socket login() throws Exception {
        SPUtils.setPrefString("password", "secret");
        Socket phone = new Socket(InetAddress.getLoopbackAddress(), ConstDef.CTRL_LAN_SERVER_PORT);
        JSONObject login = new JSONObject().put("password", "secret").put("ctrlID", SystemSetting.getInstance().getCtrlId());
        assertEquals(0, request(phone.getOutputStream(), new DataInputStream(phone.getInputStream()),
                LanCmdDef.CMD_LAN_LOGIN_REQ, login).getInt("errorCode"));
        return phone;
    }

    @Test
    public void phoneArmingStartsTheControllersCountdown() throws Exception {
        // the phone's arming (5738, monitorStatus 2) as the cloud hands it to the controller
        Header header = new Header("#XRPC#", (byte) 1, (byte) 1, CmdDef.CMD_SET_MONITOR_STATUS, 1, (byte) 0, 0);
        new CloudService().handleSetMonitorStatus(new JsonMessage(header, 1, new JSONObject().put("monitorStatus", 2)));
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        boolean hint = false;
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            hint |= "com.android.turingcat.action.defence.hint".equals(sent.getAction());
        }
        assertTrue("no 60 s reminder before arming", hint);
        // the phone cancels within the reminder
        app.sendBroadcast(new Intent("com.android.turingcat.exit.defence"));
        ShadowLooper.idleMainLooper();
    }

    /** A time-range rule fires on the controller's own clock while its range holds, once; one outside its range never. */
    @Test
    public void aTimeRangeRuleFiresOnceInsideItsRangeOnly() throws Exception {
        awaitBoard(BOARD_SN);
        int now = DateTimeUtil.getTimeCurrentTimePassedToday(System.currentTimeMillis());
        int today = SmartLinkTaskMgr.getInstance().convertWeekIndexToTriggerID(DateTimeUtil.getCurrentWeek());
        saveMusicRule(new SmartLinkConditionContent(1, 101, 0, "or", 0, 0, 3002, today, 3, now - 60, now + 60,
                0, 0, 0, null, 0), 21, 10056);
        saveMusicRule(new SmartLinkConditionContent(1, 102, 0, "or", 0, 0, 3002, today, 3, now + 3600, now + 3700,
                0, 0, 0, null, 0), 22, 10057);

        awaitMusic(10056, 15000);
        Thread.sleep(11000); // the clock's next check
        assertEquals(Arrays.asList(10056), music());
    }

    /** "Away" for the home, as the phone's rule editor saves it, fires on a switch to Away, not on another scene (Sleep), and once. */
    @Test
    public void anAwayRuleFiresOnAwayOnly() throws Exception {
        awaitBoard(BOARD_SN);
        saveMusicRule(new SmartLinkConditionContent(1, 201, 4004, "and", 0, 0, 4004, 4004, 1, 4004, 4004,
                0, 0, 0, null, 0), 31, 10058);

        SituationControl.getInstance().switchSituation(0, 1, 2);
        Thread.sleep(1500);
        assertTrue(music().isEmpty());
        // Away from the phone, and the same switch again (its echo)
        SituationControl.getInstance().switchSituation(0, 3, 2);
        SituationControl.getInstance().switchSituation(0, 3, 2);
        awaitMusic(10058, 5000);
        Thread.sleep(1500);
        assertEquals(Arrays.asList(10058), music());
    }

    /** A rule of one condition whose task plays music. */
    private static void saveMusicRule(SmartLinkConditionContent condition, int ruleMapId, int music) {
        ArrayList<SmartLinkConditionContent> conditions = new ArrayList<>();
        conditions.add(condition);
        ArrayList<SmartLinkTaskContent> tasks = new ArrayList<>();
        tasks.add(new SmartLinkTaskContent(1, condition.triggerID, 9, 0, 1522, 30, 0, music, ""));
        SmartLinkRuleMgr.getInstance().saveRuleAllDatas(conditions, tasks, new SmartLinkRuleMapContent(ruleMapId,
                condition.triggerID, String.valueOf(condition.triggerID), "Music", 1, 1, 0, 0, 0, 0, 0, 0, 0));
    }

    /** The music the rules played so far. */
    private static List<Integer> music() {
        List<Integer> played = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.turingcat.controller.smartlinkplus.music.SmartLinkBroadcastReceiver".equals(i.getAction())) {
                played.add(i.getIntExtra("sl_task_action_value", 0));
            }
        }
        return played;
    }

    private static void awaitMusic(int music, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!music().contains(music)) {
            assertTrue("rule did not fire", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    private static int seq;

    /** One JSON frame as the phone's LAN client sends it, and the controller's reply to it. */
    static JSONObject request(OutputStream out, DataInputStream in, int cmd, JSONObject json)
            throws Exception {
        Header header = new Header("#XRPC#", (byte) 1, (byte) 1, (short) cmd, ++seq, (byte) 0, 0);
        out.write(new JsonMessage(header, seq, json).getBytes());
        return await(in, cmd + CmdDef.ACK_OFFSET);
    }

    /** The next frame with this command id that the controller sends the phone; the main looper runs meanwhile. */
    static JSONObject await(DataInputStream in, int cmd) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            while (in.available() == 0) {
                assertTrue("no frame " + cmd, System.currentTimeMillis() < deadline);
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            byte[] head = new byte[Header.HEADER_LENGTH];
            in.readFully(head);
            Header replyHeader = new Header(head, 0);
            byte[] frame = Arrays.copyOf(head, Header.HEADER_LENGTH + replyHeader.msgLen);
            in.readFully(frame, Header.HEADER_LENGTH, replyHeader.msgLen);
            if (replyHeader.commandID == (short) cmd) {
                return new JsonMessage(replyHeader, frame, Header.HEADER_LENGTH).getJson();
            }
        }
    }
}
