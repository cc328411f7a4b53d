package LogicLayer;

import Communication.ConstDef.ConstDef;
import Communication.Util.BytesUtil;

import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SettingManager.server.NFCHandler;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.UpdateManager.UpdateManager;
import LogicLayer.Util.ConfigUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Environment;

import com.android.turingcatlogic.CtrlApp;
import com.android.turingcatlogic.CtrlRetailConfigActivity;
import com.branoro.msmartsdk.common.utils.SHA256Encoder;

import ccdstub.CcdStub;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * 控制器的启动程序（宿主是 Robolectric，不是测试；正常测试运行不包含它）：按生产文件启动控制器
 * （CtrlApp），"ccd" 本地 socket 接到硬件守护进程的替身（stubs/ccdstub），在 127.0.0.1:5900 为手机服务，
 * 应答探测，运行 ctrl.seconds 秒（默认 600）。宿主是控制器的 NFC 读卡器：添加传感器时把板上传感器的标签贴近它。
 * DOWNLOAD_CACHE=$PWD/target/ctrl-cache mvn -q test -Dtest=ControllerRun [-Dctrl.type=6|5] [-Dctrl.sn=SN]
 * DOWNLOAD_CACHE 是生产文件（ProductService 写的 turingcat/CtrlDeviceInfoConfig.xml）所在的目录；
 * 没有时不写生产文件，控制器按类型 0、无 SN 启动（不连云端）。
 * 节点盒（类型 5）：宿主给出以太网的 NetworkInfo 与链路地址（EthernetShadow）；"xnw" 本地 socket 接到网页进程的替身（stubs/xnwstub，
 * 端口 -Dctrl.xnwPort，默认 5761）。控制器的升级页不在树里：宿主替它在登录查到新版本时开始升级并打印进度。
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ControllerRun.RunApp.class, shadows = {LocalSocketShadow.class, EthernetShadow.class})
public class ControllerRun {
    private static final byte[] BOARD_SN = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};
    private static final byte[] SENSOR_MAC = {0x10, 0x20, 0x30, 0x40, 0x50, 0x60};
    /** 板上的第二个传感器：之后的添加会话拿到它的标签 */
    private static final byte[] SENSOR_MAC_2 = {0x10, 0x20, 0x30, 0x40, 0x50, 0x61};

    /** 控制器（CtrlApp）：升级检查的回调在 LogicService 启动（登录）之前装上 */
    public static class RunApp extends CtrlApp {
        @Override
        protected void initLogicService() {
            // A null list means no new version. Any non-null list, even an empty one, starts the
            // update.
            UpdateManager.instance().setCheckUpdateListener(types -> {
                System.out.println("== update check: new versions for soft types " + types);
                if (types != null) {
                    // The listener only prints status and progress; nothing here waits for the
                    // update to finish.
                    UpdateManager.instance().startUpdate(new UpdateManager.UpdateStatusListener() {
                        public void onStatus(int status) {
                            System.out.println("== update status " + status);
                        }

                        public void onProgress(int percent) {
                            System.out.println("== update progress " + percent + "%");
                        }
                    });
                }
            });
            // The super call comes last, so the listener is already set when the logic service
            // starts.
            super.initLogicService();
        }
    }

    private static CcdStub ccd;

    @BeforeClass
    public static void factoryAndBoard() throws Exception {
        // Routes the controller's log output to the console.
        ShadowLog.stream = System.out;
        // SN 的第 5、6 位是设备类型（ProductUtil.ParseSN），手机按它而不是 devType 判断控制器类型
        String sn = System.getProperty("ctrl.sn", String.format("TC012%02d56789", Integer.getInteger("ctrl.type", 0)));
        // With -Dctrl.type=6 and no ctrl.sn, the SN above is "TC0120656789"; with the default type
        // 0 it is "TC0120056789".
        if (System.getenv("DOWNLOAD_CACHE") != null) {
            // 生产工具写的设备文件（格式同 ProductService.writeProductFile）
            File dir = new File(Environment.getDownloadCacheDirectory(), "turingcat");
            dir.mkdirs();
            ConfigUtil product = new ConfigUtil(null);
            product.setPath(new File(dir, "CtrlDeviceInfoConfig.xml").getPath());
            product.putString("SN", sn);
            // Hashes "ctrldevsn" + SN + the SN's first three characters. For example, SN
            // TC0120656789 gives the input "ctrldevsnTC0120656789TC0".
            product.putString("hashSN", SHA256Encoder.encode("ctrldevsn" + sn + sn.substring(0, 3)));
            product.putInt("oemID", 0);
            // devType reads the same property as the SN's digits, so the two agree unless ctrl.sn
            // overrides the SN.
            product.putInt("devType", Integer.getInteger("ctrl.type", 0));
            // commit()'s result only changes the printed line; the run continues either way.
            System.out.println("== product file: " + (product.commit() ? "" : "not written ") + dir);
        } else {
            System.out.println("== DOWNLOAD_CACHE not set: no product file (type 0, no SN)");
        }
        ccd = new CcdStub(0, BOARD_SN, (short) 1, 10000);
        ccd.addSensor(SENSOR_MAC);
        ccd.addSensor(SENSOR_MAC_2);
        // "ccd" goes to the stub's port. "xnw" is only mapped to a port (default 5761), and
        // nothing is started for it here.
        LocalSocketShadow.map("ccd", ccd.getPort());
        LocalSocketShadow.map("xnw", Integer.getInteger("ctrl.xnwPort", 5761));
    }

    @AfterClass
    public static void stopBoard() throws Exception {
        ccd.close();
    }

    @Test
    public void run() throws Exception {
        // 设备有 NFC 读卡器，桌面启动控制器的主页
        SensorSessionTest.nfcAndHomeOnTop();
        // The activity is built and set up here. Its newIntent later receives the NFC tag intents.
        ActivityController<CtrlRetailConfigActivity> home = Robolectric.buildActivity(CtrlRetailConfigActivity.class).setup();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // tagHeld holds the last session id a tag was given to, and -1 means none yet. This is
        // what limits each session to a single tag.
        int tagHeld = -1;
        SystemSetting setting = SystemSetting.getInstance();
        CtrlDeviceInfo info = setting.getCtrlDeviceInfo();
        System.out.println("== controller: device type " + setting.getDeviceType() + ", SN " + info.getDeviceSeriaNum()
                + ", id " + info.getDeviceID());
        // Only device type 5 gets the connected ethernet entry.
        if (setting.getDeviceType() == 5) {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true,
                    NetworkInfo.State.CONNECTED));
        }
        // The run length is in seconds; the default 600 gives an end 600 000 ms from now.
        long end = System.currentTimeMillis() + Long.getLong("ctrl.seconds", 600) * 1000;
        // 家用控制器为手机服务在5900，商用控制器为家用控制器服务在5758
        int port = setting.isControllerType() ? ConstDef.CTRL_LAN_SERVER_PORT : ConstDef.CTRL_NODE_SERVER_PORT;
        // Once a probe connects, serving stays true and no more probes are made.
        boolean serving = false;
        while (System.currentTimeMillis() < end) {
            // Lets work posted to the main looper run on each pass.
            ShadowLooper.idleMainLooper();
            if (!serving) {
                // try-with-resources closes the probe connection right after it opens.
                try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    serving = true;
                    System.out.println("== controller serves on 127.0.0.1:" + port + "; ccd board connected: "
                            + ccd.isConnected());
                } catch (Exception e) {
                    // not yet listening
                }
            }
            // 添加传感器的会话（NFCHandler.sessionID 不小于 0）打开 NFC 前台分发后，把板上一个传感器的标签贴近控制器（每个会话一次）
            if (Shadows.shadowOf(nfc).getIntent() != null && NFCHandler.instance().sessionID >= 0
                    && NFCHandler.instance().sessionID != tagHeld) {
                // The first session gets SENSOR_MAC and every later one gets SENSOR_MAC_2. For
                // example, sessions 0, 1 and 2 get the first, second and second MAC.
                byte[] mac = tagHeld < 0 ? SENSOR_MAC : SENSOR_MAC_2;
                tagHeld = NFCHandler.instance().sessionID;
                System.out.println("== the NFC tag of sensor " + BytesUtil.macByte2String(mac) + " is held to the controller");
                // The tag intent carries the MAC and three sensor types: infrared send,
                // temperature-humidity and infrared check.
                home.newIntent(SensorSessionTest.tagIntent(mac, (byte) SensorTypeDef.SENSOR_INFRARED_SEND,
                        (byte) SensorTypeDef.SENSOR_TEMHUM, (byte) SensorTypeDef.SENSOR_INFRARED_CHECK));
            }
            // Each pass is paced at 200 ms.
            Thread.sleep(200);
        }
    }
}
