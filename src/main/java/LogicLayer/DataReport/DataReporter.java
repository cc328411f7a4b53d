/*
 * Turns raw device reports into sensor readings, queues the readings the cache selects, and
 * uploads them from its own thread. handleReportMsg finds the sending device by MAC and skips
 * filtered signal types. It decodes each entry by sub-device type, records it through
 * sendDataCaseNeed into vecDataRptMsg, notifies observers, and fires smart-link or local rules;
 * panel, 485 and light-controller entries go to their controllers. The run loop sends the queue
 * over UDP under the same lock that guards filling it. Smart-outlet power readings also start a
 * five-second confirmation timer before the bound appliance's on/off state changes.
 */
package LogicLayer.DataReport;

import Communication.ByteProtocol.DevMsgInfo;
import Communication.ByteProtocol.EventRptMsg;
import Communication.CommunicationService;
import Communication.ConstDef.ConstDef;
import Communication.DataRptProtocol.IDataRptMsg;
import Communication.DataRptProtocol.SingleMsg;
import Communication.JsonProtocol.CmdDef;
import Communication.Util.BytesUtil;
import Communication.communit.ICommand;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorStatusObserver;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SignalManager.IRUtil;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Trigger.LocalTrigger;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.PowerContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SignalFilterContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class DataReporter extends Thread implements SensorStatusObserver{ 

	/**
	 * Per-outlet confirmation state: the pending Timer, if any, and whether a rising-power check
	 * is running; kept in outletCheckTimers, keyed by device ID.
	 */
	private class OutletCheckeInfo {
		int devID;
		Timer outletCheckTimer;
		boolean startCheckOutlet;
		
		public OutletCheckeInfo(int devID, Timer timer, boolean start) {
			this.devID = devID;
			this.outletCheckTimer = timer;
			this.startCheckOutlet = start;
		}
	}
 
	private ArrayList<LogicObserver> observers = new ArrayList<LogicObserver>();
	
	PanelController panelController;
	Device485Controller device485Controller;
	LightController lightController;
	/**
	 * 3 * 60 * 1000 = 180000 ms, i.e. three minutes.
	 */
	public static final int SENSOR_LENGTH_TIMEOUT = 3 * 60 * 1000; // millisecond
	Map<Integer, OutletCheckeInfo> outletCheckTimers = new HashMap<Integer, OutletCheckeInfo>();
	
	/**
	 * Counts the PM2.5 readings dropped so far; there is one counter for the whole reporter, so
	 * every real PM2.5 sensor shares it.
	 */
	int pm25ReportTimes;
	long rptTime;
	long rptAllTime;
	/**
	 * Guards vecDataRptMsg between handleReportMsg, which fills it, and run, which sends and
	 * clears it.
	 */
	Lock lock;
	/**
	 * Pending upload messages; sendDataCaseNeed and getTimeoutRptData fill it, and run empties it
	 * after each send.
	 */
	Vector<IDataRptMsg> vecDataRptMsg;
	/**
	 * Read by run on every pass; while it is false the thread only sleeps.
	 */
	boolean m_bStart;
	/**
	 * When set, each send also goes to the test-report server as well as the cloud.
	 */
	boolean isReportToRemote;
	public static final String TESTER_ACTION_SENDRCV = "com.turingcat.controller.testersendrcv"; //针对测试人员的广播
	
	
	public DataReporter() {
		setName("DataReporter");
		lock = new ReentrantLock();
		vecDataRptMsg = new Vector<IDataRptMsg>();
		m_bStart = false;
		dataReportCache = new DataReportCache();
		panelController = new PanelController();
		device485Controller = new Device485Controller();
		lightController = new LightController();
		
		// Preloads the stored signal filters into the shared SystemSetting list that
		// handleReportMsg checks for every entry; addAll appends, so each construction adds the
		// stored rows again.
		List<SignalFilterContent> signalFilterContents = DatabaseOperate.instance().queryAllSignalFilterContent();
		SystemSetting.getInstance().getSignalFilterList().addAll(signalFilterContents);
	}
	
	public void registFinish(byte[] mac) {
		if (device485Controller != null) {
			device485Controller.registFinish(mac);
		}
	}
	
	public Device485Controller getDevice485Controller() {
		return device485Controller;
	}
	
	public PanelController getPanelController() {
		return panelController;
	}
	
	public void setPanelCurrGroupID(List<Integer> currentGroupIDs, int devType){
		panelController.setCurrentGroupID(currentGroupIDs, devType);
	}
	
	public void setCurrentRegistPanelAbility(int ability){
		panelController.setCurrentRegistPanelAbility(ability);
	}
	
	public void setReportRemoteFlag(boolean isReport) {
		isReportToRemote = isReport;
	}
	
	public void setReportPolicyConfigure(ReportPolicyConfigure policyConfigure) {
		dataReportCache.setReportPolicyConfigure(policyConfigure);
	}
	
	public void addReportPolicy(byte factor, ReportPolicy reportPolicy) {
		dataReportCache.addReportPolicy(factor, reportPolicy);
	}

	/**
	 * The thread can be started only from the NEW state, so only a call that finds it NEW launches
	 * it; the counters are reset and the flag set only in that case.
	 */
	public void Start() {
		if (false == m_bStart) {
			if (Thread.State.NEW == this.getState()) {
				start();
				rptTime = 0;
				rptAllTime = 0;
				m_bStart = true;
			}
			
		}
	}

	/**
	 * Only clears the flag; run keeps looping and sleeping and does not exit.
	 */
	public void Stop() {
		m_bStart = false;
	}
	
	public void addObserver(LogicObserver observer) {
		if (!observers.contains(observer)) {
			Logger.d("terry", "addOberver" + observer.toString());
			observers.add(observer);
		}
	}
	
	public void removeObserver(LogicObserver observer) {
		Logger.d("terry", "removeOberver" + observer.toString());
		observers.remove(observer);
	}
	
	/**
	 * When called from handleReportMsg, observers run on the reporting thread while the report
	 * lock is held.
	 */
	public void notifyUpdate(SensorDevInfo sensorDevInfo, byte dataType, int sensorData) {
		for (LogicObserver observer : observers) {
			observer.update(sensorDevInfo, dataType, sensorData);
		}
	}

	DataReportCache dataReportCache;
	
	/**
	 * A signalType of zero or less keeps factor 0, and that factor is still cleared. A positive
	 * type is mapped by getSensorDataType, and an unmapped type gives -1, which skips the clean.
	 */
	public void cleanSensorFactors(int deviceID, int signalType) {
		if (dataReportCache != null) {
			int factor = 0;
			if (signalType >0)
				factor = getSensorDataType(signalType);
			
			if (factor >=0 )
				dataReportCache.cleanSensorFactors(deviceID, (byte)factor);
		}
	}
	
	public void cleanAllSensorFactors() {
		if (dataReportCache != null) {
			dataReportCache.cleanAllSensorFactors();
		}
	}
	
	public Vector<RptDataInfo> getRoomRptDatas(short roomID, byte factor) {
		if (dataReportCache != null)
			return dataReportCache.getRoomRptDatas(roomID, factor);
		
		return null;
	}
	
	/**
	 * Returns the error marker instead of a value when there is no cache; the two-argument form
	 * passes -1 as timeOut.
	 */
	public int getRoomAverageRptData(short roomID, byte factor, int timeOut) {
		if (dataReportCache != null)
			return dataReportCache.getRoomAverageData(roomID, factor, timeOut);
		
		return LogicDef.DATA_REPORT_ERROR_DATA;
	}
	
	public int getRoomAverageRptData(short roomID, byte factor) {
		return getRoomAverageRptData(roomID, factor, -1);
	}
	
	public int getSensorFactorData(short sensorID, byte factor) {
		if (dataReportCache != null) {
			return dataReportCache.getSensorFactorData(sensorID, factor);
		}
		
		return LogicDef.DATA_REPORT_ERROR_DATA;
	}
	
	private RptDataInfo sendDataCaseNeed(byte factor, int sensorData, SensorDevInfo sensorDevInfo) {
		return sendDataCaseNeed(factor, sensorData, sensorDevInfo, null);
	}
	
	/**
	 * The cache decides from the factor, time and value whether a reading is due; a null result
	 * means nothing is queued. The timestamp is split into whole seconds and a millisecond
	 * remainder, e.g. 12345 ms gives secTime 12 and msTime 345. A non-null reserveData replaces
	 * the cached rate in the message; the outlet case uses it to carry the bound device ID. The
	 * room's current mode is read when the message is queued.
	 */
	private RptDataInfo sendDataCaseNeed(byte factor, int sensorData, SensorDevInfo sensorDevInfo, Integer reserveData) {
		short deviceID = sensorDevInfo.getDeviceID();
		long currentTime = System.currentTimeMillis();
		int secTime = (int)(currentTime/1000);
		short msTime = (short)((int)(currentTime%1000));
		RptDataInfo rptDataInfo = dataReportCache.getRptDataInfo(factor, currentTime, sensorData, sensorDevInfo);
		if (rptDataInfo != null) {
			int rate = rptDataInfo.rate;
			if (reserveData != null) {
				rate = reserveData;
			}
			short mode = (short) SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(sensorDevInfo.getRoomID());
			IDataRptMsg ctgRptMsg = 
					new SingleMsg((short)factor, secTime, msTime, deviceID, 
							sensorDevInfo.getRoomType(), sensorDevInfo.getRoomID(), sensorDevInfo.getWallID(), 
							sensorData, rate, mode);
			vecDataRptMsg.add(ctgRptMsg);
		}
		
		return rptDataInfo;
	}

	
	/**
	 * Unpacks the MAC and the entry vector from the event message and hands them to the overload
	 * below.
	 */
	public boolean handleReportMsg(int serverID, EventRptMsg rptMsg) {
		Vector<DevMsgInfo> vecDevMsgInfo = rptMsg.getDevMsgInfoVec();
		byte[] mac = rptMsg.getMac();
		return handleReportMsg(serverID, mac, vecDevMsgInfo);
	}
	
	/**
	 * A return inside the loop leaves the remaining entries unhandled, and the finally block still
	 * releases the lock. Sensor cases need a resolved sensorDevInfo and return false without one;
	 * the panel, 485 and light-controller cases pass it on as it is. Each controller's result
	 * overwrites bRet, so a later successful controller entry can turn an earlier false back to
	 * true.
	 */
	public boolean handleReportMsg(int serverID, byte[] mac, Vector<DevMsgInfo> vecDevMsgInfo) {
		boolean isIRSignal;
		CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
		SensorDevInfo sensorDevInfo;
		// Reports from the local PM MAC have no registered device, so a SensorDevInfo is built
		// here; its device ID comes from the saved control-device record when there is one.
		if( Arrays.equals(mac, LogicDef.LOCAL_PM_MAC_BYTES)){
			sensorDevInfo =new SensorDevInfo(0x200000);
			SensorApplianceContent dbSavedCtrlInfo = ctrlDeviceInfo.getDbSavedCtrlInfo();
			if(dbSavedCtrlInfo!=null){
				sensorDevInfo.setDeviceID((short)dbSavedCtrlInfo.sensorApplianceId);
			}
		}else {
			sensorDevInfo = ctrlDeviceInfo.getSensorDevInfoByMac(mac);
		}
		boolean bRet = true;
		// Held for the whole batch so run cannot send and clear vecDataRptMsg while readings are
		// being queued.
		lock.lock();
		try {
			int tagIndex = 0;
			for (DevMsgInfo msgInfo : vecDevMsgInfo) {
				short subDevType = (short)msgInfo.subDevID();
				byte[] data = msgInfo.msgInfo();
				Logger.d("|DATA_REPORT| ", "handleCtrlReq -- subDevType : " + subDevType + " \tmsgInfo.length " + msgInfo.length());
				
				// A probe built from this MAC string and sub-type; contains relies on
				// SignalFilterContent's equals, and a match skips the entry without advancing
				// tagIndex. The temperature and humidity case reuses the same probe with other
				// signal types.
				SignalFilterContent signalFilterContent = new SignalFilterContent();
				signalFilterContent.mac = BytesUtil.macByte2String(mac);
				signalFilterContent.signal_type = subDevType;
				List<SignalFilterContent> signalFilterContentList = SystemSetting.getInstance().getSignalFilterList();
				if(signalFilterContentList.contains(signalFilterContent)) continue;
				
				switch (subDevType) {
				case SensorTypeDef.SENSOR_INFRARED_RCV: // 红外
				case SensorTypeDef.SENSOR_RF_315_ECV:
				case SensorTypeDef.SENSOR_RF_433_RCV:
					// Entries of 15 bytes or less are rejected before any signal is extracted, and
					// the whole call returns false.
					if (data.length <= 15) {
						return false;
					}
					
					// In test mode the embedded signal (from offset 15 for infrared, 21 for RF)
					// must equal the controller's own MAC bytes. A match informs the UI and ends
					// the whole call with true, without normal signal handling.
					if(SystemSetting.getInstance().isTestMode()){
						isIRSignal = (subDevType == SensorTypeDef.SENSOR_INFRARED_RCV) ? true:false;
						byte[] srcSignal = isIRSignal ? IRUtil.getIRSignaleData(data,15) : IRUtil.getRFSignaleData(data,21);
						if(!Arrays.equals(srcSignal, SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte())){
							return false;
						}
						SignalManager.instance().informUI(DataReporter.TESTER_ACTION_SENDRCV, subDevType, true, BytesUtil.macByte2String(mac));
						Logger.d("|SIGNAL| ", "retail srcSignal : " + BytesUtil.byteToPrintString(srcSignal));
						return true;
					}
					if (sensorDevInfo == null) {
						return false;
					}
					if (data != null) {
						Logger.d("|DATA_REPORT| ", "handleCtrlReq " + tagIndex + " deviceId " + (int)msgInfo.subDevID() + " INFRARED ");

						// A failed signal handling marks the result false, but the loop goes on
						// with the next entry.
						if (!SignalManager.instance().handleSignalData(sensorDevInfo, subDevType, data)) {
							bRet = false;
						}
					}
					break;
					
				case SensorTypeDef.SENSOR_TEMHUM: // 温度、湿度
					if (sensorDevInfo == null) {
						return false;
					}
					if (data != null && msgInfo.length() >= 8) {
						// Temperature is the first int and humidity the int at offset 4, so eight
						// bytes are required. Signal types 70 and 71 can filter each half
						// separately. Smart-link rules get the value divided by 100 and rounded,
						// e.g. 2356 becomes 24; observers get the room average plus 50.
						int ctgSensorData = BytesUtil.getInt(data);
											
						signalFilterContent.signal_type = 70;
						if(!signalFilterContentList.contains(signalFilterContent)) {
							sendDataCaseNeed((byte) 4, ctgSensorData, sensorDevInfo);
							notifyUpdate(sensorDevInfo, (byte) 4, 
									dataReportCache.getRoomAverageData(sensorDevInfo.getRoomID(), (byte) 4) + 50);
							SmartLinkTrigger.getInstance().handleEnvParamsSmartLinkRule(4 , sensorDevInfo.getDeviceID(), Math.round(ctgSensorData / 100f));
						}
						
						int humSensorData = BytesUtil.getInt(data, 4);
						signalFilterContent.signal_type = 71;
						if(!signalFilterContentList.contains(signalFilterContent)) {
							sendDataCaseNeed((byte) 6, humSensorData, sensorDevInfo);
							notifyUpdate(sensorDevInfo, (byte) 6, 
									dataReportCache.getRoomAverageData(sensorDevInfo.getRoomID(), (byte) 6) + 50);
							SmartLinkTrigger.getInstance().handleEnvParamsSmartLinkRule(6 , sensorDevInfo.getDeviceID(), Math.round(humSensorData / 100f));
						}
						
						Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive 温度："+ctgSensorData+" 湿度: " + humSensorData);
					}
					break;
					
				case SensorTypeDef.SENSOR_LIGHT: // 光照
					if (sensorDevInfo == null) {
						return false;
					}
					if (data != null && msgInfo.length() >= 4) {
						// There is one reading per four bytes of message. Up to three are queued:
						// the first, the middle one when there are more than two, and the last
						// when there are more than one; with five readings the offsets are 0, 8
						// and 16. The per-device smart-link rule gets the last value queued, and
						// the room rule gets the room average read after queuing.
						int lightNum = msgInfo.msgLength() / 4;
						if (lightNum <= 0) {
							Logger.e("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")light msglength error:" + msgInfo.msgLength());
							return false;
						}
						
						for (int i=0; i<lightNum; ++i) {
							int ctgSensorData = BytesUtil.getInt(data, i*4);
							if (ctgSensorData <= 0) {
								continue;
							}
						}
						
						int ctgSensorData = BytesUtil.getInt(data, 0);
						sendDataCaseNeed((byte) 3, ctgSensorData, sensorDevInfo);
						Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive 光："+ctgSensorData);
						
						if (lightNum > 2) {
							ctgSensorData = BytesUtil.getInt(data, (lightNum / 2) * 4);
							sendDataCaseNeed((byte) 3, ctgSensorData, sensorDevInfo);
							Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive 光："+ctgSensorData);
						}
						if (lightNum > 1) {
							ctgSensorData = BytesUtil.getInt(data, (lightNum - 1) * 4);
							sendDataCaseNeed((byte) 3, ctgSensorData, sensorDevInfo);
							Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive 光："+ctgSensorData);
						}

						
						int avgData = 
								dataReportCache.getRoomAverageData(sensorDevInfo.getRoomID(), (byte) 3);
						notifyUpdate(sensorDevInfo, (byte) 3, avgData);
						SmartLinkTrigger.getInstance().handleEnvParamsSmartLinkRule(3 , sensorDevInfo.getDeviceID(), ctgSensorData);
						SmartLinkTrigger.getInstance().handleEnvAVGParamsSmartLinkRule(3 , sensorDevInfo.getRoomID(), avgData);
					}
					break;
					
				case SensorTypeDef.SENSOR_HUNAIR: // 有害气体
					if (sensorDevInfo == null) {
						return false;
					}
					if (data != null && msgInfo.length() >= 4) {
						// Only the first int is queued, and observers receive the room average
						// read after it is added.
						int ctgSensorData = BytesUtil.getInt(data);
						sendDataCaseNeed((byte) 8, ctgSensorData, sensorDevInfo);
						int avgData = 
								dataReportCache.getRoomAverageData(sensorDevInfo.getRoomID(), (byte) 8);
						notifyUpdate(sensorDevInfo, (byte) 8, avgData);
						Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive 有害气体："+ctgSensorData);
					}
					break;
					
				case SensorTypeDef.SENSOR_SOUND: // 声音
					if (sensorDevInfo == null) {
						return false;
					}
					if (data != null && msgInfo.msgLength() >= 4) {

						// The readings are averaged and converted with 20 * log10(avg / 100 /
						// 0.03). For example, one reading of 300 gives 3 / 0.03 = 100, whose log10
						// is 2, so 40 dB; it is queued as 4000 and passed to smart-link as 40. A
						// sum of zero or less leaves 0 dB without calling log10.
						int sumSound = 0;
						int soundLengh = msgInfo.msgLength()/4;
						for (int i=0; i<soundLengh; ++i) {
							int ctgSensorData = BytesUtil.getInt(data, i*4);
							sumSound += ctgSensorData;
						}
						
						float soundDBFloat = 0;
						if (sumSound > 0) {
							soundDBFloat = (float) (20 * Math.log10((float)sumSound / soundLengh / 100.f / 0.03));
						}
						Logger.d("sum sound:" + sumSound / soundLengh + "  DB : " + soundDBFloat);

						int sensorData = (int)(soundDBFloat*100);
						sendDataCaseNeed((byte) 1, sensorData, sensorDevInfo);
						notifyUpdate(sensorDevInfo, (byte) 1, sensorData);
						SmartLinkTrigger.getInstance().handleEnvParamsSmartLinkRule(1, sensorDevInfo.getDeviceID(),sensorData / 100);
						Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive 声音："+soundDBFloat);
					}
					break;
					
				case SensorTypeDef.SENSOR_SMART_OUTLET: // 插座
				{
					if (sensorDevInfo == null) {
						return false;
					}
					if (data != null && msgInfo.length() >= 8) {
						// The first int is the power value. It is queued with the bound device ID
						// in place of the rate, and it feeds on/off detection in
						// updateOutletStatus only when the cache actually queued it.
						int ctgSensorData = BytesUtil.getInt(data);
						int bindSensorDev = sensorDevInfo.getBindDevID();
						RptDataInfo rptDataInfo = sendDataCaseNeed((byte) 10, ctgSensorData, sensorDevInfo, bindSensorDev);
						if (rptDataInfo != null) {
							updateOutletStatus(ctgSensorData, sensorDevInfo, rptDataInfo);
						}
						
						notifyUpdate(sensorDevInfo, (byte) 10, ctgSensorData);
						
						// Energy depends on the message length: with 8 bytes it is the second int
						// times 10, with 12 bytes the third int, otherwise 0. It is stored divided
						// by 100 with 0.001 added, e.g. a second int of 123 gives 1230 and a
						// stored 12.301.
						int energyData = 0;
						if (msgInfo.m_MsgLen == 8) {
							energyData = BytesUtil.getInt(data, 4) * 10;
						} else if (msgInfo.m_MsgLen == 12) {
							energyData = BytesUtil.getInt(data, 8);
						}
						
						
						sendDataCaseNeed((byte) 11, energyData, sensorDevInfo, bindSensorDev);
						notifyUpdate(sensorDevInfo, (byte) 11, energyData);
						DatabaseOperate operate = DatabaseOperate.instance();
						float roundEnergy = (energyData / 100f) + 0.001f; 
						PowerContent powerContent = new PowerContent(sensorDevInfo.getDeviceID(),"", roundEnergy);
						operate.  powerUpdate(powerContent);
						
						Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive OUTLET 电量："+energyData+" 功率："+ctgSensorData);
					}
					break;
				}
				
				// These types are accepted and ignored here, without the device lookup check.
				case SensorTypeDef.SENSOR_LOCK:
				case SensorTypeDef.SENSOR_WATER:
				case SensorTypeDef.SENSOR_TOUCH_LOCK:
					break;
					
				case SensorTypeDef.SENSOR_PM:
					if (sensorDevInfo == null) {
						return false;
					}
					if (data != null && msgInfo.length() >= 4) {
						int ctgSensorData = BytesUtil.getInt(data);
						// The raw value is scaled as (raw + 3) * 2.5 and truncated, e.g. 37 gives
						// 100.
						ctgSensorData = (int) ((ctgSensorData + 3) * 2.5);
						sendDataCaseNeed((byte) 7, ctgSensorData, sensorDevInfo);
						notifyUpdate(sensorDevInfo, (byte) 7, ctgSensorData);
						Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive PM2.5："+ctgSensorData);
					}
					break;
					
				case SensorTypeDef.SENSOR_INFRARED_CHECK: // 人体探测
					if (sensorDevInfo == null) {
						return false;
					}
					if (data != null && msgInfo.length() >= 1) {
						// The first byte is the state; 0 and 1 each fire a local key event with
						// its own code, and other values are only passed to sendDataCaseNeed and
						// the observers.
						int ctgSensorData = data[0];
						sendDataCaseNeed((byte) 9, ctgSensorData, sensorDevInfo);
						notifyUpdate(sensorDevInfo, (byte) 9, ctgSensorData);
						if(ctgSensorData == 0)
							LocalTrigger.handleKeyEvent(sensorDevInfo.getRoomID(), sensorDevInfo.getRoomType(), sensorDevInfo.getWallID(), sensorDevInfo.getDeviceID(), 2201, 1101); 
						else if(ctgSensorData == 1)
							LocalTrigger.handleKeyEvent(sensorDevInfo.getRoomID(), sensorDevInfo.getRoomType(), sensorDevInfo.getWallID(), sensorDevInfo.getDeviceID(), 2201, 1102);
						Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive 人体探测："+ctgSensorData);
					}
					break;
					
				case SensorTypeDef.SENSOR_PM_REAL: // PM2.5
					if (sensorDevInfo == null) {
						return false;
					}
					if (data != null && msgInfo.length() >= 4) {

						// outside test mode the first three readings are dropped
						if(pm25ReportTimes <= 2 && !SystemSetting.getInstance().isTestMode()){
							pm25ReportTimes ++;
							break;
						}
						// After the initial drops, the reading is used unscaled, unlike the
						// SENSOR_PM case, and is also stored as the PM2.5 sensor's last reported
						// value.
						int ctgSensorData = BytesUtil.getInt(data);
						sendDataCaseNeed((byte) 7, ctgSensorData, sensorDevInfo);
						notifyUpdate(sensorDevInfo, (byte) 7, ctgSensorData);
						DeviceManager.instance().pm2_5Sensor.lastReportedValue = ctgSensorData;
						SmartLinkTrigger.getInstance().handleEnvParamsSmartLinkRule(7, sensorDevInfo.getDeviceID(), ctgSensorData);
						Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive PM2.5 real："+ctgSensorData);
					}
					
					break;
					
				case SensorTypeDef.SENSOR_SWICH_PANEL:
				case SensorTypeDef.SENSOR_PANEL:
					// The controller's result replaces bRet directly.
					bRet = panelController.handle(serverID, sensorDevInfo, mac, msgInfo);
					break;
				
				case SensorTypeDef.SENSOR_485:
					bRet = device485Controller.handle(sensorDevInfo, mac, msgInfo);
					break;
					
				case SensorTypeDef.SENSOR_LIGHT_CONTROLLER:
					bRet = lightController.handle(serverID, sensorDevInfo, mac, msgInfo);
					break;
					
				// Unknown types still need a resolved device; otherwise the whole call returns
				// false.
				default:
					if (sensorDevInfo == null) {
						return false;
					}
					Logger.d("|DATA_REPORT| ", "("+sensorDevInfo.getDeviceID()+")sensor receive unknown device type " + subDevType);
					break;
				}
				
				tagIndex++;

			}
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		} finally {
			lock.unlock();
		}
		return bRet;
	}
	
	/**
	 * Appends the cache's timed-out readings to the queue, splitting currentTime as
	 * sendDataCaseNeed does. Entries whose current value is the error marker are skipped, and the
	 * room mode is read now rather than when the reading arrived.
	 */
	private void getTimeoutRptData(long currentTime) {
		int secTime = (int)(currentTime/1000);
		short msTime = (short)((int)(currentTime%1000));
		Vector<RptDataInfo> vecRptDataInfo = new Vector<RptDataInfo>();
		dataReportCache.getTimeoutRptDatas(currentTime, vecRptDataInfo);
		for (RptDataInfo rptDataInfo : vecRptDataInfo) {
			int currData = rptDataInfo.getCurrentData();
			if (currData == LogicDef.DATA_REPORT_ERROR_DATA) {
				continue;
			}

			short mode = (short) SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(rptDataInfo.roomID);
			IDataRptMsg ctgRptMsg = 
					new SingleMsg((short)rptDataInfo.factor, secTime, msTime, rptDataInfo.deviceID, 
							rptDataInfo.roomType, rptDataInfo.roomID, rptDataInfo.wallID, currData, rptDataInfo.rate, mode);
			vecDataRptMsg.add(ctgRptMsg);
		}
	}
	
	/**
	 * Detects on/off changes of the appliance on a smart outlet, using 50 as the threshold on the
	 * power value. A rise from below 50 to above 50 starts a five-second check, and a drop below
	 * 50 during that check cancels it. A drop from above 50, or from a previous value of -1, to
	 * below 50 is reported at once. A value of exactly 50 counts as neither a rise nor a drop
	 * here.
	 */
	private void updateOutletStatus(int nKWHData, SensorDevInfo sensorDevInfo, RptDataInfo rptDataInfo) {

		int lastData = rptDataInfo.getLasstData();
		Logger.d("|DATA_REPORT| ", "OUTLET 上次电量 " + lastData);
		OutletCheckeInfo checkTimer = outletCheckTimers.get((int) sensorDevInfo.getDeviceID());
		if (lastData < 50 && nKWHData > 50) {

			Logger.d("|DATA_REPORT| ", "OUTLET 开始检测电量");
			// Created on the first rise for this device and reused afterwards; a cancelled timer
			// is replaced, because a java.util.Timer cannot schedule tasks after cancel.
			if (checkTimer == null) {
				checkTimer = new OutletCheckeInfo(sensorDevInfo.getDeviceID(), new Timer(), true);
				outletCheckTimers.put(checkTimer.devID, checkTimer);
			} else if (checkTimer.outletCheckTimer == null) {
				checkTimer.outletCheckTimer = new Timer();
			}
			checkTimer.startCheckOutlet = true;
			// Runs on the Timer's own thread without the report lock, and reads the current power
			// from the same RptDataInfo five seconds later.
			checkTimer.outletCheckTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					int currKWHData = rptDataInfo.getCurrentData();
					if (currKWHData > 50) {
						boolean preNeedReport = true;
						// For a TV outlet the state change is still applied, but it is not
						// reported unless an infrared signal for the bound device was cached
						// within the last 15000 ms.
						if (sensorDevInfo.getBindDevType() == SensorTypeDef.SENSOR_DEV_TV) {
							SignalManager.InfraredCacheInfo infraredCacheInfo = SignalManager.instance().getInfraredCache().get(sensorDevInfo.getBindDevID());
							long currentTime = System.currentTimeMillis();
							if (infraredCacheInfo == null || (infraredCacheInfo != null && (currentTime - infraredCacheInfo.time) > 15000)) { // 电视15秒前的信号
								if (infraredCacheInfo == null) {
									Logger.d("|DATA_REPORT| ", "OUTLET电视信号null：");
								} else {
									Logger.d("|DATA_REPORT| ", "OUTLET电视信号超时：" + (new Date(infraredCacheInfo.time).toString()));
								}
								preNeedReport = false;
							}
						}
						
						updateOutletStatus(currKWHData, sensorDevInfo, preNeedReport);
					}
					Logger.d("|DATA_REPORT| ", "OUTLET 检测电量时间到 " + currKWHData);
					// Cancelling and dropping the timer here makes the next rise create a fresh
					// one.
					OutletCheckeInfo checkTimer = outletCheckTimers.get((int) sensorDevInfo.getDeviceID());
					if (checkTimer != null) {
						checkTimer.startCheckOutlet = false;
						if (checkTimer.outletCheckTimer != null) {
							checkTimer.outletCheckTimer.cancel();
						}
						checkTimer.outletCheckTimer = null;
					}
				}
				
			}, 5000);
		} else if (checkTimer != null && checkTimer.startCheckOutlet) {
			if (nKWHData < 50) {
				if (checkTimer.outletCheckTimer != null) {
					checkTimer.outletCheckTimer.cancel();
					checkTimer.outletCheckTimer = null;
				}
				checkTimer.startCheckOutlet = false;
				Logger.d("|DATA_REPORT| ", "OUTLET 电量上报停止检测 " + nKWHData);
			}
		} else if ((lastData > 50 || lastData == -1) && nKWHData < 50) {
			Logger.i("|DATA_REPORT| ", "OUTLET 不需检测电量直接报 " + nKWHData);
			updateOutletStatus(nKWHData, sensorDevInfo, true);
		}
	}

	/**
	 * Above 50 means on (1), and anything else means off (0). Nothing happens unless
	 * setBindOpenStatus returns true. The new state is then stored and translated to 501 for on or
	 * 502 for off. It is reported only when an appliance is linked and needReport holds, and it is
	 * always passed to smart-link as 9011 or 9012.
	 */
	private void updateOutletStatus(int nKWHData, SensorDevInfo sensorDevInfo, boolean needReport) {
		int openState;
		if (nKWHData > 50) {
			openState = 1;
		} else {
			openState = 0;
		}
		if (sensorDevInfo.setBindOpenStatus(openState)) {
			Logger.d("|DATA_REPORT| ", "OUTLET 智能插座状态改变 " + sensorDevInfo.getSN() + " 状态 " + openState);
			DatabaseOperate.instance().updateSensorDevInfo(sensorDevInfo);
			SensorApplianceContent sensorApplianceContent = 
					DatabaseOperate.instance().applianceQueryByRelateId(sensorDevInfo.getDeviceID());
			openState = openState == 0 ? 502 : 501;
			if (sensorApplianceContent != null && needReport) {
				CmdInterface.instance().reportSignalOperat(SystemSetting.getInstance().getCtrlId(), sensorApplianceContent.type, 
						sensorApplianceContent.sensorApplianceId, (short) sensorApplianceContent.roomType, (short) sensorApplianceContent.roomId, 
						(short) sensorApplianceContent.wall, openState, sensorDevInfo.getDeviceID());
				
			}
			SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(sensorDevInfo.getDeviceID(),
					sensorDevInfo.sensorType, openState == 501 ? 9011 : 9012, 0);
		}
		
	}
	
	/**
	 * Sends the whole pending vector as one UDP report command tagged with the controller ID.
	 */
	private void reportToCloudUDP(Vector<IDataRptMsg> vecDataRpt) {
		int ctrlDevID = SystemSetting.getInstance().getCtrlId();
		ICommand cmd = 
				ICommand.makeUDPRptCMD((short)0, 1, vecDataRpt, ctrlDevID);
		CommunicationService.getInstance().sendCmd(cmd);
	}
	
	/**
	 * Sends an important-report JSON command with an empty body.
	 */
	private void reportToCloudTCP(Vector<IDataRptMsg> vecDataRpt) {
		JSONObject jSynReq = new JSONObject();
		ICommand cmd = 
				ICommand.makeJsonCMD(CmdDef.CMD_DSWITCH_CTR_IMPORTANT_REPORT_REQ, 0, jSynReq, null, false);
		CommunicationService.getInstance().sendCmd(cmd);
	}

	/**
	 * Same as the cloud send, but with the test-report server type.
	 */
	private void reportToRemoteUDP(Vector<IDataRptMsg> vecDataRpt) {
		int ctrlDevID = SystemSetting.getInstance().getCtrlId();
		ICommand cmd = 
				ICommand.makeUDPRptCMD((short)0, ConstDef.SERVER_CTRL_TEST_RPT, vecDataRpt, ctrlDevID);
		CommunicationService.getInstance().sendCmd(cmd);
	}
		
	/**
	 * Only positive factors are invalidated, so unmapped sub-types (-1) are ignored.
	 */
	public void setSensorDataInvalid(int sensorID, int subDevType) {
		int factor = getSensorDataType(subDevType);
		if (factor > 0 && dataReportCache != null) {
			dataReportCache.setSensorDataInvalid(sensorID, factor);
		}
	}
	
	/**
	 * Maps a sub-device type to its cache factor; every other type gives -1, which callers treat
	 * as having no factor.
	 */
	public int getSensorDataType(int subDevType) {
		int factor = -1;
		switch (subDevType) {
		case SensorTypeDef.SENSOR_LIGHT:
			factor = SensorTypeDef.LUX;
			break;
			
		case SensorTypeDef.SENSOR_SOUND:
			factor = SensorTypeDef.DB;
			break;
			
		case SensorTypeDef.SENSOR_INFRARED_CHECK:
			factor = SensorTypeDef.IRCHK;
			break;

		case SensorTypeDef.SENSOR_TEMHUM_FILTER_TEM:
			factor = SensorTypeDef.CTG;
			break;

		case SensorTypeDef.SENSOR_TEMHUM_FILTER_HUM:
			factor = SensorTypeDef.HUM;
			break;
			
		}
		
		return factor;
	}

	
	/**
	 * Polls every 100 ms while started and every second otherwise. A send happens only when
	 * something is queued: timed-out readings are appended first, then everything goes out in one
	 * UDP command (and to the test server when enabled), and the queue is cleared. An interrupt
	 * ends the thread.
	 */
	@Override
	public void run() {
		while (true) {
			try {
				if (!m_bStart) {
					Thread.sleep(1000);
					continue;
				}
				lock.lock();
				try {
					// curTime is in seconds; it is stored in rptTime after a send.
					long curTime = System.currentTimeMillis() / 1000;
					if (vecDataRptMsg.size() > 0) {
						getTimeoutRptData(curTime);
						reportToCloudUDP(vecDataRptMsg);
						if (isReportToRemote) {
							reportToRemoteUDP(vecDataRptMsg);
						}
						
						vecDataRptMsg.clear();
						rptTime = curTime;
					}
				} finally {
					lock.unlock();
				}
				
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}


	/**
	 * A status of 0 invalidates every cached reading of that device; other statuses are ignored.
	 */
	@Override
	public void handleDeviceStatusChanged(int devID, int status) {
		if (status == 0 && dataReportCache != null) {
			dataReportCache.setSensorDataInvalid(devID);
		}
	}
}
