/*
 * Covers the controller's backup and restore, both over the phone's JSON link and through
 * DataExport and DataImport directly. The main test seeds a room, its IR sender and a TV with a
 * code file. It backs up, deletes the room, then restores in the order the phone uses and checks
 * that the room and the TV's key work again. The other tests pass a file to DataImport and wait on
 * its listener by idling the main looper, for an unreadable file and for a file DataExport just
 * wrote.
 */
package LogicLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.CmdDef;

import LogicLayer.BackupRestore.DataExport;
import LogicLayer.BackupRestore.DataImport;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.DeviceManager.SmarkLinkConditionCtl;
import LogicLayer.DeviceManager.SmarkLinkTaskCtl;
import LogicLayer.SignalManager.IrDB.SignalSaveInfo;
import LogicLayer.SignalManager.IRUtil;
import LogicLayer.SignalManager.SignalInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.CtrlRetailConfigActivity;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone backs up the controller's data (12349, result 12354), a room is then deleted, and the phone restores
 * the backup: the query lists it by controller id (12350 with ctrl_id 0, answer 12355 -20019), the selection imports
 * it (12350 with that id) and the end of the restore (12355 state 1 for the re-paired sender, then state 4) finds
 * the room back, and the room's TV learnt by brand sends its key through the room's IR sender again.
 */
