/*
 * Shows a grid of rooms, headed by a whole-house entry, where the user picks a situation template
 * per room, and turns those picks into rule condition or task beans. onCreateView loads rooms from
 * the database, prepends the whole-house entry and binds them to SmartLinkSituationAdapter, which
 * keeps the selections. setConditionTaskDatas later reads those selections back per room, resolves
 * each through the template table, and builds beans whose shape depends on the entry type of the
 * first bean in mFactorSetBeans. It relies on onCreateView having run first, since both the room
 * list and the adapter are created there.
 */
package com.android.turingcat.smartlink.subFragment;

import LogicLayer.SystemSetting.SystemSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.adapter.SmartLinkSituationAdapter;
import com.android.turingcat.smartlink.base.FactorFragment;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.TemplateContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;
import com.android.turingcatlogic.smartlinkplus.utils.SmartLinkUtils;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;

import java.util.ArrayList;
import java.util.List;

public class SituationFactorFragment extends FactorFragment {

    /**
     * Cached root view, so inflating, querying rooms and building the adapter happen only on the
     * first onCreateView call and later calls return the same view.
     */
    private View view;
    private RecyclerView mRecyclerView;

    /**
     * Rooms from the database with a roomId 0 whole-house entry at index 0, shared with the
     * adapter and walked again when beans are built.
     */
    private List<RoomContent> mRoomContentList;
    private SmartLinkSituationAdapter mSituationAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_factor_situation_container, container, false);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_situation);
            // addHeaderData inserts into this list, so the query result must accept insertion.
            mRoomContentList = DatabaseOperate.instance().roomsDetailQuery();
            addHeaderData();
            mSituationAdapter = new SmartLinkSituationAdapter(getActivity(), mRoomContentList);
            mRecyclerView.setAdapter(mSituationAdapter);

            // Four columns, and the sectioned lookup asks the adapter's sections for each
            // position's span size, so layout and adapter must stay paired.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(mSituationAdapter, layoutManager);
            layoutManager.setSpanSizeLookup(lookup);
            mRecyclerView.setLayoutManager(layoutManager);
        }
        return view;
    }

    /**
     * Inserting at index 0 puts the whole-house entry first, so its selection comes first in
     * setConditionTaskDatas and the breaks there can stop the loop after it.
     */
    private void addHeaderData() {
        RoomContent currentRoom = new RoomContent();
        currentRoom.roomId = 0;
        currentRoom.name = getString(R.string.intelligent_common);
        mRoomContentList.add(0, currentRoom);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public ArrayList<AtomRuleConditionTaskBean> setConditionTaskDatas() {
        ArrayList<AtomRuleConditionTaskBean> ruleConditionTaskBeanArrayList = new ArrayList<>();
        ArrayList<RoomSituationDBInfo> situationDBInfos = new ArrayList<>();
        // Null only if onCreateView has not run, which gives an empty result without touching the
        // adapter.
        if (mRoomContentList != null) {
            for (RoomContent room : mRoomContentList) {
                int selectedSituationId = mSituationAdapter.getRoomSelectedSituation(room.roomId);
                if (selectedSituationId != -1) {
                    RoomSituationDBInfo situationDBInfo = new RoomSituationDBInfo();
                    situationDBInfo.roomId = room.roomId;
                    // The header keeps its own display name in the grid, but the saved room name
                    // is replaced by the all-rooms label.
                    situationDBInfo.roomName = room.roomId == 0 ? getString(R.string.family_all_rooms) : room.name;
                    situationDBInfo.roomType = room.roomType;
                    situationDBInfo.roomTypeName = room.typeName;
                    SituationInfo situationSingleInfo = new SituationInfo();
                    situationSingleInfo.isSelected = true;
                    // index keeps the adapter's raw template id, while situationId holds the
                    // converted target id used in the beans.
                    situationSingleInfo.index = selectedSituationId;
                    TemplateContent templateContent = DatabaseOperate.instance().templateContentQuery(selectedSituationId);
                    if (templateContent != null) {
                        situationSingleInfo.situationId = SmartLinkUtils.toSmartLinkTaskTargetId(templateContent.tid);
                        situationSingleInfo.situationName = templateContent.getTemplateName();
                        situationDBInfo.situationInfo = situationSingleInfo;
                        situationDBInfos.add(situationDBInfo);
                    }
                }
            }
        }
        // Assumes the base class has filled mFactorSetBeans with at least one bean; an empty list
        // throws here.
        int factorEntryType = mFactorSetBeans.get(0).getEntryType();
        switch (factorEntryType) {
            case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
                for (RoomSituationDBInfo roomSituationDBInfo : situationDBInfos) {
                    AtomRuleConditionTaskBean ruleConditionTaskBean = new AtomRuleConditionTaskBean();
                    // As a condition, the converted situation id serves as factor, device, minimum
                    // and maximum, so the condition matches that one situation.
                    ruleConditionTaskBean.setFactorID(roomSituationDBInfo.situationInfo.situationId);
                    ruleConditionTaskBean.setOperator(1);
                    ruleConditionTaskBean.setActionID(8021);
                    ruleConditionTaskBean.setDeviceID(roomSituationDBInfo.situationInfo.situationId);
                    ruleConditionTaskBean.setMinValue(roomSituationDBInfo.situationInfo.situationId);
                    ruleConditionTaskBean.setMaxValue(roomSituationDBInfo.situationInfo.situationId);
                    ruleConditionTaskBean.setReactWay(8021);
                    ruleConditionTaskBean.setFactorName(roomSituationDBInfo.situationInfo.situationName);
                    ruleConditionTaskBean.setTargetName(roomSituationDBInfo.situationInfo.situationName);
                    ruleConditionTaskBean.setActionName(getString(R.string.smartlink_attr_open));
                    ruleConditionTaskBean.setSubDesc("");
                    ruleConditionTaskBean.setCtrID(SystemSetting.getInstance().getCtrlId());
                    // The trigger id is resolved from the first factor bean's rule trigger, so
                    // every bean in one call shares it.
                    ruleConditionTaskBean.setTriggerId(SmartLinkTrigger.getInstance().getPassedSubTriggerID(mFactorSetBeans.get(0).getRuleTriggerID()));
                    ruleConditionTaskBean.setsTTemplateID(roomSituationDBInfo.situationInfo.situationId);
                    ruleConditionTaskBean.setsTTemplateName(roomSituationDBInfo.situationInfo.situationName);
                    ruleConditionTaskBean.setRoomID(roomSituationDBInfo.roomId);
                    ruleConditionTaskBean.setMainDesc(roomSituationDBInfo.roomName);
                    ruleConditionTaskBean.setRoomType(roomSituationDBInfo.roomType);
                    ruleConditionTaskBean.setRoomTypeName(roomSituationDBInfo.roomTypeName);
                    ruleConditionTaskBean.setIndex(0);
                    ruleConditionTaskBean.setDelay(0);
                    ruleConditionTaskBean.setAcculateTime(0);
                    ruleConditionTaskBean.setInterValTime(0);
                    ruleConditionTaskBean.setExtraContent("");
                    ruleConditionTaskBean.setCreator(0);
                    ruleConditionTaskBean.setLogicRelation("and");
                    ruleConditionTaskBean.setUsable(true);
                    ruleConditionTaskBeanArrayList.add(ruleConditionTaskBean);
                    // the whole-house entry covers every room, so nothing after it is added
                    if (roomSituationDBInfo.roomId == 0) {
                        break;
                    }
                }
                break;
            case SmartLinkConstant.SMARTLINK_SETTING_TASK:
                for (RoomSituationDBInfo roomSituationDBInfo : situationDBInfos) {
                    AtomRuleConditionTaskBean ruleConditionTaskBean = new AtomRuleConditionTaskBean();
                    // As a task, the situation is the target, and deviceID and react type below
                    // tell a whole-house run apart from a single-room one.
                    ruleConditionTaskBean.setTargetID(roomSituationDBInfo.situationInfo.situationId);
                    ruleConditionTaskBean.setReactWay(10034);
                    ruleConditionTaskBean.setTargetName(roomSituationDBInfo.situationInfo.situationName);
                    ruleConditionTaskBean.setSubDesc("");
                    ruleConditionTaskBean.setActionName(getString(R.string.smartlink_attr_open));
                    ruleConditionTaskBean.setIndex(0);
                    ruleConditionTaskBean.setPosition(0);
                    ruleConditionTaskBean.setDelay(0);
                    ruleConditionTaskBean.setTriggerId(SmartLinkTrigger.getInstance().getPassedSubTriggerID(mFactorSetBeans.get(0).getRuleTriggerID()));
                    ruleConditionTaskBean.setsTTemplateID(roomSituationDBInfo.situationInfo.situationId);
                    ruleConditionTaskBean.setsTTemplateName(roomSituationDBInfo.situationInfo.situationName);
                    ruleConditionTaskBean.setActionID(10034);
                    ruleConditionTaskBean.setExtraContent("");
                    ruleConditionTaskBean.setCreator(0);
                    ruleConditionTaskBean.setUsable(true);
                    // A whole-house selection makes the first entry a collection task on device 0
                    // and ends the loop, so at most one task bean comes back; otherwise each room
                    // gets its own bean with its room id as device.
                    if (mSituationAdapter.mapSelected.containsKey(0)) {
                        ruleConditionTaskBean.setMainDesc(getString(R.string.family_all_rooms));
                        ruleConditionTaskBean.setDeviceID(0);
                        ruleConditionTaskBean.setReActType(SmartLinkConstant.SMARTLINK_TASK_SITUATION_COLLECTION);
                        ruleConditionTaskBeanArrayList.add(ruleConditionTaskBean);
                        break;
                    } else {
                        ruleConditionTaskBean.setMainDesc(roomSituationDBInfo.roomName);
                        ruleConditionTaskBean.setDeviceID(roomSituationDBInfo.roomId);
                        ruleConditionTaskBean.setReActType(SmartLinkConstant.SMARTLINK_TASK_SITUATION);
                        ruleConditionTaskBeanArrayList.add(ruleConditionTaskBean);
                    }
                    if (roomSituationDBInfo.roomId == 0) {
                        break;
                    }
                }
                break;
        }
        return ruleConditionTaskBeanArrayList;
    }

    /**
     * Room with a list of situations.
     */
    class RoomSituationInfo {
        public int roomId;
        public String roomName;
        public int roomType;
        public String roomTypeName;
        public ArrayList<SituationInfo> situationInfos = new ArrayList<>();
    }

    /**
     * One room paired with its single selected situation, the unit turned into one bean.
     */
    class RoomSituationDBInfo {
        public int roomId;
        public String roomName;
        public int roomType;
        public String roomTypeName;
        public SituationInfo situationInfo;
    }

    /**
     * The selected template for a room: converted id, display name and the adapter's raw id in
     * index.
     */
    class SituationInfo {
        public int situationId;
        public String situationName;
        public boolean isSelected;
        public int index;
    }

}
