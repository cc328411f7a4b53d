/*
 * Builds the water heater remote. onCreateView inflates the layout, initData fills the inherited
 * btIds, keyTypes and related_bt_ids, and the inherited initButtons then wires them, so initData
 * must run first.
 */
package com.android.turingcat.remote.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class ControllerWaterHeaterFragment extends ControllerBaseFragment{
	public static ControllerWaterHeaterFragment instance(SensorApplianceContent appliance, boolean isStudy) {
		ControllerWaterHeaterFragment fragment = new ControllerWaterHeaterFragment();
		Bundle args = new Bundle();
		args.putSerializable("appliance", appliance);
		args.putBoolean("isStudy",isStudy);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_controller_water_heater, null);
		initData();
		initButtons();
		return view;
	}
	private void initData() {
		btIds = new int[]{R.id.bt_open, R.id.bt_close, R.id.bt_tem_sub, R.id.bt_tem_add};
		// By index, open sends 501, close 502, temperature-down 404 and temperature-up 403. The
		// two temperature codes run opposite to the button order.
		keyTypes = new int[]{501, 502,
				404, 403};
		// Links the temperature buttons to the temperature label and container ids.
		related_bt_ids = new int[][][]{
				{{R.id.bt_tem_sub, R.id.bt_tem_add}, {R.id.tv_tem, R.id.ll_tem}}
		};
	}

}
