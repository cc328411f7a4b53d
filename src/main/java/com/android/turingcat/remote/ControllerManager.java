/*
 * Maps a device record to the fragment that controls it by switching on the record's type. Many
 * types share a generic one-, two- or three-button fragment, given an array of labels loaded from
 * string resources through the application context; other types get a dedicated fragment.
 * isStudySetting is passed on to the fragments that take it, and for the air conditioner it also
 * decides which fragment is chosen. Any type not listed falls to a two-button fragment with no
 * label array.
 */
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
import LogicLayer.DeviceManager.SensorTypeDef;

public class ControllerManager {

	/**
	 * Every branch, default included, assigns nf, so the result comes from exactly one instance
	 * call. Example: a curtain with devType 3 gets the group fragment, and with any other devType
	 * a three-button fragment with null labels.
	 */
	public static Fragment getControllerFragment(SensorApplianceContent app,
			boolean isStudySetting) {

		Fragment nf = null;
		switch (app.type) {
		// Both lock kinds are built from just the type and id rather than the whole record.
		case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
		case SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK:
			nf = ControlSmartLockFragment.instance(app.type,
					app.sensorApplianceId);
			break;
		case SensorTypeDef.SENSOR_DEV_RF_PANEL:
			nf = ControllerRFPanelFragment.instance(app);
			break;
		case SensorTypeDef.SENSOR_DEV_SWICH_PANEL:
		case SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT:
		case SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP:
		case SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT:
		case SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT:
			nf = ControllerSwitchPanelFragment.instance(app);
			break;
		case SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL:
			// Three labels in this order: set security, cancel security, SOS.
			nf = ControllerButton3Fragment.instance(app, isStudySetting,
					new String[] {
							App.context.getString(R.string.btn_setsecurity),
							App.context.getString(R.string.btn_cancelsecurity),
							App.context.getString(R.string.btn_sos) });
			break;
		case SensorTypeDef.SENSOR_DEV_WARMER:
		case SensorTypeDef.SENSOR_DEV_WATER_LEAKAGE_MANIPULATOR:
		case SensorTypeDef.SENSOR_DEV_NATURAL_GAS_MANIPULATOR:
			// Two labels, open then close; the same pair is reused for the air conditioner in
			// study mode and for type 571.
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.open),
							App.context.getString(R.string.close) });
			break;
		case SensorTypeDef.SENSOR_DEV_SMOKE_DETECT:
		case SensorTypeDef.SENSOR_DEV_COMBUSTIBLE_GAS_DETECT:
		case SensorTypeDef.SENSOR_DEV_WATER_DETECT:
		case SensorTypeDef.SENSOR_DEV_INFRARED_CURTAIN:
		case SensorTypeDef.SENSOR_DEV_OTHER_DETECTORS:
		case SensorTypeDef.SENSOR_DEV_REPEATER:
			// Detectors and the repeater share one trigger button; the doorbell, SOS button and
			// induction door also use the one-button fragment, each with its own label.
			nf = ControllerButton1Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.trigger) });
			break;
		case SensorTypeDef.SENSOR_DEV_DOORBELL: {
			nf = ControllerButton1Fragment.instance(app, isStudySetting,
					new String[] { App.context
							.getString(R.string.run_ring) });
			break;
		}
		case SensorTypeDef.SENSOR_DEV_SOS_BUTTON: {// SOS 紧急呼叫
			nf = ControllerButton1Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.btn_sos) });
			break;
		}
		case SensorTypeDef.SENSOR_DEV_DVD_VCD:
		case SensorTypeDef.SENSOR_DEV_SOUND:// 音乐
		case SensorTypeDef.SENSOR_DEV_AUTO_PIANO:
		{
			nf = ControllerSoundFragment.instance(app, isStudySetting);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_STB:
		case SensorTypeDef.SENSOR_DEV_VEDIO_BOX:
		case SensorTypeDef.SENSOR_DEV_TV: // 电视
		{
			nf = ControllerTVFragment.instance(app, isStudySetting);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_CAMERA: // 摄像头
		{
			nf = ControllerCameraFragment.instance(app);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_CURTAIN:
		case SensorTypeDef.SENSOR_DEV_WINDOW:
		{
			// A devType of 3 selects the group fragment; the light types below make the same test.
			if (app.devType == 3) {
				nf = ControllerGroupFragment.instance(app);
			} else {
				nf = ControllerButton3Fragment
						.instance(app, isStudySetting, null);
			}
			break;
		}
		case SensorTypeDef.DEV_TYPE_WIND:
		{
			nf = ControllerWindFragment.instance(app, isStudySetting);
			break;
		}
		case SensorTypeDef.DEV_TYPE_AIR_MORE_CONNECT: {
			nf = ControllerAirConMoreFragment.instance(app, isStudySetting);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_FRESH_AIR: {
			nf = ControllerNewWindFragment.instance(app, isStudySetting);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_AIR_CONDITION: {
			if (isStudySetting) {
				// 学习模式下只显示开关按钮
				nf = ControllerButton2Fragment.instance(app, isStudySetting,
						new String[] { App.context.getString(R.string.open),
								App.context.getString(R.string.close) });
			} else {
				// Outside study mode the dedicated air-conditioner fragment is used, still given
				// isStudySetting, which is false here.
				nf = ControllerAirConFragment.instance(app, isStudySetting);
			}

			break;
		}
		case SensorTypeDef.SENSOR_DEV_SWEEPING_MACHINE:
		case SensorTypeDef.SENSOR_DEV_CLEAN_WINDOW:
		case SensorTypeDef.SENSOR_DEV_CLEAN_FLOOR: {
			// These three cleaning devices pass null instead of a label array, as the default
			// branch does.
			nf = ControllerButton2Fragment.instance(app, isStudySetting, null);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_WATERHEATER:
		{
			nf = ControllerWaterHeaterFragment.instance(app, isStudySetting);
			break;
		}
		// This raw type value has no named constant; it gets the same open and close pair as other
		// two-button devices.
		case 571:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.open),
							App.context.getString(R.string.close) });
			break;
		case SensorTypeDef.SENSOR_DEV_MAIN_LIGHT:
		case SensorTypeDef.SENSOR_DEV_LIGHT_BELT:
		case SensorTypeDef.SENSOR_DEV_LIGHT_LAMP:
		case SensorTypeDef.SENSOR_DEV_LIGHT_NIGHT:
		{
			if (app.devType == 3) {
				nf = ControllerGroupFragment.instance(app);
			} else {
				// Single lights use the kai and guan strings rather than the open and close
				// strings.
				nf = ControllerButton2Fragment.instance(app, isStudySetting,
						new String[] { App.context.getString(R.string.kai),
								App.context.getString(R.string.guan) });
			}
			break;
		}
		case SensorTypeDef.SENSOR_DEV_INDUCTION_DOOR:
		{
			nf = ControllerButton1Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.kai) });
			break;
		}
		case SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING:
		{
			// Floor heating, the light controller and the web controller get fragments built from
			// the record alone, without the study flag.
			nf = ControllerFloorHeatingFragment.instance(app);
		}
			break;
		case SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER:
		{
			nf = ControllerLightControllerFragment.instance(app);
		}
			break;
		case SensorTypeDef.SENSOR_DEV_MIRROR_HEATING:
			// Mirror heating, the perfuming machine, the toilet, atomizing glass and the air
			// cleaner each reuse the two-button fragment with their own label pair.
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.heat_begin),
							App.context.getString(R.string.heat_stop) });
			break;
		case SensorTypeDef.SENSOR_DEV_PERFUMING_MACH:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] { App.context.getString(R.string.add_perfume),
							App.context.getString(R.string.stop_perfume) });
			break;
		case SensorTypeDef.SENSOR_DEV_REMOTECONTROLDOOR:
		case SensorTypeDef.SENSOR_DEV_PROJECTOR_SCREEN: {
			// The remote-controlled door and projector screen share the three-button fragment with
			// null labels, like a curtain that is not a group.
			nf = ControllerButton3Fragment.instance(app, isStudySetting, null);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_INTELLIGENT_TOL:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] {
							App.context.getString(R.string.water_flush),
							App.context.getString(R.string.smartlink_attr_hot_add) });
			break;
		case SensorTypeDef.SENSOR_DEV_FANNER:
		{
			nf = ControllerFannerFragment.instance(app, isStudySetting);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_ATOMIZING_GLASS:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] {
							App.context.getString(R.string.run_trans),
							App.context.getString(R.string.pulverization) });
			break;
		case SensorTypeDef.SENSOR_DEV_AIR_CLEANER:
			nf = ControllerButton2Fragment.instance(app, isStudySetting,
					new String[] {
							App.context.getString(R.string.filter_start),
							App.context.getString(R.string.close) });
			break;

		case SensorTypeDef.DEV_TYPE_WEB_CONTROLLER: { // Web Controller
			nf = ControllerWebControllerFragment.instance(app);
		}
			break;

		default:
			// Any unlisted type gets two buttons without labels.
			nf = ControllerButton2Fragment.instance(app, isStudySetting, null);
			break;
		}

		return nf;
	}

}
