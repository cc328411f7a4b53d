/*
 * Packs an appliance and a study flag into a new arguments Bundle under the keys
 * ControllerBaseFragment defines. The generic return hands back the same fragment as its own
 * subtype, so factories need no cast.
 */
package com.android.turingcat.remote.fragment;

import android.os.Bundle;

import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 遥控器页面的参数：设备与是否学习模式，键名是 ControllerBaseFragment 读取的那些
 */
final class ControllerArgs {

	private ControllerArgs() {
	}

	static <T extends ControllerBaseFragment> T put(T fragment, SensorApplianceContent appliance, boolean isStudy) {
		Bundle args = new Bundle();
		args.putSerializable(ControllerBaseFragment.ARG_APPLIANCE, appliance);
		args.putBoolean(ControllerBaseFragment.ARG_IS_STUDY, isStudy);
		fragment.setArguments(args);
		return fragment;
	}
}
