/*
 * Builds the handler for a device-setting session. The concrete class is chosen by appliance type,
 * by business type, or, for backup and restore, by business type plus integer arguments. Every
 * handler that takes an Activity gets the static homeActivity, so setHomeActivity must run first
 * or those handlers receive null. The caller's type argument becomes each handler's id.
 */
package LogicLayer.SettingManager.server;

import LogicLayer.DeviceManager.SensorTypeDef;
import android.app.Activity;

public class SessionHandlerFactory {
	/**
	 * The callback overload recognises the codes other than BACKUP and RESTORE, and only the
	 * varargs overload recognises BACKUP and RESTORE.
	 */
	public static final int SESSION_BUSSINESS_RECONGNIZE_IRCODE = 1;
	public static final int SESSION_BUSSINESS_NONE_REMOTE = 2;
	public static final int SESSION_BUSSINESS_STUDY_KEY = 3;
	public static final int SESSION_BUSSINESS_EMITE_RF = 4;
	public static final int SESSION_BUSSINESS_BACKUP = 5;
	public static final int SESSION_BUSSINESS_RESTORE = 6;
	public static final int SESSION_BUSSINESS_ADD_SIGNAL_DEVICE = 7;
	
	/**
	 * Read when each handler is built, so changing it later does not affect handlers that already
	 * exist.
	 */
	public static Activity homeActivity = null;
	public static void setHomeActivity(Activity activity){
		homeActivity = activity;
	}
	
	/**
	 * Picks the handler from applianceType alone. Any unlisted type falls to
	 * CommonDevSettingHandler, so the result is never null. timeout reaches only the two 485
	 * types. SENSOR_DEV_MULTI and SENSOR_DEV_SMART_LOCK share SensorSettingHandler, while the
	 * touch lock gets its own handler.
	 */
	public static ISessionHandler getSessionHandler(ISessionEndCallback callback, int type, String sn, int applianceType, int roomId, int position, int timeout){
		DeviceSettingHadlerBase handler;
		switch(applianceType){
		case SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB:
			handler = new KnobSettingHandler(homeActivity, type, sn, applianceType, roomId, position, callback);
			break;
		case SensorTypeDef.SENSOR_DEV_SMART_OUTLET:
			handler = new OutletSettingHandler(homeActivity, type, sn, applianceType, roomId, position, callback);
			break;
		case SensorTypeDef.SENSOR_DEV_SWICH_PANEL:
		case SensorTypeDef.SENSOR_DEV_RF_PANEL:
		case SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT:
		case SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP:
		case SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT:
		case SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT:
			handler = new PannelSettingHandler(homeActivity, type, sn, applianceType, roomId, position, callback);
			break;
		case SensorTypeDef.SENSOR_DEV_MULTI:
		case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
			handler = new SensorSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		case SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK:
			handler = new TouchLockSettingHandler(homeActivity, type, sn, applianceType, roomId, position, callback);
			break;
		case SensorTypeDef.SENSOR_DEV_CAMERA:
			handler = new IPCSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		case SensorTypeDef.DEV_TYPE_WEB_CONTROLLER:
			handler = new WebControllerSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		case SensorTypeDef.SENSOR_DEV_485:
		case SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING:
			handler = new Device485SettingHandler(homeActivity, type, sn, applianceType, roomId, position, timeout, callback);
			break;
		case SensorTypeDef.SENSOR_DEV_TURINGCAT_DOORSENSOR:
			handler = new TuRingCatDoorSettingHandler(homeActivity, type, sn, applianceType, roomId, position, callback);
			break;
		case 11:
			handler = new MideaDevSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		case SensorTypeDef.DEV_TYPE_KINECT:
			handler = new KinectSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		case SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR:
			handler = new CtrlSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		case SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER:
			handler = new LightControllerHandler(homeActivity, type, sn, applianceType, roomId, position, callback);
			break;
		default:
			handler = new CommonDevSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		};
		return handler;
	}
	
	/**
	 * Picks the handler from bussinessType and passes applianceType through. BACKUP, RESTORE and
	 * unknown codes all fall to CommonDevSettingHandler here, so this overload never returns null.
	 */
	public static ISessionHandler getSessionHandler(ISessionEndCallback callback, int bussinessType, int type, String sn, int applianceType, int roomId, int position){
		DeviceSettingHadlerBase handler;
		
		switch(bussinessType){
		case SESSION_BUSSINESS_RECONGNIZE_IRCODE:{
			handler = new RecongnizeIRCodeHandler(homeActivity, type, sn, applianceType, roomId, position, callback);
			break;
		}
		case SESSION_BUSSINESS_NONE_REMOTE:{
			handler = new NoneRemoteSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		}
		case SESSION_BUSSINESS_STUDY_KEY:{
			handler = new StudyKeySettingHandler(homeActivity, type, sn, applianceType, roomId, position, callback);
			break;
		}
		case SESSION_BUSSINESS_EMITE_RF:{
			handler = new EmiteRFSignalSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		}
		case SESSION_BUSSINESS_ADD_SIGNAL_DEVICE:{
			handler = new SignalDeviceSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		}
		default:
			handler = new CommonDevSettingHandler(type, sn, applianceType, roomId, position, callback);
			break;
		}
		return handler;
	}
	
	/**
	 * Returns null for every code except BACKUP and RESTORE. RESTORE reads arg[0] and arg[1], as
	 * in getSessionHandler(SESSION_BUSSINESS_RESTORE, a, b). With fewer than two values it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ISessionHandler getSessionHandler(int bussinessType, int... arg){
		ISessionHandler handler = null;

		switch(bussinessType){
		case SESSION_BUSSINESS_BACKUP:{
			handler = new BackupSettingHandler(homeActivity);
			break;
		}
		case SESSION_BUSSINESS_RESTORE:{
			handler = new RestoreSettingHandler(homeActivity, arg[0], arg[1]);
			break;
		}
		default:
			break;
		}
		return handler;
	}
}
