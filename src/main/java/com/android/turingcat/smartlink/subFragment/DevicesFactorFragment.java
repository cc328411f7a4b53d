/*
 * Lists every room from the database as a group of an expandable list, with each room's appliances
 * as children. Appliances are kept only if the shared rule attribute pool has entries for their
 * type: conditions or limits when picking conditions, and tasks when picking tasks. A virtual
 * device is added to each room in task mode. showPopWindows opens a popup of the actions for one
 * group and child position. Choosing an action turns it into an AtomRuleConditionTaskBean and
 * appends it to a list that setConditionTaskDatas hands out. The room list, the per-room appliance
 * lists and the room-device beans are parallel, so the same group and child positions address all
 * three.
 */
package com.android.turingcat.smartlink.subFragment;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.DeviceManager.SensorTypeDef;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.ChooseApplianceExpandableListAdapter;
import com.android.turingcat.adapter.ChooseApplianceLvPopAdapter;
import com.android.turingcat.smartlink.base.FactorFragment;
import com.android.turingcat.smartlink.bean.atom.AtomDeviceBean;
import com.android.turingcat.smartlink.bean.atom.AtomRoomBean;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcat.smartlink.bean.group.RoomDeviceBean;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.constant.Const;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkDataMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;
import com.android.turingcatlogic.smartlinkplus.bean.FactorAtomBean;
import com.android.turingcatlogic.smartlinkplus.bean.FactorRuleMetaBean;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the user's device picks for one smart-link rule, either as trigger conditions or as tasks,
 * depending on the entry type of the first factor set bean.
 */
public class DevicesFactorFragment extends FactorFragment{

