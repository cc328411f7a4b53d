/*
 * Drives MainActivity under Robolectric. The tests check the menu and tab fragments that are
 * created with it, switch the home container to the room-devices page, and work with the
 * fitness-band page reached from the health list. Each test builds its own activity. The
 * fitness-band pages are opened through the activity's fragment callback, not by a click. The last
 * test passes an empty day list to the HealthDataProvider singleton and resets the singleton in a
 * finally block, so later tests do not see that state.
 */
package com.android.turingcat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;
import com.android.turingcat.device.fragment.RoomDevicesFragment;
import com.android.turingcat.fragment.DiscoverHealthJawboneFragment;
import com.android.turingcatlogic.health.HealthDataProvider;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * 主页：左侧菜单和底部标签栏随页面创建；“电器”标签打开房间设备页；发现—健康—手环页
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainShellTest {

    @Test
    public void applianceTabShowsTheRoomDevices() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The side menu must already be in place once setup() has finished.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.frg_home_menu));
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.frg_home_tab);

        tabs.getView().findViewById(R.id.ll_tab_appliance).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_container)
                instanceof RoomDevicesFragment);
    }

    @Test
    public void healthListOpensTheFitnessBandPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Opens the first entry of the health list, index 0, as the list's click handler would.
        activity.onFragmentCallback(MainActivity.CALLBACK_DISCOVER_HEALTHLIST_CLICK, 0);
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_container)
                instanceof DiscoverHealthJawboneFragment);
        // 睡眠一栏显示睡眠的标题
        TextView sleepTitle = activity.findViewById(R.id.class_sleep).findViewById(R.id.txv_title1);
        assertEquals(activity.getString(R.string.jawbone_sleep_title1), sleepTitle.getText().toString());
    }

    @Test
    public void theFitnessBandPagesBackImageLeavesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onFragmentCallback(MainActivity.CALLBACK_DISCOVER_HEALTHLIST_CLICK, 0);
        ShadowLooper.idleMainLooper();

        // The back image is expected to replace the band page in the home container.
        activity.findViewById(R.id.imv_back).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.home_container)
                instanceof DiscoverHealthJawboneFragment);
    }

    @Test
    public void fitnessBandPageTakesADayListWithNoRecords() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onFragmentCallback(MainActivity.CALLBACK_DISCOVER_HEALTHLIST_CLICK, 0);
        ShadowLooper.idleMainLooper();

        // 手环服务的日数据为空（新用户）
        LinkedTreeMap reply = new Gson().fromJson("{\"data\":{\"earliest\":20261217,\"data\":[]}}", LinkedTreeMap.class);
        try {
            // The data is handled while the band page is showing. The test passes if this causes
            // no crash and the page is still in place afterwards.
            HealthDataProvider.instance().handleData(HealthDataProvider.KEY_WEEK, reply);
        } finally {
            HealthDataProvider.instance().reset();
        }

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_container)
                instanceof DiscoverHealthJawboneFragment);
    }
}
