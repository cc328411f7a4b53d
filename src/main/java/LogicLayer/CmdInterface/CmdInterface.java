/*
 * Turns high-level requests into protocol messages and hands each one to the shared
 * CommunicationService. Most methods return whether the send call was accepted; the device or
 * server reply arrives later through an ICallBackHandler. Byte-protocol methods address sensors,
 * panels and outlets by MAC. Many of them first look for a double-channel entry with status 4 and
 * use a WBP message over that connection; otherwise a positive bind node ID is relayed through
 * NodeClnCmdInterface and anything else is sent as a local byte command. JSON methods wrap a
 * payload, usually seeded by DefaultCommandData, in a command code and pick receiver 5 or 0 from
 * the device type and mobile LAN status; several also broadcast to local clients when connection 0
 * is down on a device of type 0 or 6. The default callback in handler serves every call that
 * supplies none, and only getCtrlSN and getIRDataUrl block, polling a private RcvHandler until a
 * reply arrives or their timeout passes.
 */
package LogicLayer.CmdInterface;
import Communication.ByteProtocol.ByteMsgDef;
import Communication.ByteProtocol.CCCtrlMsg;
import Communication.ByteProtocol.CCDInfoMsg;
import Communication.ByteProtocol.CCSyncDevMsg;
import Communication.ByteProtocol.DevMsgInfo;
import Communication.ByteProtocol.DistanceOpenFlagMsg;
import Communication.ByteProtocol.IByteMsg;
import Communication.ByteProtocol.ModeMsg;
import Communication.ByteProtocol.QueryCtrlRSSIMsg;
import Communication.ByteProtocol.QuerySNMsg;
import Communication.ByteProtocol.SensorParam.NullParam;
import Communication.ByteProtocol.SensorParam.QueryVersionParam;
import Communication.ByteProtocol.SensorParam.WifiParam;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.ByteProtocol.SensorRptDataMsg;
import Communication.CommunicationService;
import Communication.JsonProtocol.CmdDef;
import Communication.Util.BytesUtil;
import Communication.WifiByteProtocol.WBPDevInfoMsg;
import Communication.WifiByteProtocol.WBPSensorParamMsg;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.log.Logger;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.CtrlVersionInfo;
import LogicLayer.Domain.TypeVersionInfo;
import LogicLayer.Domain.WifiSSIDInfo;
import LogicLayer.DoubleChannel.DoubleChannelInfo;
import LogicLayer.DoubleChannel.DoubleChannelManager;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.json.JSONObject;
import Communication.ByteProtocol.CtrlASKUpdateMsg;
import Communication.ByteProtocol.DelaySendMsg;
import Communication.ByteProtocol.OpenPM25Msg;
import Communication.ByteProtocol.SensorParam.ModeParam;
import Communication.ByteProtocol.SensorParam.OutletThresholdParam;
import Communication.ByteProtocol.SensorParam.PanelPairParam;
import Communication.ByteProtocol.SensorParam.PanelResetKeyGroupParam;
import Communication.ByteProtocol.SensorParam.ReportOneDataParam;
import Communication.ByteProtocol.SensorParam.Send433PowerMsg;
import Communication.ByteProtocol.SensorParam.SendListCleanMsg;
import Communication.ByteProtocol.SensorParam.StopReportParam;
import Communication.ByteProtocol.SensorParam.TransTestParam;
import LogicLayer.ConstDef.LogicDef;
import java.util.Arrays;
import java.util.Map;
import Communication.ByteProtocol.AerialDataMsg;
import Communication.ByteProtocol.AerialDataParam.AerialTransportDataParam;
import Communication.ByteProtocol.AerialDataParam.AerialUpdateStartParam;
import Communication.ByteProtocol.AerialDataParam.QueryProgressParam;
import Communication.ByteProtocol.SensorParam.BeginTransferFileParam;
import Communication.ByteProtocol.SensorParam.ISensorParam;
import Communication.ByteProtocol.SensorParam.QueryFileInfoParam;
import Communication.ByteProtocol.SensorParam.TransferFileParam;
import Communication.Common.AddrInfo;
import LogicLayer.DataReport.PanelController;
import LogicLayer.Domain.AddressAreaInfo;
import LogicLayer.Domain.BindInfo;
import LogicLayer.Domain.CtrlDevLoginInfo;
import LogicLayer.Domain.CtrlDevRegistInfo;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.Domain.UserRegistInfo;
import LogicLayer.SystemSetting.NetworkSetting;
import android.content.Intent;
import org.json.JSONException;
import Communication.DataRptProtocol.SingalMultiMsg;
import Communication.DataRptProtocol.SingleMsg;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.Domain.DeviceState;
import LogicLayer.Domain.ProfileSet;
import LogicLayer.Domain.RoomProfile;
import LogicLayer.Domain.RoomProfileSimpleInfo;
import LogicLayer.services.CtrlSettingService;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.util.NetworkUtil;
import org.json.JSONArray;
import LogicLayer.Domain.ApplianceDeviceSimpleInfo;
import LogicLayer.Domain.TriggerTemplate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.smartlinkplus.bean.SmartLinkRuleCmContent;
import LogicLayer.Domain.OfflineMsgReq;
import LogicLayer.Domain.SimpleAddress;
import LogicLayer.Domain.TriggerHeader;
import LogicLayer.SignalManager.IRUtil;
import LogicLayer.Util.SPUtils;
import LogicLayer.services.MessageLocalCache;
import android.text.TextUtils;
import com.android.turingcatlogic.database.MessageCacheContent;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.android.turingcatlogic.database.CardContent;

/**
 * Process-wide singleton reached through instance(). Apart from lastSendMac, its fields are a
 * default callback and two wait limits, so each method only assembles a message, picks a route and
 * forwards it.
 */
public class CmdInterface {

	// 接收回包的处理器, parseBytes 由子类实现具体的解析
	private class RcvHandler extends ICallBackHandler {
		/**
		 * Reply holder for the two blocking callers. byteMsg is filled by parseBytes, json by the
		 * JSON callback, and pos records the offset the byte reply was parsed from. Both callbacks
		 * store their payload before calling setCmd.
		 */
		IByteMsg byteMsg;
		JSONObject json;
		int pos;

		/**
		 * Stores the whole JSON reply and then records the command code; getIRDataUrl polls this
		 * json field and reads the code once it is set.
		 */
		@Override
		public boolean handleCallBack(short cmd, JSONObject json) {
			this.json = json;
			setCmd(cmd);
			return true;
		}

		/**
		 * Byte replies are parsed first and the command code is recorded afterwards, so getCtrlSN,
		 * which loops on the code, reads the already parsed message once the expected code shows
		 * up.
		 */
		@Override
		public void handleCallBack(short cmd, byte[] bytes, int pos) {
			byteMsg = parseBytes(bytes, pos);
			this.pos = pos;
			setCmd(cmd);
		}

		/**
		 * A timeout changes none of the stored fields, so both blocking callers depend on their
		 * own deadline to give up.
		 */
		@Override
		public void handleTimeOut() {}

		/**
		 * Base parser returns null. A byte reply then leaves getByteMsg() null even though the
		 * command code is recorded, which is why getCtrlSN installs its own override.
		 */
		IByteMsg parseBytes(byte[] bytes, int pos) {
			return null;
		}

		public IByteMsg getByteMsg() {
			return byteMsg;
		}
	}

	/**
	 * Created on the first instance() call and returned by every later call; the constructor is
	 * private, so this is the only way to obtain the object.
	 */
	private static CmdInterface singleton;

	/**
	 * Six-byte buffer allocated on the first local controlDevice send and overwritten with the
	 * target MAC on each later local send; the WBP and node routes leave it untouched.
	 */
	byte[] lastSendMac;
	/**
	 * Default callback used by every command here that is built without a caller-supplied handler.
	 * Many overloads fall back to it when they are passed null.
	 */
	public ICallBackHandler handler = new CmdHandler();
	/**
	 * Wait limit in milliseconds for the blocking getCtrlSN, which checks it before every 10 ms
	 * sleep.
	 */
	int ctrlCmdTimeout = 3000;
	/**
	 * Wait limit in milliseconds for the blocking getIRDataUrl, which uses the same 10 ms polling
	 * step.
	 */
	int cloudCmdTimeout = 10000;

	private CmdInterface() {

	}

	public static CmdInterface instance() {
		if (singleton == null) {
			singleton = new CmdInterface();
		}
		return singleton;
	}

	/**
	 * Looks the sensor up by device ID in the controller's sensor table and returns its MAC. An
	 * unknown ID gives null, and the MAC checks in the calling overloads then turn that into a
	 * false return without sending.
	 */
	private byte[] getSensorMac(short sensorID){
		CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
		SensorDevInfo sensorDevInfo = ctrlDeviceInfo.getSensorDevInfoByDevID(sensorID);
		return (sensorDevInfo==null)?null:sensorDevInfo.getMacAddress();
	}
	
	/**
	 * Source MAC for WBP messages and aerial routing. A node ID of zero or less means the
	 * controller itself; a positive ID is looked up in the controller's node table and its MAC
	 * string converted to bytes. An unknown node yields null, and every caller then skips the WBP
	 * send.
	 */
	private byte[] getBindNodeMac(int nodeID){
		byte[] macByte = null;
		if(nodeID <= 0)
			macByte = SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte();
		else{
			CtrlNodeContent content = SystemSetting.getInstance().getCtrlDeviceInfo().getCtrlNode(nodeID);
			if(content != null){
				macByte = BytesUtil.macString2Byte(content.mac);
			}
		}
		return macByte;
	}	
   
	/**
	 * Overload without a callback; the four-argument form builds the command with a null handler.
	 */
	public boolean setCtrlMode(int bindNodeID, byte mode, short frequencySpot){
		return setCtrlMode(bindNodeID, mode, frequencySpot, null);
	}
	
	/**
	 * Opens the add-device window. It first records the expected device type with the CCD service
	 * and then switches the radio to mode 0 on frequency 0, locally or on the given node.
	 */
	public boolean addTuringCatDeviceBegin(int bindNodeID, int deviceType){
		App.logicService.getCcdService().setRegistDeviceType(deviceType);
		return setCtrlMode(bindNodeID, (byte)0, (short)0, null);
	}
	
	/**
	 * Closes the add-device window. The registered type is reset to 0 and the radio goes back to
	 * mode 1 on the frequency already stored for the node, or for the controller when the ID is
	 * zero or less.
	 */
	public boolean addTuringCatDeviceFinish(int bindNodeID){
		App.logicService.getCcdService().setRegistDeviceType(0);
		if(bindNodeID > 0) {
			CtrlNodeContent nodeContent = DatabaseOperate.instance().queryCtrlNode(bindNodeID);
			// The node's frequency comes from its database record, whereas getBindNodeMac reads
			// nodes from the in-memory controller table. The record must exist for the positive-ID
			// branch.
			return setCtrlMode(bindNodeID, (byte)1, (short) nodeContent.frequenceSpot, null);
		}else {
			return setCtrlMode(bindNodeID, (byte)1, (short) SystemSetting.getInstance().getCtrlDeviceInfo().getFrequencySpot(), null);
		}
	}
	/**
	 * Chooses the direction of frequencySpotCal: SET turns a user index into the stored spot, GET
	 * turns it back.
	 */
	enum FrequencySpotMethod{
		SET,GET
	}
	/**
	 * Converts only when the controller's 433 RF version is 10 or lower; newer versions return the
	 * value unchanged. SET computes (f-1)*10+2, so index 3 becomes 22. GET computes (f-2)/10+1
	 * with integer division, so 22 through 31 all map back to 3. On the older versions a null type
	 * gives -1.
	 */
	private int frequencySpotCal(FrequencySpotMethod type, int frequencySpot){
			if(SystemSetting.getInstance().getCtrlDeviceInfo().getRf433Version() <= 10){
				if(type == FrequencySpotMethod.SET){
					frequencySpot = (frequencySpot-1)*10+2;
				}else if(type == FrequencySpotMethod.GET){
					frequencySpot =(frequencySpot-2)/10+1;
				}else{
					frequencySpot = -1;
				}
			}
			return frequencySpot;
	}
	
	/**
	 * Converts the index and stores the result on the controller record, then switches to mode 1
	 * on that spot without a callback. Finally it sends a version report that includes the new
	 * spot. The return value is that of the report; the mode change result is not used.
	 */
	public boolean setCtrlFrequencySpot(short frequencySpot){
		CtrlDeviceInfo  ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
		short realFrequence = (short)frequencySpotCal(FrequencySpotMethod.SET, frequencySpot);
		ctrlDeviceInfo.setFrequencySpot(realFrequence);
		setCtrlMode(-1,(byte)1, realFrequence);
		List<TypeVersionInfo> typeVersionInfoList = new ArrayList<TypeVersionInfo>();
		// The version record takes the last 12 characters of the serial number, so the serial must
		// have at least 12 characters. Its frequency is read back from the record just updated,
		// which is the converted value, not the argument.
		CtrlVersionInfo ctrlVersionInfo = new CtrlVersionInfo(ctrlDeviceInfo.getDeviceID(),
				ctrlDeviceInfo.getSoftProductionVer(), ctrlDeviceInfo.getSystemProductionVer(),
				ctrlDeviceInfo.getHardProductionVer(), ctrlDeviceInfo.getRf433Version(),
				ctrlDeviceInfo.getMACAddress(),
				ctrlDeviceInfo.getDeviceSeriaNum().substring(ctrlDeviceInfo.getDeviceSeriaNum().length()-12),
				ctrlDeviceInfo.getFrequencySpot());
		typeVersionInfoList.add(ctrlVersionInfo);
		// Operation code 3 and message ID -1 are copied into the JSON built by updateVersionInfo,
		// which sends it with the default handler.
		return updateVersionInfo(ctrlDeviceInfo.getDeviceID(), 3, typeVersionInfoList, -1);
	}
	
	/**
	 * Reverse of setCtrlFrequencySpot. On version 10 or lower a stored 22 comes back as index 3;
	 * newer versions return the stored value unchanged.
	 */
	public int getCtrlFrequencySpot(){
		CtrlDeviceInfo  ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
		return frequencySpotCal(FrequencySpotMethod.GET, ctrlDeviceInfo.getFrequencySpot());
	}
	
	/**
	 * Every mode change, including those made by the add-device helpers above, passes through
	 * here. The mode is stored on the controller record before sending, so the local record
	 * changes even when the send fails. A bind ID of zero or less sends the mode message locally;
	 * a positive ID asks that node to change mode instead.
	 */
	public boolean setCtrlMode(int bindNodeID, byte mode, short frequencySpot, ICallBackHandler handler){
		Logger.fv("|HARDWARE| ", "change set ctrl mode freq:"+frequencySpot);
		ModeMsg msg = new ModeMsg(mode, frequencySpot);
		boolean res = false;
		// Written first so that the record reflects the requested mode regardless of which route
		// follows or whether it succeeds.
		SystemSetting.getInstance().getCtrlDeviceInfo().setFrequencyMode(mode);
		if(bindNodeID <= 0){
			ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
			res = CommunicationService.getInstance().sendCmd(cmd);
		}else{
			res = NodeClnCmdInterface.instance().changeCtrlMode(bindNodeID, msg, handler);
		}
		
		return res;
	}
	/*
	 * Function: 同步设备
	 * @param: sensorID 设备序号
	 * @param: oldFrequencySpot 老设备频点
	 * @param: newFrequencySpot 新设备频点
	 * return: 成功 true,失败 false
	 */
	public boolean syncSensorDevices(int bindNodeID, short sensorID, short oldFrequencySpot, short newFrequencySpot, ICallBackHandler callBackHandler){
		// An unknown sensor ID gives a null MAC, which the MAC overload rejects with false.
		byte[] mac = getSensorMac(sensorID);
		return syncSensorDevices(bindNodeID, mac, oldFrequencySpot, newFrequencySpot, callBackHandler);
	}
	
	/*
	 * Function: 同步设备
	 * @param: mac 设备MAC
	 * @param: oldFrequencySpot 老设备频点
	 * @param: newFrequencySpot 新设备频点
	 * return: 成功 true,失败 false
	 */
	public boolean syncSensorDevices(int bindNodeID, byte[] mac, short oldFrequencySpot, short newFrequencySpot, ICallBackHandler callBackHandler){
		Logger.fv("|HARDWARE| ", "sync device  freq:"+newFrequencySpot);
		// Only null is rejected here; unlike the control methods, this path does not check the MAC
		// against the controller's MAC table.
		if(mac == null) {
			Logger.w("mac is null");
			return false;
		}

		// A null callback falls back to the shared default handler, and that handler is then used
		// by both the local and the node route.
		if(callBackHandler == null)
			callBackHandler = handler;
		CCSyncDevMsg msg = new CCSyncDevMsg(mac, oldFrequencySpot, newFrequencySpot);
		boolean res = false;
		if(bindNodeID <= 0){
			ICommand cmd = ICommand.makeByteCMD(2, msg, callBackHandler, true);
			res = CommunicationService.getInstance().sendCmd(cmd);
		}else{
			res = NodeClnCmdInterface.instance().sensorOperate(bindNodeID,msg,callBackHandler);
		}
		return res;
	}
	
	/*
	 * Function: 控制设备
	 * @param: sensorID 设备序号
	 * return: 成功 true,失败 false
	 */
	public boolean controlDevice(int bindNodeID, short sensorID, int signalType, byte[] msgBody){
		// Resolves the sensor's MAC from the table; an unknown sensor gives null and the MAC
		// overload returns false.
		byte[] mac = getSensorMac(sensorID);
		return controlDevice(bindNodeID, mac, signalType, msgBody);
	}
	
	/**
	 * Sends one signal with a raw body to a device. The MAC must pass checkMacAvailable and the
	 * body must be non-null. The signal type is cast to a byte and the body length to a short, so
	 * e.g. a 300-byte body is described with length 300.
	 */
	public boolean controlDevice(int bindNodeID, byte[] mac, int signalType, byte[] msgBody){
		boolean res = false;
		if(!checkMacAvailable(mac, (short)4099, handler) || msgBody == null) {
			Logger.w("mac or msgBody is null");
			return res;
		}
		// The single DevMsgInfo is wrapped in a one-element Vector because every message type
		// below takes a list of signals.
		DevMsgInfo msgInfo = new DevMsgInfo((byte)signalType, msgBody,(short)msgBody.length);
		Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
		devMsgInfoVec.add(msgInfo);
		// A double-channel entry with status 4 sends over that channel's connection as a WBP
		// message; no entry, or any other status, uses the RF route below.
		DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
		if(dcInfo != null && dcInfo.channelStatus == 4){
			// Without a source MAC for the bind node the WBP send is skipped and the method
			// returns false.
			byte[] srcMac = getBindNodeMac(bindNodeID);
			if (srcMac != null) {
				WBPDevInfoMsg msg = new WBPDevInfoMsg(-125, srcMac, mac, devMsgInfoVec);
				ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
				res = CommunicationService.getInstance().sendCmd(cmd);
			}
		}else{
		    CCCtrlMsg msg = new CCCtrlMsg(mac, devMsgInfoVec);
		    // Only the local route records the target in lastSendMac; the node relay and the WBP
		    // route leave it as it was.
		    if(bindNodeID<=0) {
		    	// The buffer is created once and then reused; exactly six bytes of the MAC are
		    	// copied into it, so the MAC must be at least six bytes long.
		    	if(lastSendMac == null)
		    		lastSendMac = new byte[6];
		    	System.arraycopy(mac, 0, lastSendMac, 0, 6);
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
				res = CommunicationService.getInstance().sendCmd(cmd);    	
		    }else
		    	res = NodeClnCmdInterface.instance().sensorOperate(bindNodeID,msg);
		}
		
	    return res;
	}
   
