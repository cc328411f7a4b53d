/*
 * Situation tab state: the next button shows a manage label for one bound device type and opens
 * the situation manager.
 */
package com.android.turingcat.state;

import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

import android.content.Intent;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;
import com.android.turingcat.situation.SituationManagerActivity;

public class MainSituationState extends BaseMainState {

	public MainSituationState(MainActivity activity) {
		super(activity);
	}
	@Override
	public String getTitle() {
		return activity.getString(R.string.tab_situation);
	}
	@Override
	public boolean isNextTextShow(){
		// The stored type defaults to 1 when unset, so the text appears only when the stored value
		// is 6.
		return SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE,1)==6;
	}
	@Override
	public String getNextText(){
		return activity.getString(R.string.manage);
	}
	@Override
	public void next(){
		 // The manager opens only when the defence check returns false.
		 if(!MobileApp.instance.checkDefence(activity.getSupportFragmentManager())){
			 Intent intent = SituationManagerActivity.obtainIntent(activity);
		     activity.startActivity(intent);
		 }
	}

}
