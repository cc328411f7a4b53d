/*
 * Non-edit state for the health detail screen, driving two popup windows that are built on first
 * use and then reused. Next toggles a menu popup below the next button. The menu's first entry
 * puts the top fragment and the activity into edit mode. Its second entry opens a centred
 * confirmation popup, which deletes the device of the fragment's type through the shared database
 * object and then runs the activity's back handling. Back closes any popup still showing before
 * returning to the health state.
 */
package com.android.turingcat.state;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;
import com.android.turingcat.fragment.DiscoverHealthMoreFragment;
import com.android.turingcatlogic.database.DatabaseOperate;

public class MainDiscoverHealthMoreState extends BaseMainState {

	public MainDiscoverHealthMoreState(MainActivity activity) {
		super(activity);
	}

	@Override
	public boolean isBackShow() {
		return true;
	}
	
	@Override
	public int getBackRes() {
	    return R.drawable.ic_back;
	}
	
	@Override
	public void back() {
		// Both popups are closed first so neither stays over the health state screen after the
		// switch.
		if (popNext != null && popNext.isShowing()) {
			popNext.dismiss();
        }
        
		if (popDelete != null && popDelete.isShowing()) {
			popDelete.dismiss();
        }
        
		activity.setState(activity.discoverHealthState);
    }
	
	@Override
	public boolean isNextShow() {
		return true;
	}
	
	@Override
	public void next() {
		// The window is built on the first press only, so each later press alternates between
		// showing and hiding the same window.
		if (popNext == null) {
			popNextInit();	
	    }
			
		if (!popNext.isShowing()) {
			popNext.showAsDropDown(activity.iBtnNext);
		} else {
			popNext.dismiss();
        }
	}
	
	private void popDeleteInit() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialog_discover_health_more_device_delete, null); 
		view.findViewById(R.id.btn_dialog_device_delete_enter).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The device type is read from whichever fragment is on top at click time, and the
				// unchecked cast requires that to be the health detail fragment.
				DiscoverHealthMoreFragment fragment = (DiscoverHealthMoreFragment)activity.topFragment;
				operate.healthDeviceDelete(fragment.type);
				// The popup is closed before going back so it does not stay attached once the
				// screen changes.
				popDelete.dismiss();
				activity.onBackPressed();
			}
		});
		
		view.findViewById(R.id.btn_dialog_device_delete_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popDelete.dismiss();
			}
		});
		
        popDelete = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popDelete.setOutsideTouchable(true);
	}
	
	private void popNextInit() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialog_discover_health_more_delete, null); 
		view.findViewById(R.id.txv_dialog_health_more_delete_data).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DiscoverHealthMoreFragment fragment = (DiscoverHealthMoreFragment)activity.topFragment;
				// Edit mode is set before the state switch, in the same fragment-then-state order
				// the edit state's next uses when it undoes it.
				fragment.editMode();
				activity.setState(activity.discoverHealthMoreEditState);
				popNext.dismiss();
			}
		});
		
		view.findViewById(R.id.txv_dialog_health_more_delete_device).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popDelete == null) {
					popDeleteInit();
				}
				
				// A second press while the confirmation is already open leaves it as is, but the
				// menu below is closed either way.
				if (!popDelete.isShowing()) {
					popDelete.showAtLocation(activity.frgContent, Gravity.CENTER, 0, 0);
				}
				
				popNext.dismiss();
			}
		});
		
        popNext = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popNext.setOutsideTouchable(true);
	}
	
	/**
	 * Both fields stay null until their init method first runs.
	 */
	private PopupWindow popNext;
	private PopupWindow popDelete;
	private DatabaseOperate operate = DatabaseOperate.instance();
	
	@Override
	public int getNextRes() {
	    return R.drawable.ic_health_more_next;
	}
	
	
	
	@Override
	public String getTitle() {
	    return activity.getString(R.string.discover_more_title);
	}
	
}
