/*
 * Starts the app's launcher activity from the manifest. When phone.user is set, it runs the
 * register or login, binding and sync path. It then prints the visible texts of the top activity's
 * window and draws that window into a PNG. The login path clicks views by id and fills TextViews,
 * and polls its conditions with waitFor, which idles the main looper between checks. It calls
 * follow to create the activities the app asks for and destroy finished ones, keeping a list whose
 * last entry is the top page. joinWifi sets the shadow Wi-Fi and connectivity state and broadcasts
 * the change. Sync and command answers are awaited through counted or single-answer callbacks.
 */
package com.android.turingcat;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.sync.SyncCallbackHandler;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.sync.BaseSync;
import com.android.turingcatlogic.util.WifiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * 手机应用的启动程序（宿主是 Robolectric，不是测试；正常测试运行不包含它）：
 * 按清单启动应用（MobileApp）和启动页，打印屏幕上的文字，截图写到 target/phone-app.png。
 * mvn -q test -Dtest=PhoneAppRun -Drobolectric.logging=stdout
 * -Dphone.user=手机号 -Dphone.password=密码（要云端替身和 ControllerRun）：在注册页注册（已注册时在登录页登录），
 * 宿主替应用启动它要启动的页面（绑定向导、登录、主页），走绑定向导（宿主给手机的 Wi-Fi：家里的 Home，
 * 控制器的热点 TCMCi_<SN>），等手机探测到控制器、局域网登录（4622），
 * 再像主页下拉刷新那样同步房间和设备列表（5688、5679）并打印。
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAppRun {
    /**
     * The Wi-Fi the phone starts on and the password the wizard is given for it.
     */
    static final String HOME_WIFI = "Home";
    static final String HOME_WIFI_PASSWORD = "homepass1";
    /** 控制器的热点 TCMCi_<SN>（SN 默认同 ControllerRun 的） */
    static final String HOTSPOT = "TCMCi_" + System.getProperty("ctrl.sn",
            String.format("TC012%02d56789", Integer.getInteger("ctrl.type", 0)));

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class name from the manifest is loaded by reflection and must be an
        // Activity subclass.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> started = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = started.get();
        // Runs tasks posted during setup before the screen is read.
        ShadowLooper.idleMainLooper();
        String user = System.getProperty("phone.user");
        // Without phone.user, only the launcher page is printed and pictured.
        if (user != null) {
            activity = loginAndListHome(started, user, System.getProperty("phone.password", ""));
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        printTexts(root);

        // createBitmap rejects a zero width or height, so the decor view must already be laid out.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File png = new File("target/phone-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /** 在注册页注册（已注册时在登录页登录），跟随应用启动的页面，走绑定向导，直到局域网登录控制器，然后同步并打印房间和设备 */
    static Activity loginAndListHome(ActivityController<? extends Activity> launched, String user,
            String password) throws Exception {
        Activity activity = launched.get();
        // waitFor returns quietly on timeout, so every later step runs whether or not its
        // condition was met.
        waitFor(60, () -> SystemSetting.getInstance().getNetworkSetting().isNetworkInited());
        joinWifi(HOME_WIFI);
        // 注册页取短信验证码（短信由宿主读：验证码的广播），注册后应用随即登录；号码已注册时云端不发验证码
        activity.findViewById(R.id.btn_login_reg).performClick();
        ShadowLooper.idleMainLooper();
        // Set by the receiver on the main looper and read by the polling lambda.
        AtomicReference<String> sms = new AtomicReference<>();
        // Registered after the register page opens and before the code is requested, so the code's
        // broadcast is caught.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sms.set(intent.getStringExtra("key_authcode"));
            }
        }, new IntentFilter("android.intent.action.authcode"));
        ((TextView) activity.findViewById(R.id.register_phone)).setText(user);
        activity.findViewById(R.id.register_sendauthcode).performClick();
        // No code within 10 seconds sends the run down the login branch.
        waitFor(10, () -> sms.get() != null);
        if (sms.get() != null) {
            ((TextView) activity.findViewById(R.id.register_authcode)).setText(sms.get());
            ((TextView) activity.findViewById(R.id.edx_password)).setText(password);
            // The license box is ticked before Next is clicked.
            activity.findViewById(R.id.chb_reg_license).performClick();
            activity.findViewById(R.id.btn_reg_authnext).performClick();
            System.out.println("== register " + user + " on the register page");
        } else {
            // Back leaves the register page, and the login fields are then filled on the same
            // activity.
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            ((TextView) activity.findViewById(R.id.edt_login_username)).setText(user);
            ((TextView) activity.findViewById(R.id.edt_login_password)).setText(password);
            activity.findViewById(R.id.btn_login).performClick();
        }

        // Starts with the launched page; follow appends the pages the app starts, so the last
        // entry is the top page.
        final List<ActivityController<? extends Activity>> live = new ArrayList<>();
        live.add(launched);
        // Stops at whichever comes first, the wizard page or LAN status 1, or after 60 seconds.
        waitFor(60, () -> follow(live) instanceof DevLoginMainActivity
                || SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1);
        if (follow(live) instanceof DevLoginMainActivity) {
            // 账号还没有主机：绑定向导，绑定到达手机后应用转到登录页和主页
            runWizard((DevLoginMainActivity) follow(live), false);
        }
        // Calls follow each round, so that pages the app starts after binding or login are created
        // while this waits up to 300 seconds.
        waitFor(300, () -> {
            follow(live);
            return SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1;
        });
        // Read once after the wait; on timeout it is false and is printed as such.
        boolean lan = SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1;
        System.out.println("== LAN login to the controller at " + SPUtils.getPrefString(SPConst.CTRL_IP, "") + ": " + lan);

        // Runs even without a LAN login.
        syncRoomsAndDevices();
        if (lan && DatabaseOperate.instance().roomsDetailQuery().isEmpty()) {
            // 控制器还没有房间：像选择房间、添加设备页那样经局域网加一个房间和一个设备
            Reply room = new Reply();
            CtrlSettingCmdInterface.instance().addRoom(1, "Living room", 0, room);
            Reply device = new Reply();
            // The room id comes from the addRoom reply; if none came, await gives the empty
            // object, optInt gives 0, and "0" is sent.
            CtrlSettingCmdInterface.instance().addDevWithoutRemote(0, 501, "" + room.await(30).optInt("roomID"), 9,
                    120000, device);
            // Prints the device reply, or {} if none came within 30 seconds.
            System.out.println("== added a room and a device: " + device.await(30));
            // A second sync stores the new room and device in the phone's database before they are
            // printed.
            syncRoomsAndDevices();
        }
        for (RoomContent room : DatabaseOperate.instance().roomsDetailQuery()) {
            System.out.println("== room " + room.getJsonObject(SystemSetting.getInstance().getCtrlId()));
        }
        for (SensorApplianceContent device : DatabaseOperate.instance().deviceQuery(-1, -1, -1)) {
            System.out.println("== device " + device.getJsonObject());
        }
        // The top page after every start the app asked for has been followed.
        return follow(live);
    }

    /**
     * Robolectric 不启动应用要启动的页面，也不结束已 finish 或被 CLEAR_TASK 清掉的页面：宿主替它做。
     * 返回最上面的页面。
     */
    static Activity follow(List<ActivityController<? extends Activity>> live) {
        // Idles first, so that activity starts posted by earlier clicks are recorded.
        ShadowLooper.idleMainLooper();
        // Each call takes at most one started intent, so a further start waits for the next call.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Iterates over a copy because pages are removed from the list inside the loop.
        for (ActivityController<? extends Activity> page : new ArrayList<>(live)) {
            // A CLEAR_TASK flag on the next intent destroys every page in the list, including the
            // launched one.
            if (page.get().isFinishing()
                    || (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)) {
                page.pause().stop().destroy();
                live.remove(page);
            }
        }
        if (next != null) {
            System.out.println("== app starts " + next.getComponent().getClassName());
            try {
                // The new page is built, set up and appended as the top page.
                live.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup());
            } catch (ClassNotFoundException e) {
                // A class name that cannot be loaded ends the run.
                throw new IllegalStateException(e);
            }
        }
        // The list must not be empty here: with every page removed and no new start, get(-1)
        // throws.
        return live.get(live.size() - 1).get();
    }

    /**
     * 绑定向导（edit：修改控制器的网络，从第二步起）：第二步显示手机连着的 Wi-Fi，先输一次太短的密码，
     * 第四步用户在系统设置里连上控制器的热点，点绑定；控制器应答后向导忘掉热点，手机回到原来的 Wi-Fi。
     */
    static void runWizard(DevLoginMainActivity page, boolean edit) throws Exception {
        // When editing, the first two clicks are skipped and the wizard starts at the Wi-Fi page.
        if (!edit) {
            click(page, R.id.btn_connect);
            click(page, R.id.bt_bottom);
        }
        // The phone's current SSID, joined again once binding is done.
        String wifi = WifiUtil.getSSID(page);
        TextView wifiPassword = page.findViewById(R.id.et_wifi_pwd);
        // The too-short password only prints whether Next is enabled; nothing checks it.
        wifiPassword.setText("short");
        System.out.println("== Wi-Fi " + wifi + ", password \"short\": Next enabled "
                + page.findViewById(R.id.bt_next).isEnabled());
        wifiPassword.setText(HOME_WIFI_PASSWORD);
        click(page, R.id.bt_next);
        click(page, R.id.bt_bottom);
        // The phone must be on the hotspot before Bind is clicked.
        joinWifi(HOTSPOT);
        click(page, R.id.tv_bind);
        // Waits up to 30 seconds for the wizard to move the phone off the hotspot, then rejoins
        // the SSID read at the start.
        waitFor(30, () -> !HOTSPOT.equals(WifiUtil.getSSID(page)));
        joinWifi(wifi);
    }

    private static void click(DevLoginMainActivity page, int id) {
        // Prints the texts of the fragment shown in the container, then clicks the view with this
        // id inside it and idles so the click's effects run.
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        System.out.println("== " + shown.getClass().getSimpleName() + " shows:");
        printTexts(shown.getView());
        shown.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 宿主的 Wi-Fi：手机连上 ssid，地址 127.0.0.2（网关 .1 是本机），发出网络变化的广播 */
    static void joinWifi(String ssid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // Android keeps a WifiConfiguration SSID in double quotes.
        config.SSID = "\"" + ssid + "\"";
        // The network id from addNetwork is what connect uses.
        config.networkId = wifi.addNetwork(config);
        wifi.connect(config, null);
        WifiInfo info = wifi.getConnectionInfo();
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        // A connected, available Wi-Fi NetworkInfo, set on the shadow ConnectivityManager so that
        // asking for TYPE_WIFI returns it.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        System.out.println("== phone joins Wi-Fi " + ssid);
        // Two broadcasts: network state changed with no extras, and connectivity changed carrying
        // the NetworkInfo. The idle afterwards lets the receivers run before this returns.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
        ShadowLooper.idleMainLooper();
    }

    /** 同主页下拉刷新：房间列表、设备列表，变了的逐个再取，存进手机的数据库 */
    private static void syncRoomsAndDevices() throws InterruptedException {
        AtomicBoolean synced = new AtomicBoolean();
        SyncCallbackHandler sync = new SyncCallbackHandler(success -> synced.set(true));
        BaseSync lists = new BaseSync(sync);
        // The count is set to 2, one for each list, before either request is sent.
        sync.countPlus(2);
        lists.getRoomList();
        lists.getDeviceList();
        // Returns after 60 seconds even if no callback came.
        waitFor(60, synced::get);
    }

    static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
        // seconds × 20 rounds of 50 ms, so 60 gives 1200 rounds. The condition is checked before
        // each round, so one already true returns at once without idling.
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Holds one command answer: handleCallBack stores the data and sets the flag, and await polls
     * the flag.
     */
    private static class Reply extends ICallBackHandler {
        /**
         * Starts as an empty JSONObject, so await returns {} rather than null when no answer came.
         */
        private final AtomicReference<JSONObject> json = new AtomicReference<>(new JSONObject());
        /**
         * Volatile because the callback's thread sets it while the polling thread reads it.
         */
        private volatile boolean answered;

        @Override
        public boolean handleCallBack(short cmd, JSONObject data) {
            json.set(data);
            answered = true;
            return true;
        }

        JSONObject await(int seconds) throws InterruptedException {
            // A later callback overwrites an earlier answer; await returns whichever was stored
            // last.
            waitFor(seconds, () -> answered);
            return json.get();
        }
    }

    static void printTexts(View view) {
        // A hidden view and its whole subtree are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, and only non-empty output is printed; buttons are
            // TextViews, so their labels print too.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        // Children are visited depth-first in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
