/*
 * Builds the fan remote. onCreateView inflates the layout, initData fills the inherited btIds,
 * keyTypes and related_bt_ids, and the inherited initButtons then wires them, so initData must run
 * first.
 */
package com.android.turingcat.remote.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class ControllerWindFragment extends ControllerBaseFragment {

	public static ControllerWindFragment instance(SensorApplianceContent appliance, boolean isStudy) {
		ControllerWindFragment fragment = new ControllerWindFragment();
		Bundle args = new Bundle();
		args.putSerializable("appliance", appliance);
		args.putBoolean("isStudy", isStudy);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_controller_wind, null);
		initData();
		initButtons();
		return view;
	}

	private void initData() {
		btIds = new int[]{R.id.bt_open, R.id.bt_close, R.id.bt_setting, R.id.bt_sleep, R.id.bt_speed_sub, R.id.bt_speed_add, R.id.bt_mode};
		// Index-matched to btIds: setting sends 1201, sleep 1202, speed-down 1204, speed-up 1203
		// and mode 1205. Both arrays have seven entries.
		keyTypes = new int[]{501, 502,
				1201,
				1202, 1204,
				1203,
				1205
		};
		// Only the speed pair is grouped with its label and container ids.
		related_bt_ids = new int[][][]{
				{{R.id.bt_speed_sub, R.id.bt_speed_add},
						{R.id.tv_speed, R.id.ll_speed}}
		};
	}
}
