package com.android.turingcat.remote;

import android.support.v4.app.Fragment;

import com.android.turingcat.R;
import com.android.turingcat.remote.fragment.ControlSmartLockFragment;
import com.android.turingcat.remote.fragment.ControllerAirConFragment;
import com.android.turingcat.remote.fragment.ControllerAirConMoreFragment;
import com.android.turingcat.remote.fragment.ControllerButton1Fragment;
import com.android.turingcat.remote.fragment.ControllerButton2Fragment;
import com.android.turingcat.remote.fragment.ControllerButton3Fragment;
import com.android.turingcat.remote.fragment.ControllerCameraFragment;
import com.android.turingcat.remote.fragment.ControllerFannerFragment;
import com.android.turingcat.remote.fragment.ControllerFloorHeatingFragment;
import com.android.turingcat.remote.fragment.ControllerGroupFragment;
import com.android.turingcat.remote.fragment.ControllerLightControllerFragment;
import com.android.turingcat.remote.fragment.ControllerNewWindFragment;
import com.android.turingcat.remote.fragment.ControllerRFPanelFragment;
import com.android.turingcat.remote.fragment.ControllerSoundFragment;
import com.android.turingcat.remote.fragment.ControllerSwitchPanelFragment;
import com.android.turingcat.remote.fragment.ControllerTVFragment;
import com.android.turingcat.remote.fragment.ControllerWaterHeaterFragment;
import com.android.turingcat.remote.fragment.ControllerWebControllerFragment;
import com.android.turingcat.remote.fragment.ControllerWindFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * Maps an appliance's type code to the fragment that controls it.
 */
public class ControllerManager {

	/**
	 * Always returns a fragment, because the default branch covers every unlisted type. app must
	 * be non-null since app.type is read first. The lock, panel, camera, group, floor heating,
	 * light and web fragments do not take isStudySetting.
	 */
	public static Fragment getControllerFragment(SensorApplianceContent app,
			boolean isStudySetting) {

		Fragment nf = null;
		switch (app.type) {
		case 151:
		case 152:
			nf = ControlSmartLockFragment.instance(app.type,
					app.sensorApplianceId);
			break;
		case 162:
			nf = ControllerRFPanelFragment.instance(app);
			break;
		case 161:
		case 163:
		case 164:
		case 165:
		case 166:
			nf = ControllerSwitchPanelFragment.instance(app);
			break;
		case 301:
			// Three labels, passed in this order.
			nf = ControllerButton3Fragment.instance(app, isStudySetting,
					new String[] {
							App.context.getString(R.string.btn_setsecurity),
							App.context.getString(R.string.btn_cancelsecurity),
							App.context.getString(R.string.btn_sos) });
			break;
		case 581:
		case 331:
		case 341:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.open),
							App.context.getString(R.string.close) });
			break;
		case 201:
		case 202:
		case 211:
		case 222:
		case 231:
		case 241:
			nf = ControllerButton1Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.trigger) });
			break;
		case 251: {
			nf = ControllerButton1Fragment.instance(app, isStudySetting,
					new String[] { App.context
							.getString(R.string.run_ring) });
			break;
		}
		case 351: {// SOS 紧急呼叫
			nf = ControllerButton1Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.btn_sos) });
			break;
		}
		case 621:
		case 531:// 音乐
		case 1081:
		{
			nf = ControllerSoundFragment.instance(app, isStudySetting);
			break;
		}
		case 511:
		case 521:
		case 501: // 电视
		{
			nf = ControllerTVFragment.instance(app, isStudySetting);
			break;
		}
		case 522: // 摄像头
		{
			nf = ControllerCameraFragment.instance(app);
			break;
		}
		case 421:
		case 411:
		{
			// For these type codes, devType 3 selects the group fragment whatever isStudySetting
			// is. Other devTypes get three buttons with no labels passed.
			if (app.devType == 3) {
				nf = ControllerGroupFragment.instance(app);
			} else {
				nf = ControllerButton3Fragment
						.instance(app, isStudySetting, null);
			}
			break;
		}
		case 442:
		{
			nf = ControllerWindFragment.instance(app, isStudySetting);
			break;
		}
		case 542: {
			nf = ControllerAirConMoreFragment.instance(app, isStudySetting);
			break;
		}
		case 631: {
			nf = ControllerNewWindFragment.instance(app, isStudySetting);
			break;
		}
		case 541: {
			// Study mode shows only the open and close buttons, so the full air-con fragment is
			// used only outside it.
			if (isStudySetting) {
				// 学习模式下只显示开关按钮
				nf = ControllerButton2Fragment.instance(app, isStudySetting,
						new String[] { App.context.getString(R.string.open),
								App.context.getString(R.string.close) });
			} else {
				nf = ControllerAirConFragment.instance(app, isStudySetting);
			}

			break;
		}
		case 1001:
		case 1011:
		case 1021: {
			// No labels are passed here, unlike the open/close pair used for 571.
			nf = ControllerButton2Fragment.instance(app, isStudySetting, null);
			break;
		}
		case 561:
		{
			nf = ControllerWaterHeaterFragment.instance(app, isStudySetting);
			break;
		}
		case 571:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.open),
							App.context.getString(R.string.close) });
			break;
		case 401:
		case 402:
		case 403:
		case 404:
		{
			// Same devType 3 group rule as for 411 and 421. Otherwise two buttons are labelled kai
			// and guan.
			if (app.devType == 3) {
				nf = ControllerGroupFragment.instance(app);
			} else {
				nf = ControllerButton2Fragment.instance(app, isStudySetting,
						new String[] { App.context.getString(R.string.kai),
								App.context.getString(R.string.guan) });
			}
			break;
		}
		case 223:
		{
			nf = ControllerButton1Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.kai) });
			break;
		}
		case 263:
		{
			nf = ControllerFloorHeatingFragment.instance(app);
		}
			break;
		case 275:
		{
			nf = ControllerLightControllerFragment.instance(app);
		}
			break;
		case 1031:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.heat_begin),
							App.context.getString(R.string.heat_stop) });
			break;
		case 1051:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.add_perfume),
							App.context.getString(R.string.stop_perfume) });
			break;
		case 1131:
		case 1071: {
			nf = ControllerButton3Fragment.instance(app, isStudySetting, null);
			break;
		}
		case 1041:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] {
							App.context.getString(R.string.water_flush),
							App.context.getString(R.string.smartlink_attr_hot_add) });
			break;
		case 601:
		{
			nf = ControllerFannerFragment.instance(app, isStudySetting);
			break;
		}
		case 441:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] {
							App.context.getString(R.string.run_trans),
							App.context.getString(R.string.pulverization) });
			break;
		case 591:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] {
							App.context.getString(R.string.filter_start),
							App.context.getString(R.string.close) });
			break;

		case 1610: { // Web Controller
			nf = ControllerWebControllerFragment.instance(app);
		}
			break;

		// An unlisted type falls back to two buttons with no labels. A new type needs a case here
		// only if it needs its own screen or labels.
		default:
			nf = ControllerButton2Fragment.instance(app, isStudySetting, null);
			break;
		}

		return nf;
	}

}
