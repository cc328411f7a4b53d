package com.android.turingcat;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.Domain.UserRegistInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.sync.SyncCallbackHandler;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.sync.BaseSync;

import java.io.File;
import java.io.FileOutputStream;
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

/**
 * 手机应用的启动程序（宿主是 Robolectric，不是测试；正常测试运行不包含它）：
 * 按清单启动应用（MobileApp）和启动页，打印屏幕上的文字，截图写到 target/phone-app.png。
 * mvn -q test -Dtest=PhoneAppRun -Drobolectric.logging=stdout
 * -Dphone.user=手机号 -Dphone.password=密码（要云端替身和 ControllerRun -Dctrl.user 同一账号）：在云端注册（已注册时跳过），
 * 在登录页登录，宿主替应用启动它要启动的页面（绑定向导、登录、主页），等手机探测到控制器、局域网登录（4622），
 * 再像主页下拉刷新那样同步房间和设备列表（5688、5679）并打印。
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAppRun {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> started = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = started.get();
        ShadowLooper.idleMainLooper();
        String user = System.getProperty("phone.user");
        if (user != null) {
            activity = loginAndListHome(started, user, System.getProperty("phone.password", ""));
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        printTexts(root);

        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/phone-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /** 注册、在登录页登录，跟随应用启动的页面，直到局域网登录控制器，然后同步并打印房间和设备 */
    private static Activity loginAndListHome(ActivityController<? extends Activity> launched, String user,
            String password) throws Exception {
        Activity activity = launched.get();
        waitFor(60, () -> SystemSetting.getInstance().getNetworkSetting().isNetworkInited());
        Reply sms = new Reply();
        CmdInterface.instance().getRegistSMSIdentify(user, 0, sms);
        if (sms.await(30).optInt("errorCode", -1) == 0) {
            JSONObject form = new JSONObject().put("uiregfrom", 0).put("szUserName", user).put("szPassword", password)
                    .put("szDialNumber", user).put("smsIdentify", sms.get().getString("szIdentify"));
            Reply registered = new Reply();
            CmdInterface.instance().userRegist(new UserRegistInfo(form), registered);
            System.out.println("== register " + user + ": " + registered.await(30));
        }
        ((TextView) activity.findViewById(R.id.edt_login_username)).setText(user);
        ((TextView) activity.findViewById(R.id.edt_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();

        // Robolectric 不启动应用要启动的页面，也不结束已 finish 或被 CLEAR_TASK 清掉的页面：宿主替它做
        final List<ActivityController<? extends Activity>> live = new ArrayList<>();
        live.add(launched);
        waitFor(300, () -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (ActivityController<? extends Activity> page : new ArrayList<>(live)) {
                if (page.get().isFinishing()
                        || (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)) {
                    page.pause().stop().destroy();
                    live.remove(page);
                }
            }
            if (next != null) {
                System.out.println("== app starts " + next.getComponent().getClassName());
                try {
                    live.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            return SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1;
        });
        boolean lan = SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1;
        System.out.println("== LAN login to the controller at " + SPUtils.getPrefString("ctrl_ip", "") + ": " + lan);

        syncRoomsAndDevices();
        if (lan && DatabaseOperate.instance().roomsDetailQuery().isEmpty()) {
            // 控制器还没有房间：像选择房间、添加设备页那样经局域网加一个房间和一个设备
            Reply room = new Reply();
            CtrlSettingCmdInterface.instance().addRoom(1, "Living room", 0, room);
            Reply device = new Reply();
            CtrlSettingCmdInterface.instance().addDevWithoutRemote(0, 501, "" + room.await(30).optInt("roomID"), 9,
                    120000, device);
            System.out.println("== added a room and a device: " + device.await(30));
            syncRoomsAndDevices();
        }
        for (RoomContent room : DatabaseOperate.instance().roomsDetailQuery()) {
            System.out.println("== room " + room.getJsonObject(SystemSetting.getInstance().getCtrlId()));
        }
        for (SensorApplianceContent device : DatabaseOperate.instance().deviceQuery(-1, -1, -1)) {
            System.out.println("== device " + device.getJsonObject());
        }
        return live.get(live.size() - 1).get();
    }

    /** 同主页下拉刷新：房间列表、设备列表，变了的逐个再取，存进手机的数据库 */
    private static void syncRoomsAndDevices() throws InterruptedException {
        AtomicBoolean synced = new AtomicBoolean();
        SyncCallbackHandler sync = new SyncCallbackHandler(success -> synced.set(true));
        BaseSync lists = new BaseSync(sync);
        sync.countPlus(2);
        lists.getRoomList();
        lists.getDeviceList();
        waitFor(60, synced::get);
    }

    private static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static class Reply extends ICallBackHandler {
        private final AtomicReference<JSONObject> json = new AtomicReference<>(new JSONObject());
        private volatile boolean answered;

        @Override
        public boolean handleCallBack(short cmd, JSONObject data) {
            json.set(data);
            answered = true;
            return true;
        }

        JSONObject get() {
            return json.get();
        }

        JSONObject await(int seconds) throws InterruptedException {
            waitFor(seconds, () -> answered);
            return json.get();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
