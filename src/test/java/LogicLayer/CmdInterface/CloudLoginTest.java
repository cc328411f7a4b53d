package LogicLayer.CmdInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Communication.Common.ProtocolInfo;
import Communication.CommunicationService;
import Communication.communit.ICallBackHandler;

import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.Domain.UserRegistInfo;
import LogicLayer.LogicService;
import LogicLayer.SystemSetting.MobileDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.turingcat.R;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.OnLoginStatusChangeListener;
import com.android.turingcatlogic.receiver.LoginReceiver;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.util.Utils;

import cloudstub.CloudStub;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A phone finds the cloud stand-in on this machine through the hub named in the asset
 * turingcathosts.properties, registers with an SMS code, and logs in the way the login screen does;
 * a wrong password is refused with the error the login screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CloudLoginTest {

    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "secret1";

    private static CloudStub cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStub.start();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void phoneRegistersAndLogsIn() throws Exception {
        // The singletons outlive a test in this JVM: begin as a fresh phone process does, with no
        // controller info and the communication service not started.
        SystemSetting.getInstance().setCtrlDeviceInfo(null);
        CommunicationService.getInstance().stop();

        // The phone's start, as MobileApp.initLogicService does it.
        Context context = RuntimeEnvironment.getApplication();
        App.context = context;
        App.logicService = new LogicService();
        App.logicService.init(new MobileDeviceInfo(), new ProtocolInfo(), context);
        waitFor(() -> SystemSetting.getInstance().getNetworkSetting().isNetworkInited());

        Reply sms = new Reply();
        assertTrue(CmdInterface.instance().getRegistSMSIdentify(PHONE, 0, sms));
        String code = sms.await().getString("szIdentify");

        // The registration form, as LoginActivity builds it.
        JSONObject form = new JSONObject();
        form.put("uiregfrom", 0);
        form.put("szUserName", PHONE);
        form.put("szPassword", PASSWORD);
        form.put("szDialNumber", PHONE);
        form.put("smsIdentify", code);
        Reply registered = new Reply();
        assertTrue(CmdInterface.instance().userRegist(new UserRegistInfo(form), registered));
        assertEquals(0, registered.await().getInt("errorCode"));

        final AtomicReference<int[]> result = new AtomicReference<>();
        context.registerReceiver(new LoginReceiver(new OnLoginStatusChangeListener() {
            @Override
            public void onLoginStatuschangeListener(boolean online, int nLoginStatus) {
                result.set(new int[] {online ? 1 : 0, nLoginStatus});
            }
        }), new IntentFilter("com.android.turingcat.action.login"), Context.RECEIVER_NOT_EXPORTED);

        login("wrong-password");
        waitFor(() -> result.get() != null);
        assertEquals(0, result.get()[0]);
        assertEquals(-10008, result.get()[1]);
        assertEquals(context.getString(R.string.err_username_mismatching_password),
                StringUtil.getErrorString(context, result.get()[1]));

        result.set(null);
        login(PASSWORD);
        waitFor(() -> result.get() != null);
        assertEquals(1, result.get()[0]);
        assertEquals(3, SystemSetting.getInstance().getMobileDeviceInfo().getStatus());
        assertEquals(registered.await().getInt("uiUserID"), SystemSetting.getInstance().getUserStatusInfo().userID);
        assertEquals(0, SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.bindStatus);
    }

    /** The login of LoginActivity's CALLBACK_LOGIN: the form is cached and the network started. */
    private static void login(String password) {
        UserLoginInfo info = new UserLoginInfo();
        info.setUserName(PHONE);
        info.setPassword(Utils.md5(password));
        info.setMbSN("mobile-sn-1");
        info.setModel("robolectric");
        SystemSetting.getInstance().getCurrentUserConfig().setCatchUserLoginInfo(info);
        CmdInterface.instance().startNetworkAndUserLogin(false);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static class Reply extends ICallBackHandler {
        private final AtomicReference<JSONObject> json = new AtomicReference<>();

        @Override
        public boolean handleCallBack(short cmd, JSONObject data) {
            json.set(data);
            return true;
        }

        JSONObject await() throws InterruptedException {
            waitFor(() -> json.get() != null);
            assertNotNull(json.get());
            return json.get();
        }
    }
}
