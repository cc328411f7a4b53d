/*
 * Answers a single request from a connected client socket. response() switches on the request type
 * and may run side effects: database updates, broadcasts, device control, scene switching, file
 * transfer or alarm stopping. It can also build a reply string and a reply type. Only when the
 * reply string is non-null is it written back through sendMessage as one newline-terminated
 * JsonMessage. Cases that leave it null, or that fail while parsing, send nothing. While the
 * "key_defence" preference is true, control and scene requests are refused with a defence reply
 * instead of being executed.
 */
package com.android.turingcatlogic.socket;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.KnobVersionInfo;
import LogicLayer.Domain.TypeVersionInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.KnobDevInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.UpdateManager.KnobAppUpdate;
import LogicLayer.UpdateManager.KnobSystemUpdate;
import LogicLayer.Util.SPUtils;
import LogicLayer.services.MessageService;

import android.content.Context;
import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.situation.SituationControl;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTaskMgr;
import com.android.turingcatlogic.util.UpdateUtil;
import com.android.turingcatlogic.weather.Weather;
import com.android.turingcatlogic.weather.WeatherAddMgr;
import com.android.turingcatlogic.weather.WeatherResult;
import com.example.ryanlee.logiclayer.R;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketResponse {
	private SocketResponse() {
	};

	private static SocketResponse instance = null;
	private Context context;

	/**
	 * The Context from the first call is kept for the life of the singleton; contexts passed to
	 * later calls are ignored.
	 */
	public static SocketResponse getInstance(Context context) {
		if (instance == null) {
			instance = new SocketResponse();
			instance.context = context;
		}
		return instance;
	}

	/**
	 * re_type starts at -1 and str_response at null; each case sets both only when it wants to
	 * answer.
	 */
	public void response(Socket socket, JsonMessage request) {
		String str_response = null;
		int re_type = -1;
		switch (request.type) {

		// A failure request is echoed back unchanged with the same failure type.
		case Constant_Socket.MSG_TYPE_FAIL:
			re_type = Constant_Socket.MSG_TYPE_FAIL;

			str_response = request.content;
			break;

		// The request content is the client's identifier (used as its mac/SN). The reply is this
		// controller's ctrlID. Connecting also broadcasts a refresh, marks the knob record with
		// status 1, and records the time the client was last seen.
		case Constant_Socket.MSG_TYPE_FIRST_CONNECT:
			re_type = Constant_Socket.MSG_TYPE_FIRST_CONNECT_ACK;

			String str_phone = request.content;

			str_response = App.ctrlID + "";
			// 广播给设备，进行数据更新
			Intent intent_connect = new Intent(Constant_Socket.BROADCAST_CONNECT);
			intent_connect.putExtra("mac", str_phone);
			context.sendBroadcast(intent_connect);

			DatabaseOperate.instance()
					.knobDeviceUpdateStatus(str_phone, 1);
			SocketServer.getInstance().mapStatus.put(str_phone,
					System.currentTimeMillis());

			break;

		// The heartbeat is always answered with ctrlID, but the last-seen time is refreshed only
		// when the SN matches a known appliance.
		case Constant_Socket.MSG_TYPE_HEARTBEAT:
			re_type = Constant_Socket.MSG_TYPE_HEARTBEAT_ACK;

			str_phone = request.content;

			str_response = App.ctrlID + "";

			SensorApplianceContent content = DatabaseOperate.instance()
					.applianceQueryBySN(str_phone);
			if (content != null) {
				SocketServer.getInstance().mapStatus.put(str_phone,
						System.currentTimeMillis());
			}

			break;

		case Constant_Socket.MSG_TYPE_ROOM_LIST:
			re_type = Constant_Socket.MSG_TYPE_ROOM_LIST_ACK;

			str_response = DataManager.getInstance().getRooms().toString();
			break;
		case Constant_Socket.MSG_TYPE_ROOM_DEVICE_LIST:
			re_type = Constant_Socket.MSG_TYPE_ROOM_DEVICE_LIST_ACK;

			try {
				JSONObject json_req = new JSONObject(request.content);
				// A missing roomId defaults to -1; if the content is not valid JSON, str_response
				// stays null and no reply is sent.
				int roomId = json_req.optInt("roomId", -1);

				JSONArray json_devices = DataManager.getInstance().getDevices(
						roomId);
				str_response = json_devices.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case Constant_Socket.MSG_TYPE_SITUATION_TEMPLATE:
			re_type = Constant_Socket.MSG_TYPE_SITUATION_TEMPLATE_ACK;

			str_response = DataManager.getInstance().getSituations().toString();
			break;

		// Records the knob's reported versions, reports changes upstream, queues update checks and
		// answers with the full initial data set.
		case Constant_Socket.MSG_TYPE_INIT_DATA:
			re_type = Constant_Socket.MSG_TYPE_INIT_DATA_ACK;

			try {
				JSONObject json_knob_info = new JSONObject(request.content);
				
				int app_version = json_knob_info.optInt("app_version", 0);
				String system_version = json_knob_info.optString("system_version", "");
				String knob_mac = json_knob_info.optString("knob_mac");
				
				// The hardware version is the text before the first ".V": e.g. "HW1.V2.0" splits
				// into ["HW1", "2.0"], giving "HW1". Without ".V" the whole string is used.
				String[] subVer = system_version.split("\\.V");
				
				String hardware_version = "";
				if (subVer.length > 0) {
					hardware_version = subVer[0];
				} else {
					hardware_version = system_version;
				}
				
				KnobDevInfo knobDevInfo = new KnobDevInfo();
				knobDevInfo.setDeviceID(knob_mac);
				knobDevInfo.setSoftVersion(String.valueOf(app_version));
				knobDevInfo.setSystemVersion(system_version);
				knobDevInfo.setHardVersion(hardware_version);

				List<TypeVersionInfo> typeVersionInfoList = new ArrayList<>();
				KnobVersionInfo versionInfo = new KnobVersionInfo(knob_mac,
						String.valueOf(app_version), system_version,
						hardware_version);
				typeVersionInfoList.add(versionInfo);
				
				
				DatabaseOperate operate = DatabaseOperate.instance();
				KnobDevInfo dbKnobDevInfo = operate.knobDeviceQuery(knob_mac);
				CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
				
				// For a known knob, the app and system versions are compared separately. Each
				// mismatch rewrites the full record and reports with type 3 and that kind's
				// message ID, so both may fire for one request.
				if (dbKnobDevInfo != null){
					
					if (!dbKnobDevInfo.getSoftVersion().equals(
							String.valueOf(app_version))) {
						
						operate.knobDeviceUpdate(knobDevInfo);
						
						// 上报控制中心，只更新APP版本信息
						CmdInterface
								.instance()
								.updateVersionInfo(
										ctrlDeviceInfo.getDeviceID(),
										3,
										typeVersionInfoList,
										ctrlDeviceInfo.getKnobAppMsgID());
					}
					
					if (!dbKnobDevInfo.getSystemVersion().equals(
							system_version)) {
						
						operate.knobDeviceUpdate(knobDevInfo);

						// 上报控制中心，只更新SYSTEM版本信息
						CmdInterface
								.instance()
								.updateVersionInfo(
										ctrlDeviceInfo.getDeviceID(),
										3,
										typeVersionInfoList,
										ctrlDeviceInfo.getKnobSystemMsgID());
					}
				} else {
					
					// An unknown knob is inserted and reported once with type 1 and message ID -1,
					// covering both versions.
					List<KnobDevInfo> knobDevInfos = new ArrayList<>();
					knobDevInfos.add(knobDevInfo);
					operate.knobDeviceInsert(knobDevInfos);
					
					// 上报服务器，APP和系统版本都做上报
					CmdInterface
							.instance()
							.updateVersionInfo(
									ctrlDeviceInfo.getDeviceID(),
									1,
									typeVersionInfoList,
									-1);
				}
				
				
				// 检查旋钮版本是否需要更新
				String client_ip = socket.getInetAddress().getHostAddress();

				KnobSystemUpdate.addUpdateKnob(system_version, client_ip);
				KnobAppUpdate.addUpdateKnob(String.valueOf(app_version), client_ip);
				
				JSONObject json_data = new JSONObject();

				SensorApplianceContent knob = DatabaseOperate.instance()
						.applianceQueryBySN(knob_mac);
				// knobId is included only when the knob's MAC matches an appliance record.
				if (knob != null) {
					json_data.put("knobId", knob.sensorApplianceId);
				}

				// 当前版本号
				int ccVersion = UpdateUtil.getCurrentVersionCode(context);
				json_data.put("ccVersion", ccVersion);

				// 语言设置
				Locale locale = context.getResources().getConfiguration().locale;
				json_data.put("language", locale.getLanguage());
				json_data.put("country", locale.getCountry());

				//发送设防状态
				boolean isDefence = SPUtils.getPrefBoolean("key_defence", false);
				json_data.put("defence", isDefence);
				
				json_data.put("rooms", DataManager.getInstance().getRooms());
				json_data.put("devices", DataManager.getInstance().getDevices(0));
				json_data.put("situations", DataManager.getInstance().getSituations());
				
				//smartLink
				json_data.put("smartLink", DataManager.getInstance().getSmartLink());
				
				//消息
				json_data.put("messages", DataManager.getInstance().getMessages());
				
				//广告
				json_data.put("ads", DataManager.getInstance().getAds(3));
				
				str_response = json_data.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		// Control requests get a reply only when refused under defence, using the push type
		// STATE_DEFENCE with "defence"; a normal control is forwarded to SignalManager and gets no
		// reply.
		case Constant_Socket.MSG_TYPE_CONTROL:

			// 设防时不执行
			str_response = null;
			boolean isDefence = SPUtils.getPrefBoolean("key_defence", false);
			if (isDefence){
				re_type = Constant_Socket.MSG_PUSH_TYPE_STATE_DEFENCE;
				str_response = "defence";
			} else {
				try {
					JSONObject json = new JSONObject(request.content);
					SignalManager.instance().ctrlDevice(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		// Scene requests use the key "room_id" here, not "roomId"; optInt turns missing tId or
		// room_id into 0.
		case Constant_Socket.MSG_TYPE_SITUATION:

			// 设防时不执行
			str_response = null;
			isDefence = SPUtils.getPrefBoolean("key_defence", false);
			if (isDefence){
				re_type = Constant_Socket.MSG_PUSH_TYPE_STATE_DEFENCE;
				str_response = "defence";
			} else {
				try {
					JSONObject json = new JSONObject(request.content);
					int tId = json.optInt("tId");
					int room_id = json.optInt("room_id");
					
					// 按请求来源确定切换来源
					int device_from = 2;
					if (request.device_from == SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB){
						device_from = LogicDef.DEVICE_KNOB;
					} else if (request.device_from == SensorTypeDef.DEV_TYPE_KINECT){
						device_from = LogicDef.DEVICE_KINECT;
					}

					SituationControl.getInstance().switchSituation(room_id,
							tId, device_from);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			break;
			
		case Constant_Socket.MSG_TYPE_MESSAGE_LIST:
			
			re_type = Constant_Socket.MSG_TYPE_MESSAGE_LIST_ACK;
			
			str_response = DataManager.getInstance().getMessages().toString();
			
			break;
			
		// No reply is sent. The read status is written before the alarm check. Any exception, such
		// as a non-numeric id, is printed and ignored.
		case Constant_Socket.MSG_TYPE_MESSAGE_READ:
			
			try {
				int msg_id = Integer.parseInt(request.content);
				
				MessageContent messageContent = DatabaseOperate.instance().messageQueryByID(msg_id);
				
				DatabaseOperate operate = DatabaseOperate.instance();
				operate.messageStatusUpdate(msg_id, MessageContent.STATUS_READED);
				
				int msgLevel = MessageService.getMessageLevel(messageContent.businessType);
				
				if (msgLevel == LogicDef.MSG_LEVEL_WARNING || msgLevel == LogicDef.MSG_LEVEL_WARNING_CANCEL) {
					MessageService.instance().stopAlarm(
							messageContent.businessType, true, messageContent.content);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
 
		case Constant_Socket.MSG_TYPE_ROOM_DATA:
			
			re_type = Constant_Socket.MSG_TYPE_ROOM_DATA_ACK;
			
			JSONObject json = new JSONObject();
			try {
				int roomId = Integer.parseInt(request.content);
				// Both readings are averaged over a 180 * 1000 ms (3 minute) window; roomId is
				// narrowed to short for the reporter.
				int ctg = App.logicService
						.getDataReporter()
						.getRoomAverageRptData((short) roomId,
								SensorTypeDef.CTG, 180 * 1000);// 3分钟
				int hum = App.logicService
						.getDataReporter()
						.getRoomAverageRptData((short) roomId,
								SensorTypeDef.HUM, 180 * 1000);// 3分钟

				json.put("ctg", ctg);
				json.put("hum", hum);
				json.put("roomId", roomId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			str_response = json.toString();
			
			break;
		
		// The content is the file URL; SocketServer sends the file to the requesting IP, and this
		// method writes no reply.
		case Constant_Socket.MSG_TYPE_FILE_DOWNLOAD:
			
			try {
				String client_ip = socket.getInetAddress().getHostAddress();
				
				String url = request.content;
				SocketServer.getInstance().sendFile(client_ip, url);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
			
		case Constant_Socket.MSG_TYPE_RANGE_FILE_DOWNLOAD:
			
			try {
				String client_ip = socket.getInetAddress().getHostAddress();
				
				// The content is parsed into a url and a byte range, so only that part of the file
				// is sent.
				ContentRangeJsonMsg msg = new ContentRangeJsonMsg(request.content);
				
				SocketServer.getInstance().sendFile(client_ip, msg.url, msg.range);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		
		case Constant_Socket.MSG_TYPE_NOTIFY_ARM:
			
			// Ignored unless a user is logged in. Content "0" exits defence; any other value
			// switches scene 3 for room 0 as if from the knob.
			if (SPUtils.getPrefBoolean("user_has_login", false)){
				if ("0".equals(request.content)){
					App.existDefence(false);
				} else {
					SituationControl.getInstance().switchSituation(0, 3, LogicDef.DEVICE_KNOB, true, null);
				}
			}
			
			break;
			
		case Constant_Socket.MSG_TYPE_GET_WEATHER: {
			
			re_type = Constant_Socket.MSG_TYPE_GET_WEATHER_ACK;
			
			WeatherResult weatherResult = WeatherAddMgr.getInstance()
					.getWeatherResult();
			// A reply is sent only when cached weather exists; otherwise str_response stays null
			// and the client gets nothing.
			if (weatherResult != null && weatherResult.getWeather() != null) {
				Weather weather = weatherResult.getWeather();
				String reply = App.context.getString(
						R.string.speech_weather_result, weather.getCond(),
						weather.getlTmp(), weather.gethTmp(), weather.getTmp());

				str_response = reply;
			}
			break;
		}

		case Constant_Socket.MSG_TYPE_GET_PM25:
		{

			re_type = Constant_Socket.MSG_TYPE_GET_PM25_ACK;

			// PM2.5 is read for room 0 using the reporter's overload without a time window
			// argument.
			int pm = App.logicService.getDataReporter().getRoomAverageRptData(
					(short)0,
					SensorTypeDef.PM2);

			str_response = pm + "";

			break;
		}	
		
		
		case Constant_Socket.MSG_TYPE_MUSIC:
		
			str_response = null;
			// The numeric operate code is broadcast to the current user; a non-numeric content
			// throws NumberFormatException out of response().
			int operate = Integer.parseInt(request.content);
			Intent intent = new Intent("com.turingcat.ctrl.music");
			intent.putExtra("operate", operate);
			App.context.sendBroadcastAsUser(intent, android.os.Process.myUserHandle());
			
			break;
			
		case Constant_Socket.MSG_TYPE_IS_USER_LOGIN:
			
			re_type = Constant_Socket.MSG_TYPE_IS_USER_LOGIN_ACK;
			
			// The reply is the login flag as the text "true" or "false".
			str_response = SPUtils.getPrefBoolean("user_has_login", false) + "";
			
			break;
			
		case Constant_Socket.MSG_TYPE_SAMRTLINK:
			try {
				json = new JSONObject(request.content);
				// getInt throws when ruleId is missing; that JSONException is caught and printed,
				// so no rule runs.
				int ruleId = json.getInt("ruleId");
				
				SmartLinkTaskMgr.getInstance().excuteRuleTask(ruleId, 0L, "", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
			
		case Constant_Socket.MSG_TYPE_SERVICE:
			
			try {
				json = new JSONObject(request.content);
				// A missing serviceId makes getInt throw, so no broadcast is sent.
				int serviceId = json.getInt("serviceId");
				
				intent = new Intent("com.turingcat.ctrl.service");
				intent.putExtra("serviceId", serviceId);
				App.context.sendBroadcastAsUser(intent, android.os.Process.myUserHandle());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		
		default:
			break;

		}

		// A null str_response means "no reply", which is how fire-and-forget cases stay silent.
		if (str_response != null) {
			sendMessage(socket, re_type, str_response);
		}
	}

	/**
	 * Each call wraps the socket's output stream in a new BufferedWriter and does not close it, so
	 * the socket stays open. Each reply is framed as one JSON line ending in "\n", and the flush
	 * is needed or the buffered text may never be written.
	 */
	public void sendMessage(Socket socket, int re_type, String str_response) {
		BufferedWriter writer;

		try {
			writer = new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream()));

			String str_json = new JsonMessage(re_type, str_response).toString();

			writer.write(str_json + "\n");

			writer.flush();
			
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

}
