/*
 * Edit-mode state for the health detail screen: both title-bar buttons show, and next puts the top
 * fragment back in normal mode before returning to the non-edit state.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;
import com.android.turingcat.fragment.DiscoverHealthMoreFragment;

public class MainDiscoverHealthMoreEditState extends BaseMainState {

	public MainDiscoverHealthMoreEditState(MainActivity activity) {
		super(activity);
	}

	@Override
	public boolean isBackShow() {
		return true;
	}
	
	@Override
	public void back() {
    }
	
	@Override
	public boolean isNextShow() {
		return true;
	}
	
	@Override
	public void next() {
		// The cast is unchecked, so the top fragment must be the health detail fragment whenever
		// this state is current.
		DiscoverHealthMoreFragment fragment = (DiscoverHealthMoreFragment)activity.topFragment;
		fragment.normalMode();
		activity.setState(activity.discoverHealthMoreState);
    }
	
	@Override
	public String getTitle() {
	    return activity.getString(R.string.discover_more_title);
	}
	
}
