/*
 * Lets the user pick a message-push task for a smart-link rule and turns that choice into a rule
 * task bean. The choice is either one of the alarm messages in the 4401 meta bean or a free-text
 * message under the 4201 meta bean. Clicks on the alarm items and on the two tab buttons update
 * the shared selection state (mMsgTypePosition, mAlarmMsgPosition, mAlertIndex_Msg and
 * mFactorRuleMetaBean). setConditionTaskDatas reads that state later, copies the chosen meta task
 * into mMsgPushTaskInfo and from there into one AtomRuleConditionTaskBean. The entry type must be
 * read in onActivityCreated before setConditionTaskDatas runs.
 */
package com.android.turingcat.smartlink.subFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.base.FactorFragment;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcat.widget.ClearEditText;
import com.android.turingcatlogic.smartlinkplus.SmartLinkDataMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;
import com.android.turingcatlogic.smartlinkplus.bean.FactorAtomBean;
import com.android.turingcatlogic.smartlinkplus.bean.FactorRuleMetaBean;
import com.android.turingcatlogic.util.Utils;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;

import java.util.ArrayList;

public class MsgFactorFragment extends FactorFragment {

    /**
     * updateSelectWarn looks up the alarm items by id inside layoutWarn. layoutInput holds the
     * text box, which is shown for the custom alarm item and for the custom-message tab.
     */
    private View layoutWarn,layoutInput;
    private Button mFactorMsgPushTypeAlarmTag,mFactorMsgPushTypeCommTag;//告警,自定义

    private TextView mTvMsgPusgFireAlarm,mTvMsgPusgWaterLeakAlarm,mTvMsgPusgCombustibleGasAlarm,//消息推送分类(火灾,漏水,可燃气体,非法入侵,SOS,自定义)
    mTvMsgPusgBreakInAlarm,mTvMsgPusgSosAlarm,mTvMsgPushAlarmTypeCustomName;
    private ClearEditText mEtMsgPushAlarmTypeCustomName;//自定义msg

    private LinearLayout mLlmsgContainer;
    private TextView tipInput;//提示:选择告警消息/输入推送消息

    /**
     * These are the values of mMsgTypePosition, and they decide which assembling branch
     * setConditionTaskDatas takes.
     */
    private final int TAG_ALERM_MSG = 0,TAG_COMM_MSG = 1,TAG_WEB_MSG = 2;//分别为告警消息/自定义消息/Web消息
    private int mMsgTypePosition = 0;//默认标签为告警消息
    /**
     * updateSelectWarn parses each alarm item's tag into mAlarmMsgPosition. That value is compared
     * with these constants and also used as an index into the meta bean's task list.
     */
    private final int ALARM_INDEX_FIRE = 0,ALARM_INDEX_WATER = 1,ALARM_INDEX_GAS = 2,ALARM_INDEX_BREAKIN = 3,ALARM_INDEX_SOS = 4,ALARM_INDEX_CUSTOME = 5;//选择告警消息

    /**
     * Holds the last highlighted alarm item and starts as the custom-name item, so the alarm tab
     * always has an item to reselect.
     */
    private TextView itemPre;
    /**
     * Keeps the alarm choice apart from mAlarmMsgPosition, because the custom tab overwrites that
     * field with MSG_PUSH_COMMON.
     */
    private int mAlertIndex_Msg = -1;//选中选择的告警消息
    /**
     * -1 means nothing is chosen: setConditionTaskTempDatas ignores -1, and the alarm branch then
     * yields no task.
     */
    private int mAlarmMsgPosition = -1;
    private View rootView;

    /**
     * Used as the task index into the 4201 meta bean when the custom tab is chosen.
     */
    private final int MSG_PUSH_COMMON = 0,MSG_PUSH_WEB = 0;//消息推送固定ID

    private int mEnvFactorEntryType;
    /**
     * Working copy of the chosen task. It is set to null when the selection gives no task and is
     * rebuilt by setConditionTaskTempDatas.
     */
    private MsgPushTaskInfo mMsgPushTaskInfo = new MsgPushTaskInfo();

