/*
 * Builds push messages about rooms, devices, scenes, language, messages, app updates, air
 * conditioner state, ads and smart links, and hands each one to the SocketServer singleton. Each
 * method follows the same path: fill a JSONObject, wrap its string with a push-type constant in a
 * JsonMessage, then send it. Every method broadcasts through sendMessage(msg) except the
 * noticeAppUpdate overload that takes a client IP. Where a JSONException is caught it is printed
 * and nothing is sent. The only shared state is the lazily created singleton; the air conditioner
 * method also reads cached device state from SignalManager.
 */
package com.android.turingcatlogic.socket;

import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.SignalManager;

import android.text.TextUtils;

import com.android.turingcatlogic.database.AdContent;
import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketCmdInterface {
	private static SocketCmdInterface instance = null;

	/**
	 * Synchronized, so callers on different threads all get the same single instance.
	 */
	public synchronized static SocketCmdInterface getInstance() {
		if (instance == null) {
			instance = new SocketCmdInterface();
		}
		return instance;
	}

	// 增加房间
	public void addRoom(RoomContent room) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", room.roomId);
			json.put("name", room.name);
			json.put("type", room.roomType);
			json.put("typeName", room.typeName);

			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_ROOM_ADD,
					json.toString());
			SocketServer.getInstance().sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 修改房间
	public void modifyRoom(RoomContent room) {
		// Only id and name are pushed on modify; type and typeName are sent only by addRoom.
		JSONObject json = new JSONObject();
		try {
			json.put("id", room.roomId);
			json.put("name", room.name);
			
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_ROOM_MODIFY,
					json.toString());
			SocketServer.getInstance().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 删除房间
	public void deleteRoom(int roomId) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", roomId);
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_ROOM_DELETE,
					json.toString());
			SocketServer.getInstance().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//增加设备
	public void addDevice(SensorApplianceContent device){
		// Only remote-controlled devices that have a non-empty modelId are pushed; any other
		// device is silently skipped. deleteDevice has no such filter.
		if (device.remoteControl == 1 && !TextUtils.isEmpty(device.modelId)){
			JSONObject json = new JSONObject();
			try {
				json.put("id", device.sensorApplianceId);
				json.put("name", device.name);
				json.put("type", device.type);
				json.put("typeName", device.description);
				json.put("roomId", device.roomId);
				
				JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_DEVICE_ADD, json.toString());
				SocketServer.getInstance().sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//修改设备
	public void modifyDevice(SensorApplianceContent device){
		if (device.remoteControl == 1 && !TextUtils.isEmpty(device.modelId)){
			JSONObject json = new JSONObject();
			try {
				json.put("id", device.sensorApplianceId);
				json.put("name", device.name);
				json.put("type", device.type);
				json.put("typeName", device.description);
				json.put("roomId", device.roomId);
				JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_DEVICE_MODIFY, json.toString());
				SocketServer.getInstance().sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//删除设备
	public void deleteDevice(int device_id){
		JSONObject json = new JSONObject();
		try {
			json.put("id", device_id);
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_DEVICE_DELETE, json.toString());
			SocketServer.getInstance().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//切换模式
	public void switchProfile(int roomId, int tId){
		// Payload keys are roomId and tId; the full room list is attached only for the whole-house
		// case below.
		JSONObject json = new JSONObject();
		try {
			json.put("roomId", roomId);
			json.put("tId", tId);
			
			// A roomId of 0 also carries the complete rooms array from DataManager, so clients
			// refresh every room at once.
			if (roomId == 0){
				//更新全局房间
				JSONArray json_rooms = DataManager.getInstance().getRooms();
				json.put("rooms", json_rooms);
			}
			
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_SITUATION, json.toString());
			SocketServer.getInstance().sendMessage(msg);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//切换语言
	public void switchLanguage(Locale locale){
		JSONObject json = new JSONObject();
		try {
			// Sends the locale's country and language codes as two separate fields.
			json.put("country", locale.getCountry());
			json.put("language", locale.getLanguage());
			
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_LANGUAGE, json.toString());
			SocketServer.getInstance().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void notifyMessageUpdata(){
		// Carries only the push type and no content, telling clients to re-fetch their message
		// list.
		JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_MESSAGE_UPDATA);
		SocketServer.getInstance().sendMessage(msg);
	}
	
	public void pushMessage(MessageContent msgContent){
		JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_MESSAGE, msgContent.getJsonObject().toString());
		SocketServer.getInstance().sendMessage(msg);
	}
	
	public void readMessage(MessageContent msgContent){
		// The content is the bare message id as a plain string, not a JSON object.
		JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_MESSAGE_READ, msgContent.id + "");
		SocketServer.getInstance().sendMessage(msg);
	}
	
	//更新房间数据
	public void updateRoomData(int roomId, int hum, int ctg){
		JSONObject json = new JSONObject();
		try {
			json.put("ctg", ctg);
			json.put("hum", hum);
			json.put("roomId", roomId);
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_ROOM_DATA, json.toString());
			SocketServer.getInstance().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//通知客户端更新
	public void noticeAppUpdate(int type, String version, String url, String client_ip, String md5){
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("version", version);
			json.put("url", url);
			json.put("md5", md5);
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_APP_UPDATE, json.toString());
			SocketServer.getInstance().sendMessage(client_ip, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same payload as the overload above, but broadcast to all connected clients.
	 */
	public void noticeAppUpdate(int type, String version, String url, String md5){
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("version", version);
			json.put("url", url);
			json.put("md5", md5);
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_APP_UPDATE, json.toString());
			SocketServer.getInstance().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//进出设防模式
	public void defence(boolean is_enter){
		// Content is the literal "set" on entering defence mode and "unset" on leaving it.
		JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_STATE_DEFENCE, is_enter ? "set" : "unset");
		SocketServer.getInstance().sendMessage(msg);
	}
	
	//设置空调状态
	public void setAirConState(int deviceId, int degree, int state){
		// When state is 502, degree and state are sent exactly as given, with no defaulting and no
		// clamping.
		if (state != 502){
			//获取设备状态
			int temp = 0;
			AirKeysInfo airInfo = SignalManager.instance().getCacheAirConInfo(deviceId);
			if (airInfo != null){
				// -1: 未指定状态，按当前模式取值
				if (state == -1){
					switch (airInfo.modeBtn) {
					case 1:
						state = 204;
						break;
					case 4:
						state = 205;
						break;
						
					default:
						state = 204;
						break;
					}
				}
				
				// -1: 未指定温度
				if (degree == -1){
					// A positive stable value is rounded half up, e.g. 24.6 + 0.5 = 25.1,
					// truncated to 25; otherwise the cached temperature is used. temp is applied
					// only when degree was -1.
					if (airInfo.stable > 0) {
						//设置温度
						temp = (int) (airInfo.stable + 0.5);
					} else {
						temp = airInfo.getTemperature();
					}
					degree = temp;
				}
			} else {
				// With no cached info the degree becomes 26 whatever was passed in, and state
				// keeps its passed value, including -1.
				degree = 26;
			}
			
			// Clamps to 17..30: e.g. 32 is sent as 30 and 16 as 17.
			if (degree > 30){
				degree = 30;
			} else if (degree < 17){
				degree = 17;
			}
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", deviceId);
			json.put("degree", degree);
			json.put("state", state);
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_AIR_STATE, json.toString());
			SocketServer.getInstance().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	//设置空调状态
	public void setAirConState(int deviceId, float floatValue){
		// Float variant: the value is clamped to the same 17..30 range and sent under
		// "float_value" with the fixed state 218 instead of a "degree" field.
		JSONObject json = new JSONObject();
		
		//校正浮点值
		if (floatValue > 30.0F){
			floatValue = 30.0F;
		} else if (floatValue < 17.0F){
			floatValue = 17.0F;
		}
		
		try {
			json.put("deviceId", deviceId);
			json.put("float_value", floatValue);
			json.put("state", 218);
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_AIR_STATE, json.toString());
			SocketServer.getInstance().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	//设备状态改变通知
	public void deviceStateChanged(int deviceId, int state){
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", deviceId);
			json.put("state", state);
			JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_DEVICE_STATE, json.toString());
			SocketServer.getInstance().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//更新广告列表
	public void updateAdList(List<AdContent> list){
		// Each ad is serialized through its own toJson; an empty list is sent as "[]".
		JSONArray array = new JSONArray();
		for (AdContent item : list){
			array.put(item.toJson());
		}
		JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_AD_UPDATE, array.toString());
		SocketServer.getInstance().sendMessage(msg);
	}
	
	public void updateSmartLinkList(){
		// The smart link list comes straight from DataManager and is sent as a JSON array string.
		JSONArray array = DataManager.getInstance().getSmartLink();
		JsonMessage msg = new JsonMessage(Constant_Socket.MSG_PUSH_TYPE_SMARTLINK_UPDATA, array.toString());
		SocketServer.getInstance().sendMessage(msg);
	}

}
