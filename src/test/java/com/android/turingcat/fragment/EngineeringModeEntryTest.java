/*
 * Tests two engineering-mode screens under Robolectric. The first hosts HomeListFragment in a bare
 * FragmentActivity that implements the menu's two callback interfaces and logs in through the
 * CloudAccount rule. It holds the settings row with hand-built touch events while the looper clock
 * advances, types the password into the verification dialog, and waits for the engineering
 * activity to start. The second, running under MobileApp, confirms a wall change with nothing
 * ticked and checks that no waiting dialog remains open.
 */
package com.android.turingcat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcat.engineering.ui.activity.EngineeringDeployActivity;
import com.android.turingcat.engineering.ui.activity.EngineeringModeActivity;
import com.android.turingcat.engineering.ui.fragment.DeviceWallManagerFragment;
import com.android.turingcat.smartlink.CloudAccount;
import com.android.turingcatlogic.FragmentCallback;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The side menu's hidden entry: holding "settings" for 3 s asks for the engineering password,
 * which is checked by the cloud (4644); when it is accepted the engineering screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class EngineeringModeEntryTest {

    /** Stands in for MainActivity, the side menu's host, with the two interfaces it implements. */
    public static class Host extends FragmentActivity
            implements HomeListFragment.BehindLayoutListener, FragmentCallback {
        @Override
        public void onBehindLayout(int right) {
        }

        @Override
        public void onFragmentCallback(int index, Object data) {
        }
    }

    @Rule
    public final CloudAccount account = new CloudAccount();

    @Test
    public void holdingSettingsAndAnAcceptedPasswordOpenTheEngineeringScreen() throws Exception {
        // Sets the same password that is typed into the dialog below, before any cloud request is
        // made.
        System.setProperty("cloudstub.engineeringPassword", "123456");
        account.logInWithController(RuntimeEnvironment.getApplication());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow adds the menu at once, so lin_setting can be found on the next line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeListFragment()).commitNow();

        View settings = host.findViewById(R.id.lin_setting);
        long t = SystemClock.uptimeMillis();
        // Down at t, then the clock moves forward 3100 ms, and up at t + 3100. This holds the row
        // just past the 3 s the hidden entry needs, so the timer posted on press has fired before
        // release.
        settings.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        settings.dispatchTouchEvent(MotionEvent.obtain(t, t + 3100, MotionEvent.ACTION_UP, 1, 1, 0));

        EditDialogFragment dialog = (EditDialogFragment)
                host.getSupportFragmentManager().findFragmentByTag("verification");
        assertNotNull("the password dialog opens after a 3 s hold", dialog);
        // Runs the dialog's pending work so that its view exists before the field is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.getView().findViewById(R.id.editText)).setText(" 123456 ");
        dialog.getView().findViewById(R.id.positive).performClick();

        CloudAccount.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(EngineeringModeActivity.class.getName(), started.getComponent().getClassName());
        // On success the dialog must be dismissed as well as the activity started.
        assertTrue("the password dialog is closed", !dialog.isAdded());
    }

    @Test
    @Config(application = MobileApp.class)
    public void aWallConfirmedWithNoDeviceTickedLeavesNoWaitingDialog() {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(70);
        FragmentActivity deploy = Robolectric.buildActivity(EngineeringDeployActivity.class,
                new Intent().putIntegerArrayListExtra(EngineeringDeployActivity.DATA, ids)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceWallManagerFragment walls = (DeviceWallManagerFragment) deploy.getSupportFragmentManager().getFragments().get(0);

        // Confirms wall 2 without ticking any device from the list of IDs passed in.
        walls.onChangeWallIdConfirm(2);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may be null when no dialog was ever made, so the check covers both that
        // case and a dialog that exists but is not showing.
        assertFalse("nothing is sent, so nothing waits", dialog != null && dialog.isShowing());
    }
}