public class BackupRestoreTest extends ControllerBoardTest {
    @Test
    public void backupThenRestoreBringsBackARoom() throws Exception {
        // The configuration activity is set up first, and the test then waits for the board with
        // BOARD_SN before doing anything else.
        Robolectric.buildActivity(CtrlRetailConfigActivity.class).setup();
        ControllerStartTest.awaitBoard(BOARD_SN);
        // the id the cloud gave the controller names its backup
        SystemSetting.getInstance().getCtrlDeviceInfo().setDeviceID(1001);
        RoomContent room = new RoomContent();
        room.roomId = 42;
        room.name = "study";
        // The room id 42 is used again by the sender, the TV and the final signal.
        DatabaseOperate.instance().roomUpdate(room);
        // the room's IR sender (its heartbeats make it online) and a TV learnt by brand, its code file at hand
        SensorApplianceContent sender = new SensorApplianceContent(2, "sender", "10-20-30-40-50-60",
                SensorTypeDef.SENSOR_DEV_MULTI, 0, 42, 1, -1, null);
        sender.sensorAbility = 2;
        DatabaseOperate.instance().applianceUpdate(sender);
        // These are the same six bytes as the sender's MAC text "10-20-30-40-50-60", so the added
        // sensor matches that appliance.
        ccd.addSensor(new byte[]{0x10, 0x20, 0x30, 0x40, 0x50, 0x60});
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                IRUtil.getFolderByModelType(SensorTypeDef.SENSOR_DEV_TV));
        // Passes whether the folder already existed or had to be made.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // The file is named after the model id "2001" that selectModel, the TV and the signal use.
        try (FileWriter w = new FileWriter(new File(dir, "2001.txt"))) {
            w.write("1:0x08,0xF7\n");
        }
        SignalManager.instance().selectModel(3, SensorTypeDef.SENSOR_DEV_TV, "2001", "");
        SensorApplianceContent tv = new SensorApplianceContent(3, "TV", "", SensorTypeDef.SENSOR_DEV_TV, 1, 42, 1, -1, null);
        tv.modelId = "2001";
        DatabaseOperate.instance().applianceUpdate(tv);
        // A signal for the TV (appliance 3) in room 42 with model "2001", sent once the restore is
        // complete.
        SignalInfo on = new SignalInfo(42, 1, 3, 0, SensorTypeDef.SENSOR_DEV_TV, "2001", 501, 0, true, 0);
        // The phone socket is closed when the block ends, even when an assertion fails.
        try (Socket phone = ControllerStartTest.login()) {
            DataInputStream in = new DataInputStream(phone.getInputStream());
            OutputStream out = phone.getOutputStream();
            JSONObject timeout = new JSONObject().put("timeout", 30);
            // errorCode 0 only acknowledges the request; the outcome of the backup arrives later
            // as its own result message.
            assertEquals(0, ControllerStartTest.request(out, in, CmdDef.CMD_CTRL_SETTING_SET_BACKUP_REQ, timeout)
                    .getInt("errorCode"));
            assertEquals(0, ControllerStartTest.await(in, CmdDef.CMD_CTRL_SETTING_BACKUP_RESULT_REQ).getInt("errorCode"));
            // The room is removed after the backup, so only the restore can bring it back.
            DatabaseOperate.instance().roomDelete(42);

            assertEquals(0, ControllerStartTest.request(out, in, CmdDef.CMD_CTRL_SETTING_SET_RESTORE_REQ,
                    new JSONObject().put("ctrl_id", 0)).getInt("errorCode"));
            JSONObject selects = ControllerStartTest.await(in, CmdDef.CMD_CTRL_SETTING_RESTORE_RESULT_REQ);
            assertEquals(ErrorDef.ERR_SYNC_DATA_SELECT, selects.getInt("errorCode"));
            assertTrue(selects.toString(), selects.getString("selects").contains("\"ctrl_id\":1001"));
            // Selecting 1001, the id from the listing, starts the actual import.
            assertEquals(0, ControllerStartTest.request(out, in, CmdDef.CMD_CTRL_SETTING_SET_RESTORE_REQ,
                    new JSONObject().put("ctrl_id", 1001)).getInt("errorCode"));
            // The results must arrive in this order: state 1 first, then state 4.
            assertEquals(1, ControllerStartTest.await(in, CmdDef.CMD_CTRL_SETTING_RESTORE_RESULT_REQ).getInt("state"));
            assertEquals(4, ControllerStartTest.await(in, CmdDef.CMD_CTRL_SETTING_RESTORE_RESULT_REQ).getInt("state"));
            assertEquals("study", DatabaseOperate.instance().roomQueryFromRoomId(42).name);
            // Passes only if the restored room again has an IR sender that can send the TV's key.
            assertTrue(SignalManager.instance().ctrlDevice(on));
        }
    }

    /** A backup file that does not parse (here an empty one) restores nothing, and the import says so. */
    @Test
    public void anUnreadableBackupIsReportedAsFailed() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty-backup");
        // createNewFile returns false if the file already exists, so the test starts from a fresh
        // empty file.
        assertTrue(empty.createNewFile());
        // A one-element array lets the anonymous listener record the outcome for the test thread
        // to read.
        final String[] result = {null};
        DataImport.dataImport(empty.getPath(), new DataImport.DataImportListener() {
            public void onSyncFile(List<SignalSaveInfo> list) {}
            public void onSuccess(String filePath) { result[0] = "success"; }
            public void onFailure() { result[0] = "failure"; }
        });
        // Runs main-looper tasks every 20 ms, so posted callbacks get delivered, and gives up
        // after 10 s.
        for (long deadline = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Failing to parse must call onFailure, not onSuccess, and not leave the listener
        // uncalled.
        assertEquals("failure", result[0]);
    }

    /** A backup as DataExport writes it (no condition or task control lists), restored, keeps those two tables. */
    @Test
    public void aRestoreKeepsTheConditionAndTaskControls() throws Exception {
        SmarkLinkConditionCtl condition = new SmarkLinkConditionCtl();
        condition.controllerID = 7;
        // Both rows use controller id 7, which the checks at the end look up.
        DatabaseOperate.instance().addSmarkLinkConditionCtl(condition);
        SmarkLinkTaskCtl task = new SmarkLinkTaskCtl();
        task.controllerID = 7;
        DatabaseOperate.instance().addSmarkLinkTaskCtl(task);
        File backup = new File(RuntimeEnvironment.getApplication().getFilesDir(), "backup-1001");
        // Separate slots for export and import, so the wait after the import cannot be ended by
        // the export's result.
        final String[] result = {null, null};
        DataExport.dataExport(backup.getPath(), new DataExport.DataExportListener() {
            public void onSuccess(String md5) { result[0] = "success"; }
            public void onFailure() { result[0] = "failure"; }
        });
        for (long deadline = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("success", result[0]);
        DataImport.dataImport(backup.getPath(), new DataImport.DataImportListener() {
            public void onSyncFile(List<SignalSaveInfo> list) {}
            public void onSuccess(String filePath) { result[1] = "success"; }
            public void onFailure() { result[1] = "failure"; }
        });
        for (long deadline = System.currentTimeMillis() + 10000; result[1] == null && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The import of the file just written must succeed before the tables are checked.
        assertEquals("success", result[1]);
        assertEquals(7, DatabaseOperate.instance().getSmarkLinkConditionCtl(7).controllerID);
        // Both rows with controller id 7 must still be there after the import.
        assertEquals(7, DatabaseOperate.instance().getSmarkLinkTaskCtl(7).controllerID);
    }
}
