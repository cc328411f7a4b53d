/*
 * Tests for the controller-binding wizard in DevLoginMainActivity. Before each test, SystemSetting
 * is reset to an unbound status, and start() sets the Wi-Fi state before building the activity.
 * Taps go through click(), which finds the button in the page currently in fragment_container and
 * drains the main looper, so the next page is current for the following step. The step path is
 * btn_connect to step one, bt_bottom to two, bt_next to three and bt_bottom to four. Other tests
 * count the scan-result receivers of the hotspot list and play a controller on a loopback socket
 * at port 2030 that refuses the bind.
 */
package com.android.turingcat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.devlogin.dialogfragment.WifiScanningFragment;
import com.android.turingcat.devlogin.fragment.DevHelpFragment;
import com.android.turingcat.devlogin.fragment.DevLoginFragment;
import com.android.turingcat.devlogin.fragment.WifiNotConnectFragment;
import com.android.turingcat.devlogin.fragment.bindctrl.BindCtrlStepOneFragment;
import com.android.turingcat.devlogin.fragment.bindctrl.BindCtrlStepFourFragment;
import com.android.turingcat.devlogin.fragment.bindctrl.BindCtrlStepThreeFragment;
import com.android.turingcat.devlogin.fragment.bindctrl.BindCtrlStepTwoFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * 绑定主机向导：账号未绑定主机时的入口页、无 Wi-Fi 提示、帮助、第一步到第四步（只显示开始部分，返回到第三步）
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DevLoginWizardTest {

    @Before
    public void notBound() {
        // An empty UserStatusInfo leaves the account without a bound controller, so the wizard
        // starts from its entry page.
        SystemSetting.getInstance().setUserStatusInfo(new UserStatusInfo());
    }

    private void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed and the coarse state follow the flag, so the network info never
        // reports a mixed state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The info is registered for TYPE_WIFI, which is what a lookup of the Wi-Fi network
        // returns.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    private DevLoginMainActivity start(boolean wifi) {
        // Wi-Fi is set before the activity is built, so every check the activity makes already
        // sees that state.
        setWifi(wifi);
        return Robolectric.buildActivity(DevLoginMainActivity.class).setup().get();
    }

    private Fragment shown(DevLoginMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void click(DevLoginMainActivity activity, int id) {
        // The id is looked up in the shown page's view, so the tap reaches the button of the
        // current step.
        shown(activity).getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutWifiTheWizardAsksForWifi() {
        DevLoginMainActivity activity = start(false);
        assertTrue(shown(activity) instanceof DevLoginFragment);

        // Without Wi-Fi, connect must lead to WifiNotConnectFragment, not to step one.
        click(activity, R.id.btn_connect);

        assertTrue(shown(activity) instanceof WifiNotConnectFragment);
    }

    @Test
    public void withWifiBindingStartsAtStepOneAndGoesToStepTwo() {
        DevLoginMainActivity activity = start(true);

        click(activity, R.id.btn_connect);
        assertTrue(shown(activity) instanceof BindCtrlStepOneFragment);

        click(activity, R.id.bt_bottom);
        assertTrue(shown(activity) instanceof BindCtrlStepTwoFragment);
    }

    @Test
    public void helpLeadsToBinding() {
        DevLoginMainActivity activity = start(true);

        click(activity, R.id.tv_help);
        // Help shows DevHelpFragment, whose own connect button must also lead to step one.
        assertTrue(shown(activity) instanceof DevHelpFragment);

        click(activity, R.id.btn_connect);
        assertTrue(shown(activity) instanceof BindCtrlStepOneFragment);
    }

    @Test
    public void stepFourShowsOnlyItsStartAndBackReturnsToStepThree() {
        DevLoginMainActivity activity = start(true);
        // The path to step four: connect gives step one, bt_bottom step two, bt_next step three,
        // and bt_bottom step four.
        click(activity, R.id.btn_connect);
        click(activity, R.id.bt_bottom);
        click(activity, R.id.bt_next);
        click(activity, R.id.bt_bottom);
        assertTrue(shown(activity) instanceof BindCtrlStepFourFragment);
        // Only the bind prompt is visible; the progress view and the reconnect button stay hidden.
        assertTrue(activity.findViewById(R.id.tv_bind).isShown());
        assertFalse(activity.findViewById(R.id.view_progress).isShown());
        assertFalse(activity.findViewById(R.id.bt_reconnect).isShown());

        // Back from step four must pop to step three and must not finish the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        assertTrue(shown(activity) instanceof BindCtrlStepThreeFragment);
    }

    @Test
    public void theHotspotListTakesEachScanOnceAfterRefreshAndRescan() {
        DevLoginMainActivity activity = start(true);
        // This callback shows WifiScanningFragment under the tag "date". With it, exactly one
        // scan-result receiver is registered.
        activity.onFragmentCallback(CMD.FRAGMENT_DEVLOGINING, null);
        ShadowLooper.idleMainLooper();
        WifiScanningFragment list = (WifiScanningFragment) activity.getSupportFragmentManager().findFragmentByTag("date");
        Intent scanned = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(scanned).size());

        // a refresh tap, then a scan with no hotspot and the rescan 3 s later
        Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>());
        list.getDialog().findViewById(R.id.reflash_tv).performClick();
        activity.sendBroadcast(scanned);
        // Idling for three seconds lets the delayed rescan run. The count must still be one, so
        // neither the refresh nor the rescan registered a second receiver.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(scanned).size());
    }

    @Test
    public void stepFourShowsTheErrorWhenTheControllerCannotJoinTheWifi() throws Exception {
        // the phone is on the controller's hotspot; the controller is the gateway (.1) of its network
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(hotspot).setSSID("TCMCi_0001");
        Shadows.shadowOf(hotspot).setInetAddress(InetAddress.getByName("127.0.0.2"));
        Shadows.shadowOf(hotspot).setNetworkId(1);
        Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);
        // The socket listens on loopback port 2030 with a backlog of 1. try-with-resources closes
        // it even when an assertion fails.
        try (ServerSocket controller = new ServerSocket(2030, 1, InetAddress.getLoopbackAddress())) {
            // With the 10-second timeout, accept fails rather than hangs if the bind never
            // connects.
            controller.setSoTimeout(10000);
            DevLoginMainActivity activity = start(true);
            click(activity, R.id.btn_connect);
            click(activity, R.id.bt_bottom);
            click(activity, R.id.bt_next);
            click(activity, R.id.bt_bottom);
            // tv_bind starts the bind, and the bind opens the connection that accept waits for.
            click(activity, R.id.tv_bind);
            try (Socket phone = controller.accept()) {
                phone.setSoTimeout(10000);
                // Reads the phone's one-line request before answering.
                new BufferedReader(new InputStreamReader(phone.getInputStream())).readLine();
                // Answers with one newline-terminated JSON line: type 3001 and errorCode -1.
                phone.getOutputStream().write("{\"type\":3001,\"errorCode\":-1}\n".getBytes("UTF-8"));
                // the phone closes the connection once it has handled the answer
                assertEquals(-1, phone.getInputStream().read());
            }
            // Drains the looper so queued UI work runs before layout_error is checked.
            ShadowLooper.idleMainLooper();

            assertTrue(activity.findViewById(R.id.layout_error).isShown());
        }
    }
}
