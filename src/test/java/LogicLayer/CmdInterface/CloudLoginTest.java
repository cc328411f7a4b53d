package LogicLayer.CmdInterface;

import static com.android.turingcat.smartlink.CloudAccount.waitFor;
import static org.junit.Assert.assertEquals;

import Communication.CommunicationService;
import Communication.ConstDef.ErrorDef;

import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.content.IntentFilter;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.CloudAccount;
import com.android.turingcatlogic.OnLoginStatusChangeListener;
import com.android.turingcatlogic.receiver.LoginReceiver;
import com.android.turingcatlogic.util.StringUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Rule
    public final CloudAccount cloud = new CloudAccount();

    @Test
    public void phoneRegistersAndLogsIn() throws Exception {
        cloud.startCloud();

        // The singletons outlive a test in this JVM: begin as a fresh phone process does, with no
        // controller info and the communication service not started.
        SystemSetting.getInstance().setCtrlDeviceInfo(null);
        CommunicationService.getInstance().stop();

        // The phone's start, as MobileApp.initLogicService does it.
        Context context = RuntimeEnvironment.getApplication();
        CloudAccount.startPhone(context);
        waitFor(() -> SystemSetting.getInstance().getNetworkSetting().isNetworkInited());

        JSONObject registered = CloudAccount.register(PHONE, PASSWORD);

        final AtomicReference<int[]> result = new AtomicReference<>();
        context.registerReceiver(new LoginReceiver(new OnLoginStatusChangeListener() {
            @Override
            public void onLoginStatuschangeListener(boolean online, int nLoginStatus) {
                result.set(new int[] {online ? 1 : 0, nLoginStatus});
            }
        }), new IntentFilter("com.android.turingcat.action.login"), Context.RECEIVER_NOT_EXPORTED);

        CloudAccount.login(PHONE, "wrong-password");
        waitFor(() -> result.get() != null);
        assertEquals(0, result.get()[0]);
        assertEquals(ErrorDef.ERR_USERNAME_MISMATCHING_PASSWORD, result.get()[1]);
        assertEquals(context.getString(R.string.err_username_mismatching_password),
                StringUtil.getErrorString(context, result.get()[1]));

        result.set(null);
        CloudAccount.login(PHONE, PASSWORD);
        waitFor(() -> result.get() != null);
        assertEquals(1, result.get()[0]);
        assertEquals(3, SystemSetting.getInstance().getMobileDeviceInfo().getStatus());
        assertEquals(registered.getInt("uiUserID"), SystemSetting.getInstance().getUserStatusInfo().userID);
        assertEquals(0, SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.bindStatus);
    }
}
