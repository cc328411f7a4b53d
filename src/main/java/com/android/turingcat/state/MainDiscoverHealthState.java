/*
 * Health state under discover: back returns to the discover state, and next pushes a new add-list
 * fragment and switches to the matching add-list state.
 */
package com.android.turingcat.state;

import android.support.v4.app.Fragment;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;
import com.android.turingcat.fragment.DiscoverHealthAddListFragment;

public class MainDiscoverHealthState extends BaseMainState {

	public MainDiscoverHealthState(MainActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
	    return activity.getString(R.string.main_title_discover_health);
	}

	@Override
	public boolean isBackShow() {
		return true;
	}
	
	@Override
	public int getBackRes() {
		return R.drawable.ic_back_select;
	}
	
	@Override
	public void back() {
		activity.setState(activity.discoverState);
    }
	
	@Override
	public boolean isNextShow() {
		return true;
	}
	
	@Override
	public void next() {
	    // Each press builds a new fragment, and it is added to the activity before the state
	    // changes.
	    Fragment fragment = new DiscoverHealthAddListFragment();
	    activity.addFragment(fragment);
	    activity.setState(activity.discoverHealthAddListState);
	}

}
