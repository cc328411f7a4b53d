/*
 * Saves smart-link rules through SmartLinkRuleMgr in setUp, feeds appliance events to
 * SmartLinkTrigger, and detects that a task ran by the music broadcast it sends, which it finds
 * among the application's recorded broadcasts. setUp saves three rules, each with a door-sensor
 * condition holding 501 and one music task carrying its own action value (10055, 10056 or 10057),
 * so a broadcast's sl_task_action_value shows which rule ran. Rules 101 and 102 also get a time
 * condition built by saveTimedRule from the current time of day. The last test works on
 * RuleCacheMgr's forbidden set directly and polls until an entry leaves it.
 */
package com.android.turingcatlogic.smartlinkplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import LogicLayer.SystemSetting.SystemSetting;

import android.content.Intent;
import android.os.SystemClock;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.database.TuringCatContent;
import com.android.turingcatlogic.database.TuringCatProvider;
import com.android.turingcatlogic.smartlinkplus.strategy.RuleCacheMgr;
import com.android.turingcatlogic.util.DateTimeUtil;
import com.android.turingcatlogic.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A stored rule "when door sensor 7 reports 501, play music" runs its task when that event
 * arrives through SmartLinkTrigger, and not for another value; a time condition lets a rule run
 * only inside its window; a rule forbidden after it runs is let go after five seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class SmartLinkRuleFiringTest {

    /**
     * The broadcast action that the music task sends; the tests match recorded broadcasts on it.
     */
    private static final String MUSIC_ACTION = "com.turingcat.controller.smartlinkplus.music.SmartLinkBroadcastReceiver";
    /**
     * The device type shared by every door sensor and by its conditions.
     */
    private static final int DOOR_SENSOR = 221;

    @Before
    public void setUp() {
        App.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TuringCatProvider.class, TuringCatContent.AUTHORITY);
        SystemSetting.getInstance().setDeviceType(1);
        // Appliance 7 is stored before its rule is saved.
        DatabaseOperate.instance().applianceUpdate(
                new SensorApplianceContent(7, "Door", "SN-7", DOOR_SENSOR, 0, 3, 1, 0, ""));

        ArrayList<SmartLinkConditionContent> conditions = new ArrayList<>();
        // The condition holds 501 in two places. The tests show that event value 501 runs the task
        // and 502 does not.
        conditions.add(new SmartLinkConditionContent(1, 100, 0, "and", 0, 3, DOOR_SENSOR, 7, 1, 501, 501,
                0, 0, 0, null, 0));
        ArrayList<SmartLinkTaskContent> tasks = new ArrayList<>();
        // The task's 10055 and 30 come back in the broadcast as sl_task_action_value and
        // sl_task_sound_value.
        tasks.add(new SmartLinkTaskContent(1, 100, 9, 0, 1522, 30, 0, 10055, ""));
        SmartLinkRuleMapContent map = new SmartLinkRuleMapContent(20, 100, "100", "Door music", 1, 1, 0,
                0, 0, 0, 0, 0, 0);
        SmartLinkRuleMgr.getInstance().saveRuleAllDatas(conditions, tasks, map);

        // Door sensors 9 and 10, each with a time condition on today's weekday: 9's window holds
        // the present moment, 10's starts an hour from now. Times are seconds since midnight, as
        // the rule editor stores them from "HH:mm:ss".
        int now = StringUtil.getDayTimeNumbericSecond(
                new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
        // The window is now ±120 s. For example, at 10:00:00 (36000 s) it runs from 35880 to
        // 36120, so rule 101 may run now.
        saveTimedRule(9, 101, 21, now - 120, now + 120, 10056);
        // This window starts 3600 s from now, so rule 102 must not run during the test.
        saveTimedRule(10, 102, 22, now + 3600, now + 3700, 10057);
    }

    private static void saveTimedRule(int deviceId, int triggerId, int ruleMapId, int from, int to, int music) {
        DatabaseOperate.instance().applianceUpdate(
                new SensorApplianceContent(deviceId, "Door", "SN-" + deviceId, DOOR_SENSOR, 0, 3, 1, 0, ""));
        // The current weekday is converted into the trigger id that the time condition uses as its
        // device value.
        int today = SmartLinkTaskMgr.getInstance().convertWeekIndexToTriggerID(DateTimeUtil.getCurrentWeek());
        ArrayList<SmartLinkConditionContent> conditions = new ArrayList<>();
        conditions.add(new SmartLinkConditionContent(1, triggerId, 0, "and", 0, 3, DOOR_SENSOR, deviceId, 1, 501, 501,
                0, 0, 0, null, 0));
        // The second condition carries today's trigger id and the from/to window in seconds, which
        // together limit the rule to that span of today.
        conditions.add(new SmartLinkConditionContent(1, triggerId, 0, "or", 0, 0, 3002, today, 3, from, to,
                0, 0, 0, null, 0));
        ArrayList<SmartLinkTaskContent> tasks = new ArrayList<>();
        tasks.add(new SmartLinkTaskContent(1, triggerId, 9, 0, 1522, 30, 0, music, ""));
        SmartLinkRuleMgr.getInstance().saveRuleAllDatas(conditions, tasks, new SmartLinkRuleMapContent(ruleMapId,
                triggerId, String.valueOf(triggerId), "Timed door music", 1, 1, 0, 0, 0, 0, 0, 0, 0));
    }

    /**
     * Sends the event for device 7 with value 501, then waits for the broadcast from rule 100's
     * task and checks its two values.
     */
    @Test
    public void theConditionsEventRunsTheTask() {
        SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(7, DOOR_SENSOR, 501, 0);

        // Polls for up to five seconds, rather than checking the recorded broadcasts only once.
        Intent music = awaitBroadcast(MUSIC_ACTION, 5000);
        assertEquals(10055, music.getIntExtra("sl_task_action_value", 0));
        assertEquals(30, music.getIntExtra("sl_task_sound_value", 0));
    }

    @Test
    public void anotherValueRunsNothing() {
        SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(7, DOOR_SENSOR, 502, 0);

        // The 1.5 s wait gives a wrongly fired task time to broadcast before the empty check.
        SystemClock.sleep(1500);
        assertTrue(broadcasts(MUSIC_ACTION).isEmpty());
    }

    @Test
    public void aTimeConditionLetsTheRuleRunOnlyInsideItsWindow() {
        SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(9, DOOR_SENSOR, 501, 0);
        SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(10, DOOR_SENSOR, 501, 0);

        // The first broadcast must come from rule 101. After a further 1.5 s, every recorded music
        // broadcast must still carry 10056, which shows that rule 102 never ran.
        assertEquals(10056, awaitBroadcast(MUSIC_ACTION, 5000).getIntExtra("sl_task_action_value", 0));
        SystemClock.sleep(1500);
        for (Intent i : broadcasts(MUSIC_ACTION)) {
            assertEquals(10056, i.getIntExtra("sl_task_action_value", 0));
        }
    }

    @Test
    public void everyForbiddenRuleIsFreedAfterItsFiveSeconds() throws InterruptedException {
        // one more rule than the shared pool has threads
        for (int ruleMapId = 31; ruleMapId <= 41; ruleMapId++) {
            // Forbids eleven ids, 31 to 41. Since the pool has one thread fewer, the release for
            // 41 has to wait for a free thread.
            RuleCacheMgr.getInstance().addToForbidden(ruleMapId);
        }

        // Polls every 100 ms for up to 10 s, twice the five-second hold, until id 41 leaves the
        // forbidden set.
        long end = System.currentTimeMillis() + 10000;
        while (RuleCacheMgr.getInstance().checkIsInForbidden(41) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(RuleCacheMgr.getInstance().checkIsInForbidden(41));
    }

    /**
     * Filters the broadcasts that Robolectric's shadow application has recorded, keeping the order
     * they were sent in.
     */
    private static List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    /**
     * Polls every 50 ms and returns the first matching broadcast. An interrupt is turned into an
     * AssertionError, and so is running past the timeout.
     */
    private static Intent awaitBroadcast(String action, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            List<Intent> found = broadcasts(action);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }
}
