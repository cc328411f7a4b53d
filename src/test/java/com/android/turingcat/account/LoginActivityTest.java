/*
 * Drives LoginActivity under Robolectric through form checks, the handling of the login-result
 * broadcast, and the find-password steps. The helpers start the activity, look up the fragment in
 * the login container, and fill in and submit the login form. Tests that cannot reach a real login
 * stand in for its result by sending the broadcast "com.android.turingcat.action.login"
 * themselves. Before each such broadcast they set the user status, which decides between the home
 * screen and the binding wizard. The last test starts the local CloudStub and stops it in a
 * finally block.
 */
package com.android.turingcat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.android.turingcat.R;
import com.android.turingcat.account.fragment.AccountChangePasswordFinishFragment;
import com.android.turingcat.account.fragment.LoginFragment;
import com.android.turingcat.activity.MainActivity;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.smartlink.CloudAccount;

import cloudstub.CloudStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录页：表单检查，登录结果广播决定进入主页还是绑定主机向导
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginActivityTest {

    private LoginActivity startLogin() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        return controller.get();
    }

    private Fragment shown(LoginActivity activity) {
        // The login flow swaps fragments inside login_container, so the current step is whatever
        // fragment sits there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    private void fillAndLogin(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.edt_login_username)).setText(user);
        ((EditText) activity.findViewById(R.id.edt_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // Idling lets the click's posted work, such as a toast or a fragment change, happen before
        // the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emptyPasswordIsRefused() {
        LoginActivity activity = startLogin();
        assertTrue(shown(activity) instanceof LoginFragment);

        fillAndLogin(activity, "13800000001", "");

        // An empty password keeps the form in place and produces the lack-of-info toast, with no
        // login attempt.
        assertTrue(shown(activity) instanceof LoginFragment);
        assertEquals(activity.getString(R.string.login_fail_lackinfo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOfAnAccountWithoutControllerOpensTheBindingWizard() {
        LoginActivity activity = startLogin();
        fillAndLogin(activity, "13800000002", "secret1");

        // A new UserStatusInfo has no bind status set. It is put in place before the broadcast
        // because the result handler reads it.
        SystemSetting.getInstance().setUserStatusInfo(new UserStatusInfo());
        activity.sendBroadcast(new Intent("com.android.turingcat.action.login").putExtra("key_data", true));
        ShadowLooper.idleMainLooper();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DevLoginMainActivity.class.getName(), next.getComponent().getClassName());
        // Besides opening the wizard, the login screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginOfABoundAccountOpensTheHome() {
        LoginActivity activity = startLogin();
        fillAndLogin(activity, "13800000003", "secret1");

        UserStatusInfo status = new UserStatusInfo();
        // A bindStatus of 1 marks the account as bound to a controller, which sends the success
        // broadcast to MainActivity instead.
        status.ctrlStatus.bindStatus = 1;
        SystemSetting.getInstance().setUserStatusInfo(status);
        activity.sendBroadcast(new Intent("com.android.turingcat.action.login").putExtra("key_data", true));
        ShadowLooper.idleMainLooper();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedLoginReturnsToTheForm() {
        LoginActivity activity = startLogin();
        fillAndLogin(activity, "13800000004", "secret1");

        activity.sendBroadcast(new Intent("com.android.turingcat.action.login")
                .putExtra("key_data", false).putExtra("errorCode", -1));
        ShadowLooper.idleMainLooper();

        assertTrue(shown(activity) instanceof LoginFragment);
        // A failed result, key_data false, starts no activity.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void findPasswordChecksTheSmsCodeThenThePasswords() {
        LoginActivity activity = startLogin();
        activity.findViewById(R.id.btn_login_find).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof AccountChangePasswordFinishFragment.FindStepAuthFragment);

        ((EditText) activity.findViewById(R.id.register_phone)).setText("13800000005");
        ((EditText) activity.findViewById(R.id.register_authcode)).setText("123456");
        // The code 123456 is refused at first because no SMS code has been delivered yet.
        activity.findViewById(R.id.btn_find_authnext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.useraccount_wrong_verify_code), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof AccountChangePasswordFinishFragment.FindStepAuthFragment);

        // After this broadcast delivers 123456 as the SMS code, the same typed code lets the user
        // move on.
        activity.sendBroadcast(new Intent("android.intent.action.authcode").putExtra("key_authcode", "123456"));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_find_authnext).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof AccountChangePasswordFinishFragment.FindStepPasswordFragment);

        ((EditText) activity.findViewById(R.id.register_password)).setText("secret1");
        ((EditText) activity.findViewById(R.id.register_confirmpassword)).setText("secret2");
        // The password and its confirmation differ, so the step is refused with the mismatch toast
        // and stays in place.
        activity.findViewById(R.id.btn_find_passwordnext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.register_password_difference), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof AccountChangePasswordFinishFragment.FindStepPasswordFragment);
    }

    @Test
    public void findPasswordRefusedByTheCloudSaysSo() throws Exception {
        CloudStub cloud = CloudStub.start();
        try {
            LoginActivity activity = startLogin();
            // Both find-password steps are fed through the activity's callback, bypassing the
            // fragments' own checks.
            activity.onFragmentCallback(LoginActivity.CALLBACK_FIND_AUTH_NEXT, new String[]{"13800000077", "123456"});
            // The password step waits until the network setting is initialised, because the
            // request depends on it.
            CloudAccount.waitFor(() -> SystemSetting.getInstance().getNetworkSetting().isNetworkInited());
            activity.onFragmentCallback(LoginActivity.CALLBACK_FIND_PASSWORD_NEXT, "secret7");
            // The cloud's refusal has to show up as the generic err_fail toast.
            CloudAccount.waitFor(() -> activity.getString(R.string.err_fail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            cloud.stop();
        }
    }
}