	public boolean setSensorLedStatus(int bindNodeID, short sensorID, int ledID, int status){
		byte[] mac = getSensorMac(sensorID);
		return setSensorLedStatus(bindNodeID,mac,ledID,status);
	}
	
	/**
	 * Switches one LED. The LED ID travels as the signal type and any non-zero status is
	 * normalised to 1, so status 5 and status 1 both send a single byte 1 while status 0 sends 0.
	 * Route choice follows controlDevice, but lastSendMac is not touched.
	 */
	public boolean setSensorLedStatus(int bindNodeID, byte[] mac, int ledID, int status){
		Logger.fv("|HARDWARE| ", "set led status ledID:"+ledID+" status:" + status);
		boolean res = false;
		if(!checkMacAvailable(mac, (short)4099, handler)) {
			Logger.w("mac is null");
			return res;
		}
		
		byte[] ledOnOff = new byte[1];
		ledOnOff[0] = (byte) ((status == 0) ? 0 : 1);
		DevMsgInfo msgInfo = new DevMsgInfo((byte)ledID, ledOnOff,(short)1);
		Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
		devMsgInfoVec.add(msgInfo);
		DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
		// Same route choice as in controlDevice; the else branch on a missing source MAC only
		// restates the false default.
		if(dcInfo != null && dcInfo.channelStatus == 4){
			byte[] srcMac = getBindNodeMac(bindNodeID);
			if (srcMac != null) {
				WBPDevInfoMsg msg = new WBPDevInfoMsg(-125, srcMac, mac, devMsgInfoVec);
				ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
				res = CommunicationService.getInstance().sendCmd(cmd);
			}else{
				res = false;
			}
		}else{
		    CCCtrlMsg msg = new CCCtrlMsg(mac, devMsgInfoVec);
		    if(bindNodeID<=0) {
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
				res = CommunicationService.getInstance().sendCmd(cmd);    	
		    }else
		    	res = NodeClnCmdInterface.instance().sensorOperate(bindNodeID,msg);
		}
		
	    return res;
	}
   
	/**
	 * Maps one status code to a colour for the overload below: 16 selects red, 19 green and 18
	 * blue. Any other value sets no colour bit, so the frame then carries a colour mask of 0.
	 */
	public boolean setSensorLedOnTimes(int bindNodeID, byte[] mac, boolean isTwinkle, short times, int status){
		return setSensorLedOnTimes(bindNodeID, mac, isTwinkle, times, 
				status==16,//red
				status==19,//green
				status==18);//blue
	}
	
	/**
	 * Builds a four-byte body under signal type 0x18 with the repeat count, the twinkle flag and
	 * the colour mask. The same checks and routes as setSensorLedStatus apply, so an unknown MAC
	 * returns false before anything is built.
	 */
	public boolean setSensorLedOnTimes(int bindNodeID, byte[] mac, boolean isTwinkle, short times, boolean red, boolean green, boolean blue){
		Logger.fv("|HARDWARE| ", "set sensor led status ledID(R "+red+" G "+green+" B "+blue+")");
		boolean res = false;
		if(!checkMacAvailable(mac, (short)4099, handler)) {
			Logger.w("mac is null");
			return res;
		}
		
		byte[] msgBody = new byte[4];
		System.arraycopy(BytesUtil.getBytes(times),0,msgBody,1,2);
		msgBody[2] = (byte)(isTwinkle?0x01:0x00);
		// Colour mask bits: red is 0x01, green 0x02 and blue 0x04. Red with blue gives 0x05, all
		// three give 0x07.
		msgBody[3] = (byte)((red?0x01:0x00)|(green?0x02:0x00)|(blue?0x04:0x00));
		DevMsgInfo msgInfo = new DevMsgInfo((byte)0x18, msgBody,(short)4);
		Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
		devMsgInfoVec.add(msgInfo);
		DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
		if(dcInfo != null && dcInfo.channelStatus == 4){
			byte[] srcMac = getBindNodeMac(bindNodeID);
			if (srcMac != null) {
				WBPDevInfoMsg msg = new WBPDevInfoMsg(-125, srcMac, mac, devMsgInfoVec);
				ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
				res = CommunicationService.getInstance().sendCmd(cmd);
			}else{
				res = false;
			}
		}else{
			CCCtrlMsg msg = new CCCtrlMsg(mac, devMsgInfoVec);
			if (bindNodeID<=0) {
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
				res = CommunicationService.getInstance().sendCmd(cmd);         
			}else
				res = NodeClnCmdInterface.instance().sensorOperate(bindNodeID,msg);
		}
		return res;
	}
	
	/**
	 * The MAC arrives as a string and is converted first; the converted bytes still have to pass
	 * checkMacAvailable. There is no double-channel route here, only local or through the bind
	 * node.
	 */
	public boolean setOutletStatus(int bindNodeID, String sn, int status){
		boolean res = false;
		byte[] mac = BytesUtil.macString2Byte(sn);
		if(!checkMacAvailable(mac, (short)4099, handler)) {
			Logger.w("mac is null");
			return res;
		}
		
		byte[] outletOnOff = new byte[1];
		// Any non-zero status is normalised to 1, so the frame under signal type 0x83 always
		// carries 0 or 1.
		outletOnOff[0] = (byte) ((status == 0) ? 0 : 1);
		DevMsgInfo msgInfo = new DevMsgInfo((byte)0x83, outletOnOff,(short)1);
		Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
		devMsgInfoVec.add(msgInfo);
		
		CCCtrlMsg msg = new CCCtrlMsg(mac, devMsgInfoVec);
		if(bindNodeID<=0) {
			ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
			res = CommunicationService.getInstance().sendCmd(cmd);    	
		}else
			res = NodeClnCmdInterface.instance().sensorOperate(bindNodeID,msg);
	    return res;
		
	}
	
	/**
	 * Parameter subcommand 9 with an empty parameter. The reading comes back through the default
	 * handler rather than to the caller, and the command is built with the fourth argument false.
	 */
	public boolean queryOutletStatus(int bindNodeID, byte[] mac){
		boolean res = false;
		if(!checkMacAvailable(mac, (short)4102, handler)) {
			Logger.w("mac is null");
			return res;
		}
		
		SensorParamMsg msg = new SensorParamMsg(mac, (byte)9,new NullParam());
		if(bindNodeID <= 0){
			ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
			res = CommunicationService.getInstance().sendCmd(cmd);
		}
		else
			res = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		return res;
	}
	
	/**
	 * Blocking SN query. It sends with a one-off RcvHandler whose parser builds a CCDInfoMsg, then
	 * polls every 10 ms until the handler records BYTEMSG_CC_GETSN_ACK or ctrlCmdTimeout (3000 ms)
	 * passes. It returns null on a rejected send, on timeout, or when no message was parsed.
	 */
	public CCDInfoMsg getCtrlSN(){
		QuerySNMsg msg = new QuerySNMsg();
		// The anonymous subclass overrides parseBytes so the reply bytes, read from the given
		// offset, become a CCDInfoMsg that getByteMsg() can return.
		RcvHandler rcvHandler = new RcvHandler(){
			@Override
			IByteMsg parseBytes(byte[] bytes, int pos) {
				return new CCDInfoMsg(bytes, pos);
			}
		};
		ICommand cmd = ICommand.makeByteCMD(2, msg, rcvHandler, true);
		
		if(CommunicationService.getInstance().sendCmd(cmd)) {
			long currTime = System.currentTimeMillis();		
			// The elapsed time is tested at the top of each pass, so the wait ends on the first
			// check after 3000 ms. A reply carrying any other command code keeps the loop running.
			do {
				if(System.currentTimeMillis() - currTime > ctrlCmdTimeout)
					return null;
				try {
					// An interrupted sleep is only logged; the loop then carries on until the
					// reply or the deadline.
					Thread.sleep(10, 0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}while (rcvHandler.getCmd() != ByteMsgDef.BYTEMSG_CC_GETSN_ACK);
			
			// The parser sets the message before the command code, so once the loop sees the
			// acknowledgement the message is normally present and can be cast.
			IByteMsg byteMsg = rcvHandler.getByteMsg();
			if(byteMsg != null)
				return (CCDInfoMsg) byteMsg;	
		}
		return null;
	}
	
	/**
	 * Non-blocking form of getCtrlSN: the reply goes to myHandler or, when that is null, to the
	 * default handler. The local variable shadows the field, so the fallback reads this.handler
	 * explicitly.
	 */
	public boolean getCtrlSNAsyn(ICallBackHandler myHandler){
		ICallBackHandler handler = (myHandler == null)?this.handler:myHandler;
		QuerySNMsg msg = new QuerySNMsg();
		ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
		return CommunicationService.getInstance().sendCmd(cmd);
	}
	    
	/**
	 * Same fallback pattern: a null callback is replaced by the default handler before the command
	 * is built.
	 */
	public boolean getCtrlRSSI(ICallBackHandler myHandler){
	    QueryCtrlRSSIMsg msg = new QueryCtrlRSSIMsg();
	    ICommand cmd = ICommand.makeByteCMD(2, msg, (myHandler == null)?handler:myHandler, true);
		return CommunicationService.getInstance().sendCmd(cmd);
	}
	
	/**
	 * Local-only message carrying the flag, answered through the default handler.
	 */
	public boolean setDistenceOpenFlag(boolean flag){
		DistanceOpenFlagMsg msg = new DistanceOpenFlagMsg(flag);
		ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
		return CommunicationService.getInstance().sendCmd(cmd);
	}
	
	public boolean sensorReportCurrentData(short sensorID){
		byte[] mac = getSensorMac(sensorID);
		return sensorReportCurrentData(mac);
	}
	
	/**
	 * Asks a known sensor to report its current data. Only the local route exists here, so no bind
	 * node or double channel is considered; an unknown MAC returns false.
	 */
	public boolean sensorReportCurrentData(byte[] mac){
		boolean res = false;
		if(!checkMacAvailable(mac, (short)4119, handler)) {
			Logger.w("mac is null");
			return res;
		}
		SensorRptDataMsg msg = new SensorRptDataMsg(mac);
	    ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
		res = CommunicationService.getInstance().sendCmd(cmd);
		
	    return res;
	}
	
	/**
	 * Version query using parameter subcommand 1. On the double-channel route the same subcommand
	 * is wrapped in a WBP parameter message of type -122 with the bind node's source MAC. The
	 * other routes use a plain SensorParamMsg.
	 */
	public boolean querySensorVersion(int bindNodeID, byte[] mac){
		boolean res = false;
		if(!checkMacAvailable(mac, (short)4102, handler)) {
			Logger.w("mac is null");
			return res;
		}
		
		QueryVersionParam queryVersionParam = new QueryVersionParam();
		DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
		if(dcInfo != null && dcInfo.channelStatus == 4){
			byte[] srcMac = getBindNodeMac(bindNodeID);
			if (srcMac != null) {
				WBPSensorParamMsg msg = new WBPSensorParamMsg(-122, srcMac, mac, (byte) 0x01, queryVersionParam);
				ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
				res = CommunicationService.getInstance().sendCmd(cmd);
			}
		}else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte)1,queryVersionParam);
			if(bindNodeID <= 0){
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				res = CommunicationService.getInstance().sendCmd(cmd);
			}
			else
				res = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}

