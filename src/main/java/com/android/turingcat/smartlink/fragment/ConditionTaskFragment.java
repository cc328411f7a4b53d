/*
 * Edits the conditions and tasks of one smart-link rule. When the hosting activity's intent
 * carries a positive "ruleMapID", receiveDatas loads that rule's condition and task rows from the
 * database. It turns each row into a display bean with a target name, two description lines and an
 * action text, and shows the beans in two swipe-to-delete lists switched by two tab buttons.
 * Adding or tapping a row opens SmartLinkAttrActivity with the bean and a FactorSetBean holding
 * the row index; onActivityResult writes the returned beans back into the matching list and
 * notifies the registered IActionDataCB. The host then checks getSaveActionEnable and calls
 * saveSmartLinkRuleCmContent, which copies both lists into one SmartLinkRuleCmContent and sends it
 * as an add or set command.
 */
package com.android.turingcat.smartlink.fragment;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.ToastUtils;
import LogicLayer.Trigger.TriggerFactor;
import LogicLayer.DeviceManager.SensorTypeDef;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.customview.swipemenulistview.SwipeMenu;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuCreator;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuItem;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuListView;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.smartlink.SmartLinkAttrActivity;
import com.android.turingcat.smartlink.adapter.RulesNewSetAdapter;
import com.android.turingcat.smartlink.bean.FactorSetBean;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcat.smartlink.cb.IActionDataCB;
import com.android.turingcat.smartlink.utils.CommonUIUtils;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.constant.Const;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkDataMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTaskMgr;
import com.android.turingcatlogic.smartlinkplus.bean.FactorRuleMetaBean;
import com.android.turingcatlogic.smartlinkplus.bean.SmartLinkRuleCmContent;
import com.android.turingcatlogic.smartlinkplus.utils.SmartLinkUtils;
import com.android.turingcatlogic.util.DensityUtil;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as click listener for the two tab buttons and the add button, and as item-click listener
 * for both lists, telling them apart by view id in onClick and onItemClick.
 */
