/*
 * Runs the whole registration flow against the CloudStub, which is started once for the class and
 * stopped after all tests. The test opens the registration step from the login screen and requests
 * an SMS code. It captures that code from the authcode broadcast, which the registration page also
 * receives. Then it enters the code and a password, accepts the license and submits. Because the
 * cloud answers on other threads, the test polls with waitFor, not by idling once, until the code
 * arrives and the next activity has been started.
 */
package com.android.turingcat.account;

import static com.android.turingcat.smartlink.CloudAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.turingcat.R;
import com.android.turingcat.account.fragment.RegStepAuthFragment;
import com.android.turingcat.devlogin.DevLoginMainActivity;

import cloudstub.CloudStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * 注册页经云端替身（本机）取短信验证码、注册，随即自动登录；新账号没有主机，进入绑定主机向导
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RegisterThroughCloudTest {

    /**
     * Static so that one cloud instance serves every test in the class.
     */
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
    public void newAccountRegistersLogsInAndOpensTheBindingWizard() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_login_reg).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.login_container)
                instanceof RegStepAuthFragment);

        final EditText phone = activity.findViewById(R.id.register_phone);
        phone.setText("13800000009");
        activity.findViewById(R.id.register_sendauthcode).performClick();
        // 验证码由云端回复，经广播 android.intent.action.authcode 交给注册页；这里按用户收到的短信填入
        final String[] code = new String[1];
        // This receiver only records the code. The registration page gets the same broadcast
        // through its own receiver.
        activity.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                code[0] = intent.getStringExtra("key_authcode");
            }
        }, new android.content.IntentFilter("android.intent.action.authcode"));
        waitFor(() -> code[0] != null);

        ((EditText) activity.findViewById(R.id.register_authcode)).setText(code[0]);
        ((EditText) activity.findViewById(R.id.edx_password)).setText("secret9");
        // The license checkbox is ticked so that the next step is not refused.
        activity.findViewById(R.id.chb_reg_license).performClick();
        activity.findViewById(R.id.btn_reg_authnext).performClick();

        // peek leaves the intent queued, so getNextStartedActivity below returns the same one.
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DevLoginMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