	    return res;
	}
	
	/**
	 * Sends SSID, key and key management from wifiSSIDInfo, which must be non-null. There is no
	 * double-channel route here, only local or through the bind node.
	 */
	public boolean setSensorWifi(int bindNodeID, byte[] mac, WifiSSIDInfo wifiSSIDInfo, boolean updateFlag){
		Logger.fv("|HARDWARE| ", "set sensor wifi");
		boolean res = false;
		if(!checkMacAvailable(mac, (short)4102, handler)) {
			Logger.w("mac is null");
			return res;
		}

		// updateFlag picks the parameter subcommand: 2 when true and 15 when false, with the same
		// Wi-Fi parameter either way.
		byte wifiCmd;
		if(updateFlag)
			wifiCmd = 2;
		else
			wifiCmd = 15;
		SensorParamMsg msg = new SensorParamMsg(mac,wifiCmd,new WifiParam(wifiSSIDInfo.ssid, wifiSSIDInfo.psk, wifiSSIDInfo.key_mgmt));
		if(bindNodeID <= 0){
			ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
			res = CommunicationService.getInstance().sendCmd(cmd);
		}
		else
			res = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);

	    return res;
	}


    /**********************************************************************************************
     * 操作
     *********************************************************************************************/
    //修改传感器debug模式
    public boolean setSensorDebugMode(int bindNodeID, byte[] mac, byte mode, byte debugType) {
        // Sends mode and debugType as parameter subcommand 3. A double channel at status 4 carries
        // it as WBP type 0x86; otherwise it goes locally or through the bind node. An unknown MAC
        // returns false.
        Logger.fv("|HARDWARE| ", "set sensor debug mode : " + mode);
        boolean ret = false;

        if (!checkMacAvailable(mac, (short) 4102, handler)) {
            Logger.w("mac is null");
            return ret;
        }

        ModeParam param = new ModeParam(mode, debugType);
        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPSensorParamMsg msg = new WBPSensorParamMsg((byte) 0x86, srcMac, mac, (byte) 3, param);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            SensorParamMsg msg = new SensorParamMsg(mac, (byte) 3, param);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, false);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }

        return ret;
    }

    //设置传感器上报停帧时间 stopTime : short 停帧时间
    public boolean setSensorStopReport(short stopTime) {
        // Sends the stop time to the broadcast MAC through every stored node first and then
        // locally. The node results are discarded, so only the local send decides the return
        // value.
        List<CtrlNodeContent> ctrlNodeContents = DatabaseOperate.instance().queryAllCtrlNodes();
        for (CtrlNodeContent content : ctrlNodeContents) {
            setSensorStopReport(content.deviceID, LogicDef.BROAD_CAST_MAC_BYTES, stopTime);
        }
        return setSensorStopReport(-1, LogicDef.BROAD_CAST_MAC_BYTES, stopTime);
    }

    /**
     * Only null is rejected; checkMacAvailable is not called here, so the broadcast MAC used by
     * the overload above gets through. The stop time is sent as parameter subcommand 4.
     */
    public boolean setSensorStopReport(int bindNodeID, byte[] mac, short stopTime) {
        boolean ret = false;

        if (null != mac) {
            SensorParamMsg msg = new SensorParamMsg(mac, (byte) 4, new StopReportParam(stopTime));
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, false);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }

        return ret;
    }

    //ASK 控制器升级请求
    public boolean notifyCtrlASKUpgrade(byte[] mac, String upgradeURL) {
        // Only a null MAC is rejected, with no table check. The URL is handed to the message
        // unchanged and the send is always local.
        Logger.fv("|HARDWARE| ", "notify ask upgrade");
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }
        CtrlASKUpdateMsg msg = new CtrlASKUpdateMsg(mac, upgradeURL);
        ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
        ret = CommunicationService.getInstance().sendCmd(cmd);

        return ret;
    }

    //PM2.5检测开关
    public boolean setOpenPM25Check(byte mode) {
        // Local-only request; mode is passed straight into the message and the reply goes to the
        // default handler.
        Logger.fv("|HARDWARE| ", "open pm2.5 check");
        boolean ret = false;

        OpenPM25Msg msg = new OpenPM25Msg(mode);
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, true);
        ret = CommunicationService.getInstance().sendCmd(cmd);

        return ret;
    }

    /**
     * Wraps one signal into a one-element list for the list overload. A null MAC or body returns
     * false before any lookup. The delay and the hasMore flag reach the device only when the list
     * overload takes its non-double-channel route.
     */
    public boolean controlDeviceEx(int bindNodeID, byte[] mac, int devSignalType, byte[] msgBody, short delayTime,
            byte hasMore) {
        if (null == mac || null == msgBody) {
            Logger.w("mac or msgBody is null");
            return false;
        }

        DevMsgInfo msgInfo = new DevMsgInfo((byte) devSignalType, msgBody, (short) msgBody.length);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
        devMsgInfoVec.add(msgInfo);

        return controlDeviceEx(bindNodeID, mac, devMsgInfoVec, delayTime, hasMore);
    }

    /**
     * Accepts a MAC known to the controller or the broadcast MAC. For the broadcast MAC, every
     * double channel at status 4 first gets its own WBP copy addressed to that channel's MAC. Then
     * the MAC itself goes over its double channel if it has one at status 4. Otherwise it goes out
     * as a DelaySendMsg, locally or through the bind node.
     */
    public boolean controlDeviceEx(int bindNodeID, byte[] mac, Vector<DevMsgInfo> devMsgInfos, short delayTime,
            byte hasMore) {
        boolean ret = false;

        // The condition reads: reject only when the table check fails and the MAC is also not the
        // broadcast MAC; a null MAC is not equal to the broadcast MAC, so it is rejected.
        if (!checkMacAvailable(mac, (short) 4104, handler) && !Arrays.equals(mac,
                                                                           LogicDef.BROAD_CAST_MAC_BYTES)) {
            Logger.w("mac or msgBody is null");
            return ret;
        }

        //处理广播双通道
        Map<String, DoubleChannelInfo> allDcInfos = DoubleChannelManager.instance().getAllDcInfo();
        // The per-channel loop runs before the single-target send, so a broadcast reaches
        // double-channel devices through their own connections and everything else through the
        // send further down.
        if (Arrays.equals(mac, LogicDef.BROAD_CAST_MAC_BYTES) && !allDcInfos.isEmpty()) {
            for (Map.Entry<String, DoubleChannelInfo> entry : allDcInfos.entrySet()) {
                DoubleChannelInfo dcInfo = entry.getValue();
                // Channels in any status other than 4 are skipped, and the results of the sends in
                // this loop are not collected.
                if (dcInfo.channelStatus == 4) {
                    byte[] srcMac = getBindNodeMac(bindNodeID);
                    if (null != srcMac) {
                        WBPDevInfoMsg msg = new WBPDevInfoMsg((byte) 0x83, srcMac,
                                                              BytesUtil.macString2Byte(dcInfo.mac), devMsgInfos);
                        ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                        CommunicationService.getInstance().sendCmd(cmd);
                    } else {
                        // A missing source MAC returns false at once, even if earlier channels in
                        // this loop were already sent.
                        return ret;
                    }
                }
            }
        }

        //处理单个双通道
        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        // Looks up the given MAC itself; only this send's result becomes the return value.
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPDevInfoMsg msg = new WBPDevInfoMsg((byte) 0x83, srcMac, mac, devMsgInfos);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            // delayTime and hasMore are used only on this route; the WBP messages above carry the
            // signal list without them.
            DelaySendMsg msg = new DelaySendMsg(mac, delayTime, hasMore, devMsgInfos);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, true);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }
        return ret;
    }

    //设置面板按键对应的组ID
    public boolean setPanelID(int bindNodeID, byte[] mac, byte keyID, List<Integer> groupIDs, boolean hasSwitch) {
        // Pairs a panel key with group IDs under parameter subcommand 5, with hasSwitch sent as 1
        // or 0. Only null is rejected, without a table check, and the double-channel form uses WBP
        // type 0x83.
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }

        PanelPairParam panelPairParam = new PanelPairParam(keyID, groupIDs, (byte) (hasSwitch ? 1 : 0));
        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPSensorParamMsg msg = new WBPSensorParamMsg(((byte) 0x83), srcMac, mac,
                                                              (byte) 5, panelPairParam);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            SensorParamMsg msg = new SensorParamMsg(mac, (byte) 5, panelPairParam);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, true);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }

        return ret;
    }

    //设置面板亮度
    public void setAllPanelBrightness(int groupID, short brightness) {
        // Sends to the broadcast MAC locally first and then through each stored node; every result
        // is discarded, so the method reports nothing.
        setPanelBrightness(LogicDef.BROAD_CAST_MAC_BYTES, groupID, brightness, -1);
        List<CtrlNodeContent> allNodes = DatabaseOperate.instance().queryAllCtrlNodes();
        for (CtrlNodeContent aContent : allNodes) {
            setPanelBrightness(LogicDef.BROAD_CAST_MAC_BYTES, groupID, brightness, aContent.deviceID);
        }
    }

    /**
     * Brightness request for panels in a group, sent through controlDeviceEx with no delay and no
     * follow-up flag. With the broadcast MAC this also reaches double channels.
     */
    public boolean setPanelBrightness(byte[] mac, int groupID, short brightness, int bindNodeID) {
        Logger.fv("|HARDWARE| ", "change pannel brightness " + brightness);
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }

        Logger.d("panel set brightness mac : " + BytesUtil.macByte2String(mac) + " brightness : " + brightness);
        // Seven-byte body under signal type 22: offset 0 is type 1, offsets 1–4 the group ID,
        // offsets 5–6 the brightness.
        byte[] msgBody = new byte[7];
        int pos = 0;
        msgBody[pos++] = (byte) 0x01;//type
        // pos tracks the write position: 1 after the type byte, 5 after the group ID, which is
        // where the brightness goes.
        System.arraycopy(BytesUtil.getBytes(groupID), 0, msgBody, pos, 4);
        pos += 4;
        System.arraycopy(BytesUtil.getBytes(brightness), 0, msgBody, pos, 2);

        DevMsgInfo msgInfo = new DevMsgInfo((byte) 22, msgBody, (short) 7);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
        devMsgInfoVec.add(msgInfo);
        ret = controlDeviceEx(bindNodeID, mac, devMsgInfoVec, (short) 0, (byte) 0);
        return ret;
    }

    /**********************************************************************************************
     * 面板控制
     *********************************************************************************************/
    public boolean controlAllPanelGroup(int groupID, byte status, int bindNodeID) {
        // Broadcast form of controlPanelGroup. With a bind ID of zero or less it also fans out
        // through every stored node.
        return controlPanelGroup(LogicDef.BROAD_CAST_MAC_BYTES, groupID, status, bindNodeID);
    }

    /**
     * Sends a group on/off state to panels through controlDeviceEx with no delay. Only a null MAC
     * is rejected here; controlDeviceEx then applies its own table-or-broadcast check.
     */
    public boolean controlPanelGroup(byte[] mac, int groupID, byte status, int bindNodeID) {
        boolean ret = false;
        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }
        Logger.d("panel control group mac : " + BytesUtil.macByte2String(mac) + " id : " + groupID +
                                 " status : " + status);
        // Six-byte body under signal type 22: type 2 at offset 0, the group ID at offsets 1–4 and
        // the status at offset 5.
        byte[] msgBody = new byte[6];
        msgBody[0] = (byte) 2;//type
        System.arraycopy(BytesUtil.getBytes(groupID), 0, msgBody, 1, 4);
        msgBody[5] = status;

        DevMsgInfo msgInfo = new DevMsgInfo((byte) 22, msgBody, (short) 6);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
        devMsgInfoVec.add(msgInfo);

        // A broadcast from the controller itself first goes through every stored node, and those
        // results are ignored. A specific bind node or a single MAC gets only the send below,
        // whose result is returned.
        if (Arrays.equals(mac, LogicDef.BROAD_CAST_MAC_BYTES) && (bindNodeID <= 0)) {
            List<CtrlNodeContent> allNodes = DatabaseOperate.instance().queryAllCtrlNodes();
            for (CtrlNodeContent aContent : allNodes) {
                controlDeviceEx(aContent.deviceID, mac, devMsgInfoVec, (short) 0, (byte) 0);
            }
        }

        ret = controlDeviceEx(bindNodeID, mac, devMsgInfoVec, (short) 0, (byte) 0);

        return ret;
    }

    /**
     * Three-byte key command under signal type 22, sent through controlDeviceEx with no delay.
     */
    public boolean controlPanelKey(byte[] mac, byte keyID, byte status, int bindNodeID) {
        boolean ret = false;
        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }
        // Layout: type 3, key ID, status — the same layout testPanelOnOff uses.
        byte[] msgBody = new byte[3];
        msgBody[0] = (byte) 3;//type
        msgBody[1] = keyID;
        msgBody[2] = status;

        DevMsgInfo msgInfo = new DevMsgInfo((byte) 22, msgBody, (short) 3);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
        devMsgInfoVec.add(msgInfo);
        ret = controlDeviceEx(bindNodeID, mac, devMsgInfoVec, (short) 0, (byte) 0);
        return ret;
    }

    /**
     * Clears all group IDs of a panel with parameter subcommand 6 and an empty parameter. Only
     * null is rejected, and the double-channel form uses WBP type 0x83.
     */
    public boolean cleanPanelAllID(int bindNodeID, byte[] mac) {
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }

        NullParam nullParam = new NullParam();
        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPSensorParamMsg msg = new WBPSensorParamMsg((byte) 0x83, srcMac, mac,
                                                              (byte) 6, nullParam);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            SensorParamMsg msg = new SensorParamMsg(mac, (byte) 6, nullParam);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, true);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }

        return ret;
    }

    /**
     * Signal type 22; removeOnePanelID defaults to 23. The body is built the same way for both.
     */
    public boolean removeOneSwitchPanelID(int bindNodeID, byte[] mac, int keyID, int[] groupIDs) {
        return removeOnePanelID(bindNodeID, mac, keyID, groupIDs, (byte) 22);
    }

    /**
     * Default panel signal type 23.
     */
    public boolean removeOnePanelID(int bindNodeID, byte[] mac, int keyID, int[] groupIDs) {
        return removeOnePanelID(bindNodeID, mac, keyID, groupIDs, (byte) 23);
    }

    /**
     * Removes groups from one key. The MAC must pass checkMacAvailable and groupIDs must be
     * non-null. It takes the WBP route when a double channel is at status 4, otherwise local or
     * through the bind node.
     */
    public boolean removeOnePanelID(int bindNodeID, byte[] mac, int keyID, int[] groupIDs, byte panelType) {
        boolean ret = false;

        if (!checkMacAvailable(mac, (short) 4099, handler)) {
            Logger.w("mac is null");
            return ret;
        }

        //构建byte  3 + n*4
        int bodyLen = 3 + groupIDs.length * 4;
        // Body length is 3 + 4n: two groups give 3 + 8 = 11 bytes, an empty array gives 3.
        byte[] msgBody = new byte[bodyLen];
        int pos = 0;

        // Offset 0 is type 4, offset 1 the key ID, offset 2 the group count, and then each group
        // ID takes four bytes. Key ID and count are both cut to a single byte.
        msgBody[pos++] = 4;//type
        msgBody[pos++] = (byte) keyID;//摁键编号
        msgBody[pos++] = (byte) groupIDs.length;//组数量
        for (int groupID : groupIDs) {//组ID
            System.arraycopy(BytesUtil.getBytes(groupID), 0, msgBody, pos, 4);
            pos += 4;
        }

        DevMsgInfo msgInfo = new DevMsgInfo(panelType, msgBody, (short) bodyLen);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
        devMsgInfoVec.add(msgInfo);

        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPDevInfoMsg msg = new WBPDevInfoMsg((byte) 0x83, srcMac, mac, devMsgInfoVec);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            CCCtrlMsg msg = new CCCtrlMsg(mac, devMsgInfoVec);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, true);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }
        return ret;
    }

    /**
     * Replaces a key's groups with PanelResetKeyGroupParam under parameter subcommand 16. A double
     * channel at status 4 uses WBP type 0x86; the other routes build the command with the fourth
     * argument false.
     */
    public boolean resetKeyGroup(int bindNodeID, byte[] mac, int keyID, int[] groupIDs, byte panelType) {
        boolean ret = false;

        if (!checkMacAvailable(mac, (short) 4102, handler)) {
            Logger.w("mac is null");
            return ret;
        }

        PanelResetKeyGroupParam panelResetKeyGroupParam = new PanelResetKeyGroupParam(panelType, (byte) keyID, groupIDs);

        DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
        if ((dcInfo != null) && (dcInfo.channelStatus == 4)) {
            byte[] srcMac = getBindNodeMac(bindNodeID);
            if (null != srcMac) {
                WBPSensorParamMsg msg = new WBPSensorParamMsg((byte) 0x86, srcMac, mac,
                                                              (byte) 16, panelResetKeyGroupParam);
                ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            }
        } else {
            SensorParamMsg msg = new SensorParamMsg(mac, (byte) 16, panelResetKeyGroupParam);
            if (bindNodeID <= 0) {
                ICommand cmd = ICommand.makeByteCMD(2,
                                                    msg, handler, false);
                ret = CommunicationService.getInstance().sendCmd(cmd);
            } else {
                ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
            }
        }

        return ret;
    }

    /**********************************************************************************************
     * 插座
     *********************************************************************************************/
    //ASK 设置插座阈值
    public boolean setOutletThreshold(int bindNodeID, byte[] mac, short threshold) {
        // Values above 8000 are clamped to 8000 before logging and sending, e.g. 9000 is sent as
        // 8000; values at or below 8000, negatives included, pass unchanged.
        if(threshold > 8000){
            threshold = 8000;
        }
        Logger.fv("|HARDWARE| ", "set outlet threshold " + threshold);
        boolean ret = false;

        if (!checkMacAvailable(mac, (short) 4102, handler)) {
            Logger.w("mac is null");
            return ret;
        }

        OutletThresholdParam outletThresholdParam = new OutletThresholdParam(threshold);
        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 7, outletThresholdParam);
        if (bindNodeID <= 0) {
            ICommand cmd = ICommand.makeByteCMD(2,
                                                msg, handler, true);
            ret = CommunicationService.getInstance().sendCmd(cmd);
        } else {
            ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
        }

        return ret;
    }

	//ASK 查询插座阈值
    public boolean queryOutletThreshold(byte[] mac) {
        // Parameter subcommand 8 with an empty parameter, local only. The threshold comes back
        // through the default handler.
        boolean ret = false;
        if (!checkMacAvailable(mac, (short) 4102, handler)) {
            Logger.w("mac is null");
            return ret;
        }
        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 8, new NullParam());
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, true);
        ret = CommunicationService.getInstance().sendCmd(cmd);

        return ret;
    }

    /**
     * Sends one threshold query per stored sensor of the smart outlet type. The results of the
     * individual sends are not collected, so the caller learns nothing about failures.
     */
    public void queryOutletThreshold() {
        Vector<SensorDevInfo> sensorDevInfos = DatabaseOperate.instance().queryAllSensorDevInfo();
        for (SensorDevInfo sensorDevInfo : sensorDevInfos) {
            if (sensorDevInfo.sensorType == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
                CmdInterface.instance().queryOutletThreshold(sensorDevInfo.getMacAddress());
            }
        }
    }

    //信号发送列表清空、433功率设置
    public boolean cleanSignalSendList(ICallBackHandler myHandler) {
        // Unlike set433Power, a null myHandler is passed through as is, with no fallback to the
        // default handler.
        Logger.fv("|HARDWARE| ", "clean bignal send list ");

        SendListCleanMsg msg = new SendListCleanMsg();
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, myHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * The power value goes straight into the message; a null callback falls back to the default
     * handler.
     */
    public boolean set433Power(byte power, ICallBackHandler myHandler) {
        Send433PowerMsg msg = new Send433PowerMsg(power);
        ICommand cmd = ICommand.makeByteCMD(
            2,
            msg,
            myHandler == null ? handler : myHandler,
            true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * Parameter subcommand 13 with an empty parameter. Only null is rejected; the table check is
     * skipped.
     */
    public boolean setAutoTestMode(byte[] mac) {
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }

        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 13, new NullParam());
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, true);
        ret = CommunicationService.getInstance().sendCmd(cmd);

        return ret;
    }

    //设置传输时测试 sequence 序号
    public boolean testTransportData(byte[] mac, short sequence) {
        // Parameter subcommand 14 carrying the sequence number, built with the fourth argument
        // false; only null is rejected.
        boolean ret = false;

        if (null == mac) {
            Logger.w("mac is null");
            return ret;
        }

        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 14, new TransTestParam(sequence));
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, false);
        ret = CommunicationService.getInstance().sendCmd(cmd);

        return ret;
    }

    //设置传感器上报全部信号
    public boolean setSensorReportAllSignal(byte[] mac, short stopTime) {
        // Parameter subcommand 17, reusing StopReportParam to carry the time value. There is no
        // MAC check at all, so the caller has to pass a usable MAC; testSendRcv calls this with
        // 1000.
        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 17, new StopReportParam(stopTime));
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, false);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    //设置传感器上报单项数据
    public boolean setSensorReportOneData(byte[] mac, byte dataType) {
        // Parameter subcommand 18 with the requested data type, also without any MAC check.
        SensorParamMsg msg = new SensorParamMsg(mac, (byte) 18, new ReportOneDataParam(dataType));
        ICommand cmd = ICommand.makeByteCMD(2,
                                            msg, handler, false);
        return CommunicationService.getInstance().sendCmd(cmd);
    }


	

	/***************************************************************************
	 * function description         开始传输文件
	 * 功能描述：                      
	 * @param                      
	 *         int bindNodeID                 绑定的智能单元ID, 用于控制器上层logic
	 *         byte[] mac                    文件接收设备mac地址
	 *         int fileSize                 文件大小
	 *         short crc                    校验值
	 *         String md5                  传输文件md5校验码
	 * 
	 * @return              true:成功;    false:失败
	 *
	 *****************************************************************************/
	public  boolean beginTransferFile(int bindNodeID, byte[] mac, int fileSize, short crc, String md5) {
		// First step of a file transfer: parameter subcommand 19 with size, CRC and MD5. A MAC
		// that fails the check is only logged and the method returns false.
		boolean ret = false;

		if(!checkMacAvailable(mac, (short) 4102, handler)) {
			Logger.w("mac is null");
		}
		else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte) 19, new BeginTransferFileParam(fileSize, crc, md5));
			if(bindNodeID <= 0) {				
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			}
			else	
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}		
		return ret;	
	}
	
	/***************************************************************************
	 * function description        文件包传输
	 * 功能描述：                      
	 * @param                      
	 * 
     *       int bindNodeID                     绑定的智能单元ID, 用于控制器上层logic
     *       byte[] mac                    文件接收设备mac地址
     *       int position                  文件包位置
     *       byte length                  文件包长度
     *       byte[] datas                 文件包
	 * 
	 * @return         true: 发送成功;    false: 发送失败
	 *
	 *****************************************************************************/
	public  boolean transferFile(int bindNodeID, byte[] mac, int position, byte length, byte[] datas) {
		// Sends one chunk under parameter subcommand 20. Position, length and data are passed to
		// TransferFileParam as given, locally or through the bind node.
		boolean ret = false;
		if(!checkMacAvailable(mac, (short) 4102, handler)) {
			Logger.w("mac is null");
		}
		else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte) 20, new TransferFileParam(position, length, datas));
			if(bindNodeID <= 0) {				
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			}
			else	
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}	
		return ret;	
	}
	
	/***************************************************************************
	 * function description         查询文件信息           
	 * 功能描述：                      
	 * @param                      
     *         int bindNodeID                 绑定的智能单元ID, 用于控制器上层logic
     *         byte[] mac                    文件接收设备mac地址
     *         byte reserve                  保留字节
	 * 
	 * @return         true: 发送成功;     false:发送失败 
	 *
	 *****************************************************************************/

	public  boolean queryFileInfo(int bindNodeID, byte[] mac) {
		// Uses reserve byte 0.
		return queryFileInfo(bindNodeID, mac, (byte)0);
	}
	
	/**
	 * Parameter subcommand 21 carrying the reserve byte; the file information arrives through the
	 * default handler.
	 */
	public	boolean queryFileInfo(int bindNodeID, byte[] mac, byte reserve) {
		boolean ret = false;
		if(!checkMacAvailable(mac, (short) 4102, handler)) {
			Logger.w("mac is null");
		}
		else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte) 21, new QueryFileInfoParam(reserve));
			if(bindNodeID <= 0) {				
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			}
			else	
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}	
		return ret;	
	}
	
	/***************************************************************************
	 * function description           取消文件传输
	 * 功能描述：                      
	 * @param                      
	 *         int bindNodeID                 绑定的智能单元ID, 用于控制器上层logic
	 *         byte[] mac                    文件接收设备mac地址
	 * 
	 * @return         true: 发送成功;    false: 发送失败
	 *
	 *****************************************************************************/

	public  boolean cancelTransferFile(int bindNodeID, byte[] mac) {
		// Parameter subcommand 22 with an empty parameter; same MAC check and routes as the other
		// transfer steps.
		boolean ret = false;
	
		if(!checkMacAvailable(mac, (short) 4102, handler)) {
			Logger.w("mac is null");
		}
		else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte) 22, new NullParam());
			if(bindNodeID <= 0) {				
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			}
			else	
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}

		return ret;	
	}
	
	/***************************************************************************
	 * function description           查询传感器RSSI信号    
	 * **************************************************************************/
	public boolean querySensorRSSI(int bindNodeID, byte[] mac) {
		
		// Parameter subcommand 23 with an empty parameter, locally or through the bind node;
		// unlike the file-transfer steps, the local command uses the fourth argument true.
		boolean ret = false;
		if(!checkMacAvailable(mac, (short) 4102, handler)) {
			Logger.w("mac is null");
		}
		else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte) 23, new NullParam());
			if(bindNodeID <= 0) {				
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			}
			else	
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}	
		
		return ret;	
	}

	/**
	 * Aerial transfer start, sub-command 0, with image length and CRC; transferAerialFile and the
	 * progress queries use 1 and 2.
	 */
	public boolean beginTransferAerialFile(int bindNodeID, byte[] mac, int imageLength, short crc) {
		ISensorParam param = new AerialUpdateStartParam(imageLength, crc);
		return controlAerial(bindNodeID, mac, (byte) 0, param);
	}

	/**
	 * Sends one aerial data chunk as sub-command 1; position, length and data go into the
	 * parameter unchanged.
	 */
	public boolean transferAerialFile(int bindNodeID, byte[] mac, int position, byte length, byte[] datas) {
		ISensorParam param = new AerialTransportDataParam(position, length, datas);
		return controlAerial(bindNodeID, mac, (byte) 1, param);
	}

	public boolean queryAerialFileInfo(int bindNodeID, byte[] mac) {
		return queryAerialFileInfo(bindNodeID, mac, (byte) 0);
	}

	/**
	 * Progress query, sub-command 2, carrying the reserve byte.
	 */
	public	boolean queryAerialFileInfo(int bindNodeID, byte[] mac, byte reserve) {
		ISensorParam param = new QueryProgressParam(reserve);
		return controlAerial(bindNodeID, mac, (byte) 2, param);
	}

	/**
	 * Shared sender for the aerial steps. The target is accepted if it equals the bind
	 * controller's own MAC or if checkMacAvailable accepts it. It is then sent locally with the
	 * controller's MAC as source, or through the node with the node's MAC as source.
	 */
	public boolean controlAerial(int bindNodeID, byte[] mac, byte subCmdID, ISensorParam param){
		boolean ret = false;
		byte[] ctrlMac = null;
		// A positive bind ID resolves to the node's MAC from the controller table, which stays
		// null for an unknown node; otherwise the controller's own MAC is used.
		if (bindNodeID > 0) {
			CtrlNodeContent ctrlNodeContent = SystemSetting.getInstance().getCtrlDeviceInfo().getCtrlNode(bindNodeID);
			if (ctrlNodeContent != null) {
				ctrlMac = BytesUtil.macString2Byte(ctrlNodeContent.mac);
			}
		} else {
			ctrlMac = SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte();
		}
		// && binds tighter than ||, so the null guard applies only to the equality test; a target
		// that is the controller itself passes even when it is absent from the MAC table.
		if (Arrays.equals(ctrlMac, mac) && ctrlMac != null
				|| checkMacAvailable(mac, (short) 4108, handler)) {
			if(bindNodeID <= 0) {
				// The local route reads the controller MAC again rather than reusing ctrlMac; for
				// bind IDs of zero or less both are the same value.
				byte[] srcMac =	SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte();
				AerialDataMsg msg = new AerialDataMsg(srcMac, mac, subCmdID, param);
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			} else {
				AerialDataMsg msg = new AerialDataMsg(ctrlMac, mac, subCmdID, param);
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
			}
		} else {
			Logger.w("mac is null");
		}
		return ret;
	}
	
	/**
	 * Runs the send/receive test against the fixed retail RF MAC.
	 */
	public boolean testASKSendRcv(int signalType) {
		byte []mac = LogicDef.RATAIL_RF_MAC_BYTES;
		return testSendRcv(mac, signalType);		
	}

    /**
     * First asks the device to report all signals with value 1000, then sends a fixed frame for
     * signal type 3 or 5 through controlDevice locally. Any other type sends only the first
     * request and returns false. The return reflects only the frame send.
     */
    public boolean testSendRcv(byte[]mac, int signalType) {
        boolean ret = false;
        
        setSensorReportAllSignal(mac, (short)1000);
        
    	// Offset where the controller's MAC is written: the last six bytes of each 30-byte frame,
    	// offsets 24–29.
    	int nPos = 24;
    	// The controller's own MAC is copied into the frame, so getMacByte must return at least
    	// six bytes.
    	byte []localMac = SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte();
    	if(signalType == 3){
    		byte []rfBaseData315 = {
                    0x00,  0x01,  0x1E,  0x03,
                  
                    0x61,  0x03,
                    0x64,  0x01,
                    0x1d,
                    
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00,
                    0x01,
                    0x1E,  0x22,
                    
                    (byte)0xEB, (byte)0xC3,
                    0x00,0x30,
                   
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    		};
    
        	// Overwrites offsets 24–29 of the table for signal type 3 before sending; the rest of
        	// the frame is sent as listed.
        	System.arraycopy(localMac, 0, rfBaseData315, nPos, 6);
        	ret = controlDevice(-1, mac, signalType, rfBaseData315);
    	}
    	
    	else if(signalType == 5){
    		byte []rfBaseData433 = {
                    0x00,  0x01,  0x42,  0x03,
                  
                    (byte)0xAB,  0x03,
                    (byte)0xC6,  0x01,
                    0x37,
                    
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00,
                    0x01,
                    0x3C,  0x26,
                    
                    (byte)0x36, (byte)0xC3,
                    0x00,0x30,
                    
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    		};
    		
        	// Same placement for signal type 5: the controller MAC replaces the trailing six
        	// bytes.
        	System.arraycopy(localMac, 0, rfBaseData433, nPos, 6);
        	ret = controlDevice(-1, mac, signalType, rfBaseData433);
    	}
        return ret;
    }
    
	/**
	 * Looks up the signal type for the panel type and sends a three-byte key frame (type 3, key,
	 * status) through controlDevice on the local route.
	 */
	public boolean testPanelOnOff(byte []mac,int panelType, int keyID, int status) {
    	boolean ret = false;
    	//get signal type
    	byte signType = (byte) PanelController.getPanelSignalTypeByDevType(panelType);
    	byte[] msgBody = new byte[3];
    	msgBody[0] = 3; //按键
    	msgBody[1] = (byte) keyID;
    	msgBody[2] = (byte) status;    	
    	ret =  controlDevice(-1, mac, signType, msgBody);   	
    	return ret;
    }
  
	
	/*
	 * 激活设备
	 */
	public boolean active(String ctrlSNCode,
                          AddressAreaInfo addressAreaInfo,
                          int oemID) {
		// Builds the activation request from the serial code, the address object and the OEM ID; a
		// JSON error returns false before anything is sent.
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("ctrlSNCode", ctrlSNCode);
			
			json.put("addressInfo", addressAreaInfo.getJsonObject());
			json.put("oemID", oemID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_ACTIVE_REQ, 0, json, handler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	/**
	 * 发送注册小循环
	 * 
	 */
	public boolean regist(CtrlDevRegistInfo ctrlDevRegistInfo) {
		// A null JSON from the registration info means nothing is sent and false is returned.
		boolean ret = false;
		JSONObject json = ctrlDevRegistInfo.getJsonObject();
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_REGIST_REQ, 0, json, handler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	/**
	 * 发送上线小循环登陆
	 * 
	 */
	public boolean login(CtrlDevLoginInfo ctrlDevLoginInfo) {
		// Sets the login type to 1 on the caller's object before serialising it, so the object is
		// changed in place.
		boolean ret = false;
		//struct ctrllogin_req_t结构中对应usLoginStatus   0x01: login 0x00:logout
		ctrlDevLoginInfo.usLoginType = 0x01;
		
		JSONObject json = ctrlDevLoginInfo.getJsonObject();
		if (json != null) {
			try {//地址替换
				// Replaces the address in the serialised info with the one from the current
				// network setting; if that fails it is only logged and the request is still sent.
				json.put("address", SystemSetting.getInstance().getNetworkSetting().getAddressAreaInfo().getJsonObject());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_LOGIN_REQ, 0, json, handler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	/**
	 * 发送下线小循环登陆
	 * 
	 */
	public boolean logout(CtrlDevLoginInfo ctrlDevLoginInfo) {
		// Sets the login type to 0 on the caller's object; unlike login, the address is not
		// replaced.
		boolean ret = false;
		//struct ctrllogin_req_t结构中对应usLoginStatus   0x01: login 0x00:logout
		ctrlDevLoginInfo.usLoginType = 0x00;
		
		JSONObject json = ctrlDevLoginInfo.getJsonObject();
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_LOGOUT_REQ, 0, json, handler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	/**
	 * Same query with the default handler.
	 */
	public boolean queryCtrlInfo(int uiCtrlDevID) {
		return queryCtrlInfo(uiCtrlDevID, handler);
	}
	
	/**
	 * Only the controller ID is sent; a JSON error returns false before sending.
	 */
	public boolean queryCtrlInfo(int uiCtrlDevID, ICallBackHandler iCallBackHandler) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("uiCtrlDevID", uiCtrlDevID);			
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_QUERYINFO_REQ, 0, json, iCallBackHandler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	/**
	 * Sends the serialised info as is with the default handler; a null serialisation sends nothing
	 * and returns false.
	 */
	public boolean modifyCtrlInfo(CtrlDevRegistInfo ctrDevInfo) {
		boolean ret = false;
		JSONObject json = ctrDevInfo.getJsonObject();
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_MODIFYINFO_REQ, 0, json, handler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);			
		}	
		
		return ret;
	}
	
	/**
	 * 发送绑定用户小循环
	 * 
	 */
	public boolean bindUser(BindInfo bindInfo, ICallBackHandler backHanlder) {
		// Sets usLoginType to 1 on the caller's BindInfo before serialising; disBindUser sets 0. A
		// null callback falls back to the default handler, and a null serialisation sends nothing.
		boolean ret = false;
		Logger.fi("bind user: " + bindInfo.szUserName);
		
		//添加字段至结构体里
		//struct userbind_req_t结构中对应usLoginStatus 0x01: login 0x00:logout
		bindInfo.usLoginType = 0x01;
		JSONObject json = bindInfo.getJsonObject();
		Logger.d("quinn","enter bindUser = "+ json);
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_BINDUSER_REQ, 0, json, 
					backHanlder == null ? handler : backHanlder, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	/**
	 * 发送去绑定用户小循环
	 * 
	 */
	public boolean disBindUser(BindInfo bindInfo, int sBindPlatType) {
		return disBindUser(bindInfo, sBindPlatType, handler);
	}
	
	/**
	 * 发送去绑定用户小循环
	 * 
	 */
	public boolean disBindUser(BindInfo bindInfo, int sBindPlatType, ICallBackHandler callBackHandler) {
		// Adds sBindPlatType to the serialised bind info. Unlike bindUser, a null callback is
		// passed through unchanged, with no fallback to the default handler.
		boolean ret = false;
		Logger.fi("disbind user: " + bindInfo.szUserName);
		
		//添加字段至结构体里
		//struct userbind_req_t结构中对应usLoginStatus 0x01: login 0x00:logout
		bindInfo.usLoginType = 0x00;
		JSONObject json = bindInfo.getJsonObject();
		if (json != null) {
			try {
				json.put("sBindPlatType", sBindPlatType);
			} catch (JSONException e) {
				e.printStackTrace();
				return ret;
			}
			ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_DISBINDUSER_REQ, 0, json, callBackHandler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
   
	/**
	 *        查询绑定用户
	 * @param userID
	 * @return
	 */
	public boolean queryBindUser(int userID) {
		// User ID travels under iUserID; replies reach the default handler.
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_QUERYBINDUSER_REQ, 0, json, handler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	/**
	 * Sends only when the network setting is initialised and has at least one main address, and
	 * then addresses the first of them directly. Otherwise it returns false without sending.
	 */
	public boolean userRegist(UserRegistInfo registInfo, ICallBackHandler callBackHandler) {
		boolean ret = false;
		JSONObject json = registInfo.getJsonObject();
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USER_REGIST_REQ, 0, json, callBackHandler, true);
			NetworkSetting networkSetting = SystemSetting.getInstance().getNetworkSetting();
			if (networkSetting.isNetworkInited()) {
				List<AddrInfo> addrInfos = networkSetting.getMainAddrInfos();
				if (addrInfos != null && addrInfos.size() > 0) {
					ret = CommunicationService.getInstance().sendCmd(cmd, addrInfos.get(0));
				}
			}			
		}
		return ret;
	}
	
	/**
	 * Same request with the default handler.
	 */
	public boolean modifyUserInfo(int userID, UserRegistInfo registInfo) {
		return modifyUserInfo(userID, registInfo, handler);
	}
	
	/**
	 * Adds uiUserID to the serialised registration info; a null serialisation or JSON error
	 * returns false without sending.
	 */
	public boolean modifyUserInfo(int userID, UserRegistInfo registInfo, ICallBackHandler callBackHandler) {
		boolean ret = false;
		JSONObject json = registInfo.getJsonObject();
		if (json != null) {
			try {
				json.put("uiUserID", userID);
			} catch (JSONException e) {
				e.printStackTrace();
				return ret;
			}
			ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USER_MODIFY_REQ, 0, json, callBackHandler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	public boolean queryUserInfo(int userID) {
		return queryUserInfo(userID, handler);
	}
	
	public boolean queryUserInfo(int userID, ICallBackHandler iCallBackHandler) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USER_QUERYINFO_REQ, 0, json, iCallBackHandler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	/**
	 * Logs the user name and sends the serialised login info with the default handler; a null
	 * serialisation sends nothing.
	 */
	public boolean userLogin(UserLoginInfo loginInfo) {
		boolean ret = false;
		Logger.i("|MBLOGIN| ", "userLogin request " + loginInfo.getUserName());
		JSONObject json = loginInfo.getJsonObject();
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USERMB_LOGIN_REQ, 0, json, handler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	/**
	 * If the service is not running, starting it is the whole job and its result is returned. If
	 * it is running, mobile status 3 sends the login broadcast with key_data true. Any other
	 * status starts the login request through CmdHandler. Both of those branches return true.
	 */
	public boolean startNetworkAndUserLogin(boolean bAutoLogin) {
		boolean ret = true;
		Logger.i("|MBLOGIN| ", "startNetworkAndUserLogin");
		if (!CommunicationService.getInstance().isStarted()) {
			Logger.i("|MBLOGIN| ", "startNetworkService");
			ret = CommunicationService.getInstance().start();
		} else {
			if (SystemSetting.getInstance().getMobileDeviceInfo().getStatus() == 3) {
				// 通知上层进行登陆
				Intent intent = new Intent();
				intent.setAction("com.android.turingcat.action.login");
				intent.putExtra("key_data", true);
				App.context.sendBroadcast(intent);
			} else {
				CmdHandler.handleUserLoginReq();
			}
		}
		
		return ret;
	}
	
	/**
	 * A null callback falls back to the default handler; user, mobile and source IP are sent as
	 * given.
	 */
	public boolean userLogout(int userID, int mbID, int srcIP, ICallBackHandler callback) {		
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
			json.put("iMbID", mbID);	
			json.put("uiSrcIp", srcIP);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USERMB_LOGOUT_REQ, 0, json, 
				callback == null ? handler : callback, true);

		
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	/**
	 * Same payload as the next overload, bound to the default handler.
	 */
	public boolean queryBindInfo(int userID) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USER_QUERYBIND_REQ, 0, json, handler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	public boolean queryBindInfo(int userID, ICallBackHandler iCallBackHandler) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USER_QUERYBIND_REQ, 0, json, iCallBackHandler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	/**
	 * sBindType 1 marks a bind; disbindCtrl sends 0 under its own command code.
	 */
	public boolean bindCtrl(int userID, int mbID, int bindPlateType) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
			json.put("iMbID", mbID);
			json.put("sBindType", 1);
			json.put("sBindPlatType", bindPlateType);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USER_BINDMB_REQ, 0, json, handler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	/**
	 * Same request with the default handler.
	 */
	public boolean disbindCtrl(int userID, int mbID, int bindPlateType) {
		return disbindCtrl(userID, mbID, bindPlateType, handler);
	}
	
	public boolean disbindCtrl(int userID, int mbID, int bindPlateType, ICallBackHandler callBackHandler) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
			json.put("iMbID", mbID);
			json.put("sBindType", 0);
			json.put("sBindPlatType", bindPlateType);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USER_DISBINDMB_REQ, 0, json, callBackHandler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}

	/******************************************************************************************************************
	 *
     * 获取注册时使用的短信验证码
	 *
	 * @param phoneNum    手机号
	 * @param oemID
     * @param callBackHandler
     * @return
	 ******************************************************************************************************************/
	public boolean getRegistSMSIdentify(String phoneNum, int oemID, ICallBackHandler callBackHandler) {
        // SMS type 0 for registration; the modify-password variant sends 1 through the same
        // method.
        return getSMSIdentify(phoneNum, 0, oemID, callBackHandler);
    }

    /******************************************************************************************************************
	 *
     * 获取修改密码时使用的短信验证码
	 *
	 * @param phoneNum    手机号
	 * @param oemID
     * @param callBackHandler
     * @return
	 ******************************************************************************************************************/
    public boolean getModifyPwdSMSIdentify(String phoneNum, int oemID, ICallBackHandler callBackHandler) {
        // SMS type 1 for a password change.
        return getSMSIdentify(phoneNum, 1, oemID, callBackHandler);
    }

    /******************************************************************************************************************
	 *
     * 获取短信验证码.getRegistSMSIdentify() 和 getModifyPwdSMSIdentify()均调用这个
	 *
	 * @param phoneNum     手机号
	 * @param smsType      短信类型
	 * @param oemID
     * @param callBackHandler
     * @return
	 ******************************************************************************************************************/
    public boolean getSMSIdentify(String phoneNum, int smsType, int oemID, ICallBackHandler callBackHandler) {
        // Like userRegist, sent directly to the first main address and only when the network
        // setting is initialised and has at least one such address; otherwise false.
        boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("nSMSType", smsType);
			json.put("szPhone", phoneNum);
			json.put("oemID", oemID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}

		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USER_GET_SMSIDENT_REQ, 0, json, callBackHandler, true);
		NetworkSetting networkSetting = SystemSetting.getInstance().getNetworkSetting();
		if (networkSetting.isNetworkInited()) {
			List<AddrInfo> addrInfos = networkSetting.getMainAddrInfos();
			if (addrInfos != null && addrInfos.size() > 0) {
				ret = CommunicationService.getInstance().sendCmd(cmd, addrInfos.get(0));
			}
		}
        return ret;
	}

	/******************************************************************************************************************
	 *
     * 找回密码
	 *
	 * @param nRetrievePlat 找回密码平台类型 RetrievePlat
	 * @param userName      用户名
	 * @param phoneNum      手机号
	 * @param smsIdentify
     * @param password      新密码
     * @return
	 ******************************************************************************************************************/
	public boolean retrievePassword(int nRetrievePlat, String userName,
			String phoneNum, String smsIdentify,String password) {
		// Same request with the default handler.
		return retrievePassword(nRetrievePlat, userName, phoneNum, smsIdentify, password, handler);
	}

	/******************************************************************************************************************
	 *
     * 找回密码
	 *
	 * @param nRetrievePlat     找回密码平台类型 RetrievePlat
	 * @param userName          用户名
	 * @param phoneNum          手机号
	 * @param smsIdentify       短信验证码
	 * @param password          新密码
     * @param iCallBackHandler  回调
     * @return
	 ******************************************************************************************************************/
	public boolean retrievePassword(int nRetrievePlat, String userName,
			String phoneNum, String smsIdentify,String password,
                                      ICallBackHandler iCallBackHandler) {
		// Sends the platform, user name, new password, phone and SMS code, addressed to the first
		// main address under the same conditions as getSMSIdentify.
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("nRetrievePlat", nRetrievePlat);
			json.put("userName", userName);
			json.put("password", password);
			json.put("phoneNum", phoneNum);
			json.put("smsIdentify", smsIdentify);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}

		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_USER_RETRIEVE_PSW_REQ, 0, json, iCallBackHandler, true);
		NetworkSetting networkSetting = SystemSetting.getInstance().getNetworkSetting();
		if (networkSetting.isNetworkInited()) {
			List<AddrInfo> addrInfos = networkSetting.getMainAddrInfos();
			if (addrInfos != null && addrInfos.size() > 0) {
				ret = CommunicationService.getInstance().sendCmd(cmd, addrInfos.get(0));
			}
		}
		return ret;
	}

	/**********************************************************************
	 * 请求QQ SN信息
	 *
	 * @param ctrlID
	 * @return
	 **********************************************************************/
	public boolean getQQSNInfo(int ctrlID) {
		// Same request with the default handler.
		return getQQSNInfo(ctrlID, handler);
	}





    /**
     * Only the controller ID is sent; the callback is used exactly as passed.
     */
    public boolean getQQSNInfo(int ctrlDevID, ICallBackHandler iCallBackHandler) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("uiCtrlDevID", ctrlDevID);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_GET_QQSN_REQ, 0, jsonData, iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Sends the controller ID and SN with the default handler.
     */
    public boolean setQQSNInfo(int ctrlDevID, String szSN){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("uiCtrlDevID",ctrlDevID);
            jsonData.put("szSN",szSN);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_SET_QQSN_REQ, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }


    /**
     * Sends the token alone with the default handler.
     */
    public boolean refreshUserToken(String token){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("token",token);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_REFRESH_USER_TOKEN_REQ, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }



    /**
     * Sends the user ID alone with the default handler.
     */
    public boolean queryUserStatus(int iUserID){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("iUserID",iUserID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_QUERY_USERSTATUS_REQ, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }



    /**
     * Sends device type, device ID and language ID with the default handler.
     */
    public boolean changeLanguage( int iDeviceType,int iDeviceID, int iLanguageID){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("deviceType",iDeviceType);
            jsonData.put("deviceID",iDeviceID);
            jsonData.put("languageID",iLanguageID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLMB_LANG_CHANGED_REQ, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Serialises each version entry into versionInfo in list order; an empty list sends an empty
     * array. Uses the default handler, so the caller sees only whether the send was accepted.
     */
    public boolean updateVersionInfo(int iCtrID,int iOperation,List<TypeVersionInfo> typeVersionInfoList,int iMsgID){
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("ctrlID",iCtrID);
            jsonData.put("operate", iOperation);
            jsonData.put("msgID", iMsgID);
            JSONArray jsonArray = new JSONArray();
            for (TypeVersionInfo typeVersionInfo : typeVersionInfoList) {
                jsonArray.put(typeVersionInfo.getJsonObject());
            }
            jsonData.put("versionInfo", jsonArray);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_REFRESH_STATE_REQ, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * The versions array is sent as given, under the multi-version command.
     */
    public boolean getUpdateInfo(JSONArray versions,ICallBackHandler iCallBackHandler){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("versions",versions);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_UPGRADE_GET_MULTI_SOFT_VERSION_REQ, 0, jsonData, iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Single-version form: version string and software type, under its own command code.
     */
    public boolean getUpdateInfo(String version,int uiSoftType,ICallBackHandler iCallBackHandler){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("version",version);
            jsonData.put("uiSoftType",uiSoftType);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_UPGRADE_GET_SOFT_VERSION_REQ, 0, jsonData, iCallBackHandler, true);

        return CommunicationService.getInstance().sendCmd(command);
    }
    /**
     * Packs one event with the time split into whole seconds and the millisecond remainder. The
     * room's current mode is used as the profile ID, and iMsgNum is fixed at 1.
     */
    public boolean reportSignalOperat(int iCtrID,int iFactorType,int iDevID,short iRoomType,short iRoomID,short iWallID,int iFactorValue,int iBindID){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("iCtrID",iCtrID);
            jsonData.put("iMsgNum",1);
            // Split example: 12345 ms gives 12 s and 345 ms; the seconds are cast to int and the
            // remainder to short.
            long nowMsTime=System.currentTimeMillis();
            int secondTime=(int)(nowMsTime/1000);
            short milliSecond=(short)(nowMsTime%1000);
            int currentProfileID= SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(iRoomID);
            JSONArray jsonArray = new JSONArray();

            SingleMsg singleMsg=new SingleMsg((short)iFactorType,secondTime,milliSecond,(short)iDevID,iRoomType,iRoomID,iWallID,iFactorValue,iBindID,(short)currentProfileID);
            jsonArray.put(singleMsg.getJsonObject());
            jsonData.put("MsgList",jsonArray);

        }catch (JSONException e){
            e.printStackTrace();

            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_DSWITCH_CTR_IMPORTANT_REPORT_REQ, 0, jsonData, this.handler, true);

        return CommunicationService.getInstance().sendCmd(command);
    }


    /**
     * Same single-event report, but the factor type is fixed at 12, the value is keyType and the
     * bind ID is 0. The full state list is attached alongside the event.
     */
    public boolean reportAirConOperat(int iCtrID,int iFactorType,int iDevID,short iRoomType,short iRoomID,short iWallID, DeviceState deviceState){
        JSONObject jsonData = new JSONObject();
        try{
            jsonData.put("iCtrID",iCtrID);
            jsonData.put("iMsgNum",1);
            long nowMsTime=System.currentTimeMillis();
            int secondTime=(int)(nowMsTime/1000);
            short milliSecond=(short)(nowMsTime%1000);
            int currentProfileID= SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(iRoomID);
            JSONArray jsonArray = new JSONArray();

            SingleMsg singleMsg=new SingleMsg((short)12,secondTime,milliSecond,(short)iDevID,iRoomType,iRoomID,iWallID,deviceState.keyType,0,(short)currentProfileID);
            // The order is onOff, mode, windSpeed, windDirection, temperature, keyType; keyType is
            // therefore sent both as the event value and as the last list entry.
            List<Integer> stateList = new ArrayList<Integer>();
            stateList.add(deviceState.onOff);
            stateList.add(deviceState.mode);
            stateList.add(deviceState.windSpeed);
            stateList.add(deviceState.windDirection);
            stateList.add(deviceState.tempreature);
            stateList.add(deviceState.keyType);
            SingalMultiMsg singalMultiMsg = new SingalMultiMsg(singleMsg,stateList);

            jsonArray.put(singalMultiMsg.getJsonObject());
            jsonData.put("MsgList",jsonArray);

        }catch (JSONException e){
            e.printStackTrace();

            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_DSWITCH_CTR_MULTI_REPORT_REQ, 0, jsonData, this.handler, true);

        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Returns false without sending when the list is null or empty; otherwise it sends the count
     * and the sequence numbers in list order.
     */
    public boolean offlineMsgArrivedNotify(List<Integer> iszSequenceList){

        JSONObject jsonData = new JSONObject();

        if(iszSequenceList == null || iszSequenceList.size() == 0){
            return false;
        }

        try{
            jsonData.put("iOfflineMsgArrived",iszSequenceList.size());
            JSONArray jsonArray = new JSONArray();
            for(Integer integer : iszSequenceList){
                jsonArray.put(integer);
            }
            jsonData.put("iszSequence",jsonArray);
        }catch (JSONException e){
            e.printStackTrace();

            return false;
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_OFFLINEMSG_ARRIVED_NOTIFY, 0, jsonData, this.handler, true);

        return CommunicationService.getInstance().sendCmd(command);

    }
    /**
     * Same request with the default handler.
     */
    public boolean getRoomProfile(int iCtrID,int iProfileID){
        return getRoomProfile(iCtrID,iProfileID,this.handler);
    }

    /**
     * Receiver 5 is used only when the device type is 1 and the mobile LAN status is 1, otherwise
     * 0. Many getters and switches below repeat this test.
     */
    public boolean getRoomProfile(int iCtrID,int iProfileID,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();
        try {
            jsonData.put("profileID", iProfileID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command;
        if(SystemSetting.getInstance().getDeviceType() == 1 &&
                (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)){
            command = ICommand.makeJsonCMD(CmdDef.CMD_GET_ROOM_PROFILE, 5, jsonData, iCallBackHandler, true);
        }else{
            command = ICommand.makeJsonCMD(CmdDef.CMD_GET_ROOM_PROFILE, 0, jsonData, iCallBackHandler, true);
        }
        return CommunicationService.getInstance().sendCmd(command);
    }


    /**
     * A null callback falls back to the default handler. When connection 0 is down on a device of
     * type 0 or 6, the profile is also broadcast to local clients with code 5634. The server
     * command is sent in every case.
     */
    public boolean setRoomProfile(SituationContent profile,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData();
        JSONObject jsonData = commandData.genJsonData();

        try {
            jsonData.put("profile", profile.getJsonObject());
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        if(iCallBackHandler == null){
            iCallBackHandler = this.handler;
        }

        if((!CommunicationService.getInstance().isConnected(0))
                && (SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6)){
            CtrlSettingService.getInstance().broadcast2Clients(5634,jsonData);
        }

        // Report record 2 is started before the send, regardless of whether the send succeeds.
        ReportRecordUtils.startReportRecord(2);
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_SET_ROOM_PROFILE, 0, jsonData,iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Also starts report record 2 before sending; replies go to the default handler.
     */
    public boolean deleteRoomProfile(int iCtrID, int iProfileID){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try {
            jsonData.put("profileID", iProfileID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ReportRecordUtils.startReportRecord(2);
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_DELETE_ROOM_PROFILE, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * The LAN path (device type 1, LAN status 1) sends with receiver 5 and returns at once, so it
     * never broadcasts locally. Otherwise a type 0 or 6 device without connection 0 broadcasts
     * code 5636 first, and the command then goes out with receiver 0.
     */
    public boolean switchRoomProfile(int iCtrID, int roomID, int profileID,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData();
        JSONObject jsonData = commandData.genJsonData();

            try {
                jsonData.put("roomID", roomID);
                jsonData.put("profileID", profileID);
            }catch (JSONException e){
                e.printStackTrace();
                return false;
        }

        if(iCallBackHandler == null){
            iCallBackHandler = this.handler;
        }
        boolean expectAck;
        ICommand command;
        if(SystemSetting.getInstance().getDeviceType() == 1 &&
                (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)) {
            expectAck=true;
            command = ICommand.makeJsonCMD(CmdDef.CMD_SWITCH_ROOM_PROFILE,5,jsonData,iCallBackHandler,expectAck);
            return CommunicationService.getInstance().sendCmd(command);
        }

        if((!CommunicationService.getInstance().isConnected(0))
                && (SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6)){
            CtrlSettingService.getInstance().broadcast2Clients(5636,jsonData);
        }
        command = ICommand.makeJsonCMD(CmdDef.CMD_SWITCH_ROOM_PROFILE, 0, jsonData, iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Only the default fields are sent, with the default handler.
     */
    public boolean getAllProfiles(int iCtrID){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_GET_ALL_PROFILES, 0, jsonData,this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * The page size is fixed at 20 in the payload and iOffset is passed as given; receiver 5 or 0
     * follows the LAN test.
     */
    public boolean getAllProfilesList(int iCtrID,int iOffset,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();
        try {
            jsonData.put("offset",iOffset);
            jsonData.put("count", 20);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command;
        if(SystemSetting.getInstance().getDeviceType() == 1 &&
                (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)) {
            command = ICommand.makeJsonCMD(CmdDef.CMD_GET_PROFILE_LIST, 5, jsonData, iCallBackHandler, true);
        }else{
            command = ICommand.makeJsonCMD(CmdDef.CMD_GET_PROFILE_LIST, 0, jsonData, iCallBackHandler, true);
        }

        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Serialises each entry in list order into profileArray and starts report record 2 before
     * sending.
     */
    public boolean setAllProfilesList(int iCtrID,List<RoomProfileSimpleInfo> profilesBasicInfo){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try {
            JSONArray jsonArray = new JSONArray();
            for(int i = 0 ; i < profilesBasicInfo.size(); ++i){
                JSONObject aInfoJson = profilesBasicInfo.get(i).getJsonObject();
                jsonArray.put(aInfoJson);
            }
            jsonData.put("profileArray", jsonArray);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }


        ReportRecordUtils.startReportRecord(2);
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_SET_PROFILE_LIST, 0, jsonData,this.handler, true);

        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Serialises every profile into profileArray; any JSON error returns false without sending.
     */
    public boolean setAllProfiles(int iCtrID, List<RoomProfile> profileList){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try {
            JSONArray profilesArray = new JSONArray();
            for(RoomProfile profile : profileList){
                profilesArray.put(profile.getJsonObject());
            }
            jsonData.put("profileArray", profilesArray);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_SET_ALL_PROFILES, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Sends only the profile set ID with the default handler.
     */
    public boolean getProfileSet(int iCtrID, int profileSetID){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try{
            jsonData.put("profileSetID", profileSetID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_GET_RROFILE_SET, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * The controller ID is taken from the profile set itself, and the command code 5654 is written
     * as a literal number.
     */
    public boolean setProfileSet(ProfileSet profileSet){
        AbstractCommandData commandData = new DefaultCommandData(profileSet.ctrolID);
        JSONObject jsonData = commandData.genJsonData();

        try{
            jsonData.put("profileSet",profileSet.getJsonObject());
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD((short)5654, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Sends only the profile set ID under the delete command.
     */
    public boolean deleteProfileSet(int iCtrID, int profileSetID){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try{
            jsonData.put("profileSetID", profileSetID);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_DELETE_RROFILE_SET, 0, jsonData, this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Sends nothing and returns false unless NetworkUtil reports a data connection. Then a null
     * callback falls back to the default handler and receiver 5 or 0 follows the LAN test.
     */
    public boolean switchProfileSet(int iCtrID, int profileSetID,ICallBackHandler iCallBackHandler){

        if(NetworkUtil.dataConnected(App.context)){
                AbstractCommandData commandData = new DefaultCommandData(iCtrID);

                JSONObject jsonData = commandData.genJsonData();
                try {
                    jsonData.put("profileSetID", profileSetID);
                }catch (JSONException e){
                    e.printStackTrace();
                    return false;
                }

                if(iCallBackHandler == null){
                    iCallBackHandler = this.handler;
                }
            if(SystemSetting.getInstance().getDeviceType() == 1 &&
                    (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)) {
                ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_SWITCH_RROFILE_SET, 5, jsonData,iCallBackHandler, true);
                return CommunicationService.getInstance().sendCmd(command);
            }
            else{

                ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_SWITCH_RROFILE_SET, 0, jsonData,iCallBackHandler, true);
                return CommunicationService.getInstance().sendCmd(command);
            }
        }
        return false;
    }


    /**
     * Sends the template ID and modifyTime string as given; the callback is not replaced when
     * null.
     */
    public boolean getProfileTemplate(int iCtrID, int profileTemplateID,String modifyTime,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try{
            jsonData.put("profileTemplateID", profileTemplateID);
            jsonData.put("modifyTime",modifyTime);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_GET_RROFILE_TEMPLATE, 0,jsonData , iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Only the default fields are sent; the callback is used as passed.
     */
    public boolean getAllProfileSet(int iCtrID,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_GET_ALL_RROFILE_SET, 0, jsonData, iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    public boolean getAllProfileSetList(int iCtrID){
       return getAllProfileSetList(iCtrID,this.handler);
    }

    /**
     * Only the default fields are sent, under the list command.
     */
    public boolean getAllProfileSetList(int iCtrID,ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_GET_RROFILE_SET_LIST, 0, jsonData, iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Built on DefaultCommandData without a controller ID.
     */
    public boolean getAllProfileTemplate(ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData();
        JSONObject jsonData = commandData.genJsonData();

        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_GET_ALL_RROFILE_TEMPLATE, 0, jsonData, iCallBackHandler, true);

        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Receiver 5 or 0 follows the LAN test; the payload holds only the default fields.
     */
    public boolean getProfileTemplateList(ICallBackHandler iCallBackHandler){
        AbstractCommandData commandData = new DefaultCommandData();
        JSONObject jsonData = commandData.genJsonData();

        ICommand command;
        if(SystemSetting.getInstance().getDeviceType() == 1 &&
                (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)){
            command = ICommand.makeJsonCMD(CmdDef.CMD_GET_RROFILE_TEMPLATE_LIST, 5, jsonData, iCallBackHandler, true);
        }else {
            command = ICommand.makeJsonCMD(CmdDef.CMD_GET_RROFILE_TEMPLATE_LIST, 0, jsonData, iCallBackHandler, true);
        }

        return CommunicationService.getInstance().sendCmd(command);
    }


    public boolean getActiveProfile(int iCtrlID){
        return getActiveProfile(iCtrlID,this.handler);
    }

    /**
     * Built without a controller ID and with the default handler, unlike the overload below.
     */
    public boolean getCardProfile(){
        AbstractCommandData commandData = new DefaultCommandData();
        JSONObject jsonData = commandData.genJsonData();
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_CET_CARD_PACKAGE_LIST, 0, jsonData,this.handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * The handler parameter shadows the field, so the caller's handler is used even when it is
     * null.
     */
    public boolean getCardProfile(int iCtrlID,ICallBackHandler handler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrlID);
        JSONObject jsonData = commandData.genJsonData();
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_CET_CARD_PACKAGE_LIST, 0, jsonData,handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Same shadowing as getCardProfile: the parameter, not the default handler, is used.
     */
    public boolean getActiveProfile(int iCtrlID,ICallBackHandler handler){
        AbstractCommandData commandData = new DefaultCommandData(iCtrlID);
        JSONObject jsonData = commandData.genJsonData();
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_GET_ACTIVE_RROFILE, 0, jsonData,handler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * Serialises every profile set into profileSetArray; a JSON error returns false before
     * sending.
     */
    public boolean setAllProfileSet(int iCtrID, List<ProfileSet> profileSetList,ICallBackHandler iCallBackHandler){

        AbstractCommandData commandData = new DefaultCommandData(iCtrID);
        JSONObject jsonData = commandData.genJsonData();

        try {
            JSONArray profileSetArray = new JSONArray();
            for(ProfileSet profileSet : profileSetList){
                profileSetArray.put(profileSet.getJsonObject());
            }
            jsonData.put("profileSetArray", profileSetArray);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_SET_ALL_RROFILE_SET, 0, jsonData,iCallBackHandler, true);
        return CommunicationService.getInstance().sendCmd(command);
    }


    /**
     * Same request with the default handler.
     */
    public boolean getOneAppliance(int iCtrID, int iApplianceId) {
        return getOneAppliance(iCtrID,iApplianceId,this.handler);
    }


/*
 * Builds and sends command requests for appliances, rooms, trigger templates and smart link rules.
 */


    // ************************************device interface********************************************//
    public boolean getOneAppliance(int ctrlID, int id, ICallBackHandler callBackHandler) {
        // The device ID is the only extra field; receiver 5 or 0 follows the LAN test.
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("deviceID", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // phone on the LAN sends to receiver 5, otherwise to receiver 0
        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ONE_DEVICE, 5, json,
                    callBackHandler, true);
        } else {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ONE_DEVICE, 0, json,
                    callBackHandler, true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Sends changeFlag 1 with the default handler; setOneAppliance(info, handler) sends changeFlag
     * 0.
     */
    public boolean changeOneApplianceState(SensorApplianceContent info) {
        return setOneAppliance(info, true, handler);
    }

    /**
     * changeFlag 0 with the caller's handler, or the default one when that is null.
     */
    public boolean setOneAppliance(SensorApplianceContent info, ICallBackHandler callBackHandler) {
        return setOneAppliance(info, false, callBackHandler);
    }

    /**
     * Serialises the device with a changeFlag of 1 or 0. A type 0 or 6 device without connection 0
     * also broadcasts code 5674, and report record 1 starts before the server send.
     */
    public boolean setOneAppliance(SensorApplianceContent info, boolean changeFlageboolean, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        if (info == null) {
            return false;
        }

        // Null info and this specific SN return false before anything is built or recorded.
        if (info.SN.equals("00-00-00-00-FF-FE"))
            return false;

        AbstractCommandData abstractCommandData = new DefaultCommandData();
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("device", info.getJsonObject());
            if (changeFlageboolean) {
                json.put("changeFlag", 1);
            } else {
                json.put("changeFlag", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (callBackHandler == null) {
            callBackHandler = handler;
        }

        if (!CommunicationService.getInstance().isConnected(0)) {
            if (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6)
                CtrlSettingService.getInstance().broadcast2Clients(5674, json);
        }
        // Record 1 starts whether or not the broadcast above happened.
        ReportRecordUtils.startReportRecord(1);
        cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_ONE_DEVICE, 0, json, callBackHandler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);

        return sendOK;

    }

    /**
     * A type 0 or 6 device without connection 0 broadcasts code 5675; the callback falls back to
     * the default handler and record 1 starts before sending.
     */
    public boolean deleteOneAppliance(int ctrlID, int id, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("deviceID", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if (!CommunicationService.getInstance().isConnected(0)) {
            if ((SystemSetting.getInstance().getDeviceType() == 0)
                    || (SystemSetting.getInstance().getDeviceType() == 6)) {
                CtrlSettingService.getInstance().broadcast2Clients(5675, json);
            }
        }
        if (callBackHandler == null)
            callBackHandler = handler;
        ReportRecordUtils.startReportRecord(1);
        cmd = ICommand.makeJsonCMD(CmdDef.CMD_DELETE_ONE_DEVICE, 0, json, callBackHandler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Same delete with the default handler.
     */
    public boolean deleteOneAppliance(int ctrlID, int id) {
        return deleteOneAppliance(ctrlID, id, handler);
    }

    /**
     * Always uses the default handler and never broadcasts locally, unlike the overload that takes
     * a callback; receiver 5 or 0 follows the LAN test.
     */
    public boolean switchAppliance(int ctrlID, int roomId, int deviceId, int deviceType, JSONObject stateJson) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("roomID", roomId);
            json.put("deviceID", deviceId);
            json.put("deviceType", deviceType);
            json.put("state", stateJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_SWITCH_DEVICE_STATE, 5, json, handler, true);
        } else {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_SWITCH_DEVICE_STATE, 0, json, handler, true);
        }
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Never sends to the server. Devices of any type other than 0 or 6 return true without doing
     * anything. Types 0 and 6 broadcast code 5750 with the device ID and a one-element lightStates
     * array and return the broadcast result. roomId and deviceType are not put in the payload.
     */
    public boolean switchLightControllerAppliance(int ctrlID, int roomId, int deviceId, int deviceType, JSONObject stateJson) {

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("deviceID", deviceId);
            JSONArray lightStates = new JSONArray();
            lightStates.put(stateJson);
            json.put("lightStates", lightStates);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The early true means other device types cannot tell that nothing was sent.
        if (SystemSetting.getInstance().getDeviceType() != 0
                && SystemSetting.getInstance().getDeviceType() != 6)
            return true;

        boolean sendOK = true;
        sendOK = sendOK
                && CtrlSettingService.getInstance()
                .broadcast2Clients(5750, json);
        return sendOK;

    }

    /**
     * Sends the button under keyType. A type 0 or 6 device without connection 0 also broadcasts
     * code 5680, and receiver 5 or 0 follows the LAN test.
     */
    public boolean switchAppliance(int ctrlID, int roomId, int deviceId, int deviceType, int buttonId,
                                   ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("roomID", roomId);
            json.put("deviceID", deviceId);
            json.put("deviceType", deviceType);
            json.put("keyType", buttonId);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (!CommunicationService.getInstance().isConnected(0)) {
            if ((SystemSetting.getInstance().getDeviceType() == 0)
                    || (SystemSetting.getInstance().getDeviceType() == 6)) {
                CtrlSettingService.getInstance().broadcast2Clients(5680, json);
            }
        }

        // A null callback falls back to the default handler for both receiver choices.
        ICallBackHandler mHandler = (callBackHandler == null) ? handler : callBackHandler;

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_SWITCH_SIMPLE_DEVICE_STATE, 5, json, mHandler,
                    true);
        } else {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_SWITCH_SIMPLE_DEVICE_STATE, 0, json, mHandler, true);
        }
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Broadcasts code 5676 when connection 0 is down on a type 0 or 6 device, but always sends
     * with receiver 0; there is no LAN branch here.
     */
    public boolean switchAppliance(int ctrlID, int roomId, int deviceId, int deviceType, JSONObject stateJson,
                                   ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("roomID", roomId);
            json.put("deviceID", deviceId);
            json.put("deviceType", deviceType);
            json.put("state", stateJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (!CommunicationService.getInstance().isConnected(0)) {
            if ((SystemSetting.getInstance().getDeviceType() == 0)
                    || (SystemSetting.getInstance().getDeviceType() == 6)) {
                CtrlSettingService.getInstance().broadcast2Clients(5676, json);
            }
        }

        ICallBackHandler mHandler = (callBackHandler == null) ? handler : callBackHandler;

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_SWITCH_DEVICE_STATE, 0, json, mHandler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Only the default fields, with the default handler.
     */
    public boolean getAllDevices(int ctrlID) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ALL_DEVICE, 0, json, handler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * An empty list still sends an empty deviceArray; a JSON error returns false before sending.
     */
    public boolean setAllDevices(int ctrlID, List<SensorApplianceContent> sensorApplianceData) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            JSONArray dataArray = new JSONArray();

            for (SensorApplianceContent info : sensorApplianceData) {
                // skip the retail RF device
                if (LogicDef.RATAIL_RF_MAC.equalsIgnoreCase(info.SN))
                    continue;
                dataArray.put(info.getJsonObject());
            }
            json.put("deviceArray", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_ALL_DEVICE, 0, json, handler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Adds the sender role, receiver 2 and ctrolID, but those fields only travel on the receiver-0
     * path; the LAN path replaces the payload.
     */
    public boolean getAllDevicesList(int ctrlID, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("sender", SystemSetting.getInstance().getClnRole());
            json.put("receiver", 2);
            json.put("ctrolID", ctrlID);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            // need to send a void JSON object
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_DEVICE_LIST, 5, new JSONObject(),
                    callBackHandler, true);
        } else {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_DEVICE_LIST, 0, json, callBackHandler, true);
        }
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Serialises each entry in list order; an empty list sends an empty deviceArray.
     */
    public boolean setAllDevicesList(int ctrlID, List<ApplianceDeviceSimpleInfo> deviceList) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            JSONArray dataArray = new JSONArray();

            for (int i = 0; i < deviceList.size(); i++)
                dataArray.put(deviceList.get(i).getJsonObject());

            json.put("deviceArray", dataArray);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_DEVICE_LIST, 0, json, handler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    // ************************************room interface********************************************//
    public boolean getOneRoom(int ctrlID, int id) {
        // Same request with the default handler.
        return getOneRoom(ctrlID, id, handler);
    }

    /**
     * The room ID is the only extra field; receiver 5 or 0 follows the LAN test.
     */
    public boolean getOneRoom(int ctrlID, int roomId, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("roomID", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ONE_ROOM, 5, json, callBackHandler, true);
        } else {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ONE_ROOM, 0, json, callBackHandler, true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * The room is serialised with the controller ID from SystemSetting, not with a caller value. A
     * type 0 or 6 device without connection 0 broadcasts code 5684, and report record 4 starts
     * before the send.
     */
    public boolean setOneRoom(RoomContent room, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData();
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            final int mCtrlId = SystemSetting.getInstance().getCtrlId();
            json.put("room", room.getJsonObject(mCtrlId));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (callBackHandler == null) {
            callBackHandler = handler;
        }
        if (!CommunicationService.getInstance().isConnected(0)) {
            if ((SystemSetting.getInstance().getDeviceType() == 0)
                    || (SystemSetting.getInstance().getDeviceType() == 6)) {
                CtrlSettingService.getInstance().broadcast2Clients(5684, json);
            }
        }
        // add record
        ReportRecordUtils.startReportRecord(4);
        cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_ONE_ROOM, 0, json, callBackHandler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);

        return sendOK;
    }

    /**
     * Broadcast code 5685 when offline on a type 0 or 6 device; record 4 starts and the callback
     * falls back to the default handler.
     */
    public boolean deleteOneRoom(int ctrlID, int roomId, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("roomID", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (!CommunicationService.getInstance().isConnected(0)) {
            if ((SystemSetting.getInstance().getDeviceType() == 0)
                    || (SystemSetting.getInstance().getDeviceType() == 6)) {
                CtrlSettingService.getInstance().broadcast2Clients(5685, json);
            }
        }
        if (callBackHandler == null)
            callBackHandler = handler;
        ReportRecordUtils.startReportRecord(4);
        cmd = ICommand.makeJsonCMD(CmdDef.CMD_DELETE_ONE_ROOM, 0, json, callBackHandler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Only the default fields, with the default handler.
     */
    public boolean getAllRoom(int ctrlID) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ALL_ROOM, 0, json, handler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Each room is serialised with the ctrlID argument in list order.
     */
    public boolean setAllRoom(int ctrlID, List<RoomContent> roomInfoData) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            JSONArray roomArray = new JSONArray();
            for (RoomContent info : roomInfoData) {
                roomArray.put(info.getJsonObject(ctrlID));
            }
            json.put("roomArray", roomArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_ALL_ROOM, 0, json, handler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * On the LAN path an empty JSON object replaces the prepared payload, as in getAllDevicesList;
     * otherwise the default fields go with receiver 0.
     */
    public boolean getAllRoomsList(int ctrlID, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ROOM_LIST, 5, new JSONObject(),
                    callBackHandler, true);
        } else {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ROOM_LIST, 0, json, callBackHandler, true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    // ************************************trigger interface********************************************//
    public boolean getTriggerTemplate(int ctrlID, int id) {
        // Sends the template ID with the default handler.
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("triggerTemplateID", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_TRIGGER_TEMPLATE, 0, json, handler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Sends the serialised template with the default handler.
     */
    public boolean setTriggerTemplate(int ctrlID, TriggerTemplate triggerTemplate) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("triggerTemplate", triggerTemplate.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_TRIGGER_TEMPLATE, 0, json, handler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    // ************************************smart link rule interface********************************************//
    public boolean getAllSmartLinkRule(int ctrlID) {
        // Same empty-payload substitution on the LAN path; replies always go to the default
        // handler.
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ALL_SMARTLINK, 5, new JSONObject(),
                    handler, true);
        } else {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ALL_SMARTLINK, 0, json, handler, true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Serialises each rule in list order into smartLinkArray.
     */
    public boolean setAllSmartLinkRule(int ctrlID, ArrayList<SmartLinkRuleCmContent> smartLinkRuleCmContent) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < smartLinkRuleCmContent.size(); i++) {
                JSONObject aInfoJson = smartLinkRuleCmContent.get(i).getJsonObject();
                jsonArray.put(aInfoJson);
            }
            json.put("smartLinkArray", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_ALL_SMARTLINK, 0, json, handler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Receiver 5 or 0 follows the LAN test; the reply goes to the default handler.
     */
    public boolean getSmartLinkRule(int ctrlID, int id) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            // The rule ID travels under "triggerID", the same key used by deleteSmartLinkRule.
            json.put("triggerID", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_SMARTLINK, 5, json, handler, true);
        } else {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_SMARTLINK, 0, json, handler, true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * The controller ID comes from the rule object itself, and a null callback falls back to the
     * default handler.
     */
    public boolean setSmartLinkRule(SmartLinkRuleCmContent smartLinkRuleCmContent, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(smartLinkRuleCmContent.ctrolID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("smartLink", smartLinkRuleCmContent.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_SMARTLINK, 0, json,
                (callBackHandler == null) ? handler : callBackHandler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Unlike getAllSmartLinkRule, the LAN path keeps the prepared payload instead of sending an
     * empty object.
     */
    public boolean getSmartLinkRuleIDList(int ctrlID, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();
        if (callBackHandler == null) {
            callBackHandler = handler;
        }

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_SMARTLINK_LIST, 5, json,
                    callBackHandler, true);
        } else {
            cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_SMARTLINK_LIST, 0, json, callBackHandler,
                    true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * A null callback falls back to the default handler; only the ID is sent.
     */
    public boolean deleteSmartLinkRule(int ctrlID, int id, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("triggerID", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_DELETE_SMARTLINK, 0, json,
                (callBackHandler == null) ? handler : callBackHandler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Same payload as setSmartLinkRule, but under the add command.
     */
    public boolean addSmartLinkRule(SmartLinkRuleCmContent smartLinkRuleCmContent, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(smartLinkRuleCmContent.ctrolID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("smartLink", smartLinkRuleCmContent.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD(CmdDef.CMD_ADD_SMARTLINK, 0, json,
                (callBackHandler == null) ? handler : callBackHandler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }






    /**
     * 获取模板
     *
     * @param controlID
     * @param offset
     * @param version
     * @param callbackHandler
     * @return
     */
    public boolean getTriggerTemplateList(int controlID, int offset, String version, ICallBackHandler callbackHandler) {
        // Page size is fixed at 10, half the 20 used for profile lists; the version string is sent
        // as modifyTime.
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("offset", offset);
            jsonSend.put("count", 10);
            jsonSend.put("modifyTime", version);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_TRIGGER_TEMPLATE_LIST, 0, jsonSend, callbackHandler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 获取触发模板头
     *
     * @param triggerTemplateID
     * @return
     */
    public boolean getTriggerTemplateHeader(int triggerTemplateID) {
        // Built without a controller ID; replies go to the default handler.
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData();
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("triggerTemplateID", triggerTemplateID);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_TRIGGER_TEMPLATE_HEADER, 0, jsonSend, handler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;

    }

    /**
     * 获取联动规则头
     *
     * @param controlID
     * @param triggerID
     * @return
     */
    public boolean getSmartLinkRuleHeader(int controlID, TriggerHeader triggerID) {
        // Only the triggerID field of the header object is sent.
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("triggerID", triggerID.triggerID);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_SMARTLINK_HEADER, 0, jsonSend, handler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 设置触发模板头
     *
     * @param triggerheaderObject
     * @return
     */
    public boolean setTriggerTemplateHeader(TriggerHeader triggerheaderObject,ICallBackHandler cb) {
        // A null callback falls back to the default handler; a JSON error returns false before
        // sending.
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData();
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("trigger", triggerheaderObject.getJsonObject());
            // Report record 3 starts only after the header has serialised, so a JSON failure
            // leaves no record started.
            ReportRecordUtils.startReportRecord(3);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_SET_TRIGGER_TEMPLATE_HEADER, 0, jsonSend, cb == null?handler:cb, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 设置语言ID
     * @param languageID
     * @return
     */
    public boolean setLanguage(int languageID) {
        // Sends the language ID alone with the default handler.
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData();
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("languageID", languageID);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        // The command code 5736 is written as a literal number.
        ICommand iCommand = ICommand.makeJsonCMD((short) 5736, 0, jsonSend, handler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 上传遥控器操作记录
     *
     * @param roomType
     * @param roomID
     * @param deviceID
     * @param deviceType
     * @param KeyID
     */
    public boolean uploadRemoteControlOperation(int controlID, int roomType, int roomID, int deviceID, int deviceType, int KeyID) {
        // The key ID is sent under the field name key; replies go to the default handler.
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("roomType", roomType);
            jsonSend.put("roomID", roomID);
            jsonSend.put("deviceID", deviceID);
            jsonSend.put("deviceType", deviceType);
            jsonSend.put("key", KeyID);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_UPLOAD_REMOTE_CONTROL_OPERATION, 0, jsonSend, handler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);

        return bRet;
    }
    /**
     * 获取URL必须同步
     * @param applianceType
     * @param applianceModel
     * @return
     */
    public String getIRDataUrl(int applianceType, String applianceModel){
        // Blocking lookup. It sends with a plain RcvHandler and polls every 10 ms until a JSON
        // reply is stored or cloudCmdTimeout (10000 ms) passes. The URL is returned only when the
        // reply command is CMD_GET_IRDATA_URL_ACK, errorCode is absent or 0, and url is present;
        // every other outcome returns null.
        String ret = null;
        int controlID = SystemSetting.getInstance().getCtrlId();
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("applianceType", applianceType);
            jsonSend.put("fileID", applianceModel);
        } catch (JSONException e) {
            e.printStackTrace();
            return ret;
        }
        // A plain RcvHandler is enough here because JSON replies are stored without any parsing.
        RcvHandler rcvHandler = new RcvHandler();
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_IRDATA_URL, 0, jsonSend, rcvHandler, true);

        boolean bRet = CommunicationService.getInstance().sendCmd(iCommand);
        if(bRet){
            long currTime = System.currentTimeMillis();
            JSONObject rcvJsonData = null;
            // The loop waits for the JSON object to appear, not for a particular command code; the
            // code is checked once afterwards.
            do{
                if (System.currentTimeMillis() - currTime > cloudCmdTimeout)
                    return ret;
                try {
                    Thread.sleep(10, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                rcvJsonData = rcvHandler.json;
            }while (rcvJsonData == null);
            // A reply with any other command ends the wait but yields null.
            if(rcvHandler.getCmd() == CmdDef.CMD_GET_IRDATA_URL_ACK){
                try {
                    // A non-zero errorCode returns null even when a url field is present.
                    if(!rcvJsonData.isNull("errorCode")){
                        int errorCode = rcvJsonData.getInt("errorCode");
                        if(errorCode != 0)
                            return  ret;
                    }
                    if(!rcvJsonData.isNull("url")){
                        return rcvJsonData.getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return  ret;
    }

    /**
     * Non-blocking form: the same payload goes out and the reply reaches myHandler.
     */
    public boolean getIRDataUrl(int applianceType, String applianceModel, ICallBackHandler myHandler) {
        boolean bRet = false;
        int controlID = SystemSetting.getInstance().getCtrlId();
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("applianceType", applianceType);
            jsonSend.put("fileID", applianceModel);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_IRDATA_URL, 0, jsonSend, myHandler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 发送红外码进行识别
     *
     * @param controlID
     * @param applianceType
     * @param applianceModel
     * @return
     */
    public boolean recongnizeIRCode(int controlID, int applianceType, byte[] applianceModel, ICallBackHandler myHandler) {
        // Proceeds only for a non-null array whose first byte is not 0. The bytes become the file
        // ID string through IRUtil and are sent by the String overload; otherwise false is
        // returned without sending.
        boolean bRet = false;
        if(applianceModel != null && (applianceModel == null || applianceModel[0] != 0)){
            String fileID = IRUtil.bytesToString(applianceModel);
            bRet = recongnizeIRCode(controlID, applianceType, fileID, myHandler);
        }
        return bRet;
    }

    /**
     * The model string travels under ircode, and the callback is used as passed.
     */
    public boolean recongnizeIRCode(int controlID, int applianceType, String applianceModel, ICallBackHandler myHandler) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("applianceType", applianceType);
            jsonSend.put("ircode", applianceModel);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_RECOGNIZE_INFRARED_CODE, 0, jsonSend, myHandler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 识别多个遥控器码
     * @param controlID
     * @param applianceType
     * @param applianceModel
     * @param myHandler
     * @return
     */
    public boolean recongnizeIRCodeList(int controlID, int applianceType, byte[] applianceModel, ICallBackHandler myHandler) {
        // Same guard and conversion as recongnizeIRCode, routed to the list form.
        boolean bRet = false;
        if(applianceModel != null && (applianceModel == null || applianceModel[0] != 0)){
            String fileID = IRUtil.bytesToString(applianceModel);
            bRet = recongnizeIRCodeList(controlID, applianceType, fileID, myHandler);
        }
        return bRet;
    }

    /**
     * Same payload as recongnizeIRCode under the list command.
     */
    public boolean recongnizeIRCodeList(int controlID, int applianceType, String applianceModel, ICallBackHandler myHandler) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("applianceType", applianceType);
            jsonSend.put("ircode", applianceModel);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_RECOGNIZE_INFRARED_CODE_LIST, 0, jsonSend, myHandler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }
    /**
     * 获取环境状态
     * @param controlID
     * @param roomID
     * @return
     */
    public boolean getEnviromentState(int controlID, int roomID) {
        // Replies go to the default handler; receiver 5 or 0 follows the LAN test.
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("roomID", roomID);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand;
       if(SystemSetting.getInstance().getDeviceType() == 1
               && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1){
           iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_ENVIROMENT_STATE, 5, jsonSend, handler, true);
       }else {
           iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_ENVIROMENT_STATE, 0, jsonSend, handler, true);
       }
        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }
    /**
     * 获取离线消息
     * @param ctrlID
     * @return
     */
    public boolean getCtrlOffLineMessage(int ctrlID){
        // Source and destination are the same SimpleAddress object, with device type 1 and the
        // controller ID. A null serialisation sends nothing and returns false.
        boolean bRet = false;
        OfflineMsgReq getOfflineMsgReq = new OfflineMsgReq();
        SimpleAddress dstAdd = new SimpleAddress();
        dstAdd.devType = 1;
        dstAdd.ctrlID = ctrlID;
        getOfflineMsgReq.dstAdd = dstAdd;
        getOfflineMsgReq.srcAdd = dstAdd;
        JSONObject jsonSend = getOfflineMsgReq.getJsonObject();
        if(jsonSend != null){
            ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_MAIN_GET_OFFLINEMSG_DOWN_REQ, 0, jsonSend, handler, true);

            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        }
        return bRet;
    }
    /**
     * 获取离线消息
     * @param userID
     * @param mobileID
     * @return
     */
    public boolean getMobileOffLineMessage(int userID, int mobileID){
        // Device type 2 with the mobile and user IDs, again used as both source and destination.
        boolean bRet = false;
        OfflineMsgReq getOfflineMsgReq = new OfflineMsgReq();
        SimpleAddress dstAdd = new SimpleAddress();
        dstAdd.devType = 2;
        dstAdd.mbID = mobileID;
        dstAdd.userID = userID;
        getOfflineMsgReq.dstAdd = dstAdd;
        getOfflineMsgReq.srcAdd = dstAdd;
        JSONObject jsonSend = getOfflineMsgReq.getJsonObject();
        if(jsonSend != null){
            ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_MAIN_GET_OFFLINEMSG_DOWN_REQ, 0, jsonSend, handler, true);

            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        }
        return bRet;
    }
    /**
     * Keeps failed reports for a later retry. Built from an ID and content, a non-zero errorCode
     * stores the content when the ID is above 500. Built from a cached entry, errorCode 0 deletes
     * that entry. Replies without errorCode change nothing.
     */
    class ReportCallBack extends ICallBackHandler{
        int msgID;
        String content;
        MessageCacheContent messageCacheContent;
        ReportCallBack(MessageCacheContent msgCache){
            messageCacheContent = msgCache;
        }
        ReportCallBack(int msgID, String content){
            this.msgID = msgID;
            this.content = content;
        }
        @Override
        public boolean handleCallBack(short cmd, JSONObject jsonData) {
            // handleCallBack returns false in every case.
            if(jsonData.has("errorCode")){
                int errorCode = 0;
                try {
                    // A non-integer errorCode is logged and leaves 0, which counts as success.
                    errorCode = jsonData.getInt("errorCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(errorCode != 0){
                    // Example: an ID of 600 with errorCode 3 is stored, an ID of 400 is not. An
                    // entry built from the cache has ID 0 and is never stored again.
                    if(msgID != 0 && msgID > 500){
                        MessageLocalCache.getInstance().storeToDB(msgID, content);
                    }
                }else{
                    if(messageCacheContent!=null)
                        MessageLocalCache.getInstance().delete(messageCacheContent);
                }
            }
            return false;
        }
    }

    /**
     * 上报主机消息
     *
     * @param controlID
     * @param businessType
     * @param msgContent
     * @return
     */
    public boolean reportCtrlServerMsg(int controlID, int businessType, String msgContent) {
        // The business type doubles as the cache ID, so only types above 500 can be kept for
        // retry. The cached content is the full request JSON text.
        boolean bRet = false;
        try{
            AbstractCommandData dataGen = new DefaultCommandData(controlID);
            JSONObject jsonSend = dataGen.genJsonData();
            jsonSend.put("businessType", businessType);
            jsonSend.put("msgContent", msgContent);
            // The callback receives the serialised request, so a stored entry can later be re-sent
            // unchanged by the cache overload.
            ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_REPORT_CTRLSERVER_MSG, 0, jsonSend, new ReportCallBack(businessType, jsonSend.toString()), true);

            bRet = CommunicationService.getInstance().sendCmd(iCommand);

        }catch(JSONException e){
            e.printStackTrace();
        }
        return bRet;
    }
    /**
     * Re-sends a cached request exactly as stored; on errorCode 0 the entry is removed. Unparsable
     * cached text is logged and returns false.
     */
    public boolean reportCtrlServerMsg(MessageCacheContent messageCacheContent) {
        boolean bRet = false;
        try{
            JSONObject jsonSend = new JSONObject(messageCacheContent.content);
            ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_REPORT_CTRLSERVER_MSG, 0, jsonSend, new ReportCallBack(messageCacheContent), true);

            bRet = CommunicationService.getInstance().sendCmd(iCommand);

        }catch(JSONException e){
            e.printStackTrace();
        }
        return bRet;
    }


    /**
     * Adds room, device and operator fields; the text kept for a retry includes them too.
     */
    public boolean reportCtrlServerMsg(int controlID, int businessType, String msgContent, int roomid, int deviceid, int operator) {
        boolean bRet = false;
        try {
            AbstractCommandData dataGen = new DefaultCommandData(controlID);
            JSONObject jsonSend = dataGen.genJsonData();
            jsonSend.put("businessType", businessType);
            jsonSend.put("msgContent", msgContent);
            jsonSend.put("roomID", roomid);
            jsonSend.put("devID", deviceid);
            jsonSend.put("operator", operator);
            ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_REPORT_CTRLSERVER_MSG, 0, jsonSend, new ReportCallBack(businessType, jsonSend.toString()), true);

            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 获取主机端布防模式
     * @param controlID
     * @return
     */
    public boolean getMonitorStatus(int controlID){
        // Same query with the default handler.
        return getMonitorStatus(controlID, handler);
    }
    /**
     * 获取主机端布防模式
     * @param controlID
     * @return
     */
    public boolean getMonitorStatus(int controlID, ICallBackHandler callBackHandler){
        // Only the default fields; the callback is used exactly as passed.
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_MONITOR_STATUS, 0, jsonSend, callBackHandler, true);

        return CommunicationService.getInstance().sendCmd(iCommand);
    }

    /**
     * Same request with the default handler.
     */
    public boolean setMonitorStatus(int controlID, int monitorStatus, boolean needRecordTime, int operator){
        return setMonitorStatus(controlID, monitorStatus, handler, needRecordTime,operator);
    }
    /**
     * 设置主机端布防模式
     * @param controlID
     * @param monitorStatus
     * @param callBackHandler
     * @return
     */
    public boolean setMonitorStatus(int controlID, int monitorStatus,ICallBackHandler callBackHandler, boolean needRecordTime, int operator){
        // Offline controllers of type 0 or 6 broadcast code 5738 before the server send; a JSON
        // error is logged and returns false.
        boolean bRet = false;
        try {
            AbstractCommandData dataGen = new DefaultCommandData(controlID);
            JSONObject jsonSend = dataGen.genJsonData();
            jsonSend.put("monitorStatus", monitorStatus);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date= sdf.format(new Date());
            // When needRecordTime is true the current time is saved under key_defend_time, and
            // that saved value is what is sent.
            if(needRecordTime) {
                SPUtils.setPrefString("key_defend_time", date);
            }
            // Without a new save, the saved time is reused; the current time is sent only if
            // nothing was ever saved.
            String time = SPUtils.getPrefString("key_defend_time", date);
            jsonSend.put("time", time);
            jsonSend.put("operator", operator);

            if(!CommunicationService.getInstance().isConnected(0)
                    && (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6)){
                CtrlSettingService.getInstance().broadcast2Clients(5738, jsonSend);
            }
            ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_SET_MONITOR_STATUS, 0, jsonSend, callBackHandler, true);
            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 改变空调温度
     * @param controlID
     * @param roomID
     * @param deviceID
     * @param deviceType
     * @param deviceState
     * @param cbHandler 命令回调接口
     * @return
     */
    public boolean changeAirConditionStable(int controlID, int roomID, int deviceID, int deviceType, DeviceState deviceState, ICallBackHandler cbHandler){
        // A null callback falls back to the default handler, and a JSON error returns false before
        // sending.
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("roomID", roomID);
            jsonSend.put("deviceID", deviceID);
            jsonSend.put("deviceType", deviceType);
            jsonSend.put("state", deviceState.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        if(cbHandler == null)
            cbHandler = handler;
        ICommand iCommand;
        // Controller-type devices send with receiver 0 and broadcast code 5747 when connection 0
        // is down on type 0 or 6. Other devices pick receiver 5 when the mobile LAN status is 1,
        // else 0.
        if(SystemSetting.getInstance().isControllerType()){
            if(!CommunicationService.getInstance().isConnected(0)
                    && (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6)){
                CtrlSettingService.getInstance().broadcast2Clients(5747, jsonSend);
            }
            iCommand = ICommand.makeJsonCMD(CmdDef.CMD_CHANGE_AIR_CONDITIONAL_STABLE, 0, jsonSend, cbHandler, true);
        }else {
            if(SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)
                iCommand = ICommand.makeJsonCMD(CmdDef.CMD_CHANGE_AIR_CONDITIONAL_STABLE, 5, jsonSend, cbHandler, true);
            else
            iCommand = ICommand.makeJsonCMD(CmdDef.CMD_CHANGE_AIR_CONDITIONAL_STABLE, 0, jsonSend, cbHandler, true);
        }

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }
	/**
	 * 单独上报房间情景
	 * @param ctrlID
	 * @param roomID
	 * @param profileID
	 * @param deviceArray 设备状态JSON数组文本
	 * @return
	 */
	public boolean reportRoomProfile(int ctrlID, int roomID, int profileID, String deviceArray, ICallBackHandler iCallBackHandler){
		// The callback is used as passed, and report record 6 starts before the send.
		boolean bRet = false;
		AbstractCommandData dataGen = new DefaultCommandData(ctrlID);
		JSONObject jsonSend = dataGen.genJsonData();
		try {
			jsonSend.put("roomID", roomID);
			jsonSend.put("profileID", profileID);
            // An empty or null text sends an empty array, while unparsable text returns false
            // before anything is sent.
            if(!TextUtils.isEmpty(deviceArray))
                jsonSend.put("deviceArray", new JSONArray(deviceArray));
            else
                jsonSend.put("deviceArray", new JSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
			return bRet;
		}
        if(!CommunicationService.getInstance().isConnected(0)
                && (SystemSetting.getInstance().getDeviceType() == 0
                || SystemSetting.getInstance().getDeviceType() == 6)){
            // deviceArray is removed only from a copy used for the broadcast, so the cloud
            // request sent as 5844 below still carries it.
            try {
                JSONObject broadcastJson = new JSONObject(jsonSend.toString());
                if(broadcastJson.has("deviceArray"))
                    broadcastJson.remove("deviceArray");
                CtrlSettingService.getInstance().broadcast2Clients(5636, broadcastJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ReportRecordUtils.startReportRecord(6);
		ICommand iCommand = ICommand.makeJsonCMD(CmdDef.REPORT_SWITCH_OF_PROFILE, 0, jsonSend, iCallBackHandler, true);

		bRet = CommunicationService.getInstance().sendCmd(iCommand);
		return bRet;
	}
	/**
	 * Same report with the default handler.
	 */
	public boolean reportRoomProfile(int ctrlID, int roomID, int profileID, String deviceArray){
        return reportRoomProfile(ctrlID, roomID, profileID, deviceArray, handler);
	}
	/**
	 * Report record 7 starts before the connectivity check, so it starts even when nothing is
	 * sent. Without a data connection the method returns false.
	 */
	public boolean reportProfileSet(int ctrlID, int profileSetID, String deviceArray, ICallBackHandler iCallBackHandler){
		boolean bRet = false;
        // Offline controllers of type 0 or 6 broadcast code 5656 with the full payload,
        // deviceArray included.
        ReportRecordUtils.startReportRecord(7);
        if (NetworkUtil.dataConnected(App.context)){
            AbstractCommandData dataGen = new DefaultCommandData(ctrlID);
            JSONObject jsonSend = dataGen.genJsonData();
            try {
                jsonSend.put("profileSetID", profileSetID);
                if(!TextUtils.isEmpty(deviceArray))
                    jsonSend.put("deviceArray", new JSONArray(deviceArray));
                else
                    jsonSend.put("deviceArray", new JSONArray());
            } catch (JSONException e) {
                e.printStackTrace();
                return bRet;
            }
            if(!CommunicationService.getInstance().isConnected(0)
                    && (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6)){
                CtrlSettingService.getInstance().broadcast2Clients(5656, jsonSend);
            }
            ICommand iCommand = ICommand.makeJsonCMD(CmdDef.REPORT_SWITCH_PROFILESET, 0, jsonSend, iCallBackHandler, true);
            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        }

		return bRet;
	}
    /**
     * Same report with the default handler.
     */
    public boolean reportProfileSet(int ctrlID, int profileSetID, String deviceArray){
        return reportProfileSet(ctrlID, profileSetID, deviceArray,handler);
    }

    /**
	 * 获取主机端房间情景模式详情
	 * @param ctrlID
	 * @param roomID
     * @return
	 */
    public boolean getSwitchRoomProfileDetails(int ctrlID, int roomID, int isJudge, ICallBackHandler iCallBackHandler){
        // isJudge is passed as given; the boolean overload maps true to 1 and false to 0.
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(ctrlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("roomID", roomID);
            jsonSend.put("isJudge", isJudge);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
		ICommand iCommand = ICommand.makeJsonCMD(CmdDef.GET_SWITCH_ROOM_PROFILE_DETAILS, 0, jsonSend, iCallBackHandler, true);

		bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }
    /**
     * Maps the boolean to 1 or 0 and uses the default handler.
     */
    public boolean getSwitchRoomProfileDetails(int ctrlID, int roomID, boolean isExist){
        return getSwitchRoomProfileDetails(ctrlID, roomID, isExist?1:0, handler);
    }

    /**
     * 获取设备状态
     * @param ctrlID
     * @param deviceId
     * @param myHandler
     * @return
     */
    public boolean getDeviceStatus(String ctrlID, int deviceId, ICallBackHandler myHandler){
        // A null callback falls back to the default handler; receiver 5 or 0 follows the LAN test.
        boolean bRet = false;
        int controlID = SystemSetting.getInstance().getCtrlId();
        try{
            // ctrlID is parsed as an integer; "12" gives 12, and any non-numeric text keeps the
            // controller ID from SystemSetting.
            controlID = Integer.valueOf(ctrlID);
        }catch (Exception e){
            e.printStackTrace();
        }
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("deviceID", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        if(myHandler == null)
            myHandler = handler;
        ICommand iCommand;
        if(SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1){
            iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_DEVICES_STATE, 5, jsonSend, myHandler, true);
        }else {
            iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_DEVICES_STATE, 0, jsonSend, myHandler, true);
        }
        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

/**
 * 发送给服务端的命令接口
 * 做的具体动作分别是：
 * 1.初始化各种数据
 * 2.发送指定命令字的命令
 * 3.调用回调 或者 处理回调（如果是需要同步请求数据的情况）
 */





    /**
     * 切换情景模式
     *
     * @param deviceId 设备ID
     * @param templeId 模版ID
     * @param isExe    isJudge标志
     * @param callBack 回调函数
     */
    public boolean getSwitchProfileSetDetails(int deviceId, int templeId, int isExe, ICallBackHandler callBack) {
        // Requires a data connection; otherwise it returns false without sending. deviceId seeds
        // DefaultCommandData in the controller ID position.
        boolean bRet = false;
        if (NetworkUtil.dataConnected(App.context)) {
            AbstractCommandData jsonObj = new DefaultCommandData(deviceId);
            JSONObject json = jsonObj.genJsonData();
            try {
                json.put("templateID", templeId);
                json.put("isJudge", isExe);
            } catch (JSONException e) {
                e.printStackTrace();
                return bRet;
            }
            ICommand cmd = ICommand.makeJsonCMD(CmdDef.GET_SWITCH_PROFILESET_DETAILS, 0, json, callBack, true);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        }
        return bRet;
    }

    /**
     * Maps the boolean to 1 or 0 and uses the default handler.
     */
    public boolean getSwitchProfileSetDetails(int deviceId, int templeId, boolean isExist) {
        return getSwitchProfileSetDetails(deviceId, templeId, isExist ? 1 : 0, handler);
    }

    /**
     * 从云端获取数据的命令
     *
     * @param ctrlID     控制器ID
     * @param deviceType 设备类型
     * @param deviceID   设备ID
     */
    public boolean getDeviceInfoFromCloud(int ctrlID, int deviceType, String deviceID) {
        // The controller ID is added again as ctrlID next to the default fields, and the device ID
        // goes as a string.
        boolean bRet = false;
        try {
            AbstractCommandData jsonObj = new DefaultCommandData(ctrlID);
            JSONObject json = jsonObj.genJsonData();

            json.put("ctrlID", ctrlID);
            json.put("devType", deviceType);
            json.put("devID", deviceID);
            ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_GETDEV_VERSION_INFO_REQ, 0, json, handler, true);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 从服务器获取地址信息
     */
    public boolean getUserAddress(ICallBackHandler callBack) {
        // Only the default fields; the callback is used as passed.
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.GET_USER_2_ADDRESS_REQ, 0, json, callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 将ice连接状态告诉服务器
     */
    public boolean sendIceStatus(int status, String token) {
        // Device type 0 and the controller's own device ID identify the sender, built on
        // EmptyCommandData rather than DefaultCommandData.
        boolean bRet = false;
        try {
            AbstractCommandData jsonObj = new EmptyCommandData();
            JSONObject json = jsonObj.genJsonData();
            json.put("deviceType", 0);
            json.put("deviceID", SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceID());
            json.put("token", token);
            json.put("status", status);
            ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_P2P_STATUS_REPORT_REQ, 0, json, handler, true);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 从云端拉回来用户的ice信息
     */
    public void getIceUserInfo(ICallBackHandler handler) {
        // Fire-and-forget: the send result is discarded. The user ID comes from preferences (0
        // when unset). Device type 1 adds mobileID, types 0 and 6 add ctrlID, and other types add
        // neither.
        JSONObject iceInfoJson = new JSONObject();
        try {
            iceInfoJson.put("sender", SystemSetting.getInstance().getClnRole());
            // A JSON error here is only logged and the partly filled object is still sent.
            iceInfoJson.put("userID", SPUtils.getPrefInt("key_user_id", 0));
            // 设备类型1带手机ID，设备类型0或6带控制器ID
            if (SystemSetting.getInstance().getDeviceType() == 1) {
                iceInfoJson.put("mobileID", SystemSetting.getInstance().getMobileDeviceInfo().getMobileID());
            } else if (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6) {
                iceInfoJson.put("ctrlID",SystemSetting.getInstance().getCtrlId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_P2P_GET_TURN_SERVER_USER_INFO_REQ, 0, iceInfoJson, handler == null ? this.handler : handler, true);
        CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 分享按钮被点击，发送sdp给控制器
     *
     * @param cameraID 摄像机ID
     * @param sdp      mobile的sdp字符串
     * @param token    生成的uuid
     */
    public boolean sendMobileSdp2Ctrl(int cameraID, String sdp, String token, ICallBackHandler callBack) {
        // Carries user, mobile, controller and camera IDs with the token and SDP, and isAndroid is
        // always true. A JSON error is logged and the request still goes out.
        AbstractCommandData jsonObj = new EmptyCommandData();
        JSONObject sendJson = jsonObj.genJsonData();
        try {
            sendJson.put("sender", SystemSetting.getInstance().getClnRole());
            sendJson.put("userID", SystemSetting.getInstance().getUserStatusInfo().userID);
            sendJson.put("mobileID", SystemSetting.getInstance().getMobileDeviceInfo().getMobileID());
            sendJson.put("ctrlID", SystemSetting.getInstance().getCtrlId());
            sendJson.put("cameraID", cameraID);
            sendJson.put("token", token);
            sendJson.put("sdp", sdp);
            sendJson.put("isAndroid",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand command = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_CTRLDEV_MOBILE_TELL_TOKEN_REQ, 0, sendJson, callBack, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * 获取到cameraSdp后，返回给控制器Sdp
     */

    public void sendSdpAndTokenBack(int mobileID, String token, String sdp, String cameraSdp, int cameraState, int videoWidth, int videoHigh, boolean ptzSupport, ICallBackHandler callBack) {

        // Built on a plain JSONObject with no default fields; the send result is discarded and a
        // JSON error is only logged.
        JSONObject backJson = new JSONObject();
        try {
            backJson.put("mobileID", mobileID);
            backJson.put("token", token);
            backJson.put("sdp", sdp);
            backJson.put("cameraState", cameraState);
            backJson.put("cameraSdp", cameraSdp);
            backJson.put("videoWidth", videoWidth);
            backJson.put("videoHigh", videoHigh);
            backJson.put("ptzSupport", ptzSupport);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_P2P_CTRL2MB_TRANSFER_REQ, 0, backJson, callBack, true);

        CommunicationService.getInstance().sendCmd(iCommand);
    }

    /**
     * 通知服务器关闭客户端;
     */
    public void closeIceClient(int userID, int mobileId, int ctrlId, String token, int cameraId) {
        // Sent with no callback, so no handler here receives a reply.
        AbstractCommandData jsonObject = new EmptyCommandData();
        JSONObject retJson = jsonObject.genJsonData();
        try {
            retJson.put("userID",userID);
            retJson.put("mobileID", mobileId);
            retJson.put("ctrlID", ctrlId);
            retJson.put("token", token);
            retJson.put("cameraID", cameraId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_MB2CTRL_DISCONNECT_REQ, 0, retJson, null, true);
        CommunicationService.getInstance().sendCmd(iCommand);
    }

    /**
     * 获取手机的share所需要的token
     */
    public boolean getOneTimeToken(int devType, int devID, ICallBackHandler handler) {
        // The callback parameter shadows the field, so a null callback stays null.
        boolean bRet = false;
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("devType", devType);
            sendJson.put("devID", devID);

            ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_REGLOGIN_GET_ONETIME_TOKEN, 0, sendJson, handler, true);
            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;

    }

    /**
     * @param ctrlID 设备ID
     * @param ts     时区
     * @Description 上报控制器的时区
     */
    public boolean reportCtrlTimeZone(int ctrlID, int ts) {
        // No callback and the fourth argument false, as in reportSmartPlugInfo; the time zone
        // value is sent as timezone.
        boolean bRet = false;
        try {
            AbstractCommandData jsonObj = new DefaultCommandData(ctrlID);
            JSONObject json = jsonObj.genJsonData();
            json.put("timezone", ts);
            ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_TIMEZONE, 0, json, null, false);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * @param ctrlID    网关ID
     * @param deviceID  设备ID
     * @param overload  是否处于过载
     */
    public boolean reportSmartPlugInfo(int ctrlID, int deviceID, int overload) {
        // Nests the plug data inside smartPlug, with receiver 2 and the sender role at the top
        // level; the command uses the fourth argument false.
        boolean bRet = false;
        AbstractCommandData jsonObj = new EmptyCommandData();
        JSONObject json = jsonObj.genJsonData();
        /** smartPlug 的内部 Json*/
        JSONObject jsonObjectSmartPlug = new JSONObject();

        try {
            jsonObjectSmartPlug.put("ctrolID", ctrlID);
            jsonObjectSmartPlug.put("deviceID", deviceID);
            jsonObjectSmartPlug.put("overload", overload);

            // modifyTime is the current local time formatted as yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            /** 获得系统当前时间 */
            String time = format.format(new Date());
            jsonObjectSmartPlug.put("modifyTime", time);

            /** 发送的目的地址 */
            json.put("receiver", 2);
            json.put("sender", SystemSetting.getInstance().getClnRole());
            /**smartPlug对象 */
            json.put("smartPlug", jsonObjectSmartPlug);

            ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_SMART_PLUG_INFO, 0, json, handler, false);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * 获取智能插座信息
     *
     * @param ctrlId 控制器ID
     * @param devId  设备ID
     */
    public boolean getSmartPlugInfo(int ctrlId, int devId, ICallBackHandler handler) {

        // The handler parameter shadows the field; null falls back to the default handler.
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData(ctrlId);
        JSONObject json = jsonObj.genJsonData();
        try {
            json.put("deviceID", devId);
            ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_SMART_PLUG_INFO, 0, json, handler == null ? this.handler : handler, true);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }


    /**
     * @param ctrlID    控制器ID
     * @param triggerID 发射器ID
     * @param iMbID     源地址的手机ID
     * @param iUserID   源地址的用户ID
     * @return 是否成功
     * @brief 短按发射器，发送trigger消息
     */
    public boolean switchShortcut(int ctrlID, int triggerID, int iMbID, int iUserID, ICallBackHandler handler) {
        // The source address is a nested object holding mobile and user IDs; the callback is
        // passed as given, with no fallback.
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData(ctrlID);
        JSONObject json = jsonObj.genJsonData();
        AbstractCommandData jsonObj1 = new EmptyCommandData();
        JSONObject json1 = jsonObj1.genJsonData();
        try {
            json.put("triggerID", triggerID);
            json1.put("iMbID", iMbID);
            json1.put("iUserID", iUserID);
            json.put("srcAddr", json1);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_SMARTLINK_CUTSHORT, 0, json, handler, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }


    /******
     * 获取遥控器的按钮个数
     ******/

    public int getPanelKeysCount(String macAddrStr) {
        // Delegates straight to SystemSetting; no command is sent.
        return SystemSetting.getInstance().getPanelKeyCounts(macAddrStr);
    }

    /**
     * 替换遥控器
     * sendTriggerID 原来的triggerID
     * receiveTriggerID 将要替换为的 发射器 或者 PanelID
     */
    public void startReplacePanel(int sendTriggerID, int receiveTriggerID) {
         // Local only: SystemSetting performs the replacement and nothing is sent from here.
         SystemSetting.getInstance().replacePanel(sendTriggerID, receiveTriggerID);
    }

    /**
     * Description: 获取房间的状态
     *
     * @param roomId   房间ID
     * @param callBack 回调函数
     */
    public boolean getRoomState(int roomId, ICallBackHandler callBack) {
        // Same command as getEnviromentState, but without the LAN branch and with the caller's
        // callback; a JSON error is logged and the request still goes out.
        boolean bRet;
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        try {
            json.put("roomID", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_ENVIROMENT_STATE, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }

    /**
     * Description: 从服务器获取发现item数据
     *
     * @param callBack 回调函数
     */
    public boolean getDiscoverItems(ICallBackHandler callBack) {
        // Only the default fields; the callback is used as passed.
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_MOBILE_GET_DISCOVER_ITEMS, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }

    /**
     * 工程设置中的密码验证
     *
     * @param pwd      密码
     * @param callBack 回调函数
     */
    public boolean verdifyEngineeringPwd(String pwd, ICallBackHandler callBack) {
        // The password goes into a plain JSONObject with no default fields, and a JSON error is
        // only logged.
        JSONObject json = new JSONObject();
        try {
            json.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_ENGINEERING_MOD_REQ, 0, json, callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * Fixes sender 1 and receiver 0 and sends the mobile ID as mid; a null callback falls back to
     * the default handler.
     */
    public boolean updateMsgStatusCtrl(int status, ICallBackHandler callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("sender", 1);
            json.put("receiver", 0);
            json.put("ctrolID", SystemSetting.getInstance().getCtrlId());
            json.put("mid", SystemSetting.getInstance().getMobileDeviceInfo().getMobileID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMDCODE_RESERVED_FOR_CTRL_SOFT_UPDATE_CTRL_REQ, 0, json, callBack == null ? this.handler : callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * The push ID travels as msgCont together with the controller and user IDs.
     */
    public boolean updatePushMobile(String pushID, ICallBackHandler callBack) {
        JSONObject jsonMobile = new JSONObject();
        try {
            jsonMobile.put("msgCont", pushID);
            jsonMobile.put("ctrlID", SystemSetting.getInstance().getCtrlId());
            jsonMobile.put("userID", SystemSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMDCODE_RESERVED_FOR_CTRL_SOFT_UPDATE_MSG_REQ, 0, jsonMobile, callBack == null ? this.handler : callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * Same addressing as updateMsgStatusCtrl, but mid carries the user ID.
     */
    public boolean setSilentUpdate(boolean flag, ICallBackHandler callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("silent", flag);
            json.put("sender", 1);
            json.put("receiver", 0);
            json.put("ctrolID", SystemSetting.getInstance().getCtrlId());
            json.put("mid", SystemSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMDCODE_RESERVED_FOR_CTRL_SILENT_UPDATE_REQ, 0, json, callBack == null ? this.handler : callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * Same fields as setSilentUpdate without the flag.
     */
    public boolean getSilentstatus(ICallBackHandler callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("sender", 1);
            json.put("receiver", 0);
            json.put("ctrolID", SystemSetting.getInstance().getCtrlId());
            json.put("mid", SystemSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMDCODE_RESERVED_FOR_SILENT_UPDATE_REQ, 0, json, callBack == null ? this.handler : callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 向网关设置是否延时布防
     *
     * @param isAuto
     */
    public boolean setDelayDefence(boolean isAuto) {
        // autoDefenceFlag is 1 or 0, and a JSON error is only logged before sending.
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        try {
            JSONObject object = new JSONObject();
            object.put("autoDefenceFlag", isAuto ? 1 : 0);
            // modifyTime here is epoch milliseconds from Date.getTime, not a formatted string as
            // in reportSmartPlugInfo.
            object.put("modifyTime", new Date().getTime());
            json.put("autoDefence", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_SET_DELAY_DEFENCE, 0, json, handler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 获取延时布防设置
     */
    public boolean getDelayDefence() {
        // Only the default fields, with the default handler.
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_DELAY_DEFENCE, 0, json, handler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 从云端添加卡片的命令
     *
     * @param cardContent App存储的卡片内容
     * @param callBack    回调函数
     */
    public boolean addCardContent(CardContent cardContent, ICallBackHandler callBack) {
        // Card fields are nested under cardPackage, and createTime and modifyTime come from the
        // card's stored values; a JSON error returns false.
        boolean bRet = false;
        /**外层json参数*/
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        /**内层json参数*/
        AbstractCommandData jsonObj1 = new EmptyCommandData();
        JSONObject json1 = jsonObj1.genJsonData();
        try {
            json1.put("cardImgUrl", cardContent.cardImgUrl);
            json1.put("cardId", cardContent.cardId);
            json1.put("cardName", cardContent.cardName);
            json1.put("cardData", cardContent.cardData);
            json1.put("createTime", cardContent.cardCreateTime);
            json1.put("modifyTime", cardContent.cardMofifyTime);
            json1.put("cardFlag", cardContent.cardFlag);
            json.put("cardPackage", json1);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_ADD_CARD_PACKAGE, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }

    /**
     * 从云端获取卡片的命令
     *
     * @param cardId   卡片ID
     * @param callBack 回调函数
     */
    public boolean getCardContent(int cardId, ICallBackHandler callBack) {
        // Sends the card ID with the caller's callback.
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        try {
            json.put("cardId", cardId);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_GET_CARD_PACKAGE, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }


    /**
     * 从云端删除卡片的命令
     */
    public boolean deleteCardContent(int cardId, ICallBackHandler callBack) {
        // Sends the card ID under the delete command.
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        try {
            json.put("cardId", cardId);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_DELETE_CARD_PACKAGE, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }

    /**
     * 不带卡片ID发送删除卡片的命令
     */
    public boolean deleteCardListContent(ICallBackHandler callBack) {
        // Same delete command without any card ID in the payload.
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();

        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_DELETE_CARD_PACKAGE, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }


    /**
     * The source goes under keyType, the list under musicLists, and the mobile and user IDs under
     * srcAddr. A JSON error is logged and the request still goes out.
     */
    public boolean playMusicList(JSONArray mediaList, int source,int value , ICallBackHandler callBack) {
        SystemSetting.getInstance();

        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        try {
            json.put("keyType",source);
            json.put("musicLists", mediaList);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("iMbID", SystemSetting.getInstance().getMobileDeviceInfo().getMobileID());
            jsonObject.put("iUserID", SystemSetting.getInstance().getUserId());
            json.put("srcAddr",jsonObject);
            // value is sent as a string, e.g. 5 becomes "5".
            json.put("value",""+value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_PLAY_MUSIC_LIST, 0, json, callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 获取房间类型列表
     * @param modifyTime
     */
    public boolean getRoomTypeList(long modifyTime, ICallBackHandler callBack) {
        // A null callback falls back to the default handler, and modifyTime is sent as given.
        if (callBack == null) {
            callBack = this.handler;
        }
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject params = jsonObj.genJsonData();
        try {
            params.put("modifyTime", modifyTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_ROOM_TYPE_LIST, 0, params, callBack, true);
        return CommunicationService.getInstance().sendCmd(iCommand);
    }

    /**
     * 获取设备类型差分列表
     */
    public boolean getDeviceTypeList(long modifyTime, ICallBackHandler callBack) {
        // Same pattern as getRoomTypeList, under the device type command.
        if (callBack == null) {
            callBack = this.handler;
        }
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject params = jsonObj.genJsonData();
        try {
            params.put("modifyTime", modifyTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand iCommand = ICommand.makeJsonCMD(CmdDef.CMD_GET_DEVICE_TYPE_LIST, 0, params, callBack, true);
        return CommunicationService.getInstance().sendCmd(iCommand);
    }

    /**
     * 检查参数对应mac是否在内存表中
     */
    private boolean checkMacAvailable(byte[] mac, short cmdId, ICallBackHandler myHandler) {
        // A device of type 6 accepts the retail RF MAC unconditionally. Every other MAC must be
        // non-null and present in the controller's MAC table. cmdId appears only in the failure
        // log, so it never changes the outcome.
        boolean bRet = true;

        // Fails when the retail exception does not apply and the MAC is null or unknown; the null
        // test comes first, so isMacExist never receives null.
        if ((SystemSetting.getInstance().getDeviceType() != 6 || !Arrays.equals(mac,LogicDef.RATAIL_RF_MAC_BYTES))
                && (mac == null || !SystemSetting.getInstance().getCtrlDeviceInfo().isMacExist(mac))) {
            Logger.fe("|CMD| ","命令发送失败，命令字：" + cmdId + " MAC:" + (mac == null ? "空" : BytesUtil.macByte2String(mac)));
            bRet = false;
        }
        return bRet;
    }



}
