/*
 * Shows a list of light effects for one appliance. instance stores the appliance in the argument
 * bundle under the key "appliance". onCreateView reads it back, inflates the layout and gives the
 * activity and the appliance to a LightEffectListAdapter, which fills the list.
 */
package com.android.turingcat.remote.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.turingcat.R;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.remote.adapter.LightEffectListAdapter;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class ControllerLightControllerFragment extends AbstractBaseFragment {
	protected SensorApplianceContent appliance;

	private View view;
	
	private Activity context;
	private ListView mGridView;
	

	public static ControllerLightControllerFragment instance(SensorApplianceContent appliance) {
		ControllerLightControllerFragment fragment = new ControllerLightControllerFragment();
		Bundle args = new Bundle();
		args.putSerializable("appliance", appliance);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout params from the container are applied to the
		// root view.
		view = inflater.inflate(R.layout.fragment_controller_light_effect_gird, null);
		context = getActivity();
		mGridView = (ListView) view.findViewById(R.id.gridView);
		
		Bundle args = getArguments();
		if (args != null) {
			// With no arguments set, appliance keeps its earlier value, which is null on a fresh
			// instance, and that value is still passed to the adapter below.
			appliance = (SensorApplianceContent) args.getSerializable("appliance");
		}
		//处理TouchEvent请求
        ViewUtil.setRequestTounchEvent(mGridView);
		LightEffectListAdapter adapter = new LightEffectListAdapter(context, appliance);
		mGridView.setAdapter(adapter);
		return view;
	}
}