    private FactorRuleMetaBean mFactorRuleMetaBean = new FactorRuleMetaBean();
    /**
     * Key into the rule attribute pool: 4401 for the alarm tab and 4201 for the custom tab.
     */
    private int mMsgType = 4401;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired once per fragment instance, so later calls return the
        // same cached view with its selection still in place.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_factor_msgpush_container, container, false);
            initView();
            initData();
        }
        return rootView;
    }

    private void initView() {
        layoutWarn = rootView.findViewById(R.id.layout_warn);
        layoutInput = rootView.findViewById(R.id.layout_input);
        tipInput = (TextView) rootView.findViewById(R.id.tip_input);

        mFactorMsgPushTypeAlarmTag = (Button) rootView.findViewById(R.id.factor_msg_push_type_alarm_tag);
        mFactorMsgPushTypeCommTag = (Button) rootView.findViewById(R.id.factor_msg_push_type_comm_tag);
        mFactorMsgPushTypeAlarmTag.setOnClickListener(itemClickListener);
        mFactorMsgPushTypeCommTag.setOnClickListener(itemClickListener);

        mTvMsgPusgFireAlarm = (TextView) rootView.findViewById(R.id.tv_msg_pusg_fire_alarm);
        mTvMsgPusgWaterLeakAlarm = (TextView) rootView.findViewById(R.id.tv_msg_pusg_water_leak_alarm);
        mTvMsgPusgCombustibleGasAlarm = (TextView) rootView.findViewById(R.id.tv_msg_pusg_combustible_gas_alarm);
        mTvMsgPusgBreakInAlarm = (TextView) rootView.findViewById(R.id.tv_msg_pusg_break_in_alarm);
        mTvMsgPusgSosAlarm = (TextView) rootView.findViewById(R.id.tv_msg_pusg_sos_alarm);
        mTvMsgPushAlarmTypeCustomName = (TextView) rootView.findViewById(R.id.tv_msg_push_alarm_type_custom_name);
        mEtMsgPushAlarmTypeCustomName = (ClearEditText) rootView.findViewById(R.id.et_msg_push_alarm_type_custom_name);

        mTvMsgPusgFireAlarm.setOnClickListener(itemClickListener);
        mTvMsgPusgWaterLeakAlarm.setOnClickListener(itemClickListener);
        mTvMsgPusgCombustibleGasAlarm.setOnClickListener(itemClickListener);
        mTvMsgPusgBreakInAlarm.setOnClickListener(itemClickListener);
        mTvMsgPusgSosAlarm.setOnClickListener(itemClickListener);
        mTvMsgPushAlarmTypeCustomName.setOnClickListener(itemClickListener);
        itemPre = mTvMsgPushAlarmTypeCustomName;


    }

    private void initData() {
        getMsgTypeData(mMsgType);
        // mAlarmMsgPosition is still -1 here, so this call changes nothing and mMsgPushTaskInfo
        // keeps its empty default until a choice is made.
        setConditionTaskTempDatas(mAlarmMsgPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first factor set bean is read, so mFactorSetBeans must hold at least one entry
        // by this point.
        mEnvFactorEntryType = mFactorSetBeans.get(0).getEntryType();

    }

    /**
     * alertMsgWarnType is a view id inside layoutWarn. The previous item loses its highlight
     * unless it is the same item, so reselecting an item keeps it green. The chosen item's tag
     * must parse as an int, since Integer.parseInt throws otherwise, and it must be a valid index
     * into the current meta bean's tasks.
     */
    private void updateSelectWarn(int alertMsgWarnType) {
        TextView item = (TextView) layoutWarn.findViewById(alertMsgWarnType);

        if(itemPre != null && itemPre.getId() != alertMsgWarnType){
            itemPre.setBackgroundColor(getResources().getColor(R.color.smartlink_main_bg_color));
        }
        item.setBackgroundColor(getResources().getColor(R.color.main_color_green));
        // Only the custom alarm item needs typed text. For every other item the input is hidden
        // and the keyboard is closed.
        if(alertMsgWarnType == R.id.tv_msg_push_alarm_type_custom_name){
            layoutInput.setVisibility(View.VISIBLE);
        }else{
            layoutInput.setVisibility(View.GONE);
            Utils.hideKeyboard(getActivity());
        }
        itemPre = item;
        mAlarmMsgPosition = Integer.parseInt(item.getTag().toString());//取出tag值
        mAlertIndex_Msg = mAlarmMsgPosition;//更新选择
    }

    @Override
    public ArrayList<AtomRuleConditionTaskBean> setConditionTaskDatas() {

        // A new list is built on each call and holds zero or one task. Any entry type other than
        // SMARTLINK_SETTING_TASK returns it empty.
        ArrayList<AtomRuleConditionTaskBean> ruleConditionTaskBeanArrayList = new ArrayList<>();
        if(mEnvFactorEntryType == SmartLinkConstant.SMARTLINK_SETTING_TASK){//为触发条件
            // Refreshes mMsgPushTaskInfo from the current selection. It comes back null when
            // nothing is chosen or required text is empty; for example, the alarm tab with
            // mAlarmMsgPosition at -1 falls to the default case.
            assemblingFactorDataByMsgType(mMsgTypePosition);
            if(mMsgPushTaskInfo != null){
                AtomRuleConditionTaskBean ruleConditionTaskBean = new AtomRuleConditionTaskBean();
                ruleConditionTaskBean.setReActType(SmartLinkConstant.SMARTLINK_TASK_TYPE_MSG_PUSH);
                // The sub type ID becomes the target, and actionID also serves below as the react
                // way, device ID and action ID.
                ruleConditionTaskBean.setTargetID(mMsgPushTaskInfo.msgPushSubTypeID);
                ruleConditionTaskBean.setReactWay(mMsgPushTaskInfo.actionID);
                ruleConditionTaskBean.setTargetName(mMsgPushTaskInfo.msgPushSubTypeName);
                ruleConditionTaskBean.setMainDesc(mMsgPushTaskInfo.msgPushMainTypeName);
                ruleConditionTaskBean.setSubDesc(mMsgPushTaskInfo.msgPushSubTypeName);
                ruleConditionTaskBean.setActionName(!TextUtils.isEmpty(mMsgPushTaskInfo.msgContent)? mMsgPushTaskInfo.msgContent : mMsgPushTaskInfo.actionName);//点击确认后直接显示出选择的动作
                ruleConditionTaskBean.setIndex(0);
                ruleConditionTaskBean.setPosition(0);
                ruleConditionTaskBean.setDelay(0);
                ruleConditionTaskBean.setTriggerId(SmartLinkTrigger.getInstance().getPassedSubTriggerID(
                        mFactorSetBeans.get(0).getRuleTriggerID()));//更新触发条件
                ruleConditionTaskBean.setsTTemplateID(254);

                ruleConditionTaskBean.setsTTemplateName(getString(R.string.mode_any));
                ruleConditionTaskBean.setDeviceID(mMsgPushTaskInfo.actionID);
                ruleConditionTaskBean.setActionID(mMsgPushTaskInfo.actionID);
                ruleConditionTaskBean.setExtraContent(mMsgPushTaskInfo.msgContent == null?"": mMsgPushTaskInfo.msgContent);//消息内容
                ruleConditionTaskBean.setCreator(0);
                ruleConditionTaskBean.setUsable(true);
                ruleConditionTaskBeanArrayList.add(ruleConditionTaskBean);
            }
        }
        return ruleConditionTaskBeanArrayList;
    }

    /**
     * 根据消息类别组装数据
     */
    private void assemblingFactorDataByMsgType(int msgTypePosition) {
        // A position other than the three tag values matches no case and leaves mMsgPushTaskInfo
        // as it was.
        switch (msgTypePosition){
            case TAG_ALERM_MSG:
                assemblingFactorDataByAlarmMsg(mAlarmMsgPosition);
                break;
            case TAG_COMM_MSG:
                assemblingFactorDataByAlarmComm();
                break;
            case TAG_WEB_MSG:
                assemblingFactorDataByAlarmWeb();
                break;
        }
    }

    /**
     * Indices 0 to 4 copy the meta task directly, and index 5 also needs the typed text. Anything
     * else, such as -1 when nothing is selected, yields no task.
     */
    private void assemblingFactorDataByAlarmMsg(int alarmMsgPosition) {
        switch (alarmMsgPosition){
            case ALARM_INDEX_FIRE:
            case ALARM_INDEX_WATER:
            case ALARM_INDEX_GAS:
            case ALARM_INDEX_BREAKIN:
            case ALARM_INDEX_SOS:
                setConditionTaskTempDatas(mAlarmMsgPosition);
                break;
            case ALARM_INDEX_CUSTOME:
                setConditionTaskTempDatas(mAlarmMsgPosition);
                assemblingFactorDataByCustomAlarm();
                break;
            default:
                mMsgPushTaskInfo = null;//为空就不添加
                break;
        }
    }

    /**
     * 数据整合(告警消息-自定义告警),主要是获取输入框内的内容
     */
    private void assemblingFactorDataByCustomAlarm() {

        // Empty input drops the task entirely rather than saving a custom alarm with no content.
        String commContent = mEtMsgPushAlarmTypeCustomName.getText().toString();
        if(TextUtils.isEmpty(commContent)){
            mMsgPushTaskInfo = null;//为空就不添加
        }else{
            // setConditionTaskTempDatas clears msgContent, so the typed text must be assigned
            // after this call, not before it.
            setConditionTaskTempDatas(mAlarmMsgPosition);
            mMsgPushTaskInfo.msgContent = commContent;
        }
    }


    /**
     * 数据整合(消息分类-自定义消息),主要是获取输入框内的内容
     */
    private void assemblingFactorDataByAlarmComm() {

        String commContent = mEtMsgPushAlarmTypeCustomName.getText().toString();
        if(TextUtils.isEmpty(commContent)){
            mMsgPushTaskInfo = null;//为空就不添加
        }else{
            // In this mode mAlarmMsgPosition was set to MSG_PUSH_COMMON by the tab click, so task
            // 0 of the 4201 meta is used.
            setConditionTaskTempDatas(mAlarmMsgPosition);
            mMsgPushTaskInfo.msgContent = commContent;
        }
    }

    /**
     * 数据整合(消息分类-Web通知),主要是获取输入框内容并去除所有空格
     */
    private void assemblingFactorDataByAlarmWeb() {
        String webContent = mEtMsgPushAlarmTypeCustomName.getText().toString();
        if(TextUtils.isEmpty(webContent)){
            mMsgPushTaskInfo = null;//为空就不添加
        }else{
            // replaceAll treats " " as a regex that matches only the plain space, so tabs and
            // other whitespace stay; for example, "a b c" becomes "abc".
            String noSpaceContent = webContent.replaceAll(" ","");

            setConditionTaskTempDatas(mAlarmMsgPosition);
            mMsgPushTaskInfo.msgContent = noSpaceContent;
        }

    }
    //更新消息推送内容
    private void setConditionTaskTempDatas(int alarmMsgPosition) {
        // -1 means no selection and leaves the info untouched, even when it is null.
        if(alarmMsgPosition != -1){
            // Recreated here because an earlier assembling pass may have set it to null.
            if(mMsgPushTaskInfo == null){
                mMsgPushTaskInfo = new MsgPushTaskInfo();
            }
            mMsgPushTaskInfo.isSelected = true;
            mMsgPushTaskInfo.msgContent = null;
            mMsgPushTaskInfo.msgPushMainTypeID = mFactorRuleMetaBean.getMainTypeID();
            mMsgPushTaskInfo.msgPushMainTypeName = mFactorRuleMetaBean.getMainTypeName();
            mMsgPushTaskInfo.msgPushSubTypeID = mFactorRuleMetaBean.getSubTypeID();
            mMsgPushTaskInfo.msgPushSubTypeName = mFactorRuleMetaBean.getSubTypeName();
            // alarmMsgPosition indexes the tasks of whichever meta bean getMsgTypeData loaded
            // last. For example, alarm index 2 reads task 2 of the 4401 bean, while the custom tab
            // reads task 0 of the 4201 bean.
            mMsgPushTaskInfo.actionID = mFactorRuleMetaBean.getTasks().get(alarmMsgPosition).getActionID();
            mMsgPushTaskInfo.actionName = mFactorRuleMetaBean.getTasks().get(alarmMsgPosition).getActionName();
        }
    }

    /**
     * Replaces the shared meta bean, so any later index into its tasks refers to the newly loaded
     * type.
     */
    private void getMsgTypeData(int msgType) {

        mFactorRuleMetaBean = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(msgType);
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_msg_pusg_fire_alarm:
                case R.id.tv_msg_pusg_water_leak_alarm:
                case R.id.tv_msg_pusg_combustible_gas_alarm:
                case R.id.tv_msg_pusg_break_in_alarm:
                case R.id.tv_msg_pusg_sos_alarm:
                case R.id.tv_msg_push_alarm_type_custom_name:
                    updateSelectWarn(view.getId());
                    break;
                case R.id.factor_msg_push_type_alarm_tag://告警消息标签
                    layoutWarn.setVisibility(View.VISIBLE);

                    // Re-applies the last highlighted alarm item, which restores its highlight,
                    // the input visibility and the index after a visit to the custom tab.
                    if(itemPre != null){
                        updateSelectWarn(itemPre.getId());
                    }

                    mMsgTypePosition = TAG_ALERM_MSG;
                    tipInput.setText(R.string.smartlink_msg_warn_custom);
                    mFactorMsgPushTypeAlarmTag.setTextColor(getResources().getColor(R.color.main_color_green));
                    mFactorMsgPushTypeCommTag.setTextColor(getResources().getColor(R.color.white));

                    // The 4401 bean has to be loaded again because the custom tab swapped in the
                    // 4201 one.
                    mMsgType = 4401;
                    getMsgTypeData(mMsgType);
                    // Restores the alarm index saved by updateSelectWarn, because the custom tab
                    // overwrote mAlarmMsgPosition. This also covers a null itemPre.
                    mAlarmMsgPosition = mAlertIndex_Msg;
                    break;
                case R.id.factor_msg_push_type_comm_tag://自定义消息标签
                    // The custom tab always shows the input box and hides the alarm list. itemPre
                    // is left as it is, so the alarm tab can restore it later.
                    layoutWarn.setVisibility(View.GONE);
                    layoutInput.setVisibility(View.VISIBLE);
                    mMsgTypePosition = TAG_COMM_MSG;
                    tipInput.setText(R.string.smartlink_custom_msg_push_title);
                    mFactorMsgPushTypeAlarmTag.setTextColor(getResources().getColor(R.color.white));
                    mFactorMsgPushTypeCommTag.setTextColor(getResources().getColor(R.color.main_color_green));

                    mMsgType = 4201;
                    getMsgTypeData(mMsgType);
                    mAlarmMsgPosition = MSG_PUSH_COMMON;
                    break;
            }
        }
    };

    /**
     * Holds the values copied from one meta task plus the typed text. setConditionTaskDatas reads
     * it field by field into the rule task bean.
     */
    class MsgPushTaskInfo{
        public boolean isSelected;//是否被选中
        public int msgPushMainTypeID;
        public String msgPushMainTypeName;
        public int msgPushSubTypeID;//具体的消息子类型
        public String msgPushSubTypeName;
        public int actionID;
        public String actionName;//告警消息名称
        public String msgContent;//消息内容(仅对自定义消息有效)
    }
}
