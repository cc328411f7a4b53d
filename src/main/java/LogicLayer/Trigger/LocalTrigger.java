/*
 * Entry point for sensor and controller key events. handleKeyEvent first hands the event to the
 * defence check when armed. It then routes the event to smart-link rules and related-panel
 * control, and finally raises local alarms, runs situations, or sends air-conditioner and
 * door-sensor notices. handleControllerKeyEvent covers host-originated events, and handleKnobEvent
 * calls a configured scene URL and drives every type-401 appliance. The static triggerTimeMap,
 * shared by both alarm paths, limits each device type to one alarm per minute.
 */
package LogicLayer.Trigger;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SignalManager.SignalInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.services.MessageDef;
import LogicLayer.services.MessageService;

import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.situation.SituationControl;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;
import com.android.turingcatlogic.util.NetworkUtil;
import com.example.ryanlee.logiclayer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocalTrigger {
	/**
	 * Loaded lazily from TrggerConfig the first time it is found empty.
	 */
	public static String serverScene1 = "";
	public static String serverScene3 = "";
	//记录上次推送时间
	public static Map<Integer, Long> triggerTimeMap = new HashMap<>();
	
	/**
	 * The return value is true only when a local alarm was actually raised; every other path
	 * returns false.
	 */
	public static  boolean handleKeyEvent(int roomId, int roomType, int wallID,
			int deviceID, int deviceType, int keyValue) {
		
		if (serverScene1.isEmpty())  {
			TrggerConfig config = new TrggerConfig(App.context);
			config.getConfigure();
			serverScene1 = config.serverScene1;

		}


		// The defence check runs only while the "key_defence" preference is true, and its result
		// is not used here.
		if (SPUtils.getPrefBoolean("key_defence",false)) {
			DefenceTrigger.getInstance().handleKeyEvent(roomId, wallID, deviceID, deviceType, keyValue);
		}

        DatabaseOperate instance = DatabaseOperate.instance();
        SensorApplianceContent sac = instance.applianceQueryById(deviceID);
        // Appliance handling is skipped when the device is not in the database, but the alarm
        // branches below still run.
        if (null != sac){
            // Multi-sensor events are treated as infrared-code factors for smart-link rules and
            // never update idle time.
            if (deviceType == SensorTypeDef.SENSOR_DEV_MULTI){
                SmartLinkTrigger.getInstance().handleEnvIRParamsSmartLinkRule(TriggerFactor.SENSOR_ENV_INFRARED_CODE,deviceID ,keyValue);
            }else {
				//处理关联设备
				if(PanelController.isPanelDevice(deviceType) && sac.relateId > 0){
					//判断经过程是否允许执行
					if(keyValue == 501 || keyValue == 502){
						//获取到关联设备
						SensorApplianceContent content = DatabaseOperate.instance().sensorApplianceQueryById(sac
								.relateId);
						if (null != content){

							List<PanelDevInfo> panelDevInfoList = DatabaseOperate.instance().queryPanelDevInfosByApplianceId(sac.relateId);
							if(!panelDevInfoList.isEmpty()){
								// Only panel keyValues 501 and 502 are forwarded to the related
								// appliance, using the key ID of its first panel device.
								SignalInfo info = new SignalInfo(content.roomId, content.wall,
										content.sensorApplianceId, content.relateId,
										content.type, content.modelId, keyValue, panelDevInfoList.get(0).keyID,true,content.getThirdId());
								// Marks the signal as coming from a related-panel forward, not
								// from the user.
								info.sender = 100;
								SignalManager.instance().ctrlDevice(info);
							}
						}
					}
				}
                // The sender argument 8 matches "idle" in the sender list documented on
                // handleControllerKeyEvent.
                DatabaseOperate.instance().updateApplianceIdleTime(deviceID,deviceType,sac.roomId,8,keyValue);
                SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(deviceID,deviceType,keyValue,0);
            }
        }

		// 触发报警
		if (isLocalWarnDevice(deviceType, keyValue)) {
			long curTime = System.currentTimeMillis();
			if (!triggerTimeMap.containsKey(deviceType)
					|| curTime - triggerTimeMap.get(deviceType) > 60 * 1000) {
				String roomName = instance.roomTypeName(roomType);
				String alertName = SPUtils.getPrefString("username", "");
				MessageService.instance().handleLocalWarningMsg(deviceType, roomName, alertName,null);
				triggerTimeMap.put(deviceType, curTime);
				return true;
			} else {
				return false;
			}
		}else if(deviceType == SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL && null != sac){
			//触发情景
			int rSId = DatabaseOperate.instance().roomSetQuery(sac.roomId);
			
			// A host-remote 502 was already caught by the alarm branch, so only 501 can reach the
			// situation switch, and only when the room set has a situation.
			SituationContent content = DatabaseOperate.instance().situationQueryByTid(rSId);
			if(null != content){
				if(keyValue == 501){
					Logger.d("|SIGNAL| ", "收到遥控主机信号布防");
					SituationControl.getInstance().switchSituation(0,3, SystemSetting.getInstance().getDeviceType(), true, null);
				}
			}
		} else if (deviceType == SensorTypeDef.SENSOR_DEV_AIR_CONDITION){
			// Resets the air conditioner's stable value and tells listeners its state changed.
			SignalManager.instance().changAireStable(deviceID, 0.0F);
			Intent intent = new Intent();
			intent.setAction("com.turingcat.ctr.air.state.changed");
			intent.putExtra("deviceId", deviceID);
			App.context.sendBroadcast(intent);
		}else if (deviceType == SensorTypeDef.SENSOR_DEV_TURINGCAT_DOORSENSOR){
			Logger.d("|SIGNAL| ", "门磁信号："+deviceType+", "+keyValue);
			// Low-battery notice (1301): the last send time is kept in preferences, so the
			// once-per-24-hours limit survives restarts. With the default of 0, the first event
			// always passes.
			if(keyValue == 1301){
				long preTriggerTime = SPUtils.getPrefLong("key_door_sensor_power_low_time", 0);
				long curTime = System.currentTimeMillis();
				// 电量低提醒每天最多一次
				if(curTime - preTriggerTime > 86400000L){
					SPUtils.setPrefLong("key_door_sensor_power_low_time", curTime);

					RoomContent content = DatabaseOperate.instance().roomQueryFromRoomId(roomId);
					String roomName = content == null ? "" : content.name;
					JSONObject object = MessageService.instance().genrateMsgJsonObj(1,
							App.context.getString(R.string.warn_door_sensor_power_title),
							App.context.getString(R.string.warn_door_sensor_power,roomName), "", 2);
					MessageService.instance().handleOffLineMsg(object);
					String msgContent = App.context.getString(R.string.warn_door_sensor_power,roomName);
					CmdInterface.instance().reportCtrlServerMsg(SystemSetting.getInstance().getCtrlId(),
							MessageDef.MSG_PUSH_CUSTOM, msgContent);
				}
			}else if (keyValue == 1302){
				// Door-open notice (1302) is sent on every event with no throttle: an offline
				// message plus a custom push to the server.
				RoomContent content = DatabaseOperate.instance().roomQueryFromRoomId(roomId);
				String roomName = content == null ? "" : content.name;
				JSONObject object = MessageService.instance().genrateMsgJsonObj(1,
						App.context.getString(R.string.warn_door_sensor_open_title),
						App.context.getString(R.string.warn_door_sensor_open,roomName), "", 2);
				MessageService.instance().handleOffLineMsg(object);
				String msgContent = App.context.getString(R.string.warn_door_sensor_open,roomName);
				CmdInterface.instance().reportCtrlServerMsg(SystemSetting.getInstance().getCtrlId(),
						MessageDef.MSG_PUSH_CUSTOM, msgContent);
			}
		}
		return false;
	}

	/**
	 * 处理主机设备中断上报
	 * @param roomId 房间Id
	 * @param wallID 墙
	 * @param deviceID 设备id
	 * @param deviceType 设备类型
	 * @param keyValue 键值
	 * @param sender  发送者 0-遥控器 1-智能联动 2-主机定时 3-主机配置 4 - app配置，5 app云遥控，6 app远程，7-app定时,8-空闲
	 * @return
	 */
	public static  boolean handleControllerKeyEvent(int roomId, int wallID,
													int deviceID, int deviceType, int keyValue,int sender) {

		// Records the idle time with the caller's sender code, unlike handleKeyEvent, which always
		// passes 8.
		DatabaseOperate.instance().updateApplianceIdleTime(deviceID,deviceType,roomId,sender,keyValue);
		//遥控主机布防
		if(deviceType == SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL){
			// Keyvalue 502 alarms under the same 60-second per-type throttle as handleKeyEvent,
			// without room or user name.
			if(keyValue == 502){
				// 触发报警
				long curTime = System.currentTimeMillis();
				if (!triggerTimeMap.containsKey(deviceType)
						|| curTime - triggerTimeMap.get(deviceType) > 60 * 1000) {
					MessageService.instance().handleLocalWarningMsg(deviceType,"", "",null);
					triggerTimeMap.put(deviceType, curTime);
				}
			}else if(keyValue == 501){
				int rSId = DatabaseOperate.instance().roomSetQuery(roomId);

				SituationContent content = DatabaseOperate.instance().situationQueryByTid(rSId);
				if(null != content){
					Logger.d("|SIGNAL| ", " handleControllerKeyEvent  enterDefence true :"+sender+" : "+(sender != 0));
					// Defence is entered only for senders other than 0 (remote control) and 6 (app
					// remote), and only when the room set has a situation.
					if(sender != 0 && sender != 6)
						App.immediatelyEnterDefence(false);
				}
			}
		}

		return true;
	}

	/**
	 * Smoke, gas, water and SOS types always alarm; the host remote alarms only on keyValue 502.
	 */
	public static boolean isLocalWarnDevice(int type, int keyValue) {
		boolean trigger = false;
		switch (type) {
		case SensorTypeDef.SENSOR_DEV_SMOKE_DETECT:
		case SensorTypeDef.SENSOR_DEV_COMBUSTIBLE_GAS_DETECT:
		case SensorTypeDef.SENSOR_DEV_WATER_DETECT:
		case SensorTypeDef.SENSOR_DEV_SOS_BUTTON:
			trigger = true;
			break;
		case SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL:
			if(keyValue == 502) trigger = true;
			break;
		default:
			break;
		}
		return trigger;
	}

	/**
	 * Always returns true.
	 */
	public static boolean handleKnobEvent(int type, int port){
	    

		if (serverScene3.isEmpty())  {
			TrggerConfig config = new TrggerConfig(App.context);
			config.getConfigure();
			serverScene3 = config.serverScene3;
		}
		// Type 1 maps to keyValue 502 and requests the scene URL with 0; any other type maps to
		// 501 and requests it with 1.
		int keyValue = 501;
		if(type == 1){
			keyValue = 502;
			String strRet = NetworkUtil.get(String.format(serverScene3, 0));
			// A null response is logged as a timeout rather than failing.
			if (strRet == null) {
				strRet = "timeout failed!";
			}
			Logger.d("|SIGNAL| ", "LocalTrigger handleKeyEvent open :"+strRet);
			
		} else {
			String strRet = NetworkUtil.get(String.format(serverScene3, 1));
			if (strRet == null) {
				strRet = "timeout failed!";
			}
			Logger.d("|SIGNAL| ", "LocalTrigger handleKeyEvent close :"+strRet);
		}
		// Sends the chosen keyValue to each appliance returned for type 401, with key ID 0.
		List<SensorApplianceContent> applianceContents = DatabaseOperate.instance().sensorApplianceQuery(-1,
				-1, -1, 401);
		if (applianceContents != null) {
			for (SensorApplianceContent content : applianceContents) {
				SignalInfo signalInfo = new SignalInfo(content.roomId, content.wall,
						content.sensorApplianceId, content.relateId,
						content.type, content.modelId, keyValue, 0,true,content.getThirdId());
				SignalManager.instance().ctrlDevice(signalInfo);
			}
		}
		return true;
	}
}
