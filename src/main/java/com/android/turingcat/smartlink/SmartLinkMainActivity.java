/*
 * Hosts SmartLinkRuleFragment under a title bar with the save button hidden. When the stored bound
 * controller device type is 6, an add button appears, and action, registered as the save callback,
 * opens SmartLinkSetActivity to create a rule. Activity results are forwarded to the rule
 * fragment.
 */
package com.android.turingcat.smartlink;

import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

import android.content.Intent;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.base.RootActivity;
import com.android.turingcat.smartlink.cb.IActionCB;
import com.android.turingcat.smartlink.fragment.SmartLinkRuleFragment;

public class SmartLinkMainActivity extends RootActivity implements IActionCB {
	private SmartLinkRuleFragment mSmartLinkRuleFragment;
	@Override
	protected void init() {
		super.init();
		mSmartLinkRuleFragment = new SmartLinkRuleFragment();
		mSmartLinkRuleFragment.setContainerActivityCB(this);
		replaceFragment(mSmartLinkRuleFragment);
		setTitleName(getString(R.string.setting_smartlink));
		setSaveButtonVisiable(false);
		// The stored type defaults to 1 when unset, which keeps the add button hidden.
		int ctrlDeviceType = SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE, 1);
		if(ctrlDeviceType == 6){
			setAddButtonVisiable(true);
			setSaveActionCB(this);
		}
    	
    	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void action() {
		Intent intent = new Intent(SmartLinkMainActivity.this, SmartLinkSetActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//SmartLinkRuleFragment监听Activity的onActivityResult结果
		mSmartLinkRuleFragment.onActivityResult(requestCode, resultCode, data);
	}
}
