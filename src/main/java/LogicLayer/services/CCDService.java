/*
 * Parses byte-protocol messages from sensor devices and sends each one to the matching subsystem.
 * When this unit runs as a control node, it does not parse messages and forwards the raw bytes
 * upstream instead. Otherwise the command ID selects a parser, and registration, heartbeat and
 * event messages each give a MAC. Once the switch finishes, that MAC refreshes the device's
 * heartbeat and marks it idle for double-channel use. Registration needs a device type set
 * beforehand through setRegistDeviceType. A successful sync ack for an accepted registration is
 * broadcast as a register intent.
 */
package LogicLayer.services;

import Communication.ByteProtocol.AerialDataMsg;
import Communication.ByteProtocol.ByteMsgDef;
import Communication.ByteProtocol.CCDRegMsg;
import Communication.ByteProtocol.CommonAckMsg;
import Communication.ByteProtocol.DelaySendBackMsg;
import Communication.ByteProtocol.DistanceRptMsg;
import Communication.ByteProtocol.EventRptMsg;
import Communication.ByteProtocol.HeartBeatMsg;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.communit.ILogicHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlNode.CtrlNodeClientMng;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DataReport.DataReporter;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.DoubleChannel.DoubleChannelManager;
import LogicLayer.FileTransfer.FileTransferHandler;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.UpdateManager.SensorUpdateHandler;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CCDService extends ILogicHandler{
	
	/**
	 * Gets parsed event reports and the registration-finished signal. It is set only by the
	 * constructor, so a null argument fails on the first event message.
	 */
	DataReporter dataReporter = null;
	/**
	 * Shared sink for sensor-parameter and aerial-data messages. The constructor registers the
	 * update, double-channel and file-transfer handlers on it, and getSensorParamHandler lets
	 * callers reach the same instance.
	 */
	SensorParamHandler sensorParamHandler = new SensorParamHandler();
	/**
	 * Holds the converted device type that a registration must contain. Zero, the initial value,
	 * rejects every registration. An unmapped type stores -1, which also fails the
	 * greater-than-zero check.
	 */
	int registHeardDeviceType = 0;
	
	public CCDService(DataReporter dataReporter) {
		this.dataReporter = dataReporter;
		sensorParamHandler.addHandler(SensorUpdateHandler.instance());
		sensorParamHandler.addHandler(DoubleChannelManager.instance());
		sensorParamHandler.addHandler(FileTransferHandler.instance());
	}
	
	/**
	 * Stores the type after convertToHeardDevType maps it. For example, SENSOR_DEV_RF_PANEL_LAMP
	 * becomes SENSOR_SWICH_PANEL, so any switch-panel registration is then accepted.
	 */
	public void setRegistDeviceType(int registDeviceType) {
		this.registHeardDeviceType = convertToHeardDevType(registDeviceType);
	}
	
	public SensorParamHandler getSensorParamHandler(){
		return sensorParamHandler;
	}
	
	@Override
	public void handleCtrlReq(int serverID, short cmdID, byte[] reqMsg, int pos, int length) {
		Logger.i("|MESSAGE| ", "CCD report handleCtrlReq cmd : 0x" + Integer.toHexString(cmdID) 
		        + " size:" + length);
		// A control node forwards the raw bytes from pos for length bytes without parsing them.
		// Distance reports are dropped on this path: they are neither forwarded nor handled
		// locally.
		if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRLNODE) {
			if (cmdID != ByteMsgDef.BYTEMSG_CCD_DISTENSE_INFO) {
				NodeSrvCmdInterface.instance().reportSensorData(reqMsg, pos, length);
			}
		}
		else{
			DeviceManager deviceManager = DeviceManager.instance();
			byte[] requestMac = null;
			switch (cmdID) {
			case ByteMsgDef.BYTEMSG_CCD_REG:
				CCDRegMsg regmsg = new CCDRegMsg(reqMsg, pos);
				// A registration is handled only if a type was set and the message lists that type
				// among its devices.
				if (registHeardDeviceType > 0 && regmsg.hasDevice(registHeardDeviceType)) {
					handleRegistDevice(serverID, regmsg);
					// Only an accepted registration sets requestMac, so a rejected one does not
					// refresh the device heartbeat.
					requestMac = regmsg.getMac();
				}
				break;
			case ByteMsgDef.BYTEMSG_HEARTBEAT:{
				HeartBeatMsg heartBeatMsg = new HeartBeatMsg(reqMsg, pos);
				requestMac = heartBeatMsg.getMac();
			}
				break;
			case ByteMsgDef.BYTEMSG_CCD_EVENT:
				EventRptMsg rptmsg = new EventRptMsg(reqMsg, pos);
				dataReporter.handleReportMsg(serverID, rptmsg);
				requestMac = rptmsg.getMac();
				break;
            case ByteMsgDef.BYTEMSG_CCD_DISTENSE_INFO:
                DistanceRptMsg distanceRptMsg = new DistanceRptMsg(reqMsg, pos);
                // A distance value of 1 takes the screen wake-up and PM2.5 refresh path. Any other
                // value is only logged.
                if (distanceRptMsg.getDistanceInfo() == 1) {
                    Logger.d("|MESSAGE| ", "靠近中控");
                    
                    // 短暂持有唤醒锁以点亮屏幕
                    PowerManager pm;
                    PowerManager.WakeLock wakeLock = null;
                    if(wakeLock == null){
                        pm = ((PowerManager)App.context.getSystemService(Context.POWER_SERVICE));
                        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK  
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "LogicService");
                    }
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, so the
                    // lock is released at once instead of being held.
                    wakeLock.acquire();
                    wakeLock.release();
                    // Refreshes the PM2.5 reading right after waking the screen, so the displayed
                    // value is current.
                    DeviceManager.instance().forceUpdatePM25();
                }else {
                    Logger.d("|MESSAGE| ", "远离中控");
                }
                break;
			case ByteMsgDef.BYTEMSG_CC_SENSOR_RPT_PARAM:
				SensorParamMsg sensorParamMsg = new SensorParamMsg(reqMsg, pos);
				sensorParamHandler.handleCCDMsg(sensorParamMsg);
				break;
			case ByteMsgDef.BYTEMSG_CC_DELAY_SEND_BACK:
                DelaySendBackMsg delaySendBackMsg = new DelaySendBackMsg(reqMsg, pos);
                // Only a back-info value of 1 reports a mode success to SignalManager. Other
                // values are ignored.
                if (delaySendBackMsg.getBackInfo() == 1) {
                    SignalManager.instance().sendModeSuccess();
                }
                break;
			case ByteMsgDef.BYTEMSG_CC_AERIAL_RPT_DATA:
				// The aerial data parser is the only one here that also receives the message
				// length.
				AerialDataMsg aerialRptDataMsg = new AerialDataMsg(reqMsg, pos, length);
				sensorParamHandler.handleAerialDataMsg(aerialRptDataMsg);
				break;
			default:
				break;
			}
			// Arrays.equals compares the MAC by content. Matching the local PM MAC is excluded, so
			// the local device is never treated as a remote heartbeat. Sensor-parameter, delay,
			// distance and aerial messages never set requestMac.
			if(requestMac != null && !Arrays.equals(requestMac, LogicDef.LOCAL_PM_MAC_BYTES)){
				deviceManager.handleHeartBeat(requestMac);
				DoubleChannelManager.instance().setIdle(requestMac);
			}
		}
		
	}
	
	/**
	 * Picks the frequency spot for the sync. A positive serverID means the request came through a
	 * control-node client, so the node is looked up and its stored spot is used, or 0 if no record
	 * exists. Otherwise nodeID stays -1 and the local control device's spot is used.
	 */
	private void handleRegistDevice(int serverID, final CCDRegMsg regmsg){
		final byte[] mac = regmsg.getMac();
		final List<CCDRegMsg.RegParam> regParamList = regmsg.getSubDevices();
		short freqencySpot = 0;
		int nodeID = -1;
		if (serverID > 0) {
			nodeID = CtrlNodeClientMng.instance().getNodeIDByClientID(serverID);
			CtrlNodeContent cnContent = DatabaseOperate.instance().queryCtrlNode(nodeID);
			if (cnContent != null) {
				freqencySpot = (short) cnContent.frequenceSpot;
			}
		}
		else {
			freqencySpot = (short) SystemSetting.getInstance().getCtrlDeviceInfo().getFrequencySpot();
		}
		// The callback captures the MAC and sub-device list as finals, because its ack can arrive
		// in either byte or JSON form.
		CmdInterface.instance().syncSensorDevices(nodeID, regmsg.getMac(), (short)0, freqencySpot, new ICallBackHandler() {
			
			// Byte ack: on error 0, broadcasts the register intent with the MAC string and every
			// sub-type, then calls registFinish. Both steps need App.context to be non-null.
			@Override
			public void handleCallBack(short cmd, byte[] bytes, int pos) {
				CommonAckMsg ackMsg = new CommonAckMsg(bytes, pos);
				if(ackMsg.getError() == 0 && App.context != null){
					Intent intent = new Intent();
					intent.setAction("com.turingcat.ctr.device.register");
					intent.putExtra("mac", BytesUtil.macByte2String(mac));
					int[] subTypes = new int[regParamList.size()];
					for (int i=0; i<regParamList.size(); i++) {
						subTypes[i] = regParamList.get(i).subType;
					}
					intent.putExtra("subTypes", subTypes);
					App.context.sendBroadcast(intent);
					dataReporter.registFinish(mac);
				}
			}

			// JSON ack: returns true only when errorCode is present and 0, even if no context was
			// available to broadcast. This path never calls registFinish. A missing key, a nonzero
			// code or an exception returns false.
			@Override
			public boolean handleCallBack(short cmd, JSONObject playLoadJson) {
			    try {
	                if(playLoadJson.has("errorCode")){
	                    int nRet = playLoadJson.getInt("errorCode");
	                    if(nRet == 0) {
	                        if(App.context != null){
	                            Intent intent = new Intent();
	                            intent.setAction("com.turingcat.ctr.device.register");
	                            intent.putExtra("mac", BytesUtil.macByte2String(mac));
	                            int[] subTypes = new int[regParamList.size()];
	                            for (int i=0; i<regParamList.size(); i++) {
	                                subTypes[i] = regParamList.get(i).subType;
	                            }
	                            intent.putExtra("subTypes", subTypes);
	                            App.context.sendBroadcast(intent);
	                        }
	                        return true;
	                    }
	                    
	                }
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			    return false;
			}
		});
	}
	
	/**
	 * Maps four device-side types to app types, and sends every other input to SENSOR_DEV_MULTI.
	 * The initial -1 is therefore never returned.
	 */
	public static int getSensorAppType(int ccdSensorType) {
		int appType = -1;
		switch (ccdSensorType) {
		case SensorTypeDef.SENSOR_LOCK:
			appType = SensorTypeDef.SENSOR_DEV_SMART_LOCK;
			break;
		case SensorTypeDef.SENSOR_SMART_OUTLET:
			appType = SensorTypeDef.SENSOR_DEV_SMART_OUTLET;
			break;
		case SensorTypeDef.SENSOR_WATER:
			appType = SensorTypeDef.SENSOR_DEV_WATER_DETECT;
			break;
		case SensorTypeDef.SENSOR_TOUCH_LOCK:
			appType = SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK;
			break;
		default:
			appType = SensorTypeDef.SENSOR_DEV_MULTI;
			break;
		}
		return appType;
	}
	
	/**
     * 将电器类型转换为Heard定义的设备类型。
     * 
     * @param applianceType
     * @return <0: 属于无效的返回值
     */
    private int convertToHeardDevType(int applianceType) {
        // No default branch, so unmapped types keep -1. The mapping is many-to-one: for example,
        // six panel types all become SENSOR_SWICH_PANEL.
        int heardDevType = -1;
        switch (applianceType) {
        case SensorTypeDef.SENSOR_DEV_SMART_OUTLET:
            heardDevType = SensorTypeDef.SENSOR_SMART_OUTLET;
            break;
        case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
            heardDevType = SensorTypeDef.SENSOR_LOCK;
            break;
        case SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK:
            heardDevType = SensorTypeDef.SENSOR_TOUCH_LOCK;
            break;
        case SensorTypeDef.SENSOR_DEV_SWICH_PANEL:
        case SensorTypeDef.SENSOR_DEV_RF_PANEL:
        case SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT:
        case SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP:
        case SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT:
        case SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT:
            heardDevType = SensorTypeDef.SENSOR_SWICH_PANEL;
            break;
        case SensorTypeDef.SENSOR_DEV_FACELOCK:
            heardDevType = SensorTypeDef.SENSOR_FACE_LOCK;
            break;
        case SensorTypeDef.SENSOR_DEV_485:
        case SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING:
            heardDevType = SensorTypeDef.SENSOR_485;
            break;
        case SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER:
            heardDevType = SensorTypeDef.SENSOR_LIGHT_CONTROLLER;
            break;
        }
        return heardDevType;
    }

}
