/*
 * Remote control screen for a fresh-air unit. It inflates its layout, sets eight button ids and
 * eight key types in matching order, and only then calls initButtons from the base class.
 * instance() builds the fragment through ControllerArgs.
 */
package com.android.turingcat.remote.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 新风(631):开、关、风速(自动/弱/中/强)、模式(普通/高效)
 */
public class ControllerNewWindFragment extends ControllerBaseFragment {

	public static ControllerNewWindFragment instance(SensorApplianceContent appliance, boolean isStudy) {
		return ControllerArgs.put(new ControllerNewWindFragment(), appliance, isStudy);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_controller_new_wind, null);
		// 1301..1306 are the common speed and mode keys (SmartLinkFactorTask.SL_TASK_COMMON_X_*).
		btIds = new int[]{R.id.bt_open, R.id.bt_close, R.id.bt_speed_auto, R.id.bt_speed_weak,
				R.id.bt_speed_middle, R.id.bt_speed_strong, R.id.bt_mode_normal, R.id.bt_mode_efficient};
		// Position pairs ids with keys: bt_open with 501, bt_speed_auto with 1301, and so on
		// through bt_mode_efficient with 1306.
		keyTypes = new int[]{501, 502, 1301, 1302, 1303, 1304, 1305, 1306};
		initButtons();
		return view;
	}
}
