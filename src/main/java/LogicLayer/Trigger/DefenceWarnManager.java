/*
 * Raises intrusion alarms for the armed home. tiggerDevice filters device-triggered intrusions
 * through isTigger and broadcasts an intent carrying room, device and type under the ROOM_ID,
 * DEV_ID and OP_TYPE keys. tiggerWarn and triggerSmartLinkWarn send the alarm to the server, to
 * the nodes and to local message handling. isTigger keeps per-type state in two static maps, which
 * clearTime resets.
 */
package LogicLayer.Trigger;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeClnCmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.MessageDef;
import LogicLayer.services.MessageService;

import android.content.Intent;

import com.android.turingcatlogic.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 布防手机端侵报警管理类
 * 
 *
 */
public class DefenceWarnManager {
	/**
	 * Type value that bypasses all throttling in isTigger.
	 */
	public final static int OP_TYPE_WARNING_DEFENCE = -999;
	public static final int OTHER_TYPE = Integer.MAX_VALUE;
	public static final String TAG = "DefenceWarnManager";
	/**
	 * Keyed by device type: the time of the first accepted event since the last clearTime.
	 */
	private static Map<Integer, Long> mWarnStartTime = new HashMap<>();
	/**
	 * Keyed by device type: the time of the most recent event, whether or not it was reported.
	 */
	private static Map<Integer, Long> mWarnLastTime = new HashMap<>();

	/**
	 * 清空时间
	 */
	public static void clearTime() {
		mWarnStartTime.clear();
		mWarnLastTime.clear();
	}

	/**
	 * 
	 * @Description:触发入侵报警
	 * @param roomID
	 *            房间id
	 * @param devID
	 *            设备id
	 * @param type
	 *            设备类型
	 */
	public static void tiggerWarn(int roomID,int devID, int type) {
		Logger.fv("defenceWarning  tiggerWarn  60S  time  tiggerWarn");
		Logger.d("defenceWarning","60S  time  tiggerWarn");
		Logger.d(TAG, "触发入侵报警: roomId = " + roomID + " devID = " + devID
				+ " operator = " + type);

		int controllerID = SystemSetting.getInstance().getCtrlId();

		// This overload carries room, device and type to the server; triggerSmartLinkWarn uses the
		// variant without them.
		CmdInterface.instance().reportCtrlServerMsg(controllerID, MessageDef.MSG_BREAK_IN_ALARM, "", roomID, devID, type);
		NodeClnCmdInterface.instance().issueMessageToNodes(MessageDef.MSG_BREAK_IN_ALARM, "", null);
		MessageService.instance().handleLocalBreakInMsg();
	}

	/**
	 * 
	 * @Description:设备触发入侵
	 * @param roomID
	 *            房间id
	 * @param devID
	 *            设备id
	 * @param type
	 *            设备类型
	 */
	public static void tiggerDevice(int roomID,int devID, int type) {
		if (isTigger(type)) {
			Logger.d(TAG, "触发入侵: roomId = " + roomID + " devID = " + devID
					+ " operator = " + type);
			Intent intent = new Intent();
			intent.putExtra(ROOM_ID, roomID);
			intent.putExtra(DEV_ID, devID);
			intent.putExtra(OP_TYPE, type);
			intent.setAction(LogicDef.ACTION_DEFENCE_DEVICE_WARN);
			App.context.sendBroadcast(intent);
		}
	}

	/**
	 * 判断是否是危害报警是否需要上报
	 * 
	 * @param type 设备类型
	 * @return 是否触发报警
	 */
	public static boolean isTigger(int type) {
		// Throttles per type. The first event records the start time and passes. After 121 minutes
		// from the start, every event fails until clearTime. Otherwise an event fails if the
		// previous one came less than 14 minutes earlier. Example: events at 0, 5 and 20 minutes
		// give true, false and true. The last time is updated even on suppression, so events every
		// 10 minutes stay suppressed.
		boolean isTigger = true;
		if (type != OP_TYPE_WARNING_DEFENCE) {

			long curTime = System.currentTimeMillis();
			Long startTime = mWarnStartTime.get(type);
			if (startTime == null) {
				mWarnStartTime.put(type, curTime);
			} else if (curTime - startTime > 121 * 60 * 1000) {
				isTigger = false;
			} else {
				Long lastTime = mWarnLastTime.get(type);
				// 每种设备类型14分钟只报一次
				if (lastTime != null && curTime - lastTime < 14 * 60 * 1000)
					isTigger = false;
			}
			mWarnLastTime.put(type, curTime);
			Logger.d("defenceWarning", "device type "+type+" : "+isTigger);
			Logger.fd("defenceWarning isTigger device type "+type+" : "+isTigger);
		}

		return isTigger;
	}

	/**
	 * smartlink触发入侵报警
	 */
	public static  void triggerSmartLinkWarn(){
		
		// Same three-way dispatch as tiggerWarn, but with no room, device or type attached.
		int controllerID = SystemSetting.getInstance().getCtrlId();
		
		CmdInterface.instance().reportCtrlServerMsg(controllerID, MessageDef.MSG_BREAK_IN_ALARM, "");
		NodeClnCmdInterface.instance().issueMessageToNodes(MessageDef.MSG_BREAK_IN_ALARM, "", null);
		MessageService.instance().handleLocalBreakInMsg();
		Logger.d("defenceWarning", "triggerSmartLinkWarn ");
		Logger.fv("defenceWarning triggerSmartLinkWarn   triggerSmartLinkWarn ");
		
	}
	
	
	/**
	 * 触发报警时上送id
	 */
	public static final String ROOM_ID = "roomID";
	/**
	 * Intent extra keys read by receivers of ACTION_DEFENCE_DEVICE_WARN.
	 */
	public static final String DEV_ID = "devID";
	public static final String OP_TYPE = "operator";
}
