/*
 * Bottom tab bar with four tabs. Tapping a tab re-enables all of them, then disables the tapped
 * tab and its direct children to mark it current, and reports index 0 to 3 to the host
 * FragmentCallback. The home tab starts disabled.
 */
package com.android.turingcat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.turingcat.R;
import com.android.turingcatlogic.FragmentCallback;

public class HomeTabFragment extends AbstractBaseFragment{
	
	private FragmentCallback callback;
	
	private LinearLayout llHome,llAppliance,llSituation,llFound;
	
	@Override
	public void onAttach(Activity activity) {
		// The host must implement FragmentCallback; it is cast before super.onAttach runs.
		try{
			callback = (FragmentCallback) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
		}
		super.onAttach(activity);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab, null);
		init(view);
		return view;
	}

	private void init(View view){
		llHome = (LinearLayout) view.findViewById(R.id.ll_tab_home);
		llHome.setOnClickListener(click);
		llSituation = (LinearLayout) view.findViewById(R.id.ll_tab_situation);
		llSituation.setOnClickListener(click);
		llAppliance = (LinearLayout) view.findViewById(R.id.ll_tab_appliance);
		llAppliance.setOnClickListener(click);
		llFound = (LinearLayout) view.findViewById(R.id.ll_tab_found);
		llFound.setOnClickListener(click);
		
	    // Home starts as the current tab, matching the host's initial index 0.
	    setEnable(llHome,false);
	}
	
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resetting first leaves exactly one tab disabled; a disabled tab gets no clicks, so
			// tapping the current tab does nothing.
			reset();
			switch (v.getId()) {
			case R.id.ll_tab_home:
				setEnable(llHome,false);
				callback.onFragmentCallback(0, null);
				break;
			case R.id.ll_tab_situation:
				setEnable(llSituation,false);
				callback.onFragmentCallback(1, null);
				break;
			case R.id.ll_tab_appliance:
				setEnable(llAppliance,false);
				callback.onFragmentCallback(2, null);
				break;
			case R.id.ll_tab_found:
				setEnable(llFound,false);
				callback.onFragmentCallback(3, null);
				break;
			default:
				break;
			}
		}
	};
	
	private void reset(){
		setEnable(llHome,true);
		setEnable(llAppliance,true);
		setEnable(llSituation,true);
		setEnable(llFound,true);
	}
	/**
	 * Only direct children are toggled; views nested deeper keep their state.
	 */
	private void setEnable(LinearLayout tab,boolean value){
		tab.setEnabled(value);
		for(int i=0;i<tab.getChildCount();i++){
			tab.getChildAt(i).setEnabled(value);
		}
	}

}
