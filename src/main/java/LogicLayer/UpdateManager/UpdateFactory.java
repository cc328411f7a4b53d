/*
 * Maps a software-type code from LogicDef to the IUpdate subclass that handles it. Every branch
 * receives the same md5, version, URL, message id and isNew flag.
 */
package LogicLayer.UpdateManager;

import LogicLayer.ConstDef.LogicDef;

public class UpdateFactory {
	public static IUpdate createUpdateInstance(int softType, String md5Check,
			String version, String url, int msgID, boolean isNew) {
		// Stays null for any code without a case, so callers must check for null before use.
		IUpdate update = null;
		switch (softType) {
		case LogicDef.SOFT_CTRLDEV_SYSTEM:
			update = new CtrlSystemUpdate(md5Check, version, url, msgID, isNew);
			break;
		case LogicDef.SOFT_CTRLDEV_APP:
			update = new CtrlAppUpdate(md5Check, version, url, msgID, isNew);
			break;
		case LogicDef.SOFT_CTRLDEV_ASK:
			update = new CtrlASKUpdate(md5Check, version, url, msgID, isNew);
			break;
		case LogicDef.SOFT_SENSOR_REPEATER:
			update = new RepeaterUpdate(md5Check, version, url, msgID, isNew);
			break;
		case LogicDef.SOFT_SENSOR_REPEATER_JS:
			update = new RepeaterJSUpdate(md5Check, version, url, msgID, isNew);
			break;
		case LogicDef.SOFT_OUTLET:
			update = new OutletUpdate(md5Check, version, url, msgID, isNew);
			break;
		case LogicDef.SOFT_KNOB:
			update = new KnobSystemUpdate(md5Check, version, url, msgID, isNew);
			break;
		case LogicDef.SOFT_KNOB_APP:
			update = new KnobAppUpdate(md5Check, version, url, msgID, isNew);
			break;
		case LogicDef.SOFT_SENSOR_AERIAL:
			update = new AerialUpdate(md5Check, version, url, msgID, isNew);
			break;
		// The three sensor variants differ in download directory, file naming and which devices
		// receive sync tasks after a download.
		case LogicDef.SOFT_SENSOR:
			update = new SensorUpdate(md5Check, version, url, msgID, isNew);
			break;
		case LogicDef.SOFT_SENSOR_RETAIL:
			update = new SensorRetailUpdate(md5Check, version, url, msgID, isNew);
			break;
        case LogicDef.SOFT_SENSOR_PANEL:
			update = new SensorPanelUpdate(md5Check, version, url, msgID, isNew);
			break;
		}
		return update;
	}
}
