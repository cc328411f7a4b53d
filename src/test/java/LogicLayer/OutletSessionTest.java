package LogicLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Communication.JsonProtocol.CmdDef;

import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SettingManager.server.CtrlSettingImpl;

import com.android.turingcatlogic.CtrlRetailConfigActivity;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.io.DataInputStream;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * With the controller's home activity, the phone adds an outlet (12292) that the RF board then registers: the
 * controller reports the end of adding with the outlet's MAC (12293).
 */
public class OutletSessionTest extends ControllerBoardTest {
    @Test
    public void outletRegisteredByTheBoardReachesThePhone() throws Exception {
        // setup() takes the activity through create, start and resume, and the board is awaited
        // only after that.
        Robolectric.buildActivity(CtrlRetailConfigActivity.class).setup();
        ControllerStartTest.awaitBoard(BOARD_SN);
        // try-with-resources closes the phone socket even when an assertion fails.
        try (Socket phone = ControllerStartTest.login()) {
            DataInputStream in = new DataInputStream(phone.getInputStream());
            JSONObject begin = new JSONObject().put("deviceID", 0)
                    .put("deviceType", SensorTypeDef.SENSOR_DEV_SMART_OUTLET).put("roomID", 3)
                    .put("wall", 0).put("timeout", 30);
            // Error code 0 means the add session was opened; the board's registration below only
            // comes after it.
            assertEquals(0, ControllerStartTest.request(phone.getOutputStream(), in,
                    CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_BEGIN_REQ, begin).getInt("errorCode"));
            ccd.sendRegister(new byte[] {0x11, 0x22, 0x33, 0x44, 0x55, 0x66}, (byte) SensorTypeDef.SENSOR_SMART_OUTLET);
            JSONObject end = ControllerStartTest.await(in, CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_END_REQ);
            assertEquals(0, end.getInt("errorCode"));
            // The MAC is expected as hyphenated hex bytes, and the whole reply is the message if
            // it is missing.
            assertTrue(end.toString(), end.toString().contains("11-22-33-44-55-66"));
        }
    }

    /** An outlet bound to nothing (relateId -1) is unbound, as the phone's unbinding (12302) asks. */
    @Test
    public void anUnboundOutletUnbindsWithZero() {
        // Appliance 31 is saved first so that the unbinding has a record to act on.
        DatabaseOperate.instance().applianceUpdate(new SensorApplianceContent(31, "Outlet", "11-22-33-44-55-77",
                SensorTypeDef.SENSOR_DEV_SMART_OUTLET, 1, 3, 0, -1, null));
        // 0 is the result the phone's unbinding expects for this outlet.
        assertEquals(0, new CtrlSettingImpl().disBindOutlet(31, -1));
    }
}
