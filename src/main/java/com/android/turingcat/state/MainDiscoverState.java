/*
 * Discover tab state that overrides only the title, which it reads from a string resource.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;

public class MainDiscoverState extends BaseMainState {

	public MainDiscoverState(MainActivity activity) {
		super(activity);
	}
	
	@Override
	public String getTitle() {
	    return activity.getString(R.string.main_title_discover);
	}

}
