package LogicLayer;

import com.android.turingcatlogic.CtrlApp;

import ccdstub.CcdStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The controller (CtrlApp) with its RF board: the "ccd" local socket joined to the board's stand-in for each test
 * class (one JVM a class: the controller's servers hold fixed ports).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = CtrlApp.class, shadows = LocalSocketShadow.class)
public abstract class ControllerBoardTest {
    protected static final byte[] BOARD_SN = {0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F};

    protected static CcdStub ccd;

    @BeforeClass
    public static void startDaemon() throws Exception {
        ccd = new CcdStub(0, BOARD_SN, (short) 2, 1000);
        LocalSocketShadow.map("ccd", ccd.getPort());
    }

    @AfterClass
    public static void stopDaemon() throws Exception {
        ccd.close();
    }
}
