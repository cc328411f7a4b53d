package LogicLayer.CmdInterface;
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
import Communication.Util.BytesUtil;
import Communication.WifiByteProtocol.WBPDevInfoMsg;
import Communication.WifiByteProtocol.WBPSensorParamMsg;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.log.Logger;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DeviceManager.SensorDevInfo;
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

/**
 * Singleton that builds byte-protocol commands for the controller and its sensors. A bindNodeID of
 * zero or less sends straight through CommunicationService; a positive one routes the message
 * through that bound node via NodeClnCmdInterface.
 */
public class CmdInterface {

	// 接收回包的处理器, parseBytes 由子类实现具体的解析
	private class RcvHandler extends ICallBackHandler {
		IByteMsg byteMsg;
		JSONObject json;
		int pos;

		@Override
		public boolean handleCallBack(short cmd, JSONObject json) {
			this.json = json;
			setCmd(cmd);
			return true;
		}

		@Override
		public void handleCallBack(short cmd, byte[] bytes, int pos) {
			// The parsed message is stored before setCmd, so a thread polling getCmd (as getCtrlSN
			// does) already finds byteMsg set once the command code appears.
			byteMsg = parseBytes(bytes, pos);
			this.pos = pos;
			setCmd(cmd);
		}

		@Override
		public void handleTimeOut() {}

		/**
		 * By default no message is built; getCtrlSN overrides this to build a CCDInfoMsg from the
		 * reply.
		 */
		IByteMsg parseBytes(byte[] bytes, int pos) {
			return null;
		}

		public IByteMsg getByteMsg() {
			return byteMsg;
		}
	}

	private static CmdInterface singleton;

	byte[] lastSendMac;
	public ICallBackHandler handler = new CmdHandler();
	int ctrlCmdTimeout = 3000;
	int cloudCmdTimeout = 10000;

