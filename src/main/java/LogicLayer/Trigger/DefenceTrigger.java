/*
 * Decides whether a sensor key event counts as a break-in while defence is armed. It looks up the
 * device type's dictionary entry and then the appliance record through a lazily created singleton
 * and its shared database handle. Events that qualify go to DefenceWarnManager.tiggerDevice, which
 * throttles them and broadcasts them.
 */
package LogicLayer.Trigger;

import LogicLayer.DeviceManager.SensorTypeDef;
import Communication.log.Logger;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.DeviceDictContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class DefenceTrigger {
	private DefenceTrigger() {
	}

	private static volatile DefenceTrigger mDefenceTrigger;

	private static DatabaseOperate mDatabaseOperate;

	/**
	 * Double-checked locking on the class: the database handle is fetched in the same guarded
	 * block, so it is assigned only once, when the singleton is first created.
	 */
	public static DefenceTrigger getInstance() {
		if (mDefenceTrigger == null) {
			synchronized (DefenceTrigger.class) {
				if (mDefenceTrigger == null) {
					mDefenceTrigger = new DefenceTrigger();
					mDatabaseOperate = DatabaseOperate.instance();
				}
			}
		}
		return mDefenceTrigger;
	}

	public boolean handleKeyEvent(int roomId, int wallID, int deviceID,
			int deviceType, int keyValue) {
		// Starts true, so the result is false only when a break-in capable appliance has break-in
		// disabled; types that cannot break in also return true.
		boolean warn = true;
		
		Logger.d("defenceWarning","device type :" + deviceType
				+ " keyValue : "+ keyValue);
		Logger.fv("defenceWarning handleKeyEvent  device type :" + deviceType
				+ " keyValue : "+ keyValue);
		
		DeviceDictContent deviceDict = mDatabaseOperate.deviceDictDetailQuery(deviceType);
		
		// The multi-sensor type with keyValue 1101 is excluded even if its dictionary entry allows
		// break-in. For example, type SENSOR_DEV_MULTI with keyValue 1101 skips the whole block.
		if(deviceDict.breakIn == 1&&!(deviceType==SensorTypeDef.SENSOR_DEV_MULTI&&keyValue== 1101)){
			SensorApplianceContent sa = mDatabaseOperate.applianceQueryById(deviceID);
			if(sa.breakInEnable==1){
				Logger.fv("defenceWarning  handleKeyEvent  device type :" + deviceType+"deviceName :"+sa.name+"   roomId:"+sa.roomId+ "  keyValue : "+ keyValue);
				Logger.d("defenceWarning","device type :" + deviceType+"deviceName :"+sa.name+"   roomId:"+sa.roomId+ "  keyValue : "+ keyValue);
				DefenceWarnManager.tiggerDevice(roomId, deviceID, deviceType);
			}else
				warn = false;
		}
		return warn;
	}
}
