/*
 * Runs SignalManager end to end under Robolectric with a new ControllerFixture per test. One test
 * learns key 501 of a new model and expects ctrlDevice to put the learnt frame on the CCD link,
 * while a key never learnt is refused. Another recognises a remote from its leading bytes and
 * loads a code file for the matched format. It then expects the template bytes to be filled in on
 * send. The last test checks that a sweeping-machine SignalInfo is marked for sending through all
 * senders.
 */
package LogicLayer.SignalManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import LogicLayer.DeviceManager.SensorTypeDef;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The controller's signal engine with the code database shipped in assets (ird.db): keys are
 * learnt from a remote, remotes recognised, and keys sent to the RF board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SignalManagerTest {
    private Application app;
    private ControllerFixture controller;
    /**
     * The singleton instance, the same object the fixture's constructor initialises in setUp.
     */
    private final SignalManager signalManager = SignalManager.instance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new fixture per test gives each test its own loopback listener and runs init again.
        controller = new ControllerFixture(app);
    }

    @Test
    public void learntKeyIsSentToTheRoomsSender() throws Exception {
        // The value 7 is reused as the second argument of isSignalExist and the third of
        // SignalInfo below, tying the learnt key to this model.
        String modelID = signalManager.getNewModelID(7);
        byte[] code = ControllerFixture.irFrame((byte) 0x11, (byte) 0x22, (byte) 0x33, (byte) 0x44);

        // Learning runs between setStudyMode(1) and setStudyMode(0). The assertions expect the
        // reported frame to be stored as key 501 of modelID, and key 502 to stay absent.
        signalManager.setStudyMode(1);
        signalManager.setCurrentStudyDevice(modelID, SensorTypeDef.SENSOR_DEV_TV, (short) 501);
        assertTrue(signalManager.handleSignalData(controller.sender, (short) 2, code));
        signalManager.setStudyMode(0);
        assertTrue(signalManager.isSignalExist(modelID, 7, 501, SensorTypeDef.SENSOR_DEV_TV, 0));
        assertFalse(signalManager.isSignalExist(modelID, 7, 502, SensorTypeDef.SENSOR_DEV_TV, 0));

        SignalInfo on = new SignalInfo(ControllerFixture.ROOM, 2, 7, 0,
                SensorTypeDef.SENSOR_DEV_TV, modelID, 501, 0, true, 0);
        assertTrue(signalManager.ctrlDevice(on));
        // The needle is the whole frame, zero head included, so the frame must reach the link
        // unchanged within 5 s.
        assertTrue(controller.ccdReceived(code, 5000));

        // a key never learnt sends nothing
        SignalInfo off = new SignalInfo(ControllerFixture.ROOM, 2, 7, 0,
                SensorTypeDef.SENSOR_DEV_TV, modelID, 502, 0, true, 0);
        assertFalse(signalManager.ctrlDevice(off));
    }

    @Test
    public void recognisedRemoteSendsKeysFromItsCodeFile() throws Exception {
        // the shipped library knows the TV format 2001 (brand 星光) by its leading bytes 0x40 0xBF
        signalManager.setMachModelType(SensorTypeDef.SENSOR_DEV_TV);
        // With mode 2 and the machine type set to TV, the reported frame is used as a recognition
        // sample; the test expects exactly one matching format.
        signalManager.setStudyMode(2);
        assertTrue(signalManager.handleSignalData(controller.sender, (short) 2,
                ControllerFixture.irFrame((byte) 0x40, (byte) 0xBF, (byte) 0x01, (byte) 0xFE)));
        signalManager.setStudyMode(0);
        List<MatchModelInfo> matches = signalManager.getCurrentMatchModelList();
        assertEquals(1, matches.size());
        assertEquals("2001", matches.get(0).getFid());
        assertEquals("星光", matches.get(0).getBrandName());

        // the code file as the cloud serves it: the "on" key's register bytes
        File dir = new File(app.getFilesDir(), IRUtil.getFolderByModelType(SensorTypeDef.SENSOR_DEV_TV));
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileWriter w = new FileWriter(new File(dir, "2001.txt"))) {
            // As the assertions read it, line n carries the bytes for key 500+n: key 502 must
            // exist after loading, and key 501 must send 0x08 0xF7.
            w.write("1:0x08,0xF7\n2:0x09,0xF6\n");
        }
        signalManager.selectModel(8, SensorTypeDef.SENSOR_DEV_TV, "2001", "");
        // The poll lets the code file finish loading after selectModel returns, for up to 5 s.
        long deadline = System.currentTimeMillis() + 5000;
        while (!signalManager.isDeviceSignalStudy("2001", 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(signalManager.isSignalExist("2001", 8, 502, SensorTypeDef.SENSOR_DEV_TV, 0));

        // the format's template 0x40 0xBF 0x00 0x00 gets the file's bytes at 2-2
        SignalInfo on = new SignalInfo(ControllerFixture.ROOM, 2, 8, 0,
                SensorTypeDef.SENSOR_DEV_TV, "2001", 501, 0, true, 0);
        assertTrue(signalManager.ctrlDevice(on));
        assertTrue(controller.ccdReceived(new byte[]{0x40, (byte) 0xBF, 0x08, (byte) 0xF7}, 5000));
    }

    /** A sweeping robot's signal goes out through every sender. */
    @Test
    public void sweeperSignalNeedsAllSenders() {
        SignalInfo sweep = new SignalInfo(ControllerFixture.ROOM, 2, 9, 0,
                SensorTypeDef.SENSOR_DEV_SWEEPING_MACHINE, "9", 501, 0, true, 0);
        // No sender list is involved; needAllSend is expected to follow from the device type
        // alone.
        sweep.updateNeedAllSend();
        assertTrue(sweep.needAllSend);
    }
}
