/*
 * Home state that shows the icon and both buttons, with next drawn as a scan icon and no text.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;

/**
 * @ClassName: MainHomeState
 * @Description: 主页状态 
 */
public class MainHomeState extends BaseMainState {

	public MainHomeState(MainActivity activity) {
		super(activity);
	}

	@Override
	public boolean isNextShow() {
		return true;
	}
	
	@Override
	public boolean isNextTextShow() {
		return false;
	}
	
	@Override
	public int getNextRes() {
		return R.drawable.ic_scan;
	}
	
	@Override
	public String getTitle() {
	    return activity.getString(R.string.app_name);
	}
	
    @Override
	public boolean isIconShow() {
		return true;
	}
	
	@Override
	public boolean isBackShow() {
		return true;
	}
	
	@Override
	public void back() {
		// Back opens the activity's menu instead of changing state.
		activity.showMenu();
    }
	
	@Override
	public void next() {
		// 26: open the scan/capture screen
		activity.onFragmentCallback(26, null);
	}
	
}
