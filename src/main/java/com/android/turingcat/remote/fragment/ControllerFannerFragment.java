/*
 * Remote control screen for a fan. It inflates its layout, then sets four button ids and four key
 * types before calling initButtons from ControllerBaseFragment, so view, btIds and keyTypes are
 * all assigned before that call. instance() builds the fragment through ControllerArgs.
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
 * 风扇(601):开、关、摇头、停止摇头
 */
public class ControllerFannerFragment extends ControllerBaseFragment {

	public static ControllerFannerFragment instance(SensorApplianceContent appliance, boolean isStudy) {
		return ControllerArgs.put(new ControllerFannerFragment(), appliance, isStudy);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_controller_fanner, null);
		// Key types are the ones a 601 device learns: open, close, shake head, stop shaking.
		btIds = new int[]{R.id.bt_open, R.id.bt_close, R.id.bt_scan_start, R.id.bt_scan_stop};
		// Listed in the same order as btIds, so bt_open sits beside 501 and bt_scan_stop beside
		// 903; edit both arrays together.
		keyTypes = new int[]{501, 502, 904, 903};
		initButtons();
		return view;
	}
}
