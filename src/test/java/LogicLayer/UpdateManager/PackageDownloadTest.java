package LogicLayer.UpdateManager;

import static com.android.turingcat.smartlink.CloudAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Communication.CommunicationService;

import LogicLayer.ConstDef.PackageBean;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Application;

import com.android.turingcat.smartlink.CloudAccount;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An update package that the version check named is downloaded over HTTP and kept (and handed on
 * to be applied) only when its MD5 is the one the cloud gave; with a wrong MD5 the download fails.
 * A package already in the update folder with that MD5 ends the update as a download does.
 * A sensor's firmware that is not there fails its transfer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PackageDownloadTest {

    /**
     * Each test gets an empty download folder, removed afterwards.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Tests that need the cloud call startCloud on this rule.
     */
    @Rule
    public final CloudAccount cloud = new CloudAccount();

    @Test
    public void packageIsKeptOnlyWithItsMd5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.context = app;
        SystemSetting.getInstance().setCtrlDeviceInfo(new CtrlDeviceInfo(app));
        final byte[] body = "controller app package 2".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/update/", ex -> {
            // Status 200 with the body's exact length, so the whole package comes in one answer.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/update/app-2.apk";
            File dir = folder.getRoot();
            File apk = new File(dir, "app-2.apk");

            // A made-up MD5 that does not match the body: only "failed" is told, and no app-2.apk
            // is left behind.
            assertEquals("[failed]", download(url, dir, "0123456789ABCDEF0123456789ABCDEF").toString());
            assertFalse(apk.exists());

            // A longer temp left by another package's cut download is written over from the start.
            Files.write(new File(dir, "app-2.apk_temp").toPath(), new byte[body.length + 10]);
            // The expected MD5 is that of the body. The temp is 10 bytes longer than the body, so
            // any of its bytes kept past the download would change the MD5. Success is told as
            // apply with the kept file's path, then done.
            assertEquals("[apply " + apk.getPath() + ", done]", download(url, dir, Utils.md5(new String(body, StandardCharsets.UTF_8))).toString());
            assertTrue(apk.exists());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            http.stop(0);
        }
    }

    /** A download cut short resumes; the cloud answers with the whole package (200), which is kept as it came. */
    @Test
    public void resumedDownloadKeepsAWholeAnswer() throws Exception {
        App.context = RuntimeEnvironment.getApplication();
        cloud.startCloud();
        // The MD5 names the package file, the temp and the URL below.
        String md5 = "93109FA74BB7870B4B9702853A72D178";
        File dir = folder.getRoot();
        byte[] apk = Files.readAllBytes(new File("stubs/cloudstub/update/" + md5 + ".apk").toPath());
        // The temp holds only the first 10 bytes of the package, as a cut download leaves it.
        Files.write(new File(dir, md5 + ".apk_temp").toPath(), Arrays.copyOf(apk, 10));
        // Registers this MD5 with UpdateManager for soft type 1 before the download.
        UpdateManager.instance().setDownLoadingMD5(1, md5);
        // The kept file is expected under the MD5's name rather than the bean's file name, with
        // apply told before done.
        assertEquals("[apply " + new File(dir, md5 + ".apk").getPath() + ", done]",
                download("http://127.0.0.1:18080/update/" + md5 + ".apk", dir, md5).toString());
    }

    /** The cloud's package already in the update folder: the update the version check started ends. */
    @Test
    public void packageOnDiskEndsTheUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.context = app;
        CtrlDeviceInfo info = new CtrlDeviceInfo(app);
        cloud.startCloud();
        CommunicationService.getInstance().stop();
        CloudAccount.startPhone(app);
        waitFor(() -> SystemSetting.getInstance().getNetworkSetting().isNetworkInited());
        CloudAccount.register("13800000034", "secret34");
        CloudAccount.login("13800000034", "secret34");
        waitFor(() -> SystemSetting.getInstance().getMobileDeviceInfo().getStatus() == 3);
        SystemSetting.getInstance().setCtrlDeviceInfo(info);
        // The download path read next is the one UpdateManager holds after init.
        UpdateManager.instance().init(info, app);
        File apk = new File(UpdateManager.instance().getDownloadPath() + "/apk/93109FA74BB7870B4B9702853A72D178.apk");
        apk.getParentFile().mkdirs();
        // The package goes into the apk subfolder under its MD5 name, replacing any copy left from
        // an earlier run.
        Files.copy(new File("stubs/cloudstub/update/93109FA74BB7870B4B9702853A72D178.apk").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        final List<String> told = new CopyOnWriteArrayList<>();
        // Statuses and percentages are kept as strings so the waits and checks can use contains.
        UpdateManager.UpdateStatusListener screen = new UpdateManager.UpdateStatusListener() {
            public void onStatus(int status) { told.add("status " + status); }
            public void onProgress(int percent) { told.add(percent + "%"); }
        };
        try {
            // When the version check reports, the update starts with this listener, and the
            // package already on disk should bring the progress to 100%.
            UpdateManager.instance().setCheckUpdateListener(types -> UpdateManager.instance().startUpdate(screen));
            UpdateManager.instance().checkVersions();
            waitFor(() -> told.contains("100%"));
            // A second startUpdate, after the first one ended, must not report status TAKE.
            UpdateManager.instance().startUpdate(screen);
            assertFalse(told.toString(), told.contains("status " + UpdateManager.UpdateStatusListener.TAKE));
        } finally {
            // The copied package is removed even when a check fails.
            apk.delete();
        }
    }

    /** A sensor's firmware zip that is not on the controller fails the Wi-Fi transfer to the sensor. */
    @Test(expected = FileNotFoundException.class)
    public void missingSensorFirmwareFailsTheTransfer() throws Exception {
        App.context = RuntimeEnvironment.getApplication();
        // A listening loopback socket on port 8989 gives the transfer a peer, and
        // try-with-resources closes it after the call.
        try (ServerSocket sensor = new ServerSocket(8989, 1, InetAddress.getLoopbackAddress())) {
            SensorUpdateHandler.instance().startTransImage("127.0.0.1", (short) sensor.getLocalPort(), "sensor_soft", "V9.9");
        }
    }

    /** One download as PackageDownLoader runs it; returns what the listener and the update were told. */
    private static List<String> download(String url, File dir, String md5) {
        // A thread-safe list, since the listener and update may be told on the download's threads.
        final List<String> told = new CopyOnWriteArrayList<>();
        PackageBean bean = new PackageBean();
        bean.softType = 1;
        bean.url = url;
        bean.fileName = "app-2.apk";
        bean.localDir = dir.getPath();
        // The bean's MD5 is stored upper-cased, whatever case the caller passes.
        bean.md5 = md5.toUpperCase();
        bean.version = "2";
        IUpdate update = new IUpdate() {
            public int getSoftType() { return 1; }
            public String getSoftLocalDir() { return bean.localDir; }
            public String getSoftFileName() { return bean.fileName; }
            public String getSoftUrl() { return url; }
            public String getSoftMD5() { return bean.md5; }
            public String getSoftVersion() { return "2"; }
            // The filter matches only app-1.apk.
            public FilenameFilter getFilter() { return (d, name) -> name.equals("app-1.apk"); }
            public boolean isVersionNew() { return true; }
            public void handDownloadSuccess(String path) { told.add("apply " + path); }
        };
        // The list is returned as soon as downLoadFile returns, so the tests rely on every
        // callback having run by then.
        new PackageDLoad(bean, new PackageDownLoader.DownLoaderStatusListener() {
            public void onProgress(int softType, int progress) { }
            public void onFailure(int softType) { told.add("failed"); }
            public void onSuccessful(int softType) { told.add("done"); }
        }, update).downLoadFile(dir.getPath(), url);
        return told;
    }
}