	private CmdInterface() {

	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static CmdInterface instance() {
		if (singleton == null) {
			singleton = new CmdInterface();
		}
		return singleton;
	}

	private byte[] getSensorMac(short sensorID){
		CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
		SensorDevInfo sensorDevInfo = ctrlDeviceInfo.getSensorDevInfoByDevID(sensorID);
		return (sensorDevInfo==null)?null:sensorDevInfo.getMacAddress();
	}
	
	/**
	 * Zero or less means the controller itself; otherwise the node's stored MAC string is
	 * converted. Returns null when the node is unknown.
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
   
	public boolean setCtrlMode(int bindNodeID, byte mode, short frequencySpot){
		return setCtrlMode(bindNodeID, mode, frequencySpot, null);
	}
	
	public boolean addTuringCatDeviceBegin(int bindNodeID, int devicdType){
		App.logicService.getCcdService().setRegistDeviceType(devicdType);
		return setCtrlMode(bindNodeID, (byte)0, (short)0, null);
	}
	
	/**
	 * Clears the registering device type, then returns to mode 1 on the frequency spot already
	 * stored for the node or, for the controller, in its settings.
	 */
	public boolean addTuringCatDeviceFinish(int bindNodeID){
		App.logicService.getCcdService().setRegistDeviceType(0);
		if(bindNodeID > 0) {
			CtrlNodeContent nodeContent = DatabaseOperate.instance().queryCtrlNode(bindNodeID);
			return setCtrlMode(bindNodeID, (byte)1, (short) nodeContent.frequenceSpot, null);
		}else {
			return setCtrlMode(bindNodeID, (byte)1, (short) SystemSetting.getInstance().getCtrlDeviceInfo().getFrequencySpot(), null);
		}
	}
	enum FrequencySpotMethod{
		SET,GET
	}
	/**
	 * Only controllers whose RF433 version is 10 or below translate spots; newer ones pass the
	 * value through unchanged. SET maps spot n to (n-1)*10+2, so 3 becomes 22. GET reverses it, so
	 * 22 becomes (22-2)/10+1 = 3. GET truncates, so 25 also reads back as 3.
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
	
	public boolean setCtrlFrequencySpot(short frequencySpot){
		CtrlDeviceInfo  ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
		// The translated value is what gets stored, sent and reported; getCtrlFrequencySpot
		// converts it back.
		short realFrequence = (short)frequencySpotCal(FrequencySpotMethod.SET, frequencySpot);
		ctrlDeviceInfo.setFrequencySpot(realFrequence);
		// The result of this send is not used; the method returns only the outcome of the version
		// update.
		setCtrlMode(-1,(byte)1, realFrequence);
		List<TypeVersionInfo> typeVersionInfoList = new ArrayList<TypeVersionInfo>();
		CtrlVersionInfo ctrlVersionInfo = new CtrlVersionInfo(ctrlDeviceInfo.getDeviceID(),
				ctrlDeviceInfo.getSoftProductionVer(), ctrlDeviceInfo.getSystemProductionVer(),
				ctrlDeviceInfo.getHardProductionVer(), ctrlDeviceInfo.getRf433Version(),
				ctrlDeviceInfo.getMACAddress(),
				ctrlDeviceInfo.getDeviceSeriaNum().substring(ctrlDeviceInfo.getDeviceSeriaNum().length()-12),
				ctrlDeviceInfo.getFrequencySpot());
		typeVersionInfoList.add(ctrlVersionInfo);
		return updateVersionInfo(ctrlDeviceInfo.getDeviceID(), 3, typeVersionInfoList, -1);
	}
	
	public int getCtrlFrequencySpot(){
		CtrlDeviceInfo  ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
		return frequencySpotCal(FrequencySpotMethod.GET, ctrlDeviceInfo.getFrequencySpot());
	}
	
	public boolean setCtrlMode(int bindNodeID, byte mode, short frequencySpot, ICallBackHandler handler){
		Logger.fv("|HARDWARE| ", "change set ctrl mode freq:"+frequencySpot);
		ModeMsg msg = new ModeMsg(mode, frequencySpot);
		boolean res = false;
		// The mode is recorded locally before sending, so it changes even when the send fails.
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
		if(mac == null) {
			Logger.w("mac is null");
			return false;
		}

		// A null callback falls back to the shared handler.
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
		byte[] mac = getSensorMac(sensorID);
		return controlDevice(bindNodeID, mac, signalType, msgBody);
	}
	
	public boolean controlDevice(int bindNodeID, byte[] mac, int signalType, byte[] msgBody){
		boolean res = false;
		if(!checkMacAvailable(mac, (short)4099, handler) || msgBody == null) {
			Logger.w("mac or msgBody is null");
			return res;
		}
		// The body length is narrowed to short, so a body longer than 32767 bytes gives a wrapped
		// length.
		DevMsgInfo msgInfo = new DevMsgInfo((byte)signalType, msgBody,(short)msgBody.length);
		Vector<DevMsgInfo> devMsgInfoVec = new Vector<DevMsgInfo>();
		devMsgInfoVec.add(msgInfo);
		DoubleChannelInfo dcInfo = DoubleChannelManager.instance().getDCInfo(mac);
		// Status 4 sends over the double channel as a WBP message from the bound node's MAC to the
		// sensor. If that source MAC cannot be found, nothing is sent and false is returned.
		if(dcInfo != null && dcInfo.channelStatus == 4){
			byte[] srcMac = getBindNodeMac(bindNodeID);
			if (srcMac != null) {
				WBPDevInfoMsg msg = new WBPDevInfoMsg(-125, srcMac, mac, devMsgInfoVec);
				ICommand cmd = ICommand.makeWBPByteCMD(dcInfo.connectID, msg, handler, true, 10);
				res = CommunicationService.getInstance().sendCmd(cmd);
			}
		}else{
		    CCCtrlMsg msg = new CCCtrlMsg(mac, devMsgInfoVec);
		    if(bindNodeID<=0) {
		    	// Only the direct path records the target. The first 6 bytes of mac are copied
		    	// into a reused buffer, so mac must hold at least 6 bytes.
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
	
	public boolean setSensorLedStatus(int bindNodeID, byte[] mac, int ledID, int status){
		Logger.fv("|HARDWARE| ", "set led status ledID:"+ledID+" status:" + status);
		boolean res = false;
		if(!checkMacAvailable(mac, (short)4099, handler)) {
			Logger.w("mac is null");
			return res;
		}
		
		byte[] ledOnOff = new byte[1];
		// Any nonzero status switches the LED on.
		ledOnOff[0] = (byte) ((status == 0) ? 0 : 1);
		DevMsgInfo msgInfo = new DevMsgInfo((byte)ledID, ledOnOff,(short)1);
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
		    if(bindNodeID<=0) {
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
				res = CommunicationService.getInstance().sendCmd(cmd);    	
		    }else
		    	res = NodeClnCmdInterface.instance().sensorOperate(bindNodeID,msg);
		}
		
	    return res;
	}
   
	public boolean setSensorLedOnTimes(int bindNodeID, byte[] mac, boolean isTwinkle, short times, int status){
		// Only codes 16, 19 and 18 select red, green and blue; any other status sends all three
		// colour bits clear.
		return setSensorLedOnTimes(bindNodeID, mac, isTwinkle, times, 
				status==16,//red
				status==19,//green
				status==18);//blue
	}
	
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
		// Colour bitmask: red 1, green 2, blue 4, so red plus blue gives 0x05.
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
	
	public boolean setOutletStatus(int bindNodeID, String sn, int status){
		boolean res = false;
		// The serial string is parsed as a MAC. Outlets always go over the direct or node path,
		// never the double channel.
		byte[] mac = BytesUtil.macString2Byte(sn);
		if(!checkMacAvailable(mac, (short)4099, handler)) {
			Logger.w("mac is null");
			return res;
		}
		
		byte[] outletOnOff = new byte[1];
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
	
	public CCDInfoMsg getCtrlSN(){
		QuerySNMsg msg = new QuerySNMsg();
		RcvHandler rcvHandler = new RcvHandler(){
			@Override
			IByteMsg parseBytes(byte[] bytes, int pos) {
				return new CCDInfoMsg(bytes, pos);
			}
		};
		ICommand cmd = ICommand.makeByteCMD(2, msg, rcvHandler, true);
		
		// Blocks the calling thread, polling every 10 ms until reply code 20484 arrives or
		// ctrlCmdTimeout (3000 ms) passes; on timeout it returns null.
		if(CommunicationService.getInstance().sendCmd(cmd)) {
			long currTime = System.currentTimeMillis();		
			do {
				if(System.currentTimeMillis() - currTime > ctrlCmdTimeout)
					return null;
				// An interrupt is only printed and polling continues until the reply or the
				// timeout.
				try {
					Thread.sleep(10, 0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}while (rcvHandler.getCmd() != 20484);
			
			IByteMsg byteMsg = rcvHandler.getByteMsg();
			// A reply delivered as JSON sets the code but no byte message, which gives null here.
			if(byteMsg != null)
				return (CCDInfoMsg) byteMsg;	
		}
		return null;
	}
	
	public boolean getCtrlSNAsyn(ICallBackHandler myHandler){
		ICallBackHandler handler = (myHandler == null)?this.handler:myHandler;
		QuerySNMsg msg = new QuerySNMsg();
		ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
		return CommunicationService.getInstance().sendCmd(cmd);
	}
	    
	public boolean getCtrlRSSI(ICallBackHandler myHandler){
	    QueryCtrlRSSIMsg msg = new QueryCtrlRSSIMsg();
	    ICommand cmd = ICommand.makeByteCMD(2, msg, (myHandler == null)?handler:myHandler, true);
		return CommunicationService.getInstance().sendCmd(cmd);
	}
	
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
	 * Always sent directly, with no bound-node or double-channel path.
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
	
	public boolean setSensorWifi(int bindNodeID, byte[] mac, WifiSSIDInfo wifiSSIDInfo, boolean updateFlag){
		Logger.fv("|HARDWARE| ", "set sensor wifi");
		boolean res = false;
		if(!checkMacAvailable(mac, (short)4102, handler)) {
			Logger.w("mac is null");
			return res;
		}

		byte wifiCmd;
		// updateFlag picks sub-command 2, otherwise 15. wifiSSIDInfo must not be null, since its
		// fields are read unchecked.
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
}
