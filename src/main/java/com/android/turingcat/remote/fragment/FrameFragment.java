/*
 * Acts as a container that picks which air conditioner controller to show. It keeps one inflated
 * root across view recreation. Each time it resumes, it reads the cached air-conditioner key info
 * for the appliance and swaps a child fragment into fragment_contain.
 */
package com.android.turingcat.remote.fragment;

import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.SignalManager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.FragmentUtil;

public class FrameFragment extends ControllerBaseFragment {
	private View mRootView;
	private AirKeysInfo mAirKeysInfo;

	public static FrameFragment instance(SensorApplianceContent appliance, boolean isStudy) {
		FrameFragment fragment = new FrameFragment();
		Bundle args = new Bundle();
		args.putSerializable("appliance", appliance);
		args.putBoolean("isStudy", isStudy);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The root is inflated once and reused whenever the view is recreated.
		if(mRootView == null){

			mRootView = inflater.inflate(R.layout.fragment_frame, null);

		}
		mAirKeysInfo = SignalManager.instance().getCacheAirConInfo(mAppliance.sensorApplianceId);
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a fresh child fragment replaces the previous one each time.
		showFragment();

	}

	public void showFragment(){
		mAirKeysInfo = SignalManager.instance().getCacheAirConInfo(mAppliance.sensorApplianceId);

		Fragment temp;
		// A positive stable value selects ConstantTempAirConFragment, built from the key info's
		// device state. Zero or a negative value selects ControllerAirConFragment with the isStudy
		// flag. getCacheAirConInfo must not return null here.
		if(mAirKeysInfo.stable > 0){
			temp = ConstantTempAirConFragment.instance(mAppliance, mAirKeysInfo.toDeviceState());
		}else {
			temp = ControllerAirConFragment.instance(mAppliance, isStudy);
		}
		FragmentUtil.replace(getActivity(), this, false, R.id.fragment_contain, temp);
	}
}
