package LogicLayer;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.BindInfo;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.Util.ConfigUtil;
import LogicLayer.Util.SPUtils;

import android.os.Environment;

import com.android.turingcatlogic.CtrlApp;
import com.android.turingcatlogic.CtrlHomeActivity;
import com.android.turingcatlogic.util.Utils;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * 控制器的启动程序（宿主是 Robolectric，不是测试；正常测试运行不包含它）：按生产文件启动控制器
 * （CtrlApp），"ccd" 本地 socket 接到硬件守护进程的替身（stubs/ccdstub），在 127.0.0.1:5900 为手机服务，
 * 应答探测，运行 ctrl.seconds 秒（默认 600）。
 * DOWNLOAD_CACHE=$PWD/target/ctrl-cache mvn -q test -Dtest=ControllerRun [-Dctrl.type=6|5] [-Dctrl.sn=SN]
 * DOWNLOAD_CACHE 是生产文件（ProductService 写的 turingcat/CtrlDeviceInfoConfig.xml）所在的目录；
 * 没有时不写生产文件，控制器按类型 0、无 SN 启动（不连云端）。
 * -Dctrl.user=账号 -Dctrl.password=密码：做绑定向导在控制器一端的事（树里没有控制器的热点配置服务），
 * 记下账号供局域网登录校验，登录云端后绑定该账号（4615），账号未注册时每 3 秒重试。
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = CtrlApp.class, shadows = LocalSocketShadow.class)
public class ControllerRun {
    private static final byte[] BOARD_SN = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};
    private static final byte[] SENSOR_MAC = {0x10, 0x20, 0x30, 0x40, 0x50, 0x60};

    private static CcdStub ccd;

    @BeforeClass
    public static void factoryAndBoard() throws Exception {
        ShadowLog.stream = System.out;
        // SN 的第 5、6 位是设备类型（ProductUtil.ParseSN），手机按它而不是 devType 判断控制器类型
        String sn = System.getProperty("ctrl.sn", String.format("TC012%02d56789", Integer.getInteger("ctrl.type", 0)));
        if (System.getenv("DOWNLOAD_CACHE") != null) {
            // 生产工具写的设备文件（格式同 ProductService.writeProductFile）
            File dir = new File(Environment.getDownloadCacheDirectory(), "turingcat");
            dir.mkdirs();
            ConfigUtil product = new ConfigUtil(null);
            product.setPath(new File(dir, "CtrlDeviceInfoConfig.xml").getPath());
            product.putString("SN", sn);
            product.putString("hashSN", SHA256Encoder.encode("ctrldevsn" + sn + sn.substring(0, 3)));
            product.putInt("oemID", 0);
            product.putInt("devType", Integer.getInteger("ctrl.type", 0));
            System.out.println("== product file: " + (product.commit() ? "" : "not written ") + dir);
        } else {
            System.out.println("== DOWNLOAD_CACHE not set: no product file (type 0, no SN)");
        }
        ccd = new CcdStub(0, BOARD_SN, (short) 1, 10000);
        ccd.addSensor(SENSOR_MAC);
        LocalSocketShadow.map("ccd", ccd.getPort());
    }

    @AfterClass
    public static void stopBoard() throws Exception {
        ccd.close();
    }

    @Test
    public void run() throws Exception {
        // 设备的桌面启动控制器的主页
        Robolectric.buildActivity(CtrlHomeActivity.class).setup();
        SystemSetting setting = SystemSetting.getInstance();
        CtrlDeviceInfo info = setting.getCtrlDeviceInfo();
        System.out.println("== controller: device type " + setting.getDeviceType() + ", SN " + info.getDeviceSeriaNum()
                + ", id " + info.getDeviceID());
        long end = System.currentTimeMillis() + Long.getLong("ctrl.seconds", 600) * 1000;
        // 家用控制器为手机服务在5900，商用控制器为家用控制器服务在5758
        int port = setting.isControllerType() ? 5900 : 5758;
        boolean serving = false;
        String user = System.getProperty("ctrl.user");
        long nextBind = 0;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (!serving) {
                try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    serving = true;
                    System.out.println("== controller serves on 127.0.0.1:" + port + "; ccd board connected: "
                            + ccd.isConnected());
                } catch (Exception e) {
                    // not yet listening
                }
            }
            if (user != null && setting.getCtrlId() > 0 && System.currentTimeMillis() > nextBind) {
                UserStatusInfo status = setting.getUserStatusInfo();
                if (status != null && status.ctrlStatus.bindStatus == 1) {
                    System.out.println("== controller bound to " + user);
                    user = null;
                } else {
                    String password = Utils.md5(System.getProperty("ctrl.password", ""));
                    SPUtils.setPrefString("username", user);
                    SPUtils.setPrefString("password", password);
                    SPUtils.setPrefBoolean("user_has_login", true);
                    CmdInterface.instance().bindUser(new BindInfo(user, setting.getCtrlId(), password, 1), null);
                    nextBind = System.currentTimeMillis() + 3000;
                }
            }
            Thread.sleep(200);
        }
    }
}
