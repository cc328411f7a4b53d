/*
 * Builds the fixed list of remote keys for a device type. Each case appends RemoteKey entries in
 * display order, with text loaded from string resources through the application context, and the
 * list is wrapped in a new Remote. Every case adds at least one key, and types not listed get a
 * plain open and close pair.
 */
package com.android.turingcat.remote;

import com.android.turingcat.R;
import com.android.turingcatlogic.App;

import java.util.ArrayList;
import java.util.List;
import LogicLayer.DeviceManager.SensorTypeDef;

public class RemoteManager { // 根据传感器类型

	/**
	 * Returns a new Remote with a fresh list on each call, so a caller changing its keys does not
	 * affect later calls.
	 */
	public static Remote getRemote(int type) {

		Remote r;
		List<RemoteKey> keys = new ArrayList<RemoteKey>();

		switch (type) {
		case SensorTypeDef.SENSOR_DEV_ATOMIZING_GLASS:
		{
			// For atomizing glass the atomize button carries KEYTYPE_CLOSE and the transparent
			// button KEYTYPE_OPEN, with atomize listed first.
			RemoteKey k = new RemoteKey(
					getString(R.string.control_atomization),
					RemoteKey.KEYTYPE_CLOSE);
			keys.add(k);

			k = new RemoteKey(getString(R.string.control_transparent),
					RemoteKey.KEYTYPE_OPEN);
			keys.add(k);
			break;
		}

		case SensorTypeDef.SENSOR_DEV_AIR_CLEANER: { // 空气净化器
			RemoteKey k = new RemoteKey(getString(R.string.control_close),
					RemoteKey.KEYTYPE_CLOSE);
			keys.add(k);

			k = new RemoteKey(getString(R.string.control_open),
					RemoteKey.KEYTYPE_OPEN);
			keys.add(k);

			k = new RemoteKey(getString(R.string.control_purifier_start),
					RemoteKey.KEYTYPE_PURIFIER_START);
			keys.add(k);

			k = new RemoteKey(getString(R.string.control_purifier_stop),
					RemoteKey.KEYTYPE_PURIFIER_STOP);
			keys.add(k);
			break;
		}
		// The fan follows the air cleaner's shape of close, open, then two device codes: its keys
		// are 1, 0, 2, 3 against the cleaner's 1, 0, 4, 5.
		case SensorTypeDef.SENSOR_DEV_FANNER: { // 新风
			RemoteKey k = new RemoteKey(getString(R.string.control_close),
					RemoteKey.KEYTYPE_CLOSE);
			keys.add(k);

			k = new RemoteKey(getString(R.string.control_open),
					RemoteKey.KEYTYPE_OPEN);
			keys.add(k);

			k = new RemoteKey(getString(R.string.control_fan_scanstart),
					RemoteKey.KEYTYPE_FAN_SCANSTART);
			keys.add(k);

			k = new RemoteKey(getString(R.string.control_fan_scanstop),
					RemoteKey.KEYTYPE_FAN_SCANSTOP);
			keys.add(k);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_DOORBELL: { // 门铃
			RemoteKey k = new RemoteKey(
					getString(R.string.control_doorbell_start),
					RemoteKey.KEYTYPE_DOORBELL_START);
			keys.add(k);
			break;
		}
		// Lock and alerter keys both carry 10 and 11; only the device type tells them apart.
		case SensorTypeDef.SENSOR_DEV_SMART_LOCK_COMMON: { // 门锁
			RemoteKey k = new RemoteKey(
					getString(R.string.control_doorlocker_lock),
					RemoteKey.KEYTYPE_DOORLOCKER_LOCK);
			keys.add(k);
			k = new RemoteKey(getString(R.string.control_doorlocker_unlock),
					RemoteKey.KEYTYPE_DOORLOCKER_UNLOCK);
			keys.add(k);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_BURGLAR_ALARM: { // 报警器
			RemoteKey k = new RemoteKey(
					getString(R.string.control_alerter_start),
					RemoteKey.KEYTYPE_ALERTER_START);
			keys.add(k);
			k = new RemoteKey(getString(R.string.control_alerter_stop),
					RemoteKey.KEYTYPE_ALERTER_STOP);
			keys.add(k);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_SWEEPING_MACHINE: // 扫地机
		// Both floor cleaning types share the sweeper pair, codes 8 and 9.
		case SensorTypeDef.SENSOR_DEV_CLEAN_FLOOR: {
			RemoteKey k = new RemoteKey(
					getString(R.string.control_sweeper_start),
					RemoteKey.KEYTYPE_SWEEPER_START);
			keys.add(k);
			k = new RemoteKey(getString(R.string.control_sweeper_stop),
					RemoteKey.KEYTYPE_SWEEPER_STOP);
			keys.add(k);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_MIRROR_HEATING:
		{
			RemoteKey k = new RemoteKey(
					getString(R.string.control_mirror_heat_start),
					RemoteKey.KEYTYPE_MIRROR_START);
			keys.add(k);
			k = new RemoteKey(getString(R.string.control_mirror_heat_stop),
					RemoteKey.KEYTYPE_MIRROR_STOP);
			keys.add(k);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_WINDOW:
		case SensorTypeDef.SENSOR_DEV_CURTAIN:
		{
			// Windows and curtains get three keys in the order stop, open, close, that is codes
			// 23, 0, 1.
			RemoteKey k = new RemoteKey(getString(R.string.control_stop),
					RemoteKey.KEYTYPE_STOP);
			keys.add(k);
			k = new RemoteKey(getString(R.string.control_open), RemoteKey.KEYTYPE_OPEN);
			keys.add(k);
			k = new RemoteKey(getString(R.string.control_close), RemoteKey.KEYTYPE_CLOSE);
			keys.add(k);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_CLEAN_WINDOW: // 擦窗机
		{
			RemoteKey k = new RemoteKey(
					getString(R.string.control_windowiper_start),
					RemoteKey.KEYTYPE_WINDOWIPER_START);
			keys.add(k);
			k = new RemoteKey(getString(R.string.control_windowiper_stop),
					RemoteKey.KEYTYPE_WINDOWIPER_STOP);
			keys.add(k);
			break;
		}
		// The toilet and the perfuming machine each have a single key, both with code 11.
		case SensorTypeDef.SENSOR_DEV_INTELLIGENT_TOL: { // 智能马桶
			RemoteKey k = new RemoteKey(
					getString(R.string.control_closestool_run),
					RemoteKey.KEYTYPE_CLOSESTOOL_RUN);
			keys.add(k);
			break;
		}
		case SensorTypeDef.SENSOR_DEV_PERFUMING_MACH: { // 智能香氛机
			RemoteKey k = new RemoteKey(
					getString(R.string.control_flavouring_run),
					RemoteKey.KEYTYPE_FLAVOURING_RUN);
			keys.add(k);
			break;
		}

		default:// 简单的开关
		{
			// Fallback for any other type: open (0) then close (1).
			RemoteKey k = new RemoteKey(getString(R.string.control_open),
					RemoteKey.KEYTYPE_OPEN);
			keys.add(k);

			k = new RemoteKey(getString(R.string.control_close),
					RemoteKey.KEYTYPE_CLOSE);
			keys.add(k);
			break;
		}
		}

		r = new Remote(keys);

		return r;
	}

	/**
	 * Reads through App.context, which must already be set before getRemote runs.
	 */
	private static String getString(int res) {
		return App.context.getString(res);
	}
}
