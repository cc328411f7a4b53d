package com.android.turingcat.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.services.MessageService;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.android.turingcat.R;
import com.android.turingcat.activity.AlarmDialogActivity;
import com.android.turingcat.setting.SettingActivity;
import com.android.turingcat.smartlink.CloudAccount;
import com.android.turingcat.update.DownloadRunnable;
import com.android.turingcat.update.UpdateImpl;
import com.android.turingcatlogic.database.MessageContent;

import cloudstub.CloudStub;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * 清单中注册的接收器：报警弹窗（只在已绑定主机时）、应用升级消息（手机收到的 3005 消息经 MessageService 到达）；
 * 升级包下载到手机上还没有的 turingcat 文件夹；设置→关于→检查更新把下载好的 APK 交给安装程序
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppReceiversTest {

    /**
     * The rule gives the settings test a logged-in account with a controller.
     */
    @Rule
    public final CloudAccount account = new CloudAccount();

    /**
     * Builds an alarm broadcast: the warning action carrying, under "msg", a MessageContent with
     * businessType 2.
     */
    private Intent warning() {
        MessageContent msg = new MessageContent();
        msg.businessType = 2;
        return new Intent("com.android.turingcat.action.warning").putExtra("msg", msg);
    }

    @Test
    public void alarmOpensTheAlarmDialogOnlyWhenAControllerIsBound() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh UserStatusInfo stands for an unbound account, and the same broadcast must start
        // nothing.
        SystemSetting.getInstance().setUserStatusInfo(new UserStatusInfo());
        app.sendBroadcast(warning());
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        UserStatusInfo bound = new UserStatusInfo();
        // bindStatus 1 marks the controller as bound. The identical broadcast must now start
        // AlarmDialogActivity.
        bound.ctrlStatus.bindStatus = 1;
        SystemSetting.getInstance().setUserStatusInfo(bound);
        app.sendBroadcast(warning());
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmDialogActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void newerAppVersionMessageMarksAnUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        MessageContent msg = new MessageContent();
        msg.businessType = 3005;
        // Version 0 is not newer than the installed app, so the flag stays false and the url is
        // not taken.
        msg.content = "{\"msgcontent\":\"new version\",\"version\":0}";
        msg.url = "http://127.0.0.1/old.apk";
        app.sendBroadcast(new Intent("com.android.turingcat.action.addmessage").putExtra("msg", msg));
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("key_isupdate", false));

        // Version 999 counts as newer: the flag turns true and this message's url is the one
        // stored.
        msg.content = "{\"msgcontent\":\"new version\",\"version\":999}";
        msg.url = "http://127.0.0.1/new.apk";
        app.sendBroadcast(new Intent("com.android.turingcat.action.addmessage").putExtra("msg", msg));
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("key_isupdate", false));
        assertEquals("http://127.0.0.1/new.apk", prefs.getString("key_updateurl", ""));
    }

    @Test
    public void theUpdateIsWrittenIntoAFolderThePhoneLacks() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "turingcat/turingcat.apk");
        // The turingcat folder must not exist beforehand, so the passing test shows the download
        // creates it.
        assertFalse(apk.getParentFile().exists());
        AtomicReference<String> done = new AtomicReference<>();
        // The server is stopped in finally, so a failed wait does not leave it running for later
        // tests.
        CloudStub cloud = CloudStub.start();
        try {
            // as MainActivity.startUpdate downloads the address of the 3005 message
            UpdateImpl update = new UpdateImpl();
            // The callback stores either the saved path or "failed", so the wait ends on both
            // outcomes and the assertion tells them apart.
            update.setDownloadCallback(new DownloadRunnable.DownloadResultCallback() {
                public void onSuccess(String path) { done.set(path); }
                public void onFail() { done.set("failed"); }
                public void onDownloading(long progress, long total) { }
            });
            update.download("http://127.0.0.1:18080/update/93109FA74BB7870B4B9702853A72D178.apk");
            CloudAccount.waitFor(() -> done.get() != null);
        } finally {
            cloud.stop();
        }
        // UpdateImpl saves to turingcat/turingcat.apk whatever the file name in the address. The
        // bytes must match the file the server serves.
        assertEquals(apk.getPath(), done.get());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/cloudstub/update/93109FA74BB7870B4B9702853A72D178.apk")),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void anUpdateTheCloudDoesNotHoldFails() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AtomicReference<String> done = new AtomicReference<>();
        CloudStub cloud = CloudStub.start();
        try {
            // the address of a 3005 message for a file the cloud answers 404
            new DownloadRunnable("http://127.0.0.1:18080/update/missing.apk", new DownloadRunnable.DownloadResultCallback() {
                public void onSuccess(String path) { done.set(path); }
                public void onFail() { done.set("failed"); }
                public void onDownloading(long progress, long total) { }
            }).run();
        } finally {
            cloud.stop();
        }
        // run() executed on the test thread, so the result is already set when it returns. A 404
        // has to end in onFail, not in a saved path.
        assertEquals("failed", done.get());
    }

    @Test
    public void aboutsCheckForUpdatesHandsTheInstallerTheDownloadedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The check for updates runs with an active, connected Wi-Fi network.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        account.logInWithController(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opens the About page and drains the looper so that rl_update exists before it is tapped.
        settings.findViewById(R.id.rl_setting_about).performClick();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.rl_update).performClick();

        // The download finishes off the test thread. peekNextStartedActivity waits without
        // consuming the intent, which is then read below.
        CloudAccount.waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        // Unlike the UpdateImpl test, this path keeps the server's file name. The installer
        // intent's data must be this file's URI, and the file must exist.
        File apk = new File(Environment.getExternalStorageDirectory(), "turingcat/93109FA74BB7870B4B9702853A72D178.apk");
        assertEquals(Uri.fromFile(apk), Shadows.shadowOf(app).getNextStartedActivity().getData());
        assertTrue(apk.isFile());
    }

    @Test
    public void appVersionMessageOnAPhoneReachesTheUpdatePrompt() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // ctTxt carries the same JSON that MessageContent.content held in the broadcast test, but
        // nested as a string. ctUrl becomes the stored update url.
        JSONObject info = new JSONObject().put("ctType", 0).put("ctTitle", "").put("ctUrl", "http://127.0.0.1/app-2.apk")
                .put("ctTxt", new JSONObject().put("msgcontent", "New version 2").put("version", 2).toString());
        JSONObject msg = new JSONObject().put("contentInfo", info).put("showPolicy", new JSONObject().put("rendering", 0).put("showTime", 0))
                .put("sBusinessType", 3005).put("uiMsgTime", 1);
        // The message is wrapped as Msg with iSequence and tEndTime. Version 2 must be judged
        // newer for the flag to turn true.
        MessageService.instance().handleOffLineMsg(new JSONObject().put("Msg", msg).put("iSequence", 0).put("tEndTime", 0));
        ShadowLooper.idleMainLooper();

        assertTrue(prefs.getBoolean("key_isupdate", false));
        assertEquals("http://127.0.0.1/app-2.apk", prefs.getString("key_updateurl", ""));
    }
}
