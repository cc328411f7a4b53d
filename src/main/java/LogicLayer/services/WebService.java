/*
 * Receives JSON requests from the web channel, dispatches them on their "cmd" integer, and answers
 * each query by building a JSON payload and sending it back through CommunicationService as a web
 * command carrying the matching ACK id. Knob requests read or change rooms, situations, messages
 * and appliances through DatabaseOperate, SystemSetting, SignalManager and SituationControl.
 * Repeater requests report or change network, Wi-Fi, log and device information through
 * NetWorkManager. The repeater payload builders are shared, so handleRepeaterInit sends the same
 * pieces that the single-item requests send. Applying a network configuration ends in
 * handleConfigAck(true), which sends the new config and then reboots the device. The class has no
 * fields; all shared state lives in the singletons it calls.
 */
package LogicLayer.services;

import Communication.ByteProtocol.CCDInfoMsg;
import Communication.CommunicationService;
import Communication.WebProtocol.WebDef;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.LedCtrl.LedController;
import LogicLayer.LedCtrl.LedState;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.SignalInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.KnobDevInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Trigger.LocalTrigger;
import LogicLayer.Util.FileUtil;

import Repeater.NetEthManager;
import Repeater.NetValidation;
import Repeater.NetWifiManager;
import Repeater.NetWorkConfigurtion;
import Repeater.NetWorkManager;
import Repeater.WifiInfos;

import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.situation.SituationControl;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import com.android.turingcatlogic.util.UpdateUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for web requests; each handler below catches its own JSON errors, so a bad field in
 * one request only prints a stack trace and sends no ack.
 */
