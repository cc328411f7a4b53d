package com.android.turingcat.fragment;

import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.smartlink.CloudAccount;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/**
 * The home page's environment header with a retail controller (type 6): the PM2.5 comes from the
 * weather service for the controller's city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class HomeInforPm25Test {

    /**
     * after() stops the cloud that the first test starts; the second test starts none, so after()
     * has nothing to stop for it.
     */
    @Rule
    public final CloudAccount cloud = new CloudAccount();

    @Test
    public void retailHomeShowsTheCitysPm25() throws Exception {
        cloud.startCloud();
        // The class-level config uses a plain android.app.Application, so this test assigns
        // App.context itself before the preference writes that follow.
        App.context = RuntimeEnvironment.getApplication();
        SPUtils.setPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE, 6);
        SPUtils.setPrefString("key_current_location", "Hangzhou");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeInforFragment()).commitNow();
        TextView pm25 = host.findViewById(R.id.homeinfo_pm25);
        // waitFor idles the main looper every 50 ms for up to 600 rounds, about 30 s, then fails
        // with "timed out" if the view never reads "42".
        CloudAccount.waitFor(() -> "42".equals(pm25.getText().toString()));
    }

    /**
     * MobileApp replaces the plain application for this test only.
     */
    @Test
    @Config(application = MobileApp.class)
    public void homeWithoutRoomsShowsTheNoRoomPageUntilARoomIsAdded() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeInforFragment()).commitNow();
        // Runs the main-looper work the fragment posted so the pager has its first page.
        ShadowLooper.idleMainLooper();
        ViewPager pager = host.findViewById(R.id.homeinfo_pager);
        // With no rooms, child 0 must be a TextView holding the no-room string; any other view
        // type makes the cast throw.
        assertEquals(host.getString(R.string.homeinfo_no_room), ((TextView) pager.getChildAt(0)).getText().toString());

        DatabaseOperate.instance().insertRoomContent(Collections.singletonList(
                new RoomContent(7, 1, "", "Living room", "Living room", 0, "")));
        // The finally block removes the inserted room even when the assertion fails.
        try {
            // No extra call refreshes the fragment, so the pager must pick up the new row from the
            // insert alone once the looper is idle.
            ShadowLooper.idleMainLooper();
            TextView room = pager.getChildAt(0).findViewById(R.id.homeinfo_room_name);
            assertEquals("Living room", room.getText().toString());
        } finally {
            DatabaseOperate.instance().clearRoomContent();
        }
    }
}
