package LogicLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.CtrlRetailConfigActivity;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The phone backs up the controller's data (12349, result 12354), a room is then deleted, and the phone restores
 * the backup: the query lists it by controller id (12350 with ctrl_id 0, answer 12355 -20019), the selection imports
 * it (12350 with that id) and the end of the restore (12355 state 4) finds the room back.
 */
public class BackupRestoreTest extends ControllerBoardTest {
    @Test
    public void backupThenRestoreBringsBackARoom() throws Exception {
        Robolectric.buildActivity(CtrlRetailConfigActivity.class).setup();
        ControllerStartTest.awaitBoard(BOARD_SN);
        // the id the cloud gave the controller names its backup
        SystemSetting.getInstance().getCtrlDeviceInfo().setDeviceID(1001);
        RoomContent room = new RoomContent();
        room.roomId = 42;
        room.name = "study";
        DatabaseOperate.instance().roomUpdate(room);
        try (Socket phone = ControllerStartTest.login()) {
            DataInputStream in = new DataInputStream(phone.getInputStream());
            OutputStream out = phone.getOutputStream();
            JSONObject timeout = new JSONObject().put("timeout", 30);
            assertEquals(0, ControllerStartTest.request(out, in, 12349, timeout).getInt("errorCode"));
            assertEquals(0, ControllerStartTest.await(in, 12354).getInt("errorCode"));
            DatabaseOperate.instance().roomDelete(42);

            assertEquals(0, ControllerStartTest.request(out, in, 12350, new JSONObject().put("ctrl_id", 0)).getInt("errorCode"));
            JSONObject selects = ControllerStartTest.await(in, 12355);
            assertEquals(-20019, selects.getInt("errorCode"));
            assertTrue(selects.toString(), selects.getString("selects").contains("\"ctrl_id\":1001"));
            assertEquals(0, ControllerStartTest.request(out, in, 12350, new JSONObject().put("ctrl_id", 1001)).getInt("errorCode"));
            assertEquals(4, ControllerStartTest.await(in, 12355).getInt("state"));
            assertEquals("study", DatabaseOperate.instance().roomQueryFromRoomId(42).name);
        }
    }
}
