/*
 * Lets the user set a condition or task for a smart-link rule from tabbed factor categories, each
 * shown in its own fragment, and returns the collected beans to the caller. The launching intent
 * carries the edit data list and the atom list. The first edit bean gives the starting factor type
 * and the entry type, and the entry type decides which tabs are hidden. Fragments are created on
 * first visit, kept in mSmartlinkFragmentRecord and only hidden when another tab is shown. On
 * save, action asks every created fragment to validate and contribute its beans, then finishes
 * with the entry type as the result code.
 */
package com.android.turingcat.smartlink;

import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.base.FactorFragment;
import com.android.turingcat.smartlink.base.RootActivity;
import com.android.turingcat.smartlink.bean.FactorSetBean;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcat.smartlink.cb.IActionCB;
import com.android.turingcat.smartlink.subFragment.DevicesFactorFragment;
import com.android.turingcat.smartlink.subFragment.EnviromentFactorFragment;
import com.android.turingcat.smartlink.subFragment.MsgFactorFragment;
import com.android.turingcat.smartlink.subFragment.MusicFactorFragment;
import com.android.turingcat.smartlink.subFragment.SituationFactorFragment;
import com.android.turingcat.smartlink.subFragment.SoundFactorFragment;
import com.android.turingcat.smartlink.subFragment.TimeFactorFragment;
import com.android.turingcatlogic.util.FragmentUtil;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SmartLinkAttrActivity extends RootActivity implements  IActionCB{
	private int currentFactor;
	/**
	 * Parallel to tabIds: the tab at index i selects factor type factorTypes[i].
	 */
	private int [] factorTypes;
	private int[] tabIds;
	private Button [] menuTabs;
	/**
	 * Insertion order is kept, so action gathers beans in the order in which the tabs were first
	 * opened.
	 */
	private LinkedHashMap<Integer,FactorFragment> mSmartlinkFragmentRecord = new  LinkedHashMap<Integer,FactorFragment>();
	/**
	 * The fragment currently shown; it also receives forwarded activity results.
	 */
	private FactorFragment mFactorFragment;
	private ArrayList<FactorSetBean> mFactorSetBeans;
	/**
	 * Shared with the fragments through their arguments and rebuilt in action.
	 */
	public ArrayList<AtomRuleConditionTaskBean> mConditionTaskBeans;
	private int mFactorType;

	private int mEntryType;
	@Override
	protected void init() {
		super.init();
		setTitleName(getString(R.string.smartlink_title_set));
		setSaveActionCB(this);
		loadMenuViewStub();
		/*菜单标签及对应的因子类型*/
		tabIds = new int[]{R.id.title_appliance, R.id.title_situation, R.id.title_enviroment,R.id.title_music,R.id.title_time,R.id.title_sound,R.id.title_msg_push};
		// Music is type 8 but sits fourth in the tab order. So tab index 3 (music) maps to type 8,
		// while tab index 4 (time) maps to type 4.
		factorTypes = new int[]{1,2,3,8,4,5,6};
		//计算菜单栏的宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();  
        // Each tab is a third of the screen width, so three tabs fill the visible width.
        int tabW = dm.widthPixels / 3;  
		menuTabs = new Button[tabIds.length];
		for(int i = 0; i <tabIds.length; i++){
			menuTabs[i] = (Button)findViewById(tabIds[i]);
			menuTabs[i].setOnClickListener(tabOnClickListener);
			// The tag is the tab's array index, which tabOnClickListener reads back.
			menuTabs[i].setTag(i);
			ViewGroup.LayoutParams layoutParams = menuTabs[i].getLayoutParams();
			layoutParams.width = tabW;
			menuTabs[i].setLayoutParams(layoutParams);
		}
		//这里需要把entry的类型传过来，因为跳转的子界面时，通过这里的entry的类型进行相关对象的处理
		receiveDatas();
		
	}
	/**
	 * 主界面的参数传递过来，给相应的factorFragment传递数据
	 */
	private void receiveDatas() {
		Bundle bundle = getIntent().getExtras();
		mFactorSetBeans = bundle.getParcelableArrayList(SMUIConstant.RULE_EDIT_DATA_TAG);
		mConditionTaskBeans = bundle.getParcelableArrayList(SMUIConstant.RULE_ATOM_DATA_TAG);
		// Requires a non-empty edit data list in the extras, because element 0 supplies both
		// starting types.
		mFactorType = mFactorSetBeans.get(0).getFactorType();
		mEntryType = mFactorSetBeans.get(0).getEntryType();
		setFactorTypeContainer(mEntryType);
		setFactorType(mFactorType);
	}
	/**
	 * 根据entry type设置不同的factor container
	 * 100：不显示音乐、声音、推送（控制设备类型为6时也不显示环境）
	 * 101：不显示环境、音乐、时间、声音
	 */
	private void setFactorTypeContainer(int entryType){
		// Hiding a tab only changes its visibility; setFactorType can still build a hidden
		// category if it is called with that type directly.
		if(entryType == SmartLinkConstant.SMARTLINK_SETTING_CONDITION){
			menuTabs[3].setVisibility(View.GONE);
			menuTabs[5].setVisibility(View.GONE);
			menuTabs[6].setVisibility(View.GONE);
			int ctrlDeviceType = SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE, 1);
			if(ctrlDeviceType == 6){
				menuTabs[2].setVisibility(View.GONE);
			}
		}else if(entryType == SmartLinkConstant.SMARTLINK_SETTING_TASK){
			menuTabs[2].setVisibility(View.GONE);
			menuTabs[3].setVisibility(View.GONE);
			menuTabs[4].setVisibility(View.GONE);
			menuTabs[5].setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	private View.OnClickListener tabOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// currentFactor holds the tab index, which setFactorMenuSelect also uses to disable
			// the chosen tab.
			currentFactor = (Integer) (v.getTag());
			int factorType = factorTypes[currentFactor];
			setFactorType(factorType);
			setFactorMenuSelect();
		}
	};

	

	@Override
	public void action() {
//		这里需要将数据拿到Activity，都是需要的
		mConditionTaskBeans.clear();
		for(Map.Entry<Integer, FactorFragment> entry: mSmartlinkFragmentRecord.entrySet()){
			FactorFragment factorFragment = entry.getValue();
			boolean checkData = factorFragment.checkData();
			//当前有一个fragment中的数据没有填写，则不进行保存
			if(!checkData){
				return ;
			}
			//刚得到的数据加入到总的ConditionTaskBeans中
			ArrayList<AtomRuleConditionTaskBean> atomRuleConditionTaskBean = factorFragment.setConditionTaskDatas();
			if(atomRuleConditionTaskBean.size()>0){
				mConditionTaskBeans.addAll(atomRuleConditionTaskBean);
			}
		}
		// Only fragments that were opened contribute, since unvisited tabs have no fragment in the
		// record.
		Intent intent = new Intent();
		intent.putExtra(SMUIConstant.RULE_ATOM_DATA_TAG, mConditionTaskBeans);
		intent.putExtra(SMUIConstant.RULE_EDIT_DATA_TAG, mFactorSetBeans);
		// The entry type is used as the result code so the caller can tell whether conditions or
		// tasks came back.
		setResult(mEntryType, intent);
		finish();
	}

	private void hideAllTypeFragment(){
		for(Map.Entry<Integer, FactorFragment> entry: mSmartlinkFragmentRecord.entrySet()){
			FactorFragment factorFragment = entry.getValue();
			FragmentUtil.hide(this, factorFragment);
		}
	}
	
	/**
	 * Hides every cached fragment, then either re-shows the cached one for this type or builds a
	 * new one. A new fragment gets a bundle with the shared lists, after element 0 of the edit
	 * data is stamped with this type and the entry type. An unknown type creates nothing, so
	 * mFactorFragment becomes null and every fragment stays hidden.
	 */
	private void setFactorType(int type){
		mFactorType = type;
		hideAllTypeFragment();
		if(mSmartlinkFragmentRecord.containsKey(type)){
			mFactorFragment = mSmartlinkFragmentRecord.get(type);
			FragmentUtil.show(this, mFactorFragment);
			
		} else {
			Bundle bundle = new Bundle();
			mFactorSetBeans.get(0).setFactorType(type);
			mFactorSetBeans.get(0).setEntryType(mEntryType);
			bundle.putParcelableArrayList(SMUIConstant.RULE_EDIT_DATA_TAG, mFactorSetBeans);
			bundle.putParcelableArrayList(SMUIConstant.RULE_ATOM_DATA_TAG, mConditionTaskBeans);
			setSaveButtonVisiable(true);
			switch(type){
			case 1:
				mFactorFragment = new DevicesFactorFragment();
				break;
			case 2:
				mFactorFragment = new SituationFactorFragment();
				break;
			case 3:
				mFactorFragment = new EnviromentFactorFragment();
				break;
			case 8:
				mFactorFragment = new MusicFactorFragment();
				break;
			case 4:
				mFactorFragment = new TimeFactorFragment();
				break;
			case 5:
				mFactorFragment = new SoundFactorFragment();
				break;
			case 6:
				mFactorFragment = new MsgFactorFragment();
				break;
			default:
				mFactorFragment = null;
				break;
			}
			if(mFactorFragment != null){
				mFactorFragment.setArguments(bundle);
				mSmartlinkFragmentRecord.put(type, mFactorFragment);
				FragmentUtil.add(this , false, R.id.fragment_container, mFactorFragment);
			}
		}
		
	}

	private void setFactorMenuSelect() {
		for(int i = 0; i < menuTabs.length;i ++){
			Button menuTab = menuTabs[i];
			// Disabling the selected tab marks it as current and blocks clicking it again.
			menuTab.setEnabled(i != currentFactor);
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to whichever factor fragment is currently shown.
		mFactorFragment.onActivityResult(requestCode, resultCode, data);
	}
}