	private ExpandableListView mElv;
	private LinearLayout mLlEmpty;
	/**
	 * Rooms in query order; a room's position here is its group position in the list.
	 */
	private List<Room> mGeneralsTypes;
	/**
	 * Appliances kept for each room, at the same index as its room; this is the data the adapter
	 * shows as children.
	 */
	private List<List<SensorApplianceContent>> mGenerals;
	private ChooseApplianceExpandableListAdapter mAdapter;
	/**
	 * One bean per room, holding an AtomDeviceBean for each kept appliance in the same order as
	 * mGenerals, so setCommonRuleBean can find a device from adapter positions.
	 */
	private ArrayList<RoomDeviceBean> mRoomDeviceBeen;
	/**
	 * Picks made so far, one entry per chosen action; the cancel click sets this to null.
	 */
	private ArrayList<AtomRuleConditionTaskBean> mRuleConditionTaskBeans;
	/**
	 * Either SMARTLINK_SETTING_CONDITION or SMARTLINK_SETTING_TASK for the screens this fragment
	 * handles; every other switch here branches on it.
	 */
	private int mEnvFactorEntryType;
	private View mPopView;
	private PopupWindow mPopupWindow;
	private LinearLayout mLlTitlePop;
	private TextView mTvCancelPop;
	private TextView mTvConfirmPop;
	private TextView mTvTitlePop;
	private ListView mLvDevicesActionPop;
	/**
	 * Reset each time a popup opens and set only when a list item is chosen, so isActionPopChecked
	 * tells whether the last popup ended with a choice.
	 */
	private boolean actionPopChecked;
	/**
	 * Cached root view; the view and its data are built only once per fragment instance and reused
	 * when the view is created again.
	 */
	private View mMainRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before onCreateView, because initData reads the rule attribute pool from this
		// manager.
		SmartLinkDataMgr.getInstance().init(App.context);
		}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		//防止碎片多次初始化
		if (mMainRootView == null) {
			mMainRootView = inflater.inflate(R.layout.fragment_factor_appliance_container, container, false);
			mRuleConditionTaskBeans = new ArrayList<>();
			applianceSelected = new HashSet<>();
			// The order matters: initData needs mFactorSetBeans, initAdapter needs both the views
			// and the lists built by initData, and initEvent expands groups that the adapter
			// supplies.
			initView(mMainRootView);
			initData();
			initAdapter();
			initEvent();
		}
		
		return mMainRootView;
	}
	
	private void initView(View mMainRootView) {
		mElv = (ExpandableListView) mMainRootView.findViewById(R.id.elv);
		mLlEmpty = (LinearLayout) mMainRootView.findViewById(R.id.ll_empty);
	}

	private void initData() {

		// Requires a non-empty mFactorSetBeans from the base class; only its first element decides
		// the mode.
		mEnvFactorEntryType = mFactorSetBeans.get(0).getEntryType();
		if(mGeneralsTypes == null){
			mGeneralsTypes = new ArrayList<>();
		}
		if(mGenerals == null){
			mGenerals = new ArrayList<>();
		}
		if (mRoomDeviceBeen == null){
			mRoomDeviceBeen = new ArrayList<>();
		}
		// Rooms are appended after any already present, so group positions follow the order of
		// roomQuery.
		mGeneralsTypes.addAll(DatabaseOperate.instance().roomQuery());
		int index = 0;
		
		// Adds a group, an appliance list and a bean for every room, even one with no kept
		// appliances, so the three lists stay the same length.
		for (Room room : mGeneralsTypes) {
			
			RoomDeviceBean bean = new RoomDeviceBean();
			bean.setIndex(index);
			
			AtomRoomBean roomBean = new AtomRoomBean();
			roomBean.setRoomId(room.roomId);
			roomBean.setRoomName(room.name);
			roomBean.setRoomType(room.type);
			roomBean.setRoomTypeName(room.typeName);
			bean.setRoom(roomBean);
			
			List<SensorApplianceContent> lists = DatabaseOperate.instance()
					.sensorApplianceQuery(room.roomId, 1);
			//区分设置环境还是任务，对虚拟设备做处理 (100: 条件, 101: 任务)
			if(mEnvFactorEntryType == SmartLinkConstant.SMARTLINK_SETTING_TASK) {
				// Only in task mode; the virtual device has type 1999, so it is shown only if the
				// pool has tasks for that type.
				lists.add(createOneVirtueDevice());
			}
			
			int subIndex = 0;
			List<SensorApplianceContent> sensorAppliances = new ArrayList<>();
			for (SensorApplianceContent sensorApplianceContent : lists) {
				// Smart outlets that have a related device are skipped before any other check.
				if(SensorTypeDef.SENSOR_DEV_SMART_OUTLET == sensorApplianceContent.type&&sensorApplianceContent.relateId!=-1){
					continue;
				}
				// Pool keyed by appliance sub type; a missing entry gives null, which later
				// excludes the appliance.
				FactorRuleMetaBean smartLinkLocalRuleBean = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(sensorApplianceContent.type);
				
				// Only the listed appliance types reach the link-action handling; for every other
				// type the switch does nothing.
				switch (sensorApplianceContent.type){
					default:
						break;

					case SensorTypeDef.SENSOR_DEV_REFRIGERATOR:
					case SensorTypeDef.SENSOR_DEV_WATERHEATER:
					case SensorTypeDef.SENSOR_DEV_WARMER:
					case SensorTypeDef.SENSOR_DEV_WATER_DISPENSER:
					case SensorTypeDef.SENSOR_DEV_RICE_COOKER:
					case SensorTypeDef.SENSOR_DEV_SOYBEAN_MILK_MACHINE:
					case SensorTypeDef.SENSOR_DEV_ELECTRIC_OVEN:
					case SensorTypeDef.SENSOR_DEV_ELECTRIC_KETTLE:
					case SensorTypeDef.SENSOR_DEV_MICROWAVE_OVEN:
					case SensorTypeDef.SENSOR_DEV_DESICCANT:
					case SensorTypeDef.SENSOR_DEV_HUMIDIFIER:
					case SensorTypeDef.SENSOR_DEV_WASHING_MACHINE:
					case SensorTypeDef.SENSOR_DEV_MARCEL_WAVER:
					case SensorTypeDef.SENSOR_DEV_OTHER_APPIENCE:
					{
						ArrayList<FactorAtomBean> actions = new ArrayList<>();
						if(smartLinkLocalRuleBean != null && mEnvFactorEntryType == SmartLinkConstant.SMARTLINK_SETTING_CONDITION) {
							actions = smartLinkLocalRuleBean.getConditions();
						}else if(smartLinkLocalRuleBean != null && mEnvFactorEntryType == SmartLinkConstant.SMARTLINK_SETTING_TASK) {
							actions = smartLinkLocalRuleBean.getTasks();
						}

						//是否联动设备
						if (sensorApplianceContent.relateId != -1){
							boolean checkExistTag = false;
							for (FactorAtomBean factorAtomBean: actions) {
								if (factorAtomBean.getActionID() == 9011){
									checkExistTag = true;
									break;
								}
							}
							if (checkExistTag != true){
								FactorAtomBean factorAtomBean = new FactorAtomBean();
								factorAtomBean.setActionID(9011);
								factorAtomBean.setActionName(getString(R.string.smartlink_attr_linkl_pass));
								actions.add(factorAtomBean);
							}

							checkExistTag = false;
							for (FactorAtomBean factorAtomBean: actions) {
								if (factorAtomBean.getActionID() == 9012){
									checkExistTag = true;
									break;
								}
							}
							if (checkExistTag != true){
								FactorAtomBean factorAtomBean = new FactorAtomBean();
								factorAtomBean.setActionID(9012);
								factorAtomBean.setActionName(getString(R.string.smartlink_attr_linkl_nopass));
								actions.add(factorAtomBean);
							}
						} else {
							// Works on a copy, so the pool keeps the link actions of related devices.
							// Removal goes through the iterator to avoid
							// ConcurrentModificationException.
							actions = new ArrayList<>(actions);
							Iterator<FactorAtomBean> iterator = actions.iterator();
							while(iterator.hasNext()){
								FactorAtomBean factorAtomBean = iterator.next();
								if (factorAtomBean.getActionID() == 9011 || factorAtomBean.getActionID() == 9012){
									iterator.remove();
								}
							}
						}

					}
					break;

				}

				// Condition mode keeps an appliance if its pool entry has any conditions or any
				// limits; task mode needs at least one task. A null entry is never kept.
				boolean add = false;
				if(mEnvFactorEntryType == SmartLinkConstant.SMARTLINK_SETTING_CONDITION) {
					//condition有可能要判断limit列表,有就显示
					if((smartLinkLocalRuleBean != null) && (smartLinkLocalRuleBean.getConditions().size() > 0
							|| smartLinkLocalRuleBean.getLimits().size() > 0)) {
						add = true;
					}
				}else if(mEnvFactorEntryType == SmartLinkConstant.SMARTLINK_SETTING_TASK){
					if(((smartLinkLocalRuleBean != null) &&
							( smartLinkLocalRuleBean.getTasks().size() > 0))){
						add = true;
					}
				}
				if(add){
					sensorAppliances.add(sensorApplianceContent);

					// subIndex counts only kept appliances, so a device's index equals its child
					// position in sensorAppliances.
					AtomDeviceBean subBean = new AtomDeviceBean();
					subBean.setIndex(subIndex);
					subBean.setMainType(sensorApplianceContent.devType);
					subBean.setSubType(sensorApplianceContent.type);
					subBean.setApplianceId(sensorApplianceContent.sensorApplianceId);
					subBean.setRoomId(room.roomId);
					subBean.setRoomName(room.name);
					subBean.setRoomType(room.type);
					subBean.setRoomTypeName(room.typeName);
					subBean.setApplianceName(sensorApplianceContent.name);
					// The appliance's wall code is turned into a display name through Const.WALL.
					subBean.setWallName(Const.WALL.get(sensorApplianceContent.wall));
					// Related means relateId is not -1, the same test that decides link-action
					// handling.
					subBean.setIsRelated(sensorApplianceContent.relateId!=-1);
					subBean.setIsOnOffEqual(sensorApplianceContent.isOnOffEqual);
					bean.getDevices().add(subBean);
					subIndex++;
				}
			}
			// Added even when empty, keeping room index and group position aligned.
			mGenerals.add(sensorAppliances);
			mRoomDeviceBeen.add(bean);
			index++;
		}
	}

	/**
	 * Builds the in-memory virtual device used only for task mode; apart from devType, type and
	 * name, its fields keep their defaults.
	 */
	private SensorApplianceContent createOneVirtueDevice() {
		SensorApplianceContent sensorApplianceContent = new SensorApplianceContent();
		sensorApplianceContent.devType = 1;   //虚拟设备
		sensorApplianceContent.type = 1999;  //虚拟设备
		sensorApplianceContent.name = getString(R.string.smartlink_virtual_device);
		return sensorApplianceContent;
	}


	private void initAdapter() {
		// The adapter gets this fragment along with the parallel room and appliance lists.
		mAdapter = new ChooseApplianceExpandableListAdapter(this, mGeneralsTypes, mGenerals);
		mElv.setAdapter(mAdapter);
		mElv.setGroupIndicator(null);
	}
	
	
	
	private void initEvent() {
		// Every group starts expanded; returning true from the click listener consumes group
		// clicks, so users cannot collapse them.
		for (int i = 0; i < mGeneralsTypes.size(); i++) {
			mElv.expandGroup(i);
		}
		mElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public ArrayList<AtomRuleConditionTaskBean> setConditionTaskDatas() {
		
		// Returns a new list so callers cannot change mRuleConditionTaskBeans; an entry type that
		// matches neither case gives an empty list.
		ArrayList<AtomRuleConditionTaskBean> ruleConditionTaskBeanArrayList = new ArrayList<>();
		// Null after the cancel click, which yields an empty result.
		if (mRuleConditionTaskBeans == null){
			return ruleConditionTaskBeanArrayList;
		}
		switch (mEnvFactorEntryType) {
			case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:

				ruleConditionTaskBeanArrayList.addAll(mRuleConditionTaskBeans);

				break;
			case SmartLinkConstant.SMARTLINK_SETTING_TASK:

				ruleConditionTaskBeanArrayList.addAll(mRuleConditionTaskBeans);

				break;
		}
		return ruleConditionTaskBeanArrayList;
	}

	public  void showPopWindows(SensorApplianceContent sensorApplianceContent, int groupPosition, int childPosition, PopupWindow.OnDismissListener onDismissListener) {

		//填充布局
		mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindows_choose_appliance, null);
		// The last constructor argument makes the popup focusable.
		mPopupWindow = new PopupWindow(mPopView,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		//点击外部的时候，popwindows消失
		mPopupWindow.setOutsideTouchable(true);
		//获得焦点
		mPopupWindow.setFocusable(true);
		// On Android, a background drawable is what lets outside touches and back presses dismiss
		// a PopupWindow on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.update();
		// Anchored to the window of the list and shown at the bottom, centred horizontally.
		mPopupWindow.showAtLocation(mElv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
		mPopupWindow.setOnDismissListener(onDismissListener);

		// Cleared before the list is filled, because getDataPop may dismiss at once when there is
		// nothing to choose, and that must read as no choice.
		actionPopChecked = false;
		//初始化控件
		initViewPop(mPopView);
		// An empty name leaves the title from the layout.
		bindDataPop(sensorApplianceContent.name);
		getDataPop(sensorApplianceContent,groupPosition,childPosition);
		initEventPop();
	}


	/**
	 * Created once, together with the root view.
	 */
	public Set<SensorApplianceContent> applianceSelected;
	public boolean isActionPopChecked() {
		return actionPopChecked;
	}

	private void initViewPop(View view) {
		mLlTitlePop = (LinearLayout) view.findViewById(R.id.ll_title);
		mTvCancelPop = (TextView) view.findViewById(R.id.tv_cancle);
		mTvConfirmPop = (TextView) view.findViewById(R.id.tv_confirm);
		mTvTitlePop = (TextView) view.findViewById(R.id.tv_title);
		mLvDevicesActionPop = (ListView) view.findViewById(R.id.lv_devices_action);
		// With both buttons hidden, a choice is made by tapping a list item, which also dismisses
		// the popup.
		mTvCancelPop.setVisibility(View.GONE);
		mTvConfirmPop.setVisibility(View.GONE);
	}

	private void bindDataPop( String title) {
		if (!title.isEmpty()) {
			mTvTitlePop.setText(title);
		}
	}

	private void getDataPop(SensorApplianceContent sensorApplianceContent, final int groupPosition, final int childPosition) {
		ConcurrentHashMap<Integer, FactorRuleMetaBean> ruleAttrPool = SmartLinkDataMgr.getInstance().getRuleAttrPool();
		FactorRuleMetaBean factorRuleMetaBean = ruleAttrPool.get(sensorApplianceContent.type);
		if (factorRuleMetaBean!=null){
			//避免多次操作Tasks或Conditions容器
			final ArrayList<FactorAtomBean> finalConditionsOrTasks;
			ArrayList<FactorAtomBean> conditionsOrTasks = null;
			switch (mEnvFactorEntryType){

				case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
					// Works on a shallow clone, so removing link actions and rewriting the on/off
					// pair leave the pool's list unchanged.
					conditionsOrTasks = (ArrayList<FactorAtomBean>) factorRuleMetaBean.getConditions().clone();
					removeLinkActions(sensorApplianceContent, conditionsOrTasks);
					// Nothing left to choose, so the popup closes immediately with
					// actionPopChecked still false.
					if (conditionsOrTasks.size() == 0){
						mPopupWindow.dismiss();
					}
					break;
				case SmartLinkConstant.SMARTLINK_SETTING_TASK:
					conditionsOrTasks = (ArrayList<FactorAtomBean>) factorRuleMetaBean.getTasks().clone();
					removeLinkActions(sensorApplianceContent, conditionsOrTasks);
					if (conditionsOrTasks.size() == 0){
						mPopupWindow.dismiss();
					}
					break;
			}
			// Null only when the entry type is neither condition nor task.
			if(conditionsOrTasks !=null)filterOnOffEqualSignal(sensorApplianceContent, conditionsOrTasks);
			finalConditionsOrTasks = conditionsOrTasks;
			mLvDevicesActionPop.setAdapter(new ChooseApplianceLvPopAdapter(finalConditionsOrTasks,this));
			mLvDevicesActionPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					actionPopChecked = true;
					// position indexes the same filtered list the adapter shows, so the stored
					// action is the one the user tapped.
					setCommonRuleBean(finalConditionsOrTasks, groupPosition, childPosition, position);
					mPopupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * Related devices and smart outlets keep 9011 and 9012; every other device has them removed in
	 * place through the iterator.
	 */
	private void removeLinkActions(SensorApplianceContent sensorApplianceContent, ArrayList<FactorAtomBean> factorAtomBeans) {
		// An outlet (131) has 9011/9012 as its own power-use conditions.
		if (sensorApplianceContent.relateId != -1 || sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
			return;
		}
		Iterator<FactorAtomBean> iterator = factorAtomBeans.iterator();
		while (iterator.hasNext()) {
			int actionId = iterator.next().getActionID();
			if (actionId == 9011 || actionId == 9012) {
				iterator.remove();
			}
		}
	}

	/**
	 * Applies only when the first two action names are the open and close strings, compared
	 * without case. For example, with [open, close, X] and isOnOffEqual 1 the list becomes
	 * [open/close as 501, X]; with any other value it becomes [open as 501, close as 502, X].
	 * Lists of one item, or in another order, are left as they are.
	 */
	private void filterOnOffEqualSignal(SensorApplianceContent sensorApplianceContent, ArrayList<FactorAtomBean> factorAtomBeans) {
		int factorSize = factorAtomBeans.size();
		if( factorSize >1){
			boolean actionRet = false;
			if(factorAtomBeans.get(0).getActionName().equalsIgnoreCase(mContext.getString(R.string.open)) &&
					factorAtomBeans.get(1).getActionName().equalsIgnoreCase(mContext.getString(R.string.close))){
				factorAtomBeans.remove(0);
				factorAtomBeans.remove(0);
				actionRet = true;
			}
			if(actionRet){
				if(sensorApplianceContent.isOnOffEqual == 1){
					FactorAtomBean factorAtomBean = new FactorAtomBean(501, mContext.getString(R.string.btn_openclose));
					factorAtomBeans.add(0, factorAtomBean);
				}else{
					FactorAtomBean factorAtomBean = new FactorAtomBean(501, mContext.getString(R.string.open));
					factorAtomBeans.add(0, factorAtomBean);
					FactorAtomBean factorAtomBean1 = new FactorAtomBean(502, mContext.getString(R.string.close));
					factorAtomBeans.add(1, factorAtomBean1);
				}
			}
		}
	}

	/**
	 * Looks up the device through the group and child positions, then appends one new bean;
	 * picking again for the same device adds a further entry rather than replacing the first.
	 */
	public void setCommonRuleBean(final ArrayList<FactorAtomBean> finalConditionsOrTasks, int groupPosition, int childPosition, int position) {
		AtomDeviceBean atomDeviceBean = mRoomDeviceBeen.get(groupPosition).getDevices().get(childPosition);
		FactorAtomBean factorAtomBean = finalConditionsOrTasks.get(position);
		AtomRuleConditionTaskBean mRuleConditionTaskBean;
		switch (mEnvFactorEntryType){
			case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
				mRuleConditionTaskBean = new AtomRuleConditionTaskBean();
				// In condition mode the factor is the appliance sub type, and the action ID is
				// also stored as min, max and react way.
				mRuleConditionTaskBean.setFactorID(atomDeviceBean.getSubType());//环境因子类型
				mRuleConditionTaskBean.setOperator(1);//操作符
				mRuleConditionTaskBean.setActionID(factorAtomBean.getActionID());//结果值
				mRuleConditionTaskBean.setDeviceID(atomDeviceBean.getApplianceId());//设备ID
				mRuleConditionTaskBean.setMinValue(factorAtomBean.getActionID());//最小值
				mRuleConditionTaskBean.setMaxValue(factorAtomBean.getActionID());//最大值
				mRuleConditionTaskBean.setReactWay(factorAtomBean.getActionID());//反应方式
				mRuleConditionTaskBean.setFactorName(atomDeviceBean.getSubTypeName());//因子名称
				mRuleConditionTaskBean.setTargetName(atomDeviceBean.getApplianceName());//设备名称
				mRuleConditionTaskBean.setActionName(factorAtomBean.getActionName());//操作名称
				mRuleConditionTaskBean.setSubDesc(atomDeviceBean.getWallName());//描述
				mRuleConditionTaskBean.setCtrID(SystemSetting.getInstance().getCtrlId());
				// The trigger ID comes from SmartLinkTrigger, given the rule trigger ID of the
				// first factor set bean.
				mRuleConditionTaskBean.setTriggerId(SmartLinkTrigger.getInstance().getPassedSubTriggerID(mFactorSetBeans.get(0).getRuleTriggerID()));//触发id
				mRuleConditionTaskBean.setsTTemplateID(254);//场景或模版id
				mRuleConditionTaskBean.setsTTemplateName(App.context.getString(R.string.mode_any));//场景或模版name

				mRuleConditionTaskBean.setRoomID(atomDeviceBean.getRoomId());//房间id
				mRuleConditionTaskBean.setMainDesc(atomDeviceBean.getRoomName());//房间名称
				mRuleConditionTaskBean.setRoomType(atomDeviceBean.getRoomType());//房间类型
				mRuleConditionTaskBean.setRoomTypeName("");//房间类型名称
				mRuleConditionTaskBean.setIndex(0);//索引
				mRuleConditionTaskBean.setDelay(0);//延迟
				mRuleConditionTaskBean.setAcculateTime(0);//累计
				mRuleConditionTaskBean.setInterValTime(0);//间隔
				mRuleConditionTaskBean.setLogicRelation("and");//逻辑条件
				mRuleConditionTaskBean.setExtraContent("");
				mRuleConditionTaskBean.setUsable(true);//使能或失能
				mRuleConditionTaskBean.setCreator(0);
				mRuleConditionTaskBean.setEntryType(mEnvFactorEntryType);
				mRuleConditionTaskBeans.add(mRuleConditionTaskBean);
				break;
			case SmartLinkConstant.SMARTLINK_SETTING_TASK:
				mRuleConditionTaskBean = new AtomRuleConditionTaskBean();
				// In task mode the target ID is the appliance sub type, while the appliance's own
				// ID goes to DeviceID.
				mRuleConditionTaskBean.setReActType(SmartLinkConstant.SMARTLINK_TASK_APPLIANCE);//类型
				mRuleConditionTaskBean.setTargetID(atomDeviceBean.getSubType());//目标ID
				mRuleConditionTaskBean.setReactWay(factorAtomBean.getActionID());//反应方式
				mRuleConditionTaskBean.setTargetName(atomDeviceBean.getApplianceName());//反应目标名称
				mRuleConditionTaskBean.setMainDesc(atomDeviceBean.getRoomName());//名称描述
				mRuleConditionTaskBean.setSubDesc(atomDeviceBean.getWallName());//控制器描述
				mRuleConditionTaskBean.setActionName(factorAtomBean.getActionName());//行为名称
				mRuleConditionTaskBean.setIndex(0);//索引
				mRuleConditionTaskBean.setPosition(0);//位置
				mRuleConditionTaskBean.setDelay(0);//延迟
				mRuleConditionTaskBean.setTriggerId(SmartLinkTrigger.getInstance().getPassedSubTriggerID(mFactorSetBeans.get(0).getRuleTriggerID()));//触发id
				mRuleConditionTaskBean.setsTTemplateID(254);//场景或模版id
				mRuleConditionTaskBean.setsTTemplateName(App.context.getString(R.string.mode_any));//场景或模版name
				mRuleConditionTaskBean.setDeviceID(atomDeviceBean.getApplianceId());//设备ID
				mRuleConditionTaskBean.setActionID(factorAtomBean.getActionID());//结果值
				mRuleConditionTaskBean.setExtraContent("");
				mRuleConditionTaskBean.setCreator(0);
				mRuleConditionTaskBean.setUsable(true);//使能或失能
				mRuleConditionTaskBeans.add(mRuleConditionTaskBean);
				break;
		}
	}

	/**
	 * Removes every stored pick whose device ID matches, so all actions chosen for one appliance
	 * go together.
	 */
	public void removeRuleConditionTaskBean(int deviceId) {
		Iterator<AtomRuleConditionTaskBean> it = mRuleConditionTaskBeans.iterator();
		while (it.hasNext()) {
			AtomRuleConditionTaskBean ruleConditionTaskBean = it.next();
			if (ruleConditionTaskBean.getDeviceID() == deviceId) {
				it.remove();
			}
		}
	}

	/**
	 * Cancel drops every pick made so far by nulling the list; confirm only closes the popup and
	 * keeps them.
	 */
	View.OnClickListener listeners = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_cancle:
					mRuleConditionTaskBeans = null;
					mPopupWindow.dismiss();
					break;
				case R.id.tv_confirm:
					mPopupWindow.dismiss();
					break;
			}
		}
	};

	/**
	 * Both buttons share one listener, which tells them apart by view ID.
	 */
	private void initEventPop() {
		mTvCancelPop.setOnClickListener(listeners);
		mTvConfirmPop.setOnClickListener(listeners);
	}
}