public class ConditionTaskFragment extends AbstractBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Task beans shown in the task list; their count alone decides whether saving is enabled, and
     * saveSmartLinkRuleCmContent reads them in list order.
     */
    private ArrayList<AtomRuleConditionTaskBean> mRulesTaskItems;
    /**
     * Condition beans shown in the condition list; beans whose sub-description is "error" refer to
     * a device or room that could not be found when they were loaded.
     */
    private ArrayList<AtomRuleConditionTaskBean> mRulesConditionItems;
    /**
     * Rule-map rows for this rule: loaded from the database in edit mode, or rebuilt as one
     * in-memory row by updateRuleMapDatas when a new rule gets its first conditions; edit saves
     * copy shortcut settings from the first row.
     */
    private ArrayList<SmartLinkRuleMapContent> mRuleMapItems;
    /**
     * Both adapters are built again on every setFactorType call, each wrapping the live list, so
     * removals and replacements in the list show up after notifyDataSetChanged.
     */
    private RulesNewSetAdapter mSmartlinkRulesTaskAdapter;
    private RulesNewSetAdapter mSmartlinkRulesConditionAdapter;

    /**
     * Active tab, either SMARTLINK_SETTING_CONDITION or SMARTLINK_SETTING_TASK; the add button
     * passes it to ruleAdd as the entry type.
     */
    private int mConditionTaskTag;
    /**
     * Zero when the intent has no "ruleMapID" extra, which means a new rule; a positive value
     * means editing and is sent as the triggerID of the saved content.
     */
    private int mRuleMapId;

    private Button mFactorConditionTab;
    private Button mFactorTaskTab;
    private Button mFactorAttrAddBtn;
    private SwipeMenuListView mConditionListView;
    private SwipeMenuListView mTaskListView;
    private TextView mFactorAddTips;
    private View mMainRootView;
    private IActionDataCB mIActionDataCB;

    /**
     * Index of the only swipe-menu item that creatSwipMenuCreator adds, so the menu listeners
     * react to the delete item and nothing else.
     */
    private static final int DELETE = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Keeps the inflated root so initViews can look up child views; attachToRoot is false because
     * the fragment framework adds the returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainRootView = inflater.inflate(R.layout.fragment_smartlink_set, container, false);
        return mMainRootView;
    }

    /**
     * The order of setup steps matters: the lists must exist before receiveDatas fills them, views
     * must be found before setFactorType styles them, and listeners are attached last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRulesTaskItems = new ArrayList<>();
        mRulesConditionItems = new ArrayList<>();
        mRuleMapItems = new ArrayList<>();
        initViews();
        // Also sets mConditionTaskTag to the condition tab, so the screen always opens on
        // conditions.
        receiveDatas();
        setFactorType(mConditionTaskTag);
        initListeners();
    }

    /**
     * Records the chosen tab, rebuilds that tab's list and adapter, then updates the button texts,
     * the tab colours and the empty-list tip; ruleDelete calls it too, to refresh after a removal.
     */
    private void setFactorType(int type) {
        mConditionTaskTag = type;
        initListDatas(type);
        initAttachedInfos(type);
    }

    /**
     * The host registers this callback to be told, with argument 0, after a result is merged or a
     * row is deleted.
     */
    public void setIActionDataCB(IActionDataCB IActionDataCB) {
        this.mIActionDataCB = IActionDataCB;
    }

    /**
     * Reads the rule-map id from the activity intent and, for an existing rule, builds one bean
     * per stored condition and task row, condition rows first for each trigger id. Display texts
     * are chosen by factor category. A missing device or room gives a "deleted" tip with
     * sub-description "error", which getRuleMapUseableResult later counts as unusable.
     */
    private void receiveDatas() {
        Intent intent = getActivity().getIntent();
        mRuleMapId = intent.getIntExtra("ruleMapID", 0);
        mConditionTaskTag = SmartLinkConstant.SMARTLINK_SETTING_CONDITION;

        if (mRuleMapId > 0){
            // The stored relation string is parsed into the list of trigger ids whose rows make up
            // this rule.
            String ruleMapRelation = DatabaseOperate.instance().getSmartLinkPlusRuleMapRelation(mRuleMapId);
            ArrayList<Integer> triggerIds = SmartLinkRuleMapMgr.getInstance().parseLogicRuleMapString(ruleMapRelation);

            // These holders are reused across all rows and reset at the start of each row, so a
            // row that matches no category ends up with empty texts instead of the previous row's
            // texts.
            AtomRuleConditionTaskBean conditionBean = null;
            AtomRuleConditionTaskBean taskBean = null;
            String targetName = "";
            String mainDesc = "";
            String subDesc = "";
            String actionName = "";

            SensorApplianceContent applianceContent = null;
            int weekIndex;

            // For each trigger id, the condition rows and then the task rows are appended, so with
            // several triggers the lists keep that grouping order.
            for (Integer triggerID : triggerIds){
                // read relative condition items
                ArrayList<SmartLinkConditionContent> conditionContents = DatabaseOperate.instance().getSmartLinkPlusChildRulesById(triggerID);

                // The bean index restarts at 0 for each trigger, so two triggers give repeated
                // index values within one list.
                int tempIndex = 0;
                for (SmartLinkConditionContent content : conditionContents){
                    targetName = "";
                    mainDesc = "";
                    subDesc = "";
                    actionName = "";
                    conditionBean = new AtomRuleConditionTaskBean();
                    conditionBean.setIndex(tempIndex);
                    conditionBean.setCtrID(content.ctrID);
                    conditionBean.setTriggerId(content.triggerID);
                    conditionBean.setsTTemplateID(content.sTTemplateID);
                    conditionBean.setLogicRelation(content.logicRelation);
                    conditionBean.setRoomType(content.roomType);
                    conditionBean.setRoomID(content.roomID);
                    conditionBean.setFactorID(content.factorID);
                    conditionBean.setDeviceID(content.deviceID);
                    conditionBean.setOperator(content.operator);
                    conditionBean.setMinValue(content.minValue);
                    conditionBean.setMaxValue(content.maxValue);
                    conditionBean.setAcculateTime(content.acculateTime);
                    conditionBean.setInterValTime(content.interValTime);
                    conditionBean.setCreator(content.creator);
                    conditionBean.setModifyTime(content.modifyTime);
                    //trigger factor is appliance
                    if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(content.factorID)){
                        // Appliance condition: if the device exists and its stored type equals the
                        // factor id, it is shown by its own name, its room's name and its wall
                        // label; otherwise the factor's generic name is shown with the
                        // deleted-appliance tip and "error". In both cases the action text comes
                        // from minValue.
                        applianceContent = DatabaseOperate.instance().applianceQueryById(content.deviceID);
                        if ((null != applianceContent) && (applianceContent.type == content.factorID)){
                            targetName = applianceContent.name;
                            mainDesc = DatabaseOperate.instance().roomQueryByRoomId(applianceContent.roomId).name;
                            subDesc = Const.WALL.get(applianceContent.wall);
                            actionName = SmartLinkDataMgr.getInstance().getFactorActionName(content.factorID, content.minValue, SmartLinkConstant.SMARTLINK_SETTING_CONDITION);
                        }else{
                            targetName = SmartLinkDataMgr.getInstance().getTriggerFactorName(conditionBean.getFactorID());
                            mainDesc = getString(R.string.appilance_delete_tips);
                            subDesc = "error";
                            actionName = SmartLinkDataMgr.getInstance().getFactorActionName(content.factorID, content.minValue, SmartLinkConstant.SMARTLINK_SETTING_CONDITION);

                        }
                    }
                    //trigger factor is time
                    else if (SmartLinkRuleMgr.getInstance().isTriggerTimeFactorID(content.factorID)){
                        // Time condition: deviceID holds a week trigger id, which is converted to
                        // an index used for both the week-type and day names; minValue and
                        // maxValue are formatted as times of day and joined with "-".
                        targetName = SmartLinkDataMgr.getInstance().getTriggerFactorName(content.factorID);
                        weekIndex = SmartLinkTaskMgr.getInstance().convertWeekTriggerIDToIndex(content.deviceID);
                        mainDesc = SmartLinkUtils.getWeekTypeName(weekIndex);
                        subDesc = SmartLinkUtils.getWeekDayName(weekIndex);
                        actionName = StringUtil.getDayTimeSecondString(content.minValue) + "-" + StringUtil.getDayTimeSecondString(content.maxValue);
                    }
                    //trigger factor is environment
                    else if (SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(content.factorID)){
                        // Environment condition: deviceID 0 means no particular sensor and is
                        // shown under the living-room label. The value reads as a single number
                        // when min equals max, otherwise "min-max"; for example, min 20 and max 26
                        // give the operator name followed by "20-26" and the unit.
                        applianceContent = DatabaseOperate.instance().applianceQueryById(content.deviceID);
                        if (content.deviceID == 0){
                            targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.factorID).getSubTypeName();
                            mainDesc = getString(R.string.my_home_livingroom);
                            subDesc = "";
                            String operatorName = SmartLinkUtils.getOperatorName(content.operator);
                            String value = content.minValue == content.maxValue ? (content.minValue + "") : ((content.minValue + "") + "-" + (content.maxValue + ""));
                            String valueUnit =  SmartLinkUtils.getEnvUnitName(content.factorID);
                            actionName = operatorName + value + valueUnit;
                        }else if (applianceContent != null){
                            // With a sensor present, the light and infrared factors get their own
                            // action wording, while other environment factors use the
                            // operator-value-unit format; in all three cases the room comes from
                            // content.roomID and the sub-description is the sensor's name.
                            if (content.factorID == TriggerFactor.SENSOR_ENV_LIGHT){
                                targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.factorID).getSubTypeName();
                                mainDesc = DatabaseOperate.instance().roomQueryByRoomId(content.roomID).name;
                                subDesc = applianceContent.name;
                                String operatorName = getString(R.string.smartlink_equals_to);
                                actionName = operatorName + CommonUIUtils.convertValueToName(getActivity(), TriggerFactor.SENSOR_ENV_LIGHT, content.minValue, content.maxValue);
                            }
                            else if (content.factorID == TriggerFactor.SENSOR_ENV_INFRARED_CODE){
                                targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.factorID).getSubTypeName();
                                mainDesc = DatabaseOperate.instance().roomQueryByRoomId(content.roomID).name;
                                subDesc = applianceContent.name;
                                String operatorName = getString(R.string.smartlink_detected_to);
                                actionName = operatorName + SmartLinkDataMgr.getInstance().getFactorActionName(TriggerFactor.SENSOR_ENV_INFRARED_CODE, content.minValue, SmartLinkConstant.SMARTLINK_SETTING_CONDITION);

                            }
                            else{
                                targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.factorID).getSubTypeName();
                                mainDesc = DatabaseOperate.instance().roomQueryByRoomId(content.roomID).name;
                                subDesc = applianceContent.name;
                                String operatorName = SmartLinkUtils.getOperatorName(content.operator);
                                String value = content.minValue == content.maxValue ? (content.minValue + "") : ((content.minValue + "") + "-" + (content.maxValue + ""));
                                String valueUnit =  SmartLinkUtils.getEnvUnitName(content.factorID);
                                actionName = operatorName + value + valueUnit;
                            }

                        }else{
                            // The sensor id is non-zero but no appliance was found, so the row is
                            // marked with the deleted-appliance tip and "error", keeping the
                            // operator-value-unit text.
                            targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.factorID).getSubTypeName();
                            mainDesc = getString(R.string.appilance_delete_tips);
                            subDesc = "error";
                            String operatorName = SmartLinkUtils.getOperatorName(content.operator);
                            String value = content.minValue == content.maxValue ? (content.minValue + "") : ((content.minValue + "") + "-" + (content.maxValue + ""));
                            String valueUnit =  SmartLinkUtils.getEnvUnitName(content.factorID);
                            actionName = operatorName + value + valueUnit;
                        }
                    }
                    //trigger factor is situation
                    else if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(content.factorID)){
                        // Situation condition: a found room shows its name; roomID 0 is checked
                        // only when no room row comes back, and it shows the all-rooms label; any
                        // other id is a deleted room marked "error".
                        Room room = DatabaseOperate.instance().roomQueryByRoomId(content.roomID);
                        if (room != null){
                            targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.factorID).getSubTypeName();
                            mainDesc = room.name;
                            subDesc = "";
                            actionName = getString(R.string.smartlink_attr_open);
                        }else if (content.roomID == 0){
                            targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.factorID).getSubTypeName();
                            mainDesc = getString(R.string.family_all_rooms);
                            subDesc = "";
                            actionName = getString(R.string.smartlink_attr_open);
                        }else{
                            targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.factorID).getSubTypeName();
                            mainDesc = getString(R.string.room_delete_tips);
                            subDesc = "error";
                            actionName = getString(R.string.smartlink_attr_open);
                        }
                    }

                    conditionBean.setTargetName(targetName);
                    conditionBean.setMainDesc(mainDesc);
                    conditionBean.setSubDesc(subDesc);
                    conditionBean.setActionName(actionName);
                    // Conditions carry no delay; actionID and reactWay both take minValue, the
                    // same value used for most condition action texts above.
                    conditionBean.setDelay(0);
                    conditionBean.setActionID(content.minValue);
                    conditionBean.setReactWay(content.minValue);

                    mRulesConditionItems.add(conditionBean);
                    tempIndex++;
                }

                // read relative task items
                ArrayList<SmartLinkTaskContent> taskContents = DatabaseOperate.instance().getSmartLinkPlusChildTasksById(triggerID);
                // Task rows for the same trigger follow the conditions; their index also restarts
                // from 0.
                tempIndex = 0;
                for (SmartLinkTaskContent content : taskContents){
                    targetName = "";
                    mainDesc = "";
                    subDesc = "";
                    actionName = "";
                    taskBean = new AtomRuleConditionTaskBean();
                    taskBean.setIndex(tempIndex);
                    taskBean.setCtrID(content.ctrID);
                    taskBean.setTriggerId(content.triggerID);
                    taskBean.setReActType(content.reActType);
                    taskBean.setPosition(content.position);
                    taskBean.setTargetID(content.targetID);
                    taskBean.setDeviceID(content.deviceID);
                    taskBean.setDelay(content.delay);
                    taskBean.setReactWay(content.reactWay);
                    taskBean.setExtraContent(content.extraContent);

                    // Appliance and environment targets are resolved through the device, exactly
                    // like appliance conditions; appliance-type tasks name their action by
                    // reactWay, and other task types name it by position.
                    if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(content.targetID) || SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(content.targetID)){
                        applianceContent = DatabaseOperate.instance().applianceQueryById(content.deviceID);
                        if ((null != applianceContent) && (applianceContent.type == content.targetID)){
                            targetName = applianceContent.name;
                            mainDesc = DatabaseOperate.instance().roomQueryByRoomId(applianceContent.roomId).name;
                            subDesc = Const.WALL.get(applianceContent.wall);
                            if (content.reActType == SmartLinkConstant.SMARTLINK_TASK_APPLIANCE){
                                // outlet without a bound appliance
                                if ((content.reactWay == 9011 || content.reactWay == 9012) && applianceContent.relateId == -1 && (applianceContent.type != SensorTypeDef.SENSOR_DEV_SMART_OUTLET)){
                                    // For the two reactWay codes tested here, a device with
                                    // relateId -1 that is not itself a smart outlet gets the
                                    // outlet-deleted tip and "error"; the action text is still
                                    // computed.
                                    mainDesc = getString(R.string.outlet_delete_tips);
                                    subDesc = "error";
                                }
                                actionName = SmartLinkDataMgr.getInstance().getFactorActionName(content.targetID, content.reactWay, SmartLinkConstant.SMARTLINK_SETTING_TASK);
                            }else{
                                actionName = SmartLinkDataMgr.getInstance().getFactorActionName(content.targetID, content.position, SmartLinkConstant.SMARTLINK_SETTING_TASK);
                            }
                        }else{
                            // When the device is missing, a target equal to
                            // SENSOR_DEV_VIRTUR_DEVICE keeps all texts empty and is not marked
                            // "error"; any other target is shown as a deleted appliance.
                            if (content.targetID != SensorTypeDef.SENSOR_DEV_VIRTUR_DEVICE){
                                targetName = SmartLinkDataMgr.getInstance().getTriggerFactorName(taskBean.getTargetID());
                                mainDesc = getString(R.string.appilance_delete_tips);
                                subDesc = "error";
                                if (content.reActType == SmartLinkConstant.SMARTLINK_TASK_APPLIANCE){
                                    actionName = SmartLinkDataMgr.getInstance().getFactorActionName(content.targetID, content.reactWay, SmartLinkConstant.SMARTLINK_SETTING_TASK);
                                }else{
                                    actionName = SmartLinkDataMgr.getInstance().getFactorActionName(content.targetID, content.position, SmartLinkConstant.SMARTLINK_SETTING_TASK);
                                }
                            }
                        }
                    }else if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(content.targetID)){
                        // Situation tasks store the room id in deviceID, unlike situation
                        // conditions, which use roomID; the three room outcomes match those of the
                        // conditions.
                        Room room = DatabaseOperate.instance().roomQueryByRoomId(content.deviceID);
                        if (room != null){
                            targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getSubTypeName();
                            mainDesc = room.name;
                            subDesc = "";
                            actionName = getString(R.string.smartlink_attr_open);
                        }else if (content.deviceID == 0){
                            targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getSubTypeName();
                            mainDesc = getString(R.string.family_all_rooms);
                            subDesc = "";
                            actionName = getString(R.string.smartlink_attr_open);
                        }else{
                            targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getSubTypeName();
                            mainDesc = getString(R.string.room_delete_tips);
                            subDesc = "error";
                            actionName = getString(R.string.smartlink_attr_open);
                        }
                    }else if (SmartLinkRuleMgr.getInstance().isTriggerFunctionFactorID(content.targetID)){
                        // Only the sound and message-push task types fill texts for function
                        // targets, and both do it the same way; other reActType values leave the
                        // texts empty.
                        if (content.reActType == SmartLinkConstant.SMARTLINK_TASK_SOUND){
                            targetName = SmartLinkDataMgr.getInstance().getTriggerFactorName(content.targetID);
                            mainDesc = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getMainTypeName();
                            subDesc = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getSubTypeName();
                            actionName = SmartLinkDataMgr.getInstance().getFactorActionName(content.targetID, content.reactWay, SmartLinkConstant.SMARTLINK_SETTING_TASK);
                        }else if (content.reActType == SmartLinkConstant.SMARTLINK_TASK_TYPE_MSG_PUSH){
                            targetName = SmartLinkDataMgr.getInstance().getTriggerFactorName(content.targetID);
                            mainDesc = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getMainTypeName();
                            subDesc = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getSubTypeName();
                            actionName = SmartLinkDataMgr.getInstance().getFactorActionName(content.targetID, content.reactWay, SmartLinkConstant.SMARTLINK_SETTING_TASK);
                        }
                    }else if (SmartLinkRuleMgr.getInstance().isTriggerMusicFactorID(content.targetID)){
                        // Music and convenience-service targets put the main type name in the
                        // target and the sub type name in the main description.
                        targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getMainTypeName();
                        mainDesc = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getSubTypeName();
                        subDesc = "";
                        actionName = SmartLinkDataMgr.getInstance().getFactorActionName(content.targetID, content.reactWay, SmartLinkConstant.SMARTLINK_SETTING_TASK);
                    }else if (SmartLinkRuleMgr.getInstance().isConvienceService(content.targetID)){
                        targetName = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getMainTypeName();
                        mainDesc = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(content.targetID).getSubTypeName();
                        subDesc = "";
                        actionName = SmartLinkDataMgr.getInstance().getFactorActionName(content.targetID, content.reactWay, SmartLinkConstant.SMARTLINK_SETTING_TASK);
                    }

                    taskBean.setTargetName(targetName);
                    taskBean.setMainDesc(mainDesc);
                    taskBean.setSubDesc(subDesc);
                    taskBean.setActionName(actionName);
                    // Every loaded task is marked usable with creator 0, whatever the stored row
                    // held.
                    taskBean.setUsable(true);
                    taskBean.setCreator(0);

                    // For tasks actionID is the target id, whereas conditions use minValue.
                    taskBean.setActionID(content.targetID);

                    mRulesTaskItems.add(taskBean);
                    tempIndex++;
                }
            }
            // Loaded after all triggers are read; in edit mode, saving reads the shortcut settings
            // from the first of these rows.
            mRuleMapItems = DatabaseOperate.instance().ruleMapsDetailQueryByMapID(mRuleMapId);
        }
    }

    /**
     * Must run after onCreateView, because it searches mMainRootView for the tab buttons, the add
     * button, the two lists and the tip text.
     */
    private void initViews() {
        mFactorConditionTab = (Button) mMainRootView.findViewById(R.id.smartlink_set_condition_tab);
        mFactorTaskTab = (Button) mMainRootView.findViewById(R.id.smartlink_set_task_tab);
        mFactorAttrAddBtn = (Button) mMainRootView.findViewById(R.id.factor_attr_add);
        mConditionListView = (SwipeMenuListView) mMainRootView.findViewById(R.id.rule_condition_list);
        mTaskListView = (SwipeMenuListView) mMainRootView.findViewById(R.id.rule_task_list);
        mFactorAddTips = (TextView) mMainRootView.findViewById(R.id.smartlink_factor_add_tips);
    }

    /**
     * Gives the active tab the "select" colours and the other tab the "normal" colours, sets the
     * add-button label, and shows the tip only when the active list is empty.
     */
    private void initAttachedInfos(int factorType) {
        if (factorType == SmartLinkConstant.SMARTLINK_SETTING_CONDITION) {
            mFactorAttrAddBtn.setText(getString(R.string.smartlink_condition_add));
            mFactorTaskTab.setBackgroundColor(getResources().getColor(R.color.smartlink_add_bg_color_normal));
            mFactorTaskTab.setTextColor(getResources().getColor(R.color.smartlink_title_color_normal));
            mFactorConditionTab.setBackgroundColor(getResources().getColor(R.color.smartlink_add_bg_color_select));
            mFactorConditionTab.setTextColor(getResources().getColor(R.color.smartlink_title_color_select));
            if (mRulesConditionItems.size() <= 0){
                mFactorAddTips.setVisibility(View.VISIBLE);
                mFactorAddTips.setText(R.string.smartlink_condition_add_tips);
            }else{
                mFactorAddTips.setVisibility(View.GONE);
            }
        } else if (factorType == SmartLinkConstant.SMARTLINK_SETTING_TASK) {
            mFactorAttrAddBtn.setText(getString(R.string.smartlink_task_add));
            mFactorTaskTab.setBackgroundColor(getResources().getColor(R.color.smartlink_add_bg_color_select));
            mFactorTaskTab.setTextColor(getResources().getColor(R.color.smartlink_title_color_select));
            mFactorConditionTab.setBackgroundColor(getResources().getColor(R.color.smartlink_add_bg_color_normal));
            mFactorConditionTab.setTextColor(getResources().getColor(R.color.smartlink_title_color_normal));
            if (mRulesTaskItems.size() <= 0){
                mFactorAddTips.setVisibility(View.VISIBLE);
                mFactorAddTips.setText(R.string.smartlink_task_add_tips);
            }else{
                mFactorAddTips.setVisibility(View.GONE);
            }
        }
        // Both tab labels always get both counts as format arguments; for example, 2 conditions
        // and 1 task format the tabs with 2 and 1, whichever tab is active.
        mFactorConditionTab.setText(getString(R.string.smartlink_condition_tab, mRulesConditionItems.size()));
        mFactorTaskTab.setText(getString(R.string.smartlink_task_tab, mRulesTaskItems.size()));
    }

    /**
     * Shows one list and hides the other, builds a new adapter over the live bean list, and
     * registers this fragment plus fresh swipe, menu and long-press listeners on the shown list
     * each time it is called.
     */
    private void initListDatas(int factorType) {

        if (factorType == SmartLinkConstant.SMARTLINK_SETTING_CONDITION) {
            mTaskListView.setVisibility(View.GONE);
            mConditionListView.setVisibility(View.VISIBLE);
            // The adapter receives this fragment and the entry type, so it knows which kind of row
            // it renders.
            mSmartlinkRulesConditionAdapter = new RulesNewSetAdapter(getActivity(), this, mRulesConditionItems, SmartLinkConstant.SMARTLINK_SETTING_CONDITION);

            mConditionListView.setAdapter(mSmartlinkRulesConditionAdapter);
            mConditionListView.setOnItemClickListener(this);
            // step 1. create a MenuCreator
            mConditionListView.setMenuCreator(creatSwipMenuCreator());

            // step 2. listener item click event
            //swip call back method
            mConditionListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Only the delete item is handled; position is the row index, which ruleDelete
                    // removes from the condition list.
                    switch (index) {
                        case DELETE:
                            // delete
                            ruleDelete(SmartLinkConstant.SMARTLINK_SETTING_CONDITION, position);
                            break;
                    }
                }
            });

            // set SwipeListener
            mConditionListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                @Override
                public void onSwipeStart(int position) {
                    Logger.d("SmartLink", "onSwipeStart");
                }

                @Override
                public void onSwipeEnd(int position) {
                    Logger.d("SmartLink", "onSwipeEnd");
                }
            });

            // Returning false leaves the long press unconsumed; the listener only logs.
            mConditionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    Logger.d("SmartLink", "onItemLongClick");
                    return false;
                }
            });
        } else if (factorType == SmartLinkConstant.SMARTLINK_SETTING_TASK) {
            mTaskListView.setVisibility(View.VISIBLE);
            mConditionListView.setVisibility(View.GONE);
            mSmartlinkRulesTaskAdapter = new RulesNewSetAdapter(getActivity(), this, mRulesTaskItems, SmartLinkConstant.SMARTLINK_SETTING_TASK);

            mTaskListView.setAdapter(mSmartlinkRulesTaskAdapter);
            mTaskListView.setOnItemClickListener(this);
            // step 1. create a MenuCreator
            mTaskListView.setMenuCreator(creatSwipMenuCreator());

            // step 2. listener item click event
            //swip call back method
            mTaskListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Same delete handling as the condition list, applied to the task list.
                    switch (index) {
                        case DELETE:
                            // delete
                            ruleDelete(SmartLinkConstant.SMARTLINK_SETTING_TASK, position);
                            break;
                    }
                }
            });

            // set SwipeListener
            mTaskListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                @Override
                public void onSwipeStart(int position) {
                    Logger.d("SmartLink", "onSwipeStart");
                }

                @Override
                public void onSwipeEnd(int position) {
                    Logger.d("SmartLink", "onSwipeEnd");
                }
            });

            // Same non-consuming long-press logging as for conditions.
            mTaskListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    Logger.d("SmartLink", "onItemLongClick");
                    return false;
                }
            });
        }
    }

    /**
     * Each row gets one menu item, with a fixed background colour, a width of 60dp converted to
     * pixels and the delete icon; being the only item, it has index 0, which is DELETE.
     */
    private SwipeMenuCreator creatSwipMenuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xD4,
                        0x27, 0x21)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(App.context, 60));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete_selector);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
    }

    /**
     * Tab and add-button clicks all go to onClick, which dispatches by view id.
     */
    private void initListeners() {
        mFactorConditionTab.setOnClickListener(this);
        mFactorTaskTab.setOnClickListener(this);
        mFactorAttrAddBtn.setOnClickListener(this);
    }

    /**
     * get save icon enabled when the task list not empty
     */
    public boolean getSaveActionEnable(){
        // Only the task count matters, so a rule with tasks and no conditions can still be saved;
        // saveSmartLinkRuleCmContent relies on this check before reading the first task.
        return (mRulesTaskItems.size() > 0);
    }

    /**
     * Merges the returned condition beans, then refreshes the condition count on its tab and sets
     * the tip from the condition count alone.
     */
    private void updateConditionDatas(ArrayList<AtomRuleConditionTaskBean> contents, ArrayList<FactorSetBean> factorSetBeans){
        updateDatas(contents, factorSetBeans, mRulesConditionItems, mSmartlinkRulesConditionAdapter);
        mFactorConditionTab.setText(getString(R.string.smartlink_condition_tab, mRulesConditionItems.size()));
        mFactorAddTips.setVisibility((mRulesConditionItems.size() == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as for conditions, but with the task list, task adapter and task tab count.
     */
    private void updateTaskDatas(ArrayList<AtomRuleConditionTaskBean> contents, ArrayList<FactorSetBean> factorSetBeans){
        updateDatas(contents, factorSetBeans, mRulesTaskItems, mSmartlinkRulesTaskAdapter);
        mFactorTaskTab.setText(getString(R.string.smartlink_task_tab, mRulesTaskItems.size()));
        mFactorAddTips.setVisibility((mRulesTaskItems.size() == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Each returned bean replaces the row at the index stored in the first FactorSetBean, or is
     * appended when that index is negative, as it is (-1) for ruleAdd. For example, editing row 2
     * returns index 2 and set(2, bean) overwrites it; if several beans come back with one
     * non-negative index, the last one stays in that slot.
     */
    private void updateDatas(ArrayList<AtomRuleConditionTaskBean> contents, ArrayList<FactorSetBean> factorSetBeans, ArrayList<AtomRuleConditionTaskBean> rulesConditionTaskItems, RulesNewSetAdapter rulesNewSetAdapter){
        if (null != contents && contents.size() > 0){
            for (int i = 0; i < contents.size(); i++){
                if (factorSetBeans.get(0).getRuleListIndex() >= 0){
                    rulesConditionTaskItems.set(factorSetBeans.get(0).getRuleListIndex(), contents.get(i));
                }else{
                    rulesConditionTaskItems.add(contents.get(i));
                }
            }
        }

        // The adapter is notified even when no beans came back.
        rulesNewSetAdapter.notifyDataSetChanged();
    }

    /**
     * In edit mode (positive rule-map id in the FactorSetBean) the loaded rule-map rows are kept.
     * For a new rule, the rows are replaced by one draft row built from the first returned
     * condition's trigger id, with the relation set to that id as text; for example, trigger 17
     * gives relation "17".
     */
    private void updateRuleMapDatas(ArrayList<AtomRuleConditionTaskBean> rulesConditionItems, ArrayList<FactorSetBean> factorSetBeans){
        if (factorSetBeans.get(0).getRuleMapID() > 0){
            Logger.d("SmartLink", "rulemaps not changed in edit mode.");
        }else{
            Logger.d("SmartLink", "rulemaps not changed in new mode.");
            if (rulesConditionItems != null && rulesConditionItems.size() > 0){
                mRuleMapItems.clear();
                int newTriggerID = rulesConditionItems.get(0).getTriggerId();
                SmartLinkRuleMapContent ruleMapContent = new SmartLinkRuleMapContent();
                ruleMapContent.enable = 1;
                ruleMapContent.usable = 1;
                ruleMapContent.ruleName = "";
                ruleMapContent.ruleMapMainID = getRuleMapID();
                ruleMapContent.ruleMapTriggerID = newTriggerID;
                ruleMapContent.ruleMapRelation = newTriggerID + "";
                ruleMapContent.ruleMapCreator = 0;
                ruleMapContent.ruleMapModifyer = 0;

                // Keeps the creation time of an existing row with this id if there is one,
                // otherwise stamps the current date; the modify time is always the current date.
                ArrayList<SmartLinkRuleMapContent> ruleMapContents = DatabaseOperate.instance().ruleMapsDetailQueryByMapID(ruleMapContent.ruleMapMainID);
                if (ruleMapContents.size() > 0){
                    ruleMapContent.createTime = ruleMapContents.get(0).createTime;
                }else{
                    ruleMapContent.createTime = StringUtil.getDateString();
                }

                ruleMapContent.modifyTime = StringUtil.getDateString();
                mRuleMapItems.add(ruleMapContent);
            }
        }
    }

    /**
     * Reuses the loaded id when editing; for a new rule it takes the largest stored id plus one,
     * for example 5 gives 6.
     */
    private int getRuleMapID(){
        int ruleMapID;
        if (mRuleMapId > 0){
            ruleMapID = mRuleMapId;
        }else{
            ruleMapID = DatabaseOperate.instance().getSmartLinkPlusMaxRuleMapID() + 1;
        }
        return ruleMapID;
    }

    /**
     * With at least one task, copies every condition bean field by field into condition rows and
     * every task bean into task rows. The task controller id is taken from SystemSetting rather
     * than from the bean. The content is returned right after the command is issued, before any
     * reply arrives.
     */
    public SmartLinkRuleCmContent saveSmartLinkRuleCmContent(String ruleName, boolean isEdit){
        SmartLinkRuleCmContent smartLinkRuleCmContent = new SmartLinkRuleCmContent();
        if (getSaveActionEnable()){
            ArrayList<SmartLinkConditionContent> factorList = new ArrayList<>();
            for (AtomRuleConditionTaskBean bean : mRulesConditionItems){
                SmartLinkConditionContent conditionRule = new SmartLinkConditionContent();
                conditionRule.ctrID = bean.getCtrID();
                conditionRule.triggerID = bean.getTriggerId();
                conditionRule.sTTemplateID = bean.getsTTemplateID();
                conditionRule.logicRelation = bean.getLogicRelation();
                conditionRule.roomType = bean.getRoomType();
                conditionRule.roomID = bean.getRoomID();
                conditionRule.factorID = bean.getFactorID();
                conditionRule.deviceID = bean.getDeviceID();
                conditionRule.operator = bean.getOperator();
                conditionRule.minValue = bean.getMinValue();
                conditionRule.maxValue = bean.getMaxValue();
                conditionRule.acculateTime = bean.getAcculateTime();
                conditionRule.interValTime = bean.getInterValTime();
                conditionRule.creator = bean.getCreator();

                factorList.add(conditionRule);

            }
            smartLinkRuleCmContent.factorList = factorList;

            ArrayList<SmartLinkTaskContent> tasks = new ArrayList<>();
            for (AtomRuleConditionTaskBean bean : mRulesTaskItems){
                SmartLinkTaskContent taskRule = new SmartLinkTaskContent();
                taskRule.ctrID = SystemSetting.getInstance().getCtrlId();
                taskRule.triggerID = bean.getTriggerId();
                taskRule.reActType = bean.getReActType();
                taskRule.position = bean.getPosition();
                taskRule.targetID = bean.getTargetID();
                taskRule.deviceID = bean.getDeviceID();
                taskRule.delay = bean.getDelay();
                taskRule.reactWay = bean.getReactWay();
                taskRule.extraContent = bean.getExtraContent();

                tasks.add(taskRule);
            }
            smartLinkRuleCmContent.reactList = tasks;
            // Controller id, creator 0, usable and valid flags are set the same way for both add
            // and edit.
            smartLinkRuleCmContent.ctrolID = SystemSetting.getInstance().getCtrlId();
            smartLinkRuleCmContent.creator = 0;

            smartLinkRuleCmContent.triggerName = ruleName;
            // For a new rule mRuleMapId is 0, so the content is sent with triggerID 0.
            smartLinkRuleCmContent.triggerID = mRuleMapId;
            // The sub id is the first task's trigger id and the logic relation is its text; for
            // example, 42 gives "42". The list is not empty here because getSaveActionEnable
            // passed.
            smartLinkRuleCmContent.subID = tasks.get(0).triggerID;
            smartLinkRuleCmContent.logicRelation = smartLinkRuleCmContent.subID + "";
            smartLinkRuleCmContent.usable = 1;
            smartLinkRuleCmContent.validFlag = 1;
        }

        // Edits carry over the shortcut settings of the first loaded rule-map row so a set command
        // keeps them, and no reply is handled; adds register a callback instead.
        if (isEdit){
            if (mRuleMapItems != null && mRuleMapItems.size() > 0){
                SmartLinkRuleMapContent oldItem = mRuleMapItems.get(0);
                smartLinkRuleCmContent.shortcutenable = oldItem.shortcutEnable;
                smartLinkRuleCmContent.shortcutindex = oldItem.shortcutIndex;
            }
            CmdInterface.instance().setSmartLinkRule(smartLinkRuleCmContent, null);
        }else{
            CmdInterface.instance().addSmartLinkRule(smartLinkRuleCmContent, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject json) {
                    // A failed add reply only shows a toast; the callback returns true either way.
                    if (!isSuccess(json)) {
                        /* add fail, need show toast reminder */
                        ToastUtils.getInstance().showToast(mContext, R.string.smartlink_add_fail);
                    }
                    return true;
                }
            });
        }

        return smartLinkRuleCmContent;
    }

    /**
     * Returns 0 as soon as any condition or task bean has sub-description "error", ignoring case,
     * and 1 otherwise; null lists are skipped. For example, one condition whose appliance is gone
     * gives 0.
     */
    private int getRuleMapUseableResult(ArrayList<AtomRuleConditionTaskBean> rulesConditionItems, ArrayList<AtomRuleConditionTaskBean> rulesTaskItems){
        int i = 0;
        while (rulesConditionItems != null && i < rulesConditionItems.size()){
            if ("error".equalsIgnoreCase(rulesConditionItems.get(i).getSubDesc())){
                return 0;
            }
            i++;
        }
        i = 0;
        while (rulesTaskItems != null && i < rulesTaskItems.size()){
            if ("error".equalsIgnoreCase(rulesTaskItems.get(i).getSubDesc())){
                return 0;
            }
            i++;
        }

        return 1;
    }

    /**
     * position must be a valid index into the task list; only the bean changes, and no adapter
     * refresh or host callback happens here.
     */
    public void updateTaskRuleDelay(int position, int delayTime){
        mRulesTaskItems.get(position).setDelay(delayTime);
    }

    @Override
    public void onClick(View v) {
        // The two tabs switch the shown list; the add button opens the editor for whichever tab is
        // currently active.
        switch (v.getId()) {
            case R.id.smartlink_set_condition_tab:
                setFactorType(SmartLinkConstant.SMARTLINK_SETTING_CONDITION);
                break;
            case R.id.smartlink_set_task_tab:
                setFactorType(SmartLinkConstant.SMARTLINK_SETTING_TASK);
                break;
            case R.id.factor_attr_add:
                ruleAdd(mRuleMapId, mConditionTaskTag);
                break;
        }
    }

    /**
     * The editor's resultCode carries the entry type, while the request code is ignored; without
     * data nothing changes. Both extras are read under the same keys ruleSetting wrote.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            ArrayList<FactorSetBean> factorSetBeans = bundle.getParcelableArrayList("ruleEditData");
            ArrayList<AtomRuleConditionTaskBean> items = bundle.getParcelableArrayList("ruleAtomData");
            // Condition results also update the draft rule-map row, which for a new rule depends
            // on the first returned condition's trigger id.
            if (resultCode == SmartLinkConstant.SMARTLINK_SETTING_CONDITION){
                updateConditionDatas(items, factorSetBeans);
                updateRuleMapDatas(items, factorSetBeans);
            }
            else if (resultCode == SmartLinkConstant.SMARTLINK_SETTING_TASK){
                updateTaskDatas(items, factorSetBeans);
            }

            // The host is told with 0 after any returned data, even when resultCode matched
            // neither type.
            if (mIActionDataCB != null)
                mIActionDataCB.updateActionCB(0);
        }

    }

    /**
     * Wraps the tapped bean in a one-element list and passes its position, so the returned bean
     * replaces that row instead of being appended.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<AtomRuleConditionTaskBean> atomRuleConditionTaskBeans = new ArrayList<>();
        // Chooses the list by the id of the list clicked.
        switch (parent.getId()) {
            case R.id.rule_condition_list:
                atomRuleConditionTaskBeans.add(mRulesConditionItems.get(position));
                ruleEdit(mRuleMapId, SmartLinkConstant.SMARTLINK_SETTING_CONDITION, position, atomRuleConditionTaskBeans);
                break;
            case R.id.rule_task_list:
                atomRuleConditionTaskBeans.add(mRulesTaskItems.get(position));
                ruleEdit(mRuleMapId, SmartLinkConstant.SMARTLINK_SETTING_TASK, position, atomRuleConditionTaskBeans);
                break;
        }
    }

    /**
     * Removes the row, rebuilds that tab through setFactorType so counts and tip update, moves the
     * selection to a nearby row, then notifies the host.
     */
    private void ruleDelete(int ruleEntryType, int listPosition){

        switch (ruleEntryType){
            case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
                mRulesConditionItems.remove(listPosition);
                setFactorType(ruleEntryType);
                setContinueListSelectFocusIndex(mRulesConditionItems, mConditionListView, listPosition);
                break;
            case SmartLinkConstant.SMARTLINK_SETTING_TASK:
                mRulesTaskItems.remove(listPosition);
                setFactorType(ruleEntryType);
                setContinueListSelectFocusIndex(mRulesTaskItems, mTaskListView, listPosition);
                break;
        }
        if (mIActionDataCB != null)
            mIActionDataCB.updateActionCB(0);
    }

    /**
     * After removal the list has n items. A position below n selects the row that moved into that
     * slot, and a position equal to n selects the new last row; for example, deleting index 2 of 3
     * leaves 2 items and selects index 1. An empty list leaves the selection as is.
     */
    private void setContinueListSelectFocusIndex(ArrayList<AtomRuleConditionTaskBean> items, SwipeMenuListView listView, int listPosition){
        if (items == null || items.size() <= 0)
            return;
        if (items.size() > listPosition)
            listView.setSelection(listPosition);
        else if (items.size() == listPosition)
            listView.setSelection(listPosition - 1);
        else
            listView.setSelection(items.size() - 1);
    }

    /**
     * Forwards to the editor with the real list index, so the result replaces that row.
     */
    private void ruleEdit(int ruleMapID, int ruleEntryType, int listPosition, ArrayList<AtomRuleConditionTaskBean> atomRuleConditionTaskBeans){
        ruleSetting(ruleMapID, ruleEntryType, listPosition, atomRuleConditionTaskBeans);
    }

    /**
     * Starts a blank bean; for an existing rule whose relation string is numeric, the bean takes
     * that trigger id so the new row joins the same trigger. factorType 1 is non-zero, so
     * ruleSetting passes it on unchanged, and index -1 makes the result append.
     */
    private void ruleAdd(int ruleMapID, int ruleEntryType){
        ArrayList<AtomRuleConditionTaskBean> tempBeans = new ArrayList<>();
        AtomRuleConditionTaskBean tempBean = new AtomRuleConditionTaskBean();
        if (ruleMapID > 0){
            String ruleMapRelation = DatabaseOperate.instance().getSmartLinkPlusRuleMapRelation(ruleMapID);
            if (StringUtil.isNumeric(ruleMapRelation))
                tempBean.setTriggerId(Integer.parseInt(ruleMapRelation));
        }
        tempBean.setFactorType(1);
        tempBeans.add(tempBean);
        ruleSetting(ruleMapID, ruleEntryType, -1, tempBeans);
    }

    /**
     * Builds one FactorSetBean carrying the rule-map id, entry type, list index and the first
     * bean's trigger id, bundles it with the beans under the keys read in onActivityResult, and
     * starts the editor with request code 0.
     */
    private void ruleSetting(int ruleMapID, int ruleEntryType, int listPosition, ArrayList<AtomRuleConditionTaskBean> atomRuleConditionTaskBeans) {
        ArrayList<FactorSetBean> factorSetBeans = new ArrayList<>();
        FactorSetBean factorSetBean = new FactorSetBean();
        factorSetBean.setRuleMapID(ruleMapID);
        factorSetBean.setEntryType(ruleEntryType);
        factorSetBean.setRuleListIndex(listPosition);
        factorSetBean.setRuleTriggerID(atomRuleConditionTaskBeans.get(0).getTriggerId());
        switch (ruleEntryType) {
            case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
                // A factor type of 0 means none was set on the bean, so it is derived from the
                // factor id; any other value is used as given.
                if (atomRuleConditionTaskBeans.get(0).getFactorType() == 0)
                    factorSetBean.setFactorType(SmartLinkRuleMgr.getInstance().getFactorTypeByFactorID(atomRuleConditionTaskBeans.get(0).getFactorID()));
                else
                    factorSetBean.setFactorType(atomRuleConditionTaskBeans.get(0).getFactorType());
                break;
            case SmartLinkConstant.SMARTLINK_SETTING_TASK:
                // For tasks, an unset factor type is derived from the task's reActType instead of
                // a factor id.
                if (atomRuleConditionTaskBeans.get(0).getFactorType() == 0)
                    factorSetBean.setFactorType(SmartLinkTaskMgr.getInstance().getFactorTypeByTaskTypeID(atomRuleConditionTaskBeans.get(0).getReActType()));
                else
                    factorSetBean.setFactorType(atomRuleConditionTaskBeans.get(0).getFactorType());
                break;
        }

        factorSetBeans.add(factorSetBean);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ruleEditData", factorSetBeans);
        bundle.putParcelableArrayList("ruleAtomData", atomRuleConditionTaskBeans);
        Intent intent = new Intent(getActivity(), SmartLinkAttrActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }
}