public class WebService extends ILogicHandler {	
	@Override
	public void handleWebReq(String reqMsg) {
		try {
			// A request that is not valid JSON fails here, is caught at the bottom, and gets no
			// reply.
			JSONObject json = new JSONObject(reqMsg);
			// optInt returns 0 when "cmd" is missing or not numeric, so such a request falls to
			// the default branch unless some WebDef constant equals 0.
			int cmdID = json.optInt("cmd");
			switch (cmdID) {
				case WebDef.WEBCMD_KNOB_GET_MESSAGES:
					handleGetMessage(json);
					break;
				case WebDef.WEBCMD_KNOB_READ_MESSAGES:
					handleReadMessage(json);
					break;
				case WebDef.WEBCMD_KNOB_GET_PROFILE_LIST:
					handleGetProfileList(json);
					break;
				case WebDef.WEBCMD_KNOB_SWITCH_PROFILE:
					handleSwitchProfile(json);
					break;
				case WebDef.WEBCMD_KNOB_GET_ROOM_LIST:
					handleGetRoomList(json);
					break;
				case WebDef.WEBCMD_KNOB_SWITCH_ROOM:
					handleSwitchRoom(json);
					break;
				case WebDef.WEBCMD_KNOB_BIND_ROOM:
					handleBindRoom(json);
					break;
				case WebDef.WEBCMD_KNOB_GET_APPLIANCE_LIST:
					handleGetApplianceList(json);
					break;
				case WebDef.WEBCMD_KNOB_SWITCH_APPLIANCE:
					handleSwitchAppliance(json);
					break;
				case WebDef.WEBCMD_KNOB_SWITCH_AIR:
					handleSwitchAir(json);
					break;
				case WebDef.WEBCMD_KNOB_GET_CTG_HUM:
					handleGetCtgAndHum(json);
					break;
				case WebDef.WEBCMD_KNOB_GET_BELONG_ROOM:
					handleGetBelongRoom(json);
					break;
				case WebDef.WEBCMD_KNOB_ADD_DEVICE:
					handleAddknobDevice(json);
					break;
				case WebDef.CMD_REPEATER_BEGIN_INIT:
					handleRepeaterInit(json);
					break;
				case WebDef.CMD_REPEATER_REBOOT:
					handleRepeaterReboot(json);
					break;
				// Start and stop requests are accepted but need no action here; the matching acks
				// are sent by openWebService and closeWebService.
				case WebDef.CMD_REPEATER_START:
					break;
				case WebDef.CMD_REPEATER_STOP:
					break;
				case WebDef.GET_REPEATER_INFO:
					handleRepeaterGetInfo(json);
					break;
				case WebDef.GET_REPEATER_LOGS:
					handleRepeaterLogs(json);
					break;
				case WebDef.GET_REPEATER_WIFI_LIST:
					handleRepeaterGetWifiList(json);
					break;
				case WebDef.SET_REPEATER_CONFIG:
					handleRepeaterConfig(json);
					break;
				case WebDef.SET_REPEATER_FREQUENCYSPOT:
					handleSetRepeaterfrequencySpot(json);
					break;
				case WebDef.SET_REPEATER_WIFI_STATUS:
					handleSetRepeaterWifiStatus(json);
					break;
				default:
					Logger.e("web cmd not found!!!" + cmdID);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 获取未读信息 */
	void handleGetMessage(JSONObject json) {
		// Builds the knob's unread-message list from newMessageQuery, keeping only content types 1
		// and 3.
		DatabaseOperate operate = DatabaseOperate.instance();
		List<MessageContent> messages = operate.newMessageQuery();
		JSONObject jsonAck = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		if (messages != null) {
			int count = 0;
			for (MessageContent message : messages) {
				if (message.contentType == 1
						|| message.contentType == 3) {
					jsonArray.put(message.getJsonObject());
					count++;
					// The count is checked after the message is added, so the loop stops after the
					// eleventh match: with 15 matching messages the ack lists 11.
					if (count > 10) {
						break;
					}
				}
			}
		}
		try {
			jsonAck.put("messageList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every ack in this class is built with the same 3 as its second argument, and
		// SignalInfo.sender is set to 3 as well.
		ICommand cmd = ICommand.makeWebCMD(WebDef.WEBCMD_KNOB_GET_MESSAGES_ACK, 3, jsonAck);
		CommunicationService.getInstance().sendCmd(cmd);
	}
	
	/** 通知已读信息 */
	void handleReadMessage(JSONObject json) {
		try {
			// The "param" object is parsed into a MessageContent so that its id and businessType
			// can be read; a missing "param" lands in the catch below.
			JSONObject jsonParam = json.getJSONObject("param");
			MessageContent readMessage = new MessageContent(jsonParam, false);
			DatabaseOperate operate = DatabaseOperate.instance();
			// Marks the message read by writing status 1 for its id before any alarm or situation
			// side effects run.
			operate.messageStatusUpdate(readMessage.id, 1);
			// Only messages whose level is 0 or 5 stop a running alarm for their business type;
			// other levels are only marked read and forwarded.
			int msgLevel = MessageService.getMessageLevel(readMessage.businessType);
			if (msgLevel == 0
					|| msgLevel == 5) {
				MessageService.instance().stopAlarm(readMessage.businessType);
			}
			//到情景模块去通知已读信息
			SocketCmdInterface.getInstance().readMessage(readMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 获取某房间内的情景配置信息 */
	void handleGetProfileList(JSONObject json) {
		// Replies with every situation in the room, plus the one whose template id equals the
		// room's configured value as "currentProfile".
		try {
			String device = json.getString("twizzleId");
			int roomId = json.getInt("roomID");
			DatabaseOperate operate = DatabaseOperate.instance();
			// roomSetQuery returns the template id that the room currently uses; it is compared
			// with each situation's tid below.
			int roomConfig = operate.roomSetQuery(roomId);
			//查询情景
			List<SituationContent> list = operate.situationQueryByRoom(roomId);
			JSONObject jsonAck = new JSONObject();
			JSONObject jsonProfile = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			if (list != null) {
				for (SituationContent situationContent : list) {
					// If several situations share that tid, each one overwrites the same fields,
					// so the last match wins; if none match, "currentProfile" is sent as an empty
					// object.
					if (situationContent.tid == roomConfig) {
						jsonProfile.put("profileID", situationContent.sid);
						jsonProfile.put("profileTemplateID", situationContent.tid);
						jsonProfile.put("profileName", situationContent.getSituationName());
					}
					// Every situation is listed, whether or not it is the current one.
					jsonArray.put(situationContent.getJsonObject());
				}
			}
	        jsonAck.put("profileList", jsonArray);
			jsonAck.put("currentProfile", jsonProfile);
			jsonAck.put("twizzleId", device);
	        ICommand ackCmd = ICommand.makeWebCMD(WebDef.WEBCMD_KNOB_GET_PROFILE_LIST_ACK, 3, jsonAck);
			CommunicationService.getInstance().sendCmd(ackCmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 切换某房间内的情景配置 */
	void handleSwitchProfile(JSONObject json) {
		// The room comes from the knob's stored binding, not from the request, so an unknown knob
		// id returns without switching anything or sending an ack.
		try {
			String device = json.getString("twizzleId");
			KnobDevInfo knobDev = SystemSetting.getInstance().getCtrlDeviceInfo()
					.getKnobDevInfo(device);
			if (knobDev == null) {
				return;
			}
			int roomId = knobDev.getBindRoomID();
			JSONObject jsonParam = json.getJSONObject("param");
			int profileId = jsonParam.getInt("profileID");
			//切换情景
			DatabaseOperate operate = DatabaseOperate.instance();
			// The requested profileID is looked up as a template id within that room; when no
			// situation matches, nothing is switched.
			SituationContent situationContent = operate.situationQueryByTidRoomId(profileId, roomId);
			if (situationContent != null) {
				// The local situation switch runs first, and then the same room and profile are
				// passed to CmdInterface together with this controller's id.
				SituationControl.getInstance().switchSituation(roomId,
						situationContent.tid, 3);
				int mainCtrlID = SystemSetting.getInstance().getCtrlId();
				CmdInterface.instance().switchRoomProfile(mainCtrlID,
						roomId, profileId, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 获取房间列表 */
	void handleGetRoomList(JSONObject json) {
		// Lists every room as JSON, with each entry built for this controller's id.
		DatabaseOperate operate = DatabaseOperate.instance();
		List<RoomContent> list = operate.roomsDetailQuery();
		JSONObject jsonAck = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		if (list != null) {
			for (RoomContent roomContent : list) {
				JSONObject jsonContent = roomContent.
						getJsonObject(SystemSetting.getInstance().getCtrlId());
				jsonArray.put(jsonContent);
			}
		}
		try {
			jsonAck.put("roomList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ICommand cmd = ICommand.makeWebCMD(WebDef.WEBCMD_KNOB_GET_ROOM_LIST_ACK, 3, jsonAck);
		CommunicationService.getInstance().sendCmd(cmd);
	}
	
	/** 切换房间 */
	void handleSwitchRoom(JSONObject json) {
		// Without controller device info no knob can be rebound, so the request is dropped before
		// the JSON is read.
		CtrlDeviceInfo ctl = SystemSetting.getInstance().getCtrlDeviceInfo();
		if(ctl==null){
			return;
		}
		try {
			int roomId = json.getInt("roomID");
			String device = json.getString("twizzleId");
			//设备绑定房间
			KnobDevInfo knob = ctl.getKnobDevInfo(device);
			DatabaseOperate operate = DatabaseOperate.instance();
			RoomContent roomContent = operate.roomQueryFromRoomId(roomId);
			// An unknown room id does nothing at all; a known room with an unknown knob still
			// fires the local trigger below but sends no ack.
			if (roomContent != null) {
				if(knob!=null){
					// The new binding is written back with setKnobDevInfo so that later switch
					// requests from this knob act on this room.
					knob.setBindRoomID(roomId);
					ctl.setKnobDevInfo(knob);
					JSONObject jsonContent = roomContent.
							getJsonObject(ctl.getDeviceID());
					// The ack is the room JSON with the knob id added, so the web side can tell
					// which knob moved.
					jsonContent.put("twizzleId", device);
		        	ICommand cmd = ICommand.makeWebCMD(WebDef.WEBCMD_KNOB_SWITCH_ROOM_ACK, 3, 
		        			jsonContent);
					CommunicationService.getInstance().sendCmd(cmd);
				}
				// The knob event is raised with the room's type and id whenever the room exists,
				// even when the knob is not registered.
				LocalTrigger.handleKnobEvent(roomContent.roomType, roomContent.roomId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 绑定房间 */
	void handleBindRoom(JSONObject json) {
		try {
			JSONObject jsonParam = json.getJSONObject("param");
			// "motherPlug" is stored against the room through updateButtonMotherPlug; the knob's
			// own id comes from the top-level "twizzleId".
			String mac = jsonParam.getString("motherPlug");
			int roomId = jsonParam.getInt("roomID");
			String device = json.getString("twizzleId");
			//新加设备绑定房间
			KnobDevInfo knob = SystemSetting.getInstance().getCtrlDeviceInfo()
					.getKnobDevInfo(device);
			// An unknown knob id gets a new KnobDevInfo, so binding also registers knobs that have
			// not been added yet.
			if (knob == null) {
				knob = new KnobDevInfo();
				knob.setDeviceID(device);
			}
			knob.setBindRoomID(roomId);
			DatabaseOperate operate = DatabaseOperate.instance();
			operate.updateButtonMotherPlug(roomId, mac);
			
			CtrlDeviceInfo ctl = SystemSetting.getInstance().getCtrlDeviceInfo();
			KnobDevInfo tempKnobDev = ctl.getKnobDevInfo(device);
			// Only a newly created entry is handed to setKnobDevInfo; an entry that already
			// existed only had setBindRoomID called on it.
			if (tempKnobDev == null) {
				ctl.setKnobDevInfo(knob);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**获取房间设备列表*/
	void handleGetApplianceList(JSONObject json) {
		try {
			String device = json.getString("twizzleId");
			int roomId = json.getInt("roomID");
			DatabaseOperate operate = DatabaseOperate.instance();
			// -1 is passed as the second filter to applianceQuery, and the loop then keeps only
			// remote-controllable entries that are not knobs themselves.
			List<SensorApplianceContent> list = operate.applianceQuery(roomId, -1);
			JSONObject jsonAck = new JSONObject();
			JSONArray jsonArray = new JSONArray();
	        if (list != null) {
	            for (SensorApplianceContent sensorApplianceContent : list) {
	                if (sensorApplianceContent.remoteControl > 0
	                		&& sensorApplianceContent.type != SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB) {
					    JSONObject jsonAppliance = sensorApplianceContent.getJsonObject();
					    // "value" defaults to 1; it is replaced by the bound sensor's open status
					    // only when the appliance has a related sensor and its type lies outside
					    // the range from SENSOR_DEV_SWICH_PANEL to
					    // SENSOR_DEV_RF_PANEL_NIGHT_LIGHT.
					    int value = 1;
					    if(sensorApplianceContent.relateId > 0
					    		&& (sensorApplianceContent.type < SensorTypeDef.SENSOR_DEV_SWICH_PANEL ||
					    		sensorApplianceContent.type > SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT)){
					    	SensorDevInfo sensorDev = 
					    			SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short)sensorApplianceContent.relateId);
					    	if(sensorDev!=null){
					    		value = sensorDev.getBindOpenStatus();
					    	}
					    }
					    jsonAppliance.put("value", value);
						// "degree" is the cached temperature for air conditioners and 0 for every
						// other type, or when no cached air info exists.
						int degree = 0;
						if(sensorApplianceContent.type== SensorTypeDef.SENSOR_DEV_AIR_CONDITION){
							AirKeysInfo airKeysInfo = SignalManager.instance().
									getCacheAirConInfo(sensorApplianceContent.sensorApplianceId);
							if(airKeysInfo != null){
								degree = airKeysInfo.getTemperature();
							}
						}
						jsonAppliance.put("degree", degree);
	                    jsonArray.put(jsonAppliance);
	                }
	            }
	        }
	        jsonAck.put("appList", jsonArray);
			jsonAck.put("twizzleId", device);
	        ICommand ackCmd = ICommand.makeWebCMD(WebDef.WEBCMD_KNOB_GET_APPLIANCE_LIST_ACK, 3, jsonAck);
			CommunicationService.getInstance().sendCmd(ackCmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 切换普通设备 */
	void handleSwitchAppliance(JSONObject json) {
		try {
			JSONObject jsonParam = json.getJSONObject("param");
			int deviceId = jsonParam.getInt("deviceID");
			DatabaseOperate operate = DatabaseOperate.instance();
			SensorApplianceContent content = operate.deviceDetailQuery(deviceId);
			if (content != null) {
				// The request's "value" is passed as the key type; the 0 and true arguments are
				// fixed for every plain appliance switch.
				int keyType = jsonParam.getInt("value");
				SignalInfo singleInfo = new SignalInfo(content.roomId, content.wall,
						content.sensorApplianceId, content.relateId, content.type, content.modelId,
						keyType, 0, true, content.getThirdId());
				// Tags the signal with the same 3 that the web acks use.
				singleInfo.sender = 3;
				SignalManager.instance().ctrlDevice(singleInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 切换空调 */
	void handleSwitchAir(JSONObject json) {
		try {
			JSONObject jsonParam = json.getJSONObject("param");
			int deviceId = jsonParam.getInt("deviceID");
			DatabaseOperate operate = DatabaseOperate.instance();
			SensorApplianceContent content = operate.deviceDetailQuery(deviceId);
			if (content != null) {
				int degree = jsonParam.getInt("degree");
				int keyType = jsonParam.getInt("value");
				// The cached air state for the device is updated with the requested key before the
				// signal is built, and the updated object is attached to the signal.
				AirKeysInfo airKeysInfo = SignalManager.instance().
						getCacheAirConInfo(content.sensorApplianceId);
				airKeysInfo.setKeyType(keyType, -1);
				// For key type 501 the requested degree is also written to the cache through key
				// 210; for other keys the degree only goes into the SignalInfo.
				if(keyType==501){
					airKeysInfo.setKeyType(210, degree);
				}
				// Unlike handleSwitchAppliance, the signal always carries key 210 with the
				// requested degree and false, while the chosen key travels in airKeysInfo.
				SignalInfo singleInfo = new SignalInfo(content.roomId, content.wall,
						content.sensorApplianceId, content.relateId, content.type, content.modelId,
						210, degree, false, content.getThirdId());
				singleInfo.sender = 3;
				singleInfo.airKeysInfo = airKeysInfo;
				SignalManager.instance().ctrlDevice(singleInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**获取房间平均温湿度*/
	void handleGetCtgAndHum(JSONObject json) {
		try {
			String device = json.getString("twizzleId");
			int roomId = json.getInt("roomID");
			// Room averages come from the data reporter; the room id is narrowed to short, so ids
			// above 32767 wrap.
			int ctg = App.logicService.getDataReporter().getRoomAverageRptData(
					(short)roomId, SensorTypeDef.CTG);		
			int hum = App.logicService.getDataReporter().getRoomAverageRptData(
					(short)roomId, SensorTypeDef.HUM);
			
			JSONObject jsonAck = new JSONObject();
			jsonAck.put("ctg", ctg);
			jsonAck.put("hum", hum);
			jsonAck.put("twizzleId", device);
	        ICommand ackCmd = ICommand.makeWebCMD(WebDef.WEBCMD_KNOB_GET_CTG_HUM_ACK, 3, jsonAck);
			CommunicationService.getInstance().sendCmd(ackCmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**获取baby所属房间*/
	void handleGetBelongRoom(JSONObject json) {
		try {
			// Replies with one key per registered knob: the knob's device id mapped to its bound
			// room id.
			CtrlDeviceInfo ctl = SystemSetting.getInstance().getCtrlDeviceInfo();
			Map<String, KnobDevInfo> knobDevInfos = ctl.getAllKnobDevInfo();
			JSONObject jsonAck = new JSONObject();
			for (KnobDevInfo knob : knobDevInfos.values()) {
				jsonAck.put(knob.getDeviceID(), knob.getBindRoomID());
			}
	        ICommand ackCmd = ICommand.makeWebCMD(WebDef.WEBCMD_KNOB_GET_BELONG_ROOM_ACK, 3, jsonAck);
			CommunicationService.getInstance().sendCmd(ackCmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**将防区内的Baby添加上*/
	void handleAddknobDevice(JSONObject json) {
		try {
			// Registers a knob that appears in the zone; an id that is already registered is left
			// unchanged, and no bound room is set for the new entry.
			KnobDevInfo knob = new KnobDevInfo();
			String device = json.getString("twizzleId");
			knob.setDeviceID(device);
			CtrlDeviceInfo ctl = SystemSetting.getInstance().getCtrlDeviceInfo();
			KnobDevInfo tempKnobDev = ctl.getKnobDevInfo(device);
			if (tempKnobDev == null) {
				ctl.setKnobDevInfo(knob);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/***** 中继器主机部分 *****/
	/**handleRepeaterReboot handle repeator reboot command
	 * @param json json object describe command
	 */
	void handleRepeaterReboot(JSONObject json) {
		// Reboots at once through a root shell command, without sending an ack.
		UpdateUtil.execRootCmdSilent("reboot");
	}
	
	/**handleRepeaterLogs handle get logs
	 * @param json json object describing command
	 */
	public static void handleRepeaterLogs(JSONObject json) {
		JSONObject retJson = new JSONObject();
		try {
			// The incoming json is not read; the reply is always the current log tail.
			retJson.put("logs", getLogsArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println(retJson);
		ICommand cmd = ICommand.makeWebCMD(WebDef.GET_REPEATER_LOGS_ACK, 3, retJson);
		CommunicationService.getInstance().sendCmd(cmd);
	}
	
	/**handleRepeaterGetWifiList handle get wifi list
	 * @param json json object describing command
	 */
	public static void handleRepeaterGetWifiList(JSONObject json) {
		JSONObject retJson = new JSONObject();
		try {
			retJson.put("wifiList", getWiFiListJsonArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ICommand cmd = ICommand.makeWebCMD(WebDef.GET_REPEATER_WIFI_LIST_ACK, 3, retJson);
		CommunicationService.getInstance().sendCmd(cmd);
	}	
	
	/**
	 * Sends the current network configuration; with reboot true it then closes the web service,
	 * stops the highlighted LED state, stops the access point and reboots.
	 */
	public static void handleConfigAck(boolean reboot){
		JSONObject jsonConfig = new JSONObject();
		try {
			jsonConfig.put("config", getNetConfigInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ICommand cmd = ICommand.makeWebCMD(WebDef.GET_REPEATER_CONFIG_ACK, 3, jsonConfig);
		CommunicationService.getInstance().sendCmd(cmd);
		// The config ack is sent before the shutdown steps, so the web side gets the new values
		// before the connection goes away.
		if(reboot){
			closeWebService();
			LedController.getInstance().stopState(LedState.HIGHLIGHTED);
			NetWorkManager.getInstance().getNetWifiManager().stopAp();
			// The Android command runs synchronously, and the two-second sleep after it gives the
			// previous steps time to take effect before the reboot.
			NetWorkManager.getInstance().execAndroidCmdSync();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			UpdateUtil.execRootCmdSilent("reboot");
		}
		
	}
	
	/**getAboutJson build the about info of the repeater
	 * @return json object with about info
	 */	
	public static JSONObject getAboutJson(){
		// Each field is put in order inside one catch for all exceptions, so a failure part way
		// through returns the fields gathered so far instead of throwing.
		JSONObject jsonAbout = new JSONObject();
		CtrlDeviceInfo ctlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
		try {
			jsonAbout.put("type", ctlDeviceInfo.getHardProductionVer());	
			jsonAbout.put("SN", ctlDeviceInfo.getDeviceSeriaNum());	
			PackageInfo packageInfo = App.context.getPackageManager()
					.getPackageInfo(App.context.getPackageName(), 0);
			jsonAbout.put("ver", packageInfo.versionName);
			jsonAbout.put("sys", ctlDeviceInfo.getSystemProductVer());
			// The address is the MAC followed by the two-digit frequency spot, so spot 7 gives
			// "<mac>-07".
			jsonAbout.put("address", ctlDeviceInfo.getMACAddress()+"-"+fillZero(CmdInterface.instance().getCtrlFrequencySpot(),2));
			//get number of no use
			SystemSetting.getInstance().getCtrlDeviceInfo().getBindDevID();
			//get aerial version
			CCDInfoMsg ccdInfoMsg = CmdInterface.instance().getCtrlSN();
			int currentAerialVersion = ccdInfoMsg.getRF433Version();
			jsonAbout.put("aerialVer", currentAerialVersion);
			// Changing the frequency spot is offered only while getBindDevID returns 0.
			if(SystemSetting.getInstance().getCtrlDeviceInfo().getBindDevID()!=0){
				jsonAbout.put("canSetFrequencySpot", false);
			}else{
				jsonAbout.put("canSetFrequencySpot", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonAbout;
	}
	
	/**
	 * Left-pads a number with zeros to the given width: fillZero(5, 2) turns "5" into "05"; a
	 * longer number such as 123 stays "123", since the format only pads.
	 */
	public static String fillZero(int number, int limit){
        String str = "";
        str += number;
        if(str.length() != limit){
            str = String.format("%0" + limit + "d", number);
        }
        return str;
		
	}
	/**getWiFiListJsonArray build the wifi list
	 * @return json array of wifi entries
	 */
	public static JSONArray getWiFiListJsonArray(){
		JSONArray wifiArray = new JSONArray();
		// The access point's own scan list is passed to scanWifi only while the access point is
		// enabled; otherwise scanWifi receives null.
		List<ScanResult> apWifiList = null;
		if(NetWorkManager.getInstance().getNetWifiManager().isWifiApEnabled()){
			apWifiList = NetWorkManager.getInstance().getNetWifiManager().apWifiList;
		}
		// Saved passwords are filled in only while Wi-Fi is connected; otherwise every entry gets
		// an empty "pwd".
		boolean wifiConnected = NetWorkManager.getInstance().getNetWifiManager().isConnected();
		List<WifiInfos> wifiInfosList = 
				NetWorkManager.getInstance().getNetWifiManager().scanWifi(apWifiList);
		try {
			for(WifiInfos wifiInfos : wifiInfosList){
				JSONObject wifiObject = new JSONObject();
				wifiObject.put("name", wifiInfos.getSsid());
				wifiObject.put("searchable", true);
				// An entry needs a password unless its security type is exactly "NONE".
				wifiObject.put("needPwd", 
						!"NONE".equals(wifiInfos.getSecurityType()));
				if(wifiConnected){
					wifiObject.put("pwd", wifiInfos.getPassWord());
				}else{
					wifiObject.put("pwd", "");
				}
				wifiArray.put(wifiObject);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wifiArray;
	}
	
	/**
	 * Builds {"net":{"wifiConfig":...,"ethConfig":...}} from live settings when a link is up, and
	 * from the temporary preferences saved by handleRepeaterConfig when it is down.
	 */
	public static JSONObject getNetConfigInfo(){
		NetWorkConfigurtion netWorkConfigurtion;
		JSONObject ethConfig = new JSONObject();
		JSONObject wifiConfig = new JSONObject();
		// Ethernet and Wi-Fi are filled in separate try blocks, so a JSON failure in one still
		// leaves the other complete.
		try {
			if(NetWorkManager.getInstance().getNetEthManager().isConnected()){
				netWorkConfigurtion = NetWorkManager.getInstance().getNetEthManager().getNetWorkConfigurtion();
				ethConfig.put("isConnect", true);
				ethConfig.put("ssid", "");
				ethConfig.put("pwd", "");
				ethConfig.put("netGate", netWorkConfigurtion.getDefaultGateway());
				ethConfig.put("ipMask", netWorkConfigurtion.getMask());
				ethConfig.put("isDHCP", netWorkConfigurtion.isDHCP());
				ethConfig.put("ipAddress", netWorkConfigurtion.getIpAddr());
				ethConfig.put("dns1st", netWorkConfigurtion.getDns1());
				ethConfig.put("dns2rd", netWorkConfigurtion.getDns2());
			}else{
				/**not connected: report the config last saved
				 * to the temporary sharedPreferences
				 */
				netWorkConfigurtion = NetWorkManager.getInstance().getTempSharedPreferences("eth");
				ethConfig.put("isConnect", false);
				ethConfig.put("ssid", "");
				ethConfig.put("pwd", "");
				// For a saved DHCP setup the address fields are sent blank, since only a static
				// setup has stored addresses to show.
				if(netWorkConfigurtion.isDHCP()){
					ethConfig.put("netGate", "");
					ethConfig.put("ipMask", "");
					ethConfig.put("isDHCP", true);
					ethConfig.put("ipAddress", "");
					ethConfig.put("dns1st", "");
					ethConfig.put("dns2rd", "");		
				}else{
					ethConfig.put("netGate", netWorkConfigurtion.getDefaultGateway());
					ethConfig.put("ipMask", netWorkConfigurtion.getMask());
					ethConfig.put("isDHCP", false);
					ethConfig.put("ipAddress", netWorkConfigurtion.getIpAddr());
					ethConfig.put("dns1st", netWorkConfigurtion.getDns1());
					ethConfig.put("dns2rd", netWorkConfigurtion.getDns2());		
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if(NetWorkManager.getInstance().getNetWifiManager().isConnected()){
				List<ScanResult> apWifiList = null;
				if(NetWorkManager.getInstance().getNetWifiManager().isWifiApEnabled()){
					apWifiList = NetWorkManager.getInstance().getNetWifiManager().apWifiList;
				}
				List<WifiInfos> wifiInfosList = 
						NetWorkManager.getInstance().getNetWifiManager().scanWifi(apWifiList);
				String pwd = "";
				WifiInfo wifiInfo = NetWorkManager.getInstance().getNetWifiManager().getConnectInfo();
				// Android's WifiInfo.getSSID wraps the name in double quotes, so the first and
				// last characters are cut off: "\"Home\"" becomes Home.
				String ssid = wifiInfo.getSSID().substring(1, 
						wifiInfo.getSSID().length() -1);
				// The password is taken from the scan entry whose SSID matches the connected one;
				// if several match, the last one wins, and with no match it stays empty.
				for(WifiInfos wifiInfos : wifiInfosList){
					if(ssid.equals(wifiInfos.getSsid())){
						pwd = wifiInfos.getPassWord();
					}
				}
				netWorkConfigurtion = NetWorkManager.getInstance().getNetWifiManager().getNetWorkConfigurtion();				
				wifiConfig.put("isConnect", true);
				wifiConfig.put("ssid", ssid);
				wifiConfig.put("pwd", pwd);
				wifiConfig.put("netGate", netWorkConfigurtion.getDefaultGateway());
				wifiConfig.put("ipMask", netWorkConfigurtion.getMask());
				wifiConfig.put("isDHCP", netWorkConfigurtion.isDHCP());
				wifiConfig.put("ipAddress", netWorkConfigurtion.getIpAddr());
				wifiConfig.put("dns1st", netWorkConfigurtion.getDns1());
				wifiConfig.put("dns2rd", netWorkConfigurtion.getDns2());
			}else{
				/**not connected: report the config last saved
				 * to the temporary sharedPreferences
				 */
				netWorkConfigurtion = NetWorkManager.getInstance().getTempSharedPreferences("wifi");
				wifiConfig.put("isConnect", false);
				// A disconnected Wi-Fi still reports the saved SSID and password, unlike Ethernet,
				// which has none.
				wifiConfig.put("ssid", netWorkConfigurtion.getSsidWifi());
				wifiConfig.put("pwd", netWorkConfigurtion.getPwdWifi());
				if(netWorkConfigurtion.isDHCP()){
					wifiConfig.put("netGate", "");
					wifiConfig.put("ipMask", "");
					wifiConfig.put("isDHCP", true);
					wifiConfig.put("ipAddress", "");
					wifiConfig.put("dns1st", "");
					wifiConfig.put("dns2rd", "");		
				}else{
					wifiConfig.put("netGate", netWorkConfigurtion.getDefaultGateway());
					wifiConfig.put("ipMask", netWorkConfigurtion.getMask());
					wifiConfig.put("isDHCP", false);
					wifiConfig.put("ipAddress", netWorkConfigurtion.getIpAddr());
					wifiConfig.put("dns1st", netWorkConfigurtion.getDns1());
					wifiConfig.put("dns2rd", netWorkConfigurtion.getDns2());		
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONObject jsonConfig = new JSONObject();
		JSONObject jsonNet = new JSONObject();
		try {
			boolean isWifiOpen;
			// While the access point is enabled the stored Wi-Fi switch value is reported as
			// "isOpen" instead of the radio's own state.
			isWifiOpen = NetWorkManager.getInstance().getNetWifiManager().isWifiOpen();
			if(NetWorkManager.getInstance().getNetWifiManager().isWifiApEnabled()){
				isWifiOpen = NetWorkManager.getInstance().getWifiSwitch();
			}
			wifiConfig.put("isOpen", isWifiOpen);
			jsonNet.put("wifiConfig", wifiConfig);
			jsonNet.put("ethConfig", ethConfig);
			jsonConfig.put("net", jsonNet);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonConfig;		
	}
	
	public static JSONArray getLogsArray(){
		JSONArray jsonArray = new JSONArray();
		// Reads a fixed log path; if the file is missing the array is empty.
		File file = new File("/data/data/com.turingcat.controller/files/logs/trace.log");
		if(file.exists()){
			// Asks FileUtil for 12 lines of the file and turns each line into one log entry.
			List<String> logs = FileUtil.readLastNumberFile(file, 12);
			for(int i=0;i<logs.size();i++){
				String log = logs.get(i);
				// Each line is split at its first space: "abc def ghi" gives createDate "abc" and
				// content " def ghi", which keeps the leading space; a line without a space has an
				// empty date and the whole line as content.
				int spaceIndex = log.indexOf(" ");
				String createDate = spaceIndex < 0 ? "" : log.substring(0, spaceIndex);
				String content = spaceIndex < 0 ? log : log.substring(spaceIndex);
		    	JSONObject jsonObject = new JSONObject();
		    	try {
					jsonObject.put("createDate", createDate);
					jsonObject.put("content", content);
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonArray;
	}
	
    /**handleRepeaterInit
     * send about info, wifi list, net config and logs
     * @param json json object describing command
     */
	public static void handleRepeaterInit(JSONObject json) {
     	// The json parameter is not read, so handleSetRepeaterfrequencySpot can call this with
     	// null to resend everything.
     	JSONObject retJson = new JSONObject();
     	//create about info array
     	JSONObject jsonAbout = getAboutJson();
     	//create wifi list array
     	JSONArray wifiArray = getWiFiListJsonArray();
     	
     	// The config is placed as returned, so the reply nests it as "config":{"net":{...}}.
     	JSONObject jsonConfig = getNetConfigInfo();
     	//get Logs array
     	JSONArray logsArray = getLogsArray();
     	
     	try {
			retJson.put("about", jsonAbout);
			retJson.put("wifiList", wifiArray);
			retJson.put("config", jsonConfig);
			retJson.put("logs", logsArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ICommand cmd = ICommand.makeWebCMD(WebDef.CMD_REPEATER_BEGIN_INIT_ACK, 3, retJson);
		CommunicationService.getInstance().sendCmd(cmd);
	}
	
	
	/**handleRepeaterGetInfo handle get about info
	 * @param json json object describing command
	 */
	public static void handleRepeaterGetInfo(JSONObject json) {
		// Sends only the about block, built the same way as in the init reply.
		JSONObject jsonObject = getAboutJson();
    	JSONObject retJson = new JSONObject();
		try {
			retJson.put("about", jsonObject);
			System.out.println(retJson);
        	ICommand cmd = ICommand.makeWebCMD(WebDef.GET_REPEATER_INFO_ACK, 3, retJson);
        	CommunicationService.getInstance().sendCmd(cmd);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
	}	
	
	/**handleRepeaterConfig handle repeator configuration
	 * @param json json object describe command
	 */
	void handleRepeaterConfig(JSONObject json) {
		boolean configWifiState = false;
		boolean configEthState = false;
		NetEthManager netEthManager = NetWorkManager.getInstance().getNetEthManager();
		NetWifiManager netWifiManager = NetWorkManager.getInstance().getNetWifiManager();
		// Proceeds only when the parsed map holds at least two configurations; otherwise it just
		// logs and sends no reply.
		Map<String, NetWorkConfigurtion> netInfos = NetWorkConfigurtion.parseJSON(json);
		if(null != netInfos && netInfos.size() >= 2){
			NetWorkConfigurtion netWorkConfigurtionWifi = netInfos.get("wifi");
			NetWorkConfigurtion netWorkConfigurtionEth = netInfos.get("eth");
			// Both configurations are validated before anything is applied; DHCP ones always pass,
			// and static ones get every bad field named.
			List<String> wifiValidate = allValidate(netWorkConfigurtionWifi.isDHCP(), 
					netWorkConfigurtionWifi.getIpAddr(), 
					netWorkConfigurtionWifi.getDefaultGateway(), 
					netWorkConfigurtionWifi.getMask(),
					netWorkConfigurtionWifi.getDns1(),
					netWorkConfigurtionWifi.getDns2());
			List<String> ethValidate = allValidate(netWorkConfigurtionEth.isDHCP(), 
					netWorkConfigurtionEth.getIpAddr(), 
					netWorkConfigurtionEth.getDefaultGateway(), 
					netWorkConfigurtionEth.getMask(),
					netWorkConfigurtionEth.getDns1(),
					netWorkConfigurtionEth.getDns2());		
			// Any validation error skips every change and sends the list of bad fields instead.
			if(wifiValidate.size()<=0 && ethValidate.size()<=0){
			
			// The old configurations are captured before any change and only for links that are
			// connected; null means there was no live link to compare against.
			NetWorkConfigurtion netWorkConfigurtionEthOld = null;
			NetWorkConfigurtion netWorkConfigurtionWifiOld = null;
			if(netEthManager.isConnected()){
				netWorkConfigurtionEthOld = NetWorkManager.getInstance().getNetEthManager().getNetWorkConfigurtion();
			}
			if(netWifiManager.isConnected()){
				netWorkConfigurtionWifiOld = NetWorkManager.getInstance().getNetWifiManager().getNetWorkConfigurtion();
			}					
			if(netWorkConfigurtionWifi.isOpen()){
				NetWorkManager.getInstance().saveWifiSwitch(true);
				String ssidWifi = netWorkConfigurtionWifi.getSsidWifi();
				String pwdWifi = netWorkConfigurtionWifi.getPwdWifi();
				WifiInfo wifiInfo = netWifiManager.getConnectInfo();
				String currentSsid = wifiInfo.getSSID().substring(1, 
						wifiInfo.getSSID().length() -1);
				boolean isWifiApEnabled = netWifiManager.isWifiApEnabled();
				// An empty SSID leaves Wi-Fi unapplied and configWifiState false, but the Wi-Fi
				// switch has already been saved as open.
				if(!"".equals(ssidWifi)){//if ssid is blank,ignore wifi configuration
					//如果ap打开,
					if(isWifiApEnabled){
						//就存起来，
						NetWorkManager.getInstance().saveApSharedPreferences(ssidWifi,
								pwdWifi,
								netWorkConfigurtionWifi);
						//并重启
						Logger.fv("配置WIFI数据完成，重启中继");
						configWifiState = true;
					}else{
						// With no previous live Wi-Fi the network is added and its settings
						// applied directly.
						if(netWorkConfigurtionWifiOld==null) {
							netWifiManager.addNetwork
								(netWifiManager.CreateWifiInfo(ssidWifi, pwdWifi, 3));
						configWifiState = netWifiManager.updateNetWorkConfigurtion(netWorkConfigurtionWifi, 
								netWorkConfigurtionWifiOld,
								ssidWifi);
						} else{
							//配置信息检查和更新
							if(!ssidWifi.equals(currentSsid)){
								netWifiManager.addNetwork
									(netWifiManager.CreateWifiInfo(ssidWifi, pwdWifi, 3));
							}
							if(netWorkConfigurtionWifiOld.isDHCP()==netWorkConfigurtionWifi.isDHCP()){
								// Reapplying is skipped only when both old and new use DHCP and
								// the saved SSID and password are unchanged; every other
								// combination goes through updateNetWorkConfigurtion.
								if(true==netWorkConfigurtionWifi.isDHCP()&&
										netWorkConfigurtionWifiOld.getPwdWifi().equals(pwdWifi)&&
										netWorkConfigurtionWifiOld.getSsidWifi().equals(ssidWifi)){
									configWifiState = true;
								}else{
									configWifiState = netWifiManager.updateNetWorkConfigurtion(netWorkConfigurtionWifi, 
											netWorkConfigurtionWifiOld,
											ssidWifi);
								}
							}else{
								configWifiState = netWifiManager.updateNetWorkConfigurtion(netWorkConfigurtionWifi, 
										netWorkConfigurtionWifiOld,
										ssidWifi);
							}
						}
						
					}
				}

			}else{
				// Turning Wi-Fi off only records the switch, and that counts as a successful Wi-Fi
				// step.
				NetWorkManager.getInstance().saveWifiSwitch(false);
				configWifiState = true;
			}
			// Ethernet is applied when it had no live link or its mode changes; it is skipped only
			// when both old and new use DHCP.
			if(netWorkConfigurtionEthOld == null){
				configEthState = netEthManager.updateNetWorkConfigurtion(netWorkConfigurtionEth, netWorkConfigurtionEthOld,"");
			}else{
				if(netWorkConfigurtionEthOld.isDHCP()==netWorkConfigurtionEth.isDHCP()){
					if(true==netWorkConfigurtionEth.isDHCP()){
						configEthState = true;
					}else{
						configEthState = netEthManager.updateNetWorkConfigurtion(netWorkConfigurtionEth, netWorkConfigurtionEthOld, "");	
					}
				}else{
					configEthState = netEthManager.updateNetWorkConfigurtion(netWorkConfigurtionEth, netWorkConfigurtionEthOld, "");
				}
			}

			// Only configurations that were applied are saved as the temporary copies that
			// getNetConfigInfo reports while the link is down.
			if(configWifiState){
				NetWorkManager.getInstance().
				saveTempSharedPreferences("wifi", netWorkConfigurtionWifi);
				//配置WIFI数据完成
				Logger.d(WebService.class.getName(), "配置wifi数据完成");
				Logger.fv("配置wifi数据完成");
			}else{
				Logger.d(WebService.class.getName(), "配置wifi数据失败");
				Logger.fv("配置wifi数据失败");
			}
			if(configEthState){
				NetWorkManager.getInstance().
				saveTempSharedPreferences("eth", netWorkConfigurtionEth);
				Logger.d(WebService.class.getName(), "配置有线数据完成");
				Logger.fv("配置有线数据完成");
			}else{
				Logger.d(WebService.class.getName(), "配置有线数据失败");
				Logger.fv("配置有线数据失败");
			}		
			// The reboot follows whether each step succeeded or failed, since only the validation
			// errors above stop it.
			handleConfigAck(true);
			}else{
				this.sendConfigErrorInfo(wifiValidate,ethValidate);
			}
		}else{
			Logger.d("参数校验失败");
		}
	}
	/**
	 * A missing or bad "frequencySpot" is caught and printed, and the full init reply is still
	 * sent with the current values.
	 */
	void handleSetRepeaterfrequencySpot(JSONObject json){
		try {
			int frequencySpot = json.getInt("frequencySpot");			
			CmdInterface.instance().setCtrlFrequencySpot((short)frequencySpot);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handleRepeaterInit(null);
	}

	/**
	 * Switches the Wi-Fi radio on or off, replying with the resulting "isOpen" only once the
	 * switch has settled.
	 */
	void handleSetRepeaterWifiStatus(JSONObject json) {
		try {
			Logger.i("收到切换网络"+json);
			final boolean isOpen = json.getBoolean("isOpen");
			// Any cache state other than UNKNOWN means a switch is already under way; the request
			// is refused by acknowledging the opposite of what was asked.
			if(NetWorkManager.getInstance().getNetWifiManager().getWifiCacheState()!=NetworkInfo.State.UNKNOWN){
				Logger.i("网络切换中，拒绝当此切换");
				handleSetRepeaterWifiStatusAck(!isOpen);
				return;
			}
			// The requested switch is stored first, so it holds even when the access point stops
			// the radio from being changed now.
			NetWorkManager.getInstance().saveWifiSwitch(isOpen);
			// While the access point is on, the radio is left alone and the stored switch is
			// acknowledged at once.
			if(NetWorkManager.getInstance().getNetWifiManager().isWifiApEnabled()){
				handleSetRepeaterWifiStatusAck(isOpen);
			}else{
				
				NetworkInfo.State netState = NetworkInfo.State.DISCONNECTED;
				if(isOpen){
					netState  = NetworkInfo.State.CONNECTED;
				}
				if(NetWorkManager.getInstance().getNetWifiManager().isWifiApEnabled()){
					handleSetRepeaterWifiStatusAck(isOpen);
				}else{
					// The cache state is set to the expected result before the radio is toggled,
					// which is what makes the in-progress check above refuse requests that
					// overlap.
					NetWorkManager.getInstance().getNetWifiManager().setWifiCacheState(netState);
					if(isOpen){
						if(!NetWorkManager.getInstance().getNetWifiManager().isWifiApEnabled()){
							NetWorkManager.getInstance().getNetWifiManager().openWifi();
						}
					}
					if(!isOpen){
						if(NetWorkManager.getInstance().getNetWifiManager().isWifiOpen()){
							NetWorkManager.getInstance().getNetWifiManager().closeWifi();
						}
					}
					// The ack waits on a pool thread so that this handler returns at once; the
					// thread polls every 500 ms until the cache state is back to UNKNOWN.
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						
						@Override
						public void run() {
							while(NetWorkManager.getInstance().getNetWifiManager().getWifiCacheState()!=NetworkInfo.State.UNKNOWN){
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							handleSetRepeaterWifiStatusAck(isOpen);
							try {
								// After the ack it waits 1.5 seconds and then pushes a fresh Wi-Fi
								// list, since switching the radio changes what the scan can see.
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handleRepeaterGetWifiList(null);
						}
					});
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends only {"isOpen": value}; callers decide whether that value confirms or refuses a
	 * request.
	 */
	void  handleSetRepeaterWifiStatusAck(boolean isOpen){
		JSONObject json = new JSONObject();
		try {
			json.put("isOpen", isOpen);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ICommand cmd = ICommand.makeWebCMD(WebDef.SET_REPEATER_WIFI_STATUS_ACK, 3, json);
		CommunicationService.getInstance().sendCmd(cmd);
	}	
	
	/**
	 * Each field that failed validation is sent as false: a bad static Wi-Fi mask gives
	 * {"config":{"error":{"wifiConfig":{"ipMask":false},"ethConfig":{}}}}.
	 */
	void sendConfigErrorInfo(List<String> wifiErrorList,List<String> ethErrorList){
		JSONObject retJson = new JSONObject();
		JSONObject config = new JSONObject();
		JSONObject net = new JSONObject();
		JSONObject ethConfig = new JSONObject();
		JSONObject wifiConfig = new JSONObject();
		try {
			for(String error : wifiErrorList){
				wifiConfig.put(error, false);
			}
			for(String error : ethErrorList){
				ethConfig.put(error, false);
			}
			net.put("wifiConfig", wifiConfig);
			net.put("ethConfig", ethConfig);
			config.put("error", net);
			retJson.put("config", config);
			System.out.println("error ack:"+retJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ICommand cmd = ICommand.makeWebCMD(WebDef.ERROR_REPEATER_CONFIG_ACK, 3, retJson);
		CommunicationService.getInstance().sendCmd(cmd);		
	}
	
	/**allValidate verify if the configuration info legal
	 * @param netState the configuration info with dhcp
	 * @param targetIp target ip 
	 * @param targetGateWay  target gateWay
	 * @param targetMask target mask
	 * @param targetDns1 target dns1
	 * @param targetDns2 target dns2
	 * @return List<String> error list
	 */
	public List<String> allValidate(boolean netState,String targetIp,
			String targetGateWay,String targetMask,
			String targetDns1, String targetDns2){
		// The error names match the keys used in the config JSON, so the web side can mark the
		// failing fields; DHCP always returns an empty list.
		List<String> errorList = new ArrayList<String>();
		if(!netState){
			if(!NetValidation.validateIP(targetIp)){
				errorList.add("ipAddress");
			}
			// The gateway is checked against the target IP as well as on its own.
			if(!NetValidation.validateGateway(targetIp, targetGateWay)){
				errorList.add("netGate");
			}
			if(!NetValidation.validateMask(targetMask)){
				errorList.add("ipMask");
			}
			if(!NetValidation.validateDns(targetDns1, false)){
				errorList.add("dns1st");
			}
			// The second DNS is checked with true and the first with false, so the two entries
			// follow different rules in NetValidation.
			if(!NetValidation.validateDns(targetDns2, true)){
				errorList.add("dns2rd");
			}			
		}
		return errorList;
	}

	/** openWebService open web server
	 */
	public static void openWebService() {
		// Starts the config-mode timeout before announcing the start to the web side with an empty
		// payload.
		NetWorkManager.getInstance().configModeTimeout();
		System.out.println("开启web服务");
	    JSONObject retJson = new JSONObject();
		ICommand cmd = ICommand.makeWebCMD(WebDef.CMD_REPEATER_START_ACK, 3, retJson);
		CommunicationService.getInstance().sendCmd(cmd);		
	}
	
	/** closeWebService close web server
	 */
	public static void closeWebService() {
		System.out.println("关闭web服务");
		JSONObject retJson = new JSONObject();
		// Sends the stop ack with an empty payload; handleConfigAck calls this before rebooting.
		ICommand cmd = ICommand.makeWebCMD(WebDef.CMD_REPEATER_STOP_ACK, 3, retJson);
		CommunicationService.getInstance().sendCmd(cmd);
	}
}
