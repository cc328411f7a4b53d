/*
 * Switches one room, or with room id 0 the whole home, to a scene template and passes the change
 * on to everything that depends on it. switchSituation builds one SignalInfo per linked scene
 * detail (buildSignalInfos, getSignalList), and a saved command record under 30 minutes old may
 * overwrite or drop the sensor-linked entries (modifySituationSignal). sendModeSignalInfo then
 * orders the signals by room and device type and hands them to SignalManager. The active scene is
 * then stored and broadcast (informUISwitchProfile) and reported to the controller, whose callback
 * pushes fresh PM2.5 readings (dataReportNow). The single shared instance reads App.context on
 * each getInstance call.
 */
package com.android.turingcatlogic.situation;

import Communication.CommunicationService;
import Communication.DataRptProtocol.IDataRptMsg;
import Communication.DataRptProtocol.SingleMsg;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.DataReport.RptDataInfo;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.DeviceState;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.ModeSignalInfo;
import LogicLayer.SignalManager.SignalInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.RoomSetContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationCommandContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SituationDetailContent;
import com.android.turingcatlogic.database.TemplateDetailContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import com.example.ryanlee.logiclayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SituationControl {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private volatile static SituationControl instance = null;
	private Context context;

	public static SituationControl getInstance() {
		if (instance == null) {
			synchronized (SituationControl.class) {
				if (instance == null) {
					instance = new SituationControl();
				}
			}
		}

		// Runs on every call, not only on creation, so context always follows the current
		// App.context; sendModeSignalInfo reads resources through it.
		instance.context = App.context;
		return instance;
	}
	
	/**
	 * 30 minutes in milliseconds (1,800,000); getSignalList ignores a saved command record whose
	 * createTime is older than this.
	 */
	private static final int TIME_INVALID_TIME = 30 * 60* 1000;//场景补发信号 失效时间
	
	public static final String INTENT_ROOM_ID = "roomID";
	public static final String INTENT_TEMPLATE_ID = "templateID";
	public static final String INTENT_DEVICE_FORM = "device_from";
	public static final String INTENT_IS_SPECIAL = "isSpecial";

	public static final int TIME_LOCK_SCREEN = 10 * 1000;
	private static final String TAG = "SituationControl";

	/**
	 * The shorter overloads default the command record to null, isSpecial to false and isRepay to
	 * false.
	 */
	public void switchSituation(int roomId, int templateId, final int device_from) {
		switchSituation(roomId, templateId, device_from, null);
	}

	public void switchSituation(final int roomId, final int templateId,
			final int device_from, SituationCommandContent situationCommandContent) {
		switchSituation(roomId, templateId, device_from, false, situationCommandContent);
	}

	public void switchSituation(final int roomId, final int templateId,
			final int device_from, boolean isSpecial, SituationCommandContent situationCommandContent) {
		switchSituation(roomId, templateId, device_from, isSpecial, situationCommandContent, false);
	}

	/**场景切换主入口
	 * @param roomId
	 * @param templateId
	 * @param device_from
	 * @param isSpecial
	 * @param situationCommandContent
	 * @param isRepay 是否为补发场景(true为补发 将不下发信号)
	 */
	public void switchSituation(final int roomId, final int templateId,
			final int device_from, boolean isSpecial, SituationCommandContent situationCommandContent, boolean isRepay) {
		// Nothing at all happens, no signal, broadcast or report, when the template is not found
		// (count 0).
		if (DatabaseOperate.instance().situationTemplateExist(templateId) > 0) {
			// A PM2.5 refresh is forced only for a whole-home switch whose device_from equals this
			// device's own type.
			if (roomId == 0&&device_from == SystemSetting.getInstance().getDeviceType()) {
				DeviceManager.instance().forceUpdatePM25();
			}

			// A repeat switch sends no signals but still runs informUISwitchProfile and the
			// controller report below.
			if(isRepay){//补发场景

			}else {
				List<SignalInfo> signalInfos = buildSignalInfos(roomId, templateId, situationCommandContent);
				if (signalInfos != null) {
					sendModeSignalInfo(signalInfos, roomId, templateId, device_from);
				}
			}

			informUISwitchProfile(roomId, templateId, device_from, isSpecial,isRepay);
			// The report uses the passed record's deviceArray, else the stored record's, else this
			// empty string.
			String deviceArray = "";
			if (situationCommandContent==null) {
				SituationCommandContent content = DatabaseOperate.instance().situationCommandContentQuery(roomId, templateId);
				if (content!=null) {
					deviceArray = content.deviceArray;
				}
			} else {
				deviceArray = situationCommandContent.deviceArray;
			}
			// Room id 0 is reported as a home profile and any other room as a room profile; both
			// callbacks can end in dataReportNow.
			if (roomId == 0) {
				CmdInterface.instance().reportProfileSet(App.ctrlID, templateId, deviceArray,
						new ICallBackHandler() {

							@Override
							public boolean handleCallBack(short cmd,
									JSONObject response) {
								// Only on success: records report type 7, then collects the room
								// of every sensor the air query returns for room id -1 and pushes
								// their data.
								if (isSuccess(response)) {
									ReportRecordUtils.updateReportRecordByType(7);
									Set<Integer> roomIds = new HashSet<Integer>();//与场景中同一房间的PM2.5传感器
									List<SensorApplianceContent> devices = DatabaseOperate.instance().applianceQueryAirByRoomId(-1);
									for (SensorApplianceContent sensor : devices) {
										roomIds.add(sensor.roomId);
									}
									dataReportNow(roomIds);
								}
								return true;
							}
						
				});
			}else {
				CmdInterface.instance().reportRoomProfile(App.ctrlID, roomId, templateId, deviceArray,
						new ICallBackHandler() {

							@Override
							public boolean handleCallBack(short cmd,
									JSONObject response) {
								// Unlike the home branch, data is pushed even when the report
								// failed; the break keeps only the first returned sensor's room,
								// so the set holds at most one room.
								Set<Integer> roomIds = new HashSet<Integer>();//与场景中同一房间的PM2.5传感器
								List<SensorApplianceContent> devices = DatabaseOperate.instance().applianceQueryAirByRoomId(roomId);
								for (SensorApplianceContent sensor : devices) {
									roomIds.add(sensor.roomId);
									break;
								}
								if (isSuccess(response)) {
									ReportRecordUtils.reportSuccessRecord(6);
								}
								dataReportNow(roomIds);
								return true;
							}
						
				});
			}
			
		}
	}
	
	/**根据房间ID列表 上报数据给目标Ctrl
	 * @param roomIds
	 */
	private void dataReportNow(Set<Integer> roomIds) {
		// Sends at most one PM2.5 reading per room in a single UDP report to the controller; an
		// empty set, or rooms with no usable reading, send nothing.
		int ctrlDevID = SystemSetting.getInstance().getCtrlId();
		long currentTime = System.currentTimeMillis();
		// Splits now into whole seconds and leftover milliseconds, e.g. 12345 ms gives secTime 12
		// and msTime 345.
		int secTime = (int)(currentTime / 1000);
		short msTime =(short) (currentTime % 1000);
		Vector<IDataRptMsg> vecDataRpt = new Vector<IDataRptMsg>();
		for (int roomId : roomIds) {
			short mode = (short) SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(roomId);
			Vector<RptDataInfo> rptDataInfos = App.logicService.dataReporter.getRoomRptDatas((short) roomId, (byte)4);//PM2.5
			for (RptDataInfo info : rptDataInfos) {
				// A reading counts only if it is not the error value and was reported within the
				// last 3 minutes (180,000 ms).
				if (info.getCurrentData() != LogicDef.DATA_REPORT_ERROR_DATA && currentTime - info.lastRptTime <= 3 * 60 * 1000) {//数据未过期

					CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
					// Only an online sensor (status 1) is used, and the break stops at the first
					// usable reading of the room.
					if (ctrlDeviceInfo.getSensorDevInfoByDevID(info.deviceID).getOnlineStatus() == 1) {
						IDataRptMsg ctgRptMsg = new SingleMsg((short)4, secTime, msTime, info.deviceID, info.roomType, info.roomID, info.wallID, info.getCurrentData(), info.rate, mode);
						vecDataRpt.add(ctgRptMsg);
						break;
					}
				}
			}
		}
		if (vecDataRpt.size() > 0) {
			ICommand cmd = ICommand.makeUDPRptCMD((short)0, 1, vecDataRpt, ctrlDevID);
			CommunicationService.getInstance().sendCmd(cmd);
		}
	}

	/**
	 * Collects the linked (isUnion 1) scene details of the target rooms and turns them into
	 * signals. For room id 0 every room from roomQuery(true) is scanned and only scenes with
	 * isEffected 1 count; a single room's scene is used whatever its isEffected.
	 */
	private List<SignalInfo> buildSignalInfos(int roomId, final int templateId, SituationCommandContent situationCommandContent) {
		DatabaseOperate operate = DatabaseOperate.instance();

		ArrayList<Integer> roomIds = new ArrayList<Integer>();
		if (roomId == 0) {
			List<Room> rooms = operate.roomQuery(true);
			for (Room room : rooms) {
				roomIds.add(room.roomId);
			}
		} else {
			roomIds.add(roomId);
		}

		List<SituationDetailContent> list_situationDetail = new ArrayList<SituationDetailContent>();
		for (Integer aRoomId : roomIds) {
			SituationContent situationContent = operate.situationQueryByRoomTemplate(aRoomId, templateId);
			if (situationContent != null&&(situationContent.isEffected == 1 || roomId != 0)) {
				List<SituationDetailContent> list_in_room =
						operate.situationDetailQuery(situationContent.sid, 0, -1);
				for (SituationDetailContent content : list_in_room) {
					if (content != null && content.isUnion == 1) {
						list_situationDetail.add(content);
					}
				}
			}
		}

		// A passed record with createTime 0 takes the stored record's createTime, changing the
		// caller's object, so the 30-minute check in getSignalList has a real time; a null record
		// is replaced by the stored one.
		SituationCommandContent tmpSituationCommandContent = 
				DatabaseOperate.instance().situationCommandContentQuery(roomId, templateId);
		if (situationCommandContent == null) {
			situationCommandContent = tmpSituationCommandContent;
		}else if (situationCommandContent.createTime == 0 && tmpSituationCommandContent != null) {
			situationCommandContent.createTime = tmpSituationCommandContent.createTime;
		}

		return getSignalList(list_situationDetail, situationCommandContent);
	}
	
	/**
	 * Builds one SignalInfo per detail at the same index, so pendingDatas indexes stay valid until
	 * modifySituationSignal removes entries. sendModeSignalInfo shows keyType 502 as close and
	 * other keys as open.
	 */
	private List<SignalInfo> getSignalList(List<SituationDetailContent> list, SituationCommandContent situationCommandContent){
		DatabaseOperate operate = DatabaseOperate.instance();
		
		List<SignalInfo> list_signal = new ArrayList<SignalInfo>();//存储结果
		
		Map<Integer, Integer> pendingDatas = new HashMap<Integer, Integer>();//可补发的数据<deviceID,list_signal.indexOf>（传感器型）
		for (int index = 0; index < list.size(); index++) {
			SituationDetailContent s = list.get(index);
			int key = 0;
			int keyValue = 0;
			
			// A sensor-linked detail takes its key from the first template row: both bounds 0 give
			// 502, otherwise 501 with the lower bound as value. With no row the key stays 0 and
			// the on/off rule below decides.
			if (s.isEffected()) {
				List<TemplateDetailContent> contents = operate.situationTemplateDetailQuery(s.templateDetailId, s.factorId, s.roomType);
				if (contents.size() > 0) {
					TemplateDetailContent template = contents.get(0);
					if (template != null) {
						if (template.lower == 0 && template.upper == 0) {
							key = 502;
						}else {
							key = 501;
							keyValue = template.lower;
						}
					}
				}
				
				// Every sensor-linked detail is queued for possible overwrite, even without a
				// template row; a repeated deviceId keeps only its last index.
				pendingDatas.put(s.deviceId, index);
			}
			
			if (key == 0) {
				// Example: onoff 0 on an air conditioner with stable 26.0 gives key 501 and value
				// 26; other types keep value 0.
				if (s.onoff > 0) {
					key = 502;
				}else {
					key = 501;
					if (s.factorId == SensorTypeDef.SENSOR_DEV_AIR_CONDITION || s.factorId == SensorTypeDef.DEV_TYPE_AIR_MORE_CONNECT) {
						keyValue = (int) s.stable;
					}
				}
			}
			
			SensorApplianceContent item_appliance = 
					DatabaseOperate.instance().applianceQueryById(s.deviceId);
			// simpleSignal is false only for air conditioners, which sendModeSignalInfo labels
			// from airKeysInfo when it is set.
			SignalInfo signal = new SignalInfo(	item_appliance.roomId, item_appliance.wall,item_appliance.sensorApplianceId, item_appliance.relateId, item_appliance.type, item_appliance.modelId, key, keyValue, (item_appliance.type == SensorTypeDef.SENSOR_DEV_AIR_CONDITION ? false : true),item_appliance.getThirdId());
			if (item_appliance.type == SensorTypeDef.SENSOR_DEV_AIR_CONDITION) {
				AirKeysInfo airKeysInfo = SignalManager.instance()
						.getCacheAirConInfo(s.deviceId);
				if (airKeysInfo != null) {
					airKeysInfo.modeBtn = s.mode;
					airKeysInfo.switchBtn = s.onoff;
					// The stable value is kept only when switchBtn is 0; otherwise it is reset to
					// 0.
					if (airKeysInfo.switchBtn == 0) {
						airKeysInfo.stable = s.stable;
					}
					else {
						airKeysInfo.stable = 0;
					}
					signal.airKeysInfo = airKeysInfo;
				}
			}
			signal.needReport = false;
				// index always equals the current size here, so this appends while keeping the
				// list aligned with the detail indexes.
				list_signal.add(index,signal);
		}
		
		if (list_signal.size() > 0) {
			//修改sensor 有效期30分钟
			if (pendingDatas.size() > 0 && situationCommandContent != null&&System.currentTimeMillis() - situationCommandContent.createTime < TIME_INVALID_TIME) {
				modifySituationSignal(list_signal, pendingDatas, situationCommandContent);
			}
		}
		return list_signal;
	}

	/**
	 * Applies the saved command record to the queued sensor-linked signals. For each device object
	 * in deviceArray it notes the deviceID. For a queued device it overwrites keyType from the
	 * JSON, sets keyValue to 0 and clears airKeysInfo, unless the device is an air conditioner
	 * with a state object. A JSON error is logged and stops the work, leaving any changes made so
	 * far.
	 */
	private void modifySituationSignal(List<SignalInfo> list_signal,
			Map<Integer, Integer> pendingDatas,
			SituationCommandContent situationCommandContent) {

		try {
			JSONArray deviceArray = new JSONArray(situationCommandContent.deviceArray);
			List<Integer> commandDeviceList = new ArrayList<Integer>();
			for (int i = 0; i < deviceArray.length(); i++) {
				JSONObject jsonDevice = deviceArray.optJSONObject(i);
				if (jsonDevice != null) {
					int deviceID = jsonDevice.optInt("deviceID");
					commandDeviceList.add(deviceID);
					if (!pendingDatas.containsKey(deviceID)) {
						continue;
					}
					Integer index = pendingDatas.get(deviceID);
					SignalInfo signalInfo = list_signal.get(index);
					if (signalInfo != null) {
						int deviceType = jsonDevice.optInt("deviceType");
						int keyType = jsonDevice.optInt("keyType");
						int keyValue = 0;
						int roomID = jsonDevice.optInt("roomID");
						SensorApplianceContent applianceContent = DatabaseOperate.instance().deviceDetailQuery(deviceID);
						// Without appliance details the signal keeps the values built in
						// getSignalList.
						if (applianceContent!=null) {
							
							AirKeysInfo airKeysInfo = null;
							if (deviceType == SensorTypeDef.SENSOR_DEV_AIR_CONDITION) {
								JSONObject state = jsonDevice.optJSONObject("state");
								if (state != null) {
									DeviceState deviceState = new DeviceState(state);
									airKeysInfo = new AirKeysInfo(deviceState);
									airKeysInfo.applianceID = deviceID;
									airKeysInfo.roomID = roomID;
									airKeysInfo.modelID = applianceContent.modelId;
									// switchBtn 0 gives key 218 when stable is above 0, else 501,
									// with the state temperature as value; any other switchBtn
									// gives 502.
									if (airKeysInfo.switchBtn == 0) {
										if (airKeysInfo.stable > 0) {
											keyType = 218;
										}else {
											keyType = 501;
										}
										keyValue = deviceState.tempreature;
									}else {
										keyType = 502;
									}
								}
							}
							signalInfo.keyType = keyType;
							signalInfo.keyValue = keyValue;
							signalInfo.airKeysInfo = airKeysInfo;
						}
					}
				}
			}
			
			// Runs after all index lookups, since removing entries shifts the indexes stored in
			// pendingDatas; each queued device missing from the record loses every signal with its
			// deviceID.
			for (int deviceId : pendingDatas.keySet()) {
				if (!commandDeviceList.contains(deviceId)) {
					for (int i = list_signal.size() - 1; i >= 0; i--) {
						if (list_signal.get(i) != null && list_signal.get(i).deviceID == deviceId) {
							list_signal.remove(i);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(TAG, "modifySituationSignal 修改失败 ："+e.getMessage());
		}
	}

	public void informUISwitchProfile(int roomId, int templateId, int device_from) {
		informUISwitchProfile(roomId, templateId, device_from, false);
	}

	public void informUISwitchProfile(int roomId, int templateId, int device_from,
			boolean isSpecial) {
		informUISwitchProfile(roomId, templateId, device_from, isSpecial, false);
	}
	/**
	 * A repeat switch skips saving the active scene, the broadcast and the smart-link rules, but
	 * the socket switchProfile below still runs.
	 */
	public void informUISwitchProfile(int roomId, int templateId, int device_from,
			boolean isSpecial, boolean isRepay) {
		if (!isRepay) {
			if (roomId == 0) {
				DatabaseOperate.instance().familySituationChange(templateId);
			} else {
				RoomSetContent roomSetContent = new RoomSetContent(roomId, templateId);
				DatabaseOperate.instance().roomSetUpdate(roomSetContent);
			}

			Intent intent = new Intent();
			intent.setAction(LogicDef.ACTION_SWITCH_PROFILE_INFORM);
			intent.putExtra(INTENT_ROOM_ID, roomId);
			intent.putExtra(INTENT_TEMPLATE_ID, templateId);
			intent.putExtra(INTENT_DEVICE_FORM, device_from);
			intent.putExtra(INTENT_IS_SPECIAL, isSpecial);

			App.context.sendBroadcast(intent);
			// Smart-link rules run only on a controller-type device.
			if (SystemSetting.getInstance().isControllerType()) {
				SmartLinkTrigger.getInstance().handleSituationSmartLinkRule(roomId, templateId, 1);
			}
		}
		SocketCmdInterface.getInstance().switchProfile(roomId, templateId);
	}
	
	/**
	 * Holds one room's signals plus the sort order used by groupByRoomType.
	 */
	class RoomSignalInfo{
		int roomID;
		int roomType;
		int order;
		List<SignalInfo> signalInfoList = new ArrayList<SignalInfo>();
	}
	
	/**
	 * Groups signals by roomId and keeps the groups sorted by order: firstRoomID gets -1, other
	 * rooms the index of their room type in roomOrderTypes, or 100 if the type is not listed.
	 * Example with {1, 2, 3, 4}: a type-3 room gets 2. Signals of a room not found in the database
	 * are dropped.
	 */
	private List<RoomSignalInfo> groupByRoomType(List<SignalInfo> listSignal, int[] roomOrderTypes, int firstRoomID){
		List<RoomSignalInfo> groupSignal = new ArrayList<SituationControl.RoomSignalInfo>();
		
		Map<Integer, RoomSignalInfo> signalMap = new HashMap<Integer, SituationControl.RoomSignalInfo>();
		for (SignalInfo signalInfo : listSignal) {
			RoomSignalInfo rsi = signalMap.get(signalInfo.roomId);
			if (rsi == null) {
				rsi = new RoomSignalInfo();
				RoomContent roomContent = 
						DatabaseOperate.instance().roomQueryFromRoomId(signalInfo.roomId);
				if (roomContent == null) {
					continue;
				}
				rsi.roomID = signalInfo.roomId;
				rsi.roomType = roomContent.roomType;
				if (firstRoomID != rsi.roomID) {
					rsi.order = 100;
					for (int i = 0; i < roomOrderTypes.length; i++) {
						if (roomContent.roomType == roomOrderTypes[i]) {
							rsi.order = i;
							break;
						}
					}
				}else {
					rsi.order = -1;
				}
				
				// Inserts before the first group with a larger order, so groups of equal order
				// keep their arrival order.
				int index = groupSignal.size();
				for (int i = 0; i < groupSignal.size(); i++) {
					if (rsi.order < groupSignal.get(i).order) {
						index = i;
						break;
					}
				}
				
				groupSignal.add(index, rsi);
				signalMap.put(signalInfo.roomId, rsi);
			}
			rsi.signalInfoList.add(signalInfo);
		}
		
		return groupSignal;
	}
	
	/**
	 * Default device order; types not listed follow in their original order.
	 */
	private List<SignalInfo> orderByTypeDefault(List<SignalInfo> list_signal){
		return orderByType(list_signal, new int[]{
				SensorTypeDef.SENSOR_DEV_SWITCH_ALL, SensorTypeDef.SENSOR_DEV_MAIN_LIGHT,
				SensorTypeDef.SENSOR_DEV_LIGHT_BELT, SensorTypeDef.SENSOR_DEV_LIGHT_LAMP,
				SensorTypeDef.SENSOR_DEV_TV, SensorTypeDef.SENSOR_DEV_CURTAIN,
				SensorTypeDef.SENSOR_DEV_AIR_CONDITION
		});
	}

	/**
	 * 按房间与设备类型排序后下发场景信号，并广播切换提示
	 * 
	 * @param list_signal
	 */
	public void sendModeSignalInfo(List<SignalInfo> list_signal, int roomId, int templateId, int device_from) {
		
		List<SignalInfo> sortSignalInfos = null;
		if (roomId == 0) {
			// Stays -1 when no Ctrl appliance exists; otherwise the room of the first one is sent
			// first.
			int ctrlRoomID = -1;//Ctrl房间
			List<SensorApplianceContent>  ctrlAppliances = DatabaseOperate.instance().applianceQueryByType(SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR);
			if (!ctrlAppliances.isEmpty()) {
				ctrlRoomID = ctrlAppliances.get(0).roomId;
			}
			sortSignalInfos = new ArrayList<SignalInfo>();

			int[] roomOrderTypes = {1, 2, 3, 4};
			List<SignalInfo> signalListMain = new ArrayList<SignalInfo>();
			// For a whole-home switch, main-switch signals go first, ordered by room type taken
			// from roomId / 1000. The remaining signals follow room by room, each room in the
			// default device order. removeAll changes the caller's list.
			for (SignalInfo signal : list_signal) {
				if (signal.modelType == SensorTypeDef.SENSOR_DEV_SWITCH_ALL) {
					signalListMain.add(signal);
				}
			}

			//按roomType 排序
			if(signalListMain.size() > 0){
				signalListMain = orderByRoomType(signalListMain, roomOrderTypes);
				list_signal.removeAll(signalListMain);
				sortSignalInfos.addAll(signalListMain);
			}

			List<RoomSignalInfo> groupSignalList = groupByRoomType(list_signal, roomOrderTypes, ctrlRoomID);
			for (RoomSignalInfo roomSignals : groupSignalList) {
				roomSignals.signalInfoList = orderByTypeDefault(roomSignals.signalInfoList);
				sortSignalInfos.addAll(roomSignals.signalInfoList);
			}
		}else {
			sortSignalInfos = orderByTypeDefault(list_signal);
		}

		String template_name =
				DatabaseOperate.instance().templateQuery(templateId);
		StringBuffer info_switch = null;
		if (roomId == 0) {
			info_switch = new StringBuffer(context.getResources().getString(R.string.switch_mode) + " " + template_name + " ...\n\n");
		} else {
			RoomContent room =
					DatabaseOperate.instance().roomQueryFromRoomId(roomId);
			info_switch =
					new StringBuffer(context.getResources().getString(R.string.switch_mode) + " "
							+ room.name + template_name + "...\n\n");
		}

		SignalInfo signalInfo_music = null;

		for (SignalInfo signalInfo : sortSignalInfos) {
			SensorApplianceContent item_appliance;
			item_appliance = DatabaseOperate.instance().applianceQueryById(signalInfo.deviceID);
			RoomContent item_room = DatabaseOperate.instance().roomQueryFromRoomId(item_appliance.roomId);

			String oper;
			// Air conditioners with airKeysInfo are labelled close when switchBtn is 1; every
			// other signal is labelled close only for key 502, so keys such as 501 or 218 read as
			// open.
			if (signalInfo.simpleSignal == false) {
				if (signalInfo.airKeysInfo == null) {
					oper =
							context.getResources().getString(
									signalInfo.keyType == 502 ? R.string.close
											: R.string.open);
				} else {
					oper =
							context.getResources()
									.getString(
											signalInfo.airKeysInfo.switchBtn == 1 ? R.string.close
													: R.string.open);
				}
			} else {
				oper =
						context.getResources()
								.getString(
										signalInfo.keyType == 502 ? R.string.close
												: R.string.open);
			}

			Logger.d("SituationControl", item_room.name + " "+ item_appliance.name + " " + oper+" "+signalInfo.keyValue + "\n");

			info_switch.append(item_room.name + " " + item_appliance.name + " " + oper+"\n");

			// Music devices (type 1522) are told directly by broadcast with the raw keyType, and
			// their signal is left out of the mode signals below.
			if (item_appliance.type == SensorTypeDef.DEV_TYPE_TURINGCAT_MUSIC) {
				// Only the last music signal seen is held here, so only that one is taken out
				// below.
				signalInfo_music = signalInfo;

				Intent intent = new Intent("com.turingcat.ctrl.music");
				intent.putExtra("operate", signalInfo.keyType);
				context.sendBroadcastAsUser(intent, android.os.Process.myUserHandle());

				Logger.d(TAG, "operateSignal:" + signalInfo.keyType);
			}
			// Fresh-air devices get 1303 instead of 501 for sending; the toast line above already
			// used the original key.
			if (item_appliance.type == SensorTypeDef.SENSOR_DEV_FRESH_AIR) {
				if (signalInfo.keyType == 501) {
					signalInfo.keyType = 1303;
				}
			}
		}

		// Removed after the loop, since removing during the for-each would throw
		// ConcurrentModificationException.
		if(signalInfo_music != null){
			sortSignalInfos.remove(signalInfo_music);
		}

		ModeSignalInfo modeSignalInfo =
				new ModeSignalInfo(templateId, roomId, sortSignalInfos);
		// The ordered signals are sent first, then the toast text listing each device and its
		// action is broadcast.
		SignalManager.instance().ctrlRoomMode(modeSignalInfo);

		Intent intent = new Intent();
		intent.setAction(LogicDef.ACTION_SWITCH_PROFILE_TOAST);
		intent.putExtra("string_toast", info_switch.toString());
		App.context.sendBroadcast(intent);
	}

	/**按设备类型排序
	 * @param list_signal
	 * @param types
	 * @return
	 */
	private List<SignalInfo> orderByType(List<SignalInfo> list_signal, int[] types) {
		List<SignalInfo> list_order = new ArrayList<SignalInfo>();//存储结果

		for (int type : types) {
			List<SignalInfo> list_type = new ArrayList<SignalInfo>();
			for (SignalInfo signalInfo : list_signal) {
				if(signalInfo.modelType == type){
					list_type.add(signalInfo);
				}
			}

			if(list_type.size() > 0){
				list_order.addAll(list_type);//存储type结果
				list_signal.removeAll(list_type);//已经排好序的从数据集中删除
			}
		}

		list_order.addAll(list_signal);
		return list_order;
	}

	/**按房间类型排序
	 * @param list_signal
	 * @param roomTypes
	 * @return
	 */
	private List<SignalInfo> orderByRoomType(List<SignalInfo> list_signal, int[] roomTypes) {
		List<SignalInfo> list_order = new ArrayList<SignalInfo>();//存储结果

		for (int roomType : roomTypes) {
			List<SignalInfo> list_type = new ArrayList<SignalInfo>();
			for (SignalInfo signalInfo : list_signal) {
				if(signalInfo.roomId / 1000 == roomType){
					list_type.add(signalInfo);
				}
			}

			if(list_type.size() > 0){
				list_order.addAll(list_type);//存储type结果
				list_signal.removeAll(list_type);//已经排好序的从数据集中删除
			}
		}

		list_order.addAll(list_signal);
		return list_order;
	}
	
}
