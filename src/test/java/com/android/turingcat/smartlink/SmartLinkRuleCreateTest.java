/*
 * Drives the rule editor (SmartLinkSetActivity) and its attribute picker (SmartLinkAttrActivity)
 * under Robolectric, then checks what reaches the controller, the phone's database or a returned
 * intent. A picker answer is either built by result() or produced by running the picker itself,
 * and is then handed back with ShadowActivity.receiveResult, so each test goes through the
 * editor's result handling. Tests that read controller frames or need a controller id call
 * logInWithController first; the others only start the phone's logic against the cloud.
 * setTimeRange, saveAs, rowAction and offersPower wrap the multi-step gestures the tests repeat.
 */
package com.android.turingcat.smartlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.PhoneCloudServiceImpl;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.RenameCommonDialogFragment;
import com.android.turingcat.smartlink.bean.FactorSetBean;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcat.widget.wheelView.WheelView;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkDataMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleSycer;
import com.android.turingcatlogic.smartlinkplus.bean.FactorAtomBean;
import com.android.turingcatlogic.smartlinkplus.bean.SmartLinkRuleCmContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Creating an automation rule: one condition and one task picked on the attribute screen, saved
 * under a name, reach the bound controller as addSmartLinkRule (5714); an alarm tag on the message
 * push tab gives a task; a rule a phone deletes leaves the cloud's home data and the phones' lists;
 * a saved condition tapped in the rule's editor opens its edit page, whose result replaces the row;
 * a rule pushed without its icon is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class SmartLinkRuleCreateTest {

    /**
     * The rule starts nothing by itself; each test picks its own set-up, and after() closes the
     * controller socket and stops the cloud.
     */
    @Rule
    public final CloudAccount account = new CloudAccount();

    @Test
    public void newRuleWithOneConditionAndOneTaskIsSentToTheController() throws Exception {
        // The bound controller supplies the controller id the sent rule is compared with, and the
        // socket whose frames awaitControllerCommand reads.
        account.logInWithController(RuntimeEnvironment.getApplication());
        SmartLinkSetActivity activity = Robolectric.buildActivity(SmartLinkSetActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // "+" on the condition tab opens the attribute screen; it answers with result 100.
        activity.findViewById(R.id.factor_attr_add).performClick();
        // getNextStartedActivityForResult pops the recorded start, so each call sees the next one.
        // This same intent is passed back to receiveResult so Robolectric can match it to its
        // request code.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SmartLinkAttrActivity.class.getName(), request.getComponent().getClassName());
        // triggerId 7 is shared with the task below, and result() copies it into the
        // FactorSetBean's rule trigger id.
        AtomRuleConditionTaskBean condition = new AtomRuleConditionTaskBean();
        condition.setTriggerId(7);
        condition.setFactorID(1010);
        condition.setDeviceID(21);
        condition.setOperator(1);
        condition.setMinValue(30);
        // 100 is the condition answer here, both as the result code and as the entry type inside
        // result()'s FactorSetBean.
        shadow.receiveResult(request, 100, result(condition, 100));

        // The task tab, then "+" again; the attribute screen answers with result 101.
        activity.findViewById(R.id.smartlink_set_task_tab).performClick();
        // The task tab is selected before this second "+", and the answer code becomes 101 to
        // match.
        activity.findViewById(R.id.factor_attr_add).performClick();
        request = shadow.getNextStartedActivityForResult().intent;
        AtomRuleConditionTaskBean task = new AtomRuleConditionTaskBean();
        task.setTriggerId(7);
        task.setReActType(1);
        task.setDeviceID(22);
        // 501 is the value the sent reactList entry is checked for.
        task.setTargetID(501);
        task.setReactWay(10034);
        shadow.receiveResult(request, 101, result(task, 101));

        saveAs(activity, "Fan when hot");

        // awaitControllerCommand idles the main looper while it polls, so the work the save posted
        // can run. Frames of other commands that arrive first are taken off the queue and dropped.
        JsonMessage sent = account.awaitControllerCommand(CmdDef.CMD_ADD_SMARTLINK);
        JSONObject rule = sent.getJson().getJSONObject("smartLink");
        assertEquals("Fan when hot", rule.getString("triggerName"));
        // The rule carries the controller id stored by the login, under the key ctrolID.
        assertEquals(SystemSetting.getInstance().getCtrlId(), rule.getInt("ctrolID"));
        // Exactly one factor and one react entry show that neither the tab switches nor the two
        // picker answers duplicated an item.
        assertEquals(1, rule.getJSONArray("factorList").length());
        assertEquals(21, rule.getJSONArray("factorList").getJSONObject(0).getInt("deviceID"));
        assertEquals(1, rule.getJSONArray("reactList").length());
        assertEquals(501, rule.getJSONArray("reactList").getJSONObject(0).getInt("targetID"));
    }

    @Test
    public void aTimeRangeSetWithTheWheelsReachesTheControllersRule() throws Exception {
        account.logInWithController(RuntimeEnvironment.getApplication());
        SmartLinkSetActivity activity = Robolectric.buildActivity(SmartLinkSetActivity.class).setup().get();
        activity.findViewById(R.id.factor_attr_add).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the editor started, and its result intent is
        // later forwarded unchanged.
        SmartLinkAttrActivity attr = Robolectric.buildActivity(SmartLinkAttrActivity.class, request).setup().get();
        attr.findViewById(R.id.title_time).performClick();
        // Idling runs the work that opening the time tab posted, before setTimeRange looks up its
        // views.
        shadowOf(Looper.getMainLooper()).idle();

        // 开始 07:30:00, 结束 22:30:00, 用滚轮设定; 重复: 每天
        setTimeRange(attr, 7, 30, 22, R.id.select_everyday);
        // The picker's own result comes back with code 100, as a condition.
        shadowOf(activity).receiveResult(request, 100, shadowOf(attr).getResultIntent());

        activity.findViewById(R.id.smartlink_set_task_tab).performClick();
        activity.findViewById(R.id.factor_attr_add).performClick();
        AtomRuleConditionTaskBean task = new AtomRuleConditionTaskBean();
        task.setTriggerId(7);
        // A bare task with the same trigger id is enough, since only the condition is read
        // afterwards.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 101,
                result(task, 101));
        saveAs(activity, "Day time");

        JSONObject factor = account.awaitControllerCommand(CmdDef.CMD_ADD_SMARTLINK).getJson()
                .getJSONObject("smartLink").getJSONArray("factorList").getJSONObject(0);
        // 3002 is also the factor id given to the time condition in the edit test below.
        assertEquals(3002, factor.getInt("factorID"));
        // Times travel as seconds since midnight: 07:30 is 7*3600+30*60 = 27000 and 22:30 is
        // 81000.
        assertEquals(7 * 3600 + 30 * 60, factor.getInt("minValue"));
        assertEquals(22 * 3600 + 30 * 60, factor.getInt("maxValue"));
    }

    @Test
    public void aRuleWithoutATaskCannotBeSaved() throws Exception {
        // No controller login here: only the save button's visibility is checked and nothing is
        // sent.
        account.startPhoneWithCloud(RuntimeEnvironment.getApplication());
        SmartLinkSetActivity activity = Robolectric.buildActivity(SmartLinkSetActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        View save = activity.findViewById(R.id.initial_top_save);
        // Three states are checked in order: GONE with neither condition nor task, INVISIBLE with
        // only a condition, VISIBLE once a task is added.
        assertEquals(View.GONE, save.getVisibility());

        activity.findViewById(R.id.factor_attr_add).performClick();
        AtomRuleConditionTaskBean condition = new AtomRuleConditionTaskBean();
        condition.setTriggerId(7);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 100, result(condition, 100));
        assertEquals(View.INVISIBLE, save.getVisibility());

        activity.findViewById(R.id.smartlink_set_task_tab).performClick();
        activity.findViewById(R.id.factor_attr_add).performClick();
        AtomRuleConditionTaskBean task = new AtomRuleConditionTaskBean();
        task.setTriggerId(7);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 101, result(task, 101));
        assertEquals(View.VISIBLE, save.getVisibility());
    }

    @Test
    public void tappingAnAlarmTagOnTheMsgPushTabGivesAMessageTask() throws Exception {
        account.startPhoneWithCloud(RuntimeEnvironment.getApplication());
        SmartLinkDataMgr.getInstance().init(RuntimeEnvironment.getApplication());
        // The picker is started on its own rather than from the editor. result() supplies entry
        // type 101, the same code the picker is expected to return, and setClass gives the intent
        // its component.
        Intent data = result(new AtomRuleConditionTaskBean(), 101);
        data.setClass(RuntimeEnvironment.getApplication(), SmartLinkAttrActivity.class);
        SmartLinkAttrActivity attr = Robolectric.buildActivity(SmartLinkAttrActivity.class, data).setup().get();
        attr.findViewById(R.id.title_msg_push).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        attr.findViewById(R.id.tv_msg_pusg_water_leak_alarm).performClick();
        // Save finishes the picker; the result code and intent read below come from it.
        attr.findViewById(R.id.initial_top_save).performClick();

        assertEquals(101, shadowOf(attr).getResultCode());
        ArrayList<AtomRuleConditionTaskBean> tasks =
                shadowOf(attr).getResultIntent().getParcelableArrayListExtra("ruleAtomData");
        assertEquals(1, tasks.size());
        // The single returned task carries react type 7 and the tapped tag's action id.
        assertEquals(7, tasks.get(0).getReActType());
        assertEquals(3, tasks.get(0).getActionID()); // 漏水告警
    }

    @Test
    public void aDeviceOnAnOutletKeepsItsPowerConditionsBesideAnotherOfItsTypeWithoutOne() throws Exception {
        account.startPhoneWithCloud(RuntimeEnvironment.getApplication());
        DatabaseOperate db = DatabaseOperate.instance();
        db.insertRoomContent(Collections.singletonList(new RoomContent(7, 1, "", "Living room", "Living room", 0, "")));
        // All three appliances are in room 7, and both heaters have type 551. Going by the test's
        // own comment, the eighth argument links the first heater to the outlet's id 30, while
        // Heater 2 has -1.
        db.sensorApplianceInsert(Arrays.asList(new SensorApplianceContent(30, "Outlet", "", 131, 1, 7, 0, -1, ""),
                new SensorApplianceContent(31, "Heater", "", 551, 1, 7, 0, 30, ""),
                new SensorApplianceContent(32, "Heater 2", "", 551, 1, 7, 0, -1, "")));
        Intent data = result(new AtomRuleConditionTaskBean(), 100);
        data.setClass(RuntimeEnvironment.getApplication(), SmartLinkAttrActivity.class);
        SmartLinkAttrActivity attr = Robolectric.buildActivity(SmartLinkAttrActivity.class, data).setup().get();
        attr.findViewById(R.id.title_appliance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View rooms = attr.findViewById(R.id.elv);
        // The list is measured and laid out at a fixed 480x800 so its rows, and the device grid
        // inside them, exist before they are searched.
        rooms.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 480, 800);

        // 插在插座上的电暖器: 弹出的条件里有通电/断电; 插座自己的: 开始/停止用电
        GridView devices = rooms.findViewById(R.id.gridView);
        // Heater 2 is never tapped. The point is that its presence, as a device of the same type
        // with no outlet, does not take the power conditions away from the linked heater.
        assertTrue("the linked heater offers no power condition", offersPower(devices, "Heater"));
        assertTrue("the outlet offers no power-use condition", offersPower(devices, "Outlet"));
    }

    /** Taps the device named name and tells whether its popup offers the action 9011. */
    private static boolean offersPower(GridView devices, String name) {
        // Every cell whose label equals name is clicked. If none matches, nothing is tapped and
        // the popup read below is whichever one was shown last, possibly from an earlier call.
        for (int i = 0; i < devices.getChildCount(); i++) {
            View cell = devices.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_room_name)).getText().toString())) {
                cell.performClick();
            }
        }
        // If no popup has been shown yet, getLatestPopupWindow returns null and this line fails.
        ListView actions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_devices_action);
        boolean power = false;
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            // The check ORs over every adapter item, not only the drawn rows, so a single 9011
            // item is enough to return true.
            power |= ((FactorAtomBean) actions.getAdapter().getItem(i)).getActionID() == 9011;
        }
        return power;
    }

    @Test
    public void aRuleAPhoneDeletesLeavesTheCloudsHomeDataAndThePhones() throws Exception {
        // A bound controller is needed because the delete is relayed to it and its reply decides
        // the outcome.
        account.logInWithController(RuntimeEnvironment.getApplication());
        SmartLinkRuleMapContent rule = new SmartLinkRuleMapContent();
        rule.ruleMapMainID = 12;
        rule.ruleMapRelation = "34";
        rule.ruleName = "Fire alert";
        // 控制器上报规则(5704): 云端存下并推送给手机
        account.ctrlRequest(CmdDef.CMD_SET_SMARTLINK, new JSONObject().put("smartLink",
                SmartLinkRuleSycer.ruleMapContentToRuleCmContent(rule).getJsonObject()));
        // Exactly one rule in the phone's database shows that the cloud passed the report on to
        // the phone.
        CloudAccount.waitFor(() -> DatabaseOperate.instance().queryAllSmartLinkRuleMapContent().size() == 1);

        // 规则列表页的删除(5705)经云端转给控制器, 控制器删除后应答 0
        CmdInterface.instance().deleteSmartLinkRule(SystemSetting.getInstance().getCtrlId(), 12, new ICallBackHandler());
        // The test plays the controller: it takes the relayed delete frame and answers it with the
        // request's cookie and command plus ACK_OFFSET, as ctrlReply builds it.
        account.ctrlReply(account.awaitControllerCommand(CmdDef.CMD_DELETE_SMARTLINK),
                new JSONObject().put("errorCode", 0));
        CloudAccount.waitFor(() -> DatabaseOperate.instance().queryAllSmartLinkRuleMapContent().isEmpty());

        // 下拉刷新的规则同步(5712)读到的云端列表里也没有它
        AtomicReference<JSONObject> list = new AtomicReference<>();
        // The anonymous handler stores the answer so the test thread can wait on it.
        CmdInterface.instance().getSmartLinkRuleIDList(SystemSetting.getInstance().getCtrlId(), new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject data) {
                list.set(data);
                return true;
            }
        });
        CloudAccount.waitFor(() -> list.get() != null);
        // An empty smartLinkArray shows that the cloud's own stored copy is gone too, not only the
        // phone's row.
        assertEquals(0, list.get().getJSONArray("smartLinkArray").length());
    }

    @Test
    public void aRuleWithoutItsIconIsRefusedByThePhone() throws Exception {
        // Only the phone's logic and the cloud are started, because the push is handed straight to
        // PhoneCloudServiceImpl rather than sent over the network.
        account.startPhoneWithCloud(RuntimeEnvironment.getApplication());
        SmartLinkRuleMapContent map = new SmartLinkRuleMapContent();
        map.ruleMapMainID = 12;
        map.ruleMapRelation = "34";
        map.ruleName = "Fire alert";
        JSONObject rule = SmartLinkRuleSycer.ruleMapContentToRuleCmContent(map).getJsonObject();
        // Removing the icon key after conversion is the only change from the rule the other tests
        // have the controller report.
        rule.remove("icon");
        // 控制器经云端推来的规则(5704)缺少 icon: 手机应答失败
        JsonMessage push = new JsonMessage(new Header("#XRPC#", (byte) 1, (byte) 1, CmdDef.CMD_SET_SMARTLINK, 1,
                (byte) 0, 0), 1, new JSONObject().put("smartLink", rule));
        assertEquals(-1, new PhoneCloudServiceImpl().handleSetSmartLinkRule(push));
    }

    @Test
    public void tappingASavedConditionOpensItsEditPageWhoseResultReplacesTheRow() throws Exception {
        account.logInWithController(RuntimeEnvironment.getApplication());
        SmartLinkDataMgr.getInstance().init(RuntimeEnvironment.getApplication());
        SmartLinkRuleMapContent map = new SmartLinkRuleMapContent();
        map.ruleMapMainID = 12;
        // ruleMapTriggerID 34 matches the time condition's triggerID, and the wait below looks the
        // child rules up by that id.
        map.ruleMapTriggerID = 34;
        map.ruleMapRelation = "34";
        map.ruleName = "Morning";
        SmartLinkRuleCmContent rule = SmartLinkRuleSycer.ruleMapContentToRuleCmContent(map);
        SmartLinkConditionContent time = new SmartLinkConditionContent();
        time.triggerID = 34;
        time.logicRelation = "or";
        time.factorID = 3002;
        time.deviceID = 9015;
        time.operator = 3;
        // The range runs from 07:00 (25200 s) to 08:00 (28800 s), which the row then shows as
        // [07:00:00-08:00:00].
        time.minValue = 7 * 3600;
        time.maxValue = 8 * 3600;
        rule.factorList.add(time);
        // The empty task gives the reported rule one task beside its condition.
        rule.reactList.add(new SmartLinkTaskContent());
        // 控制器上报的规则(5704), 手机存下; 规则列表点它打开编辑页
        account.ctrlRequest(CmdDef.CMD_SET_SMARTLINK, new JSONObject().put("smartLink", rule.getJsonObject()));
        CloudAccount.waitFor(() -> DatabaseOperate.instance().getSmartLinkPlusChildRulesById(34).size() == 1);
        // ruleMapID 12 is the main id of the rule just reported, so the editor opens that rule.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SmartLinkSetActivity.class)
                .putExtra("ruleMapID", 12);
        SmartLinkSetActivity activity = Robolectric.buildActivity(SmartLinkSetActivity.class, edit).setup().get();
        ListView conditions = activity.findViewById(R.id.rule_condition_list);
        assertEquals("[07:00:00-08:00:00]", rowAction(conditions));

        // A freshly built row 0 is passed as the clicked view, since the list's own children are
        // not searched here.
        conditions.performItemClick(conditions.getAdapter().getView(0, null, conditions), 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the tapped condition opened no page", request);
        SmartLinkAttrActivity attr = Robolectric.buildActivity(SmartLinkAttrActivity.class, request.intent).setup().get();
        // Both minutes stay 0, so the new range is 09:00 to 10:00; day_1 is the repeat choice.
        setTimeRange(attr, 9, 0, 10, R.id.day_1);
        // The code and intent are forwarded unchanged from the edit page, so the editor sees
        // exactly what that page returned.
        shadowOf(activity).receiveResult(request.intent, shadowOf(attr).getResultCode(), shadowOf(attr).getResultIntent());

        // Still one row: the edited condition replaced the old one rather than being added after
        // it.
        assertEquals(1, conditions.getAdapter().getCount());
        assertEquals("[09:00:00-10:00:00]", rowAction(conditions));
    }

    /**
     * On the time tab: start at startHour:startMinute and end at endHour (the minute wheel is the
     * same for both) by the wheels, the repeat page's choice repeatId, then save.
     */
    private static void setTimeRange(SmartLinkAttrActivity attr, int startHour, int startMinute, int endHour,
            int repeatId) {
        attr.findViewById(R.id.layout_time_start).performClick();
        ((WheelView) attr.findViewById(R.id.wheel_hour)).setCurrentItem(startHour);
        ((WheelView) attr.findViewById(R.id.wheel_minute)).setCurrentItem(startMinute);
        // No minute is set after this tap, so the end minute cannot differ from startMinute.
        attr.findViewById(R.id.layout_time_end).performClick();
        ((WheelView) attr.findViewById(R.id.wheel_hour)).setCurrentItem(endHour);
        attr.findViewById(R.id.layout_select_repeat).performClick();
        // The repeat page runs as its own activity from the intent the picker started, and its
        // result is fed back with code 100 before the picker saves.
        Intent repeatRequest = shadowOf(attr).getNextStartedActivityForResult().intent;
        SmartLinkTimeRepeatActivity repeat =
                Robolectric.buildActivity(SmartLinkTimeRepeatActivity.class, repeatRequest).setup().get();
        repeat.findViewById(repeatId).performClick();
        repeat.findViewById(R.id.initial_top_save).performClick();
        shadowOf(attr).receiveResult(repeatRequest, 100, shadowOf(repeat).getResultIntent());
        // The save comes after the repeat result arrives, so the picker finishes with both the
        // times and the repeat choice set.
        attr.findViewById(R.id.initial_top_save).performClick();
    }

    /** The first row's action, the bracket after its name: "[start-end]" for a time range. */
    private static String rowAction(ListView list) {
        // The row is built through the adapter, so it reflects the current data even if the list
        // has not redrawn.
        View row = list.getAdapter().getView(0, null, list);
        String text = ((TextView) row.findViewById(R.id.smartlink_factor_name_container)).getText().toString();
        // If the label holds no '[', indexOf gives -1 and substring throws.
        return text.substring(text.indexOf('['));
    }

    /** The data the attribute screen returns: the picked item and where it goes in the list. */
    private static Intent result(AtomRuleConditionTaskBean item, int entryType) {
        // Entry type is 100 for a condition or 101 for a task, as the tests use it. The rule list
        // index is fixed at -1, and the trigger id is copied from the item.
        FactorSetBean set = new FactorSetBean();
        set.setEntryType(entryType);
        set.setRuleListIndex(-1);
        set.setRuleTriggerID(item.getTriggerId());
        ArrayList<FactorSetBean> sets = new ArrayList<>();
        sets.add(set);
        ArrayList<AtomRuleConditionTaskBean> items = new ArrayList<>();
        items.add(item);
        // Each extra holds a one-element list, under the keys ruleEditData and ruleAtomData.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("ruleEditData", sets);
        data.putParcelableArrayListExtra("ruleAtomData", items);
        return data;
    }

    /** Save, then name the rule in the dialog that asks for it. */
    private static void saveAs(SmartLinkSetActivity activity, String name) {
        activity.findViewById(R.id.initial_top_save).performClick();
        // Idling lets the dialog's fragment transaction commit, so it can be found under the empty
        // tag. If it was not shown, the lookup gives null and the next line fails.
        shadowOf(Looper.getMainLooper()).idle();
        RenameCommonDialogFragment dialog = (RenameCommonDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("");
        ((EditText) dialog.getDialog().findViewById(R.id.et_name)).setText(name);
        // Confirming ends the helper; callers that check the controller then await
        // CMD_ADD_SMARTLINK themselves.
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
    }
}
