/*
 * Routes sensor parameter messages from devices to their effects. A message's MAC is looked up in
 * the controller's device info, and each registered pre-handler gets the first chance to consume
 * it. Otherwise the message type selects an update to the SensorDevInfo, which is then saved to
 * the database and passed on to other services. Aerial data messages skip the device lookup and go
 * only to the pre-handlers. Handlers are added and removed at runtime, for example by
 * SensorSendTester around a test run.
 */
package LogicLayer.services;

import Communication.ByteProtocol.AerialDataMsg;
import Communication.ByteProtocol.SensorParam.ModeParam;
import Communication.ByteProtocol.SensorParam.QueryRSSIinfoAckParam;
import Communication.ByteProtocol.SensorParam.RptErrorParam;
import Communication.ByteProtocol.SensorParam.RptOutletStatusParam;
import Communication.ByteProtocol.SensorParam.RptOutletThresholdParam;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.ToastUtils;

import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;

import java.util.ArrayList;
import java.util.List;

public class SensorParamHandler {
	
	/**
	 * Consulted in insertion order; the first handler that returns true ends processing of that
	 * message.
	 */
	List<ISensorParamHandler> preHandlers = new ArrayList<ISensorParamHandler>();
	
	public void addHandler(ISensorParamHandler preHandler) {
		preHandlers.add(preHandler);
	}
	public void removeHandler(ISensorParamHandler preHandler) {
		preHandlers.remove(preHandler);
	}
	/**
	 * Messages from MACs not found in the controller's device info are dropped here, before any
	 * pre-handler sees them.
	 */
	public void handleCCDMsg(SensorParamMsg sensorParamMsg) {
		SensorDevInfo sensorDev = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByMac(sensorParamMsg.getMac());
		if(sensorDev==null) {
			return;
		}
		for(ISensorParamHandler preHandler:preHandlers) {
			if(preHandler.handleMessage(sensorParamMsg)) {
				return;
			}
		}
		switch(sensorParamMsg.getType()) {
		case 73: // outlet status report
			RptOutletStatusParam rptOutletStatusParam = (RptOutletStatusParam) sensorParamMsg.getParam();
			// Only status 1 clears the reach-threshold flag; other values leave it as it was.
			if(rptOutletStatusParam.getStatus() == 1) {
				sensorDev.setIsReachThreshold(false);
			}
			int status = rptOutletStatusParam.getStatus();
			sensorDev.setDevOpenStatus(status);
			DatabaseOperate.instance().updateSensorDevInfo(sensorDev);
			// The status picks the smart-link event code: status 1 gives 501, status 0 gives 502.
			SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(sensorDev.getDeviceID(),sensorDev.sensorType
				,status>0?501:502,0);
			break;
		case 72: // outlet threshold report
			RptOutletThresholdParam rptOutletThresholdParam = (RptOutletThresholdParam) sensorParamMsg.getParam();
			int threshold = rptOutletThresholdParam.getThreshold();
			// Stored as a short, so the report and database carry the truncated value if the
			// device sends one outside the short range.
			sensorDev.setThreshold((short)threshold);
			CmdInterface.instance().reportSmartPlugInfo(SystemSetting.getInstance().getCtrlId(), sensorDev.getDeviceID(), sensorDev.getThreshold());
			DatabaseOperate.instance().updateSensorDevInfo(sensorDev);
			// When the value is over the maximum, the stored and reported value stays as received;
			// only the device is sent a command to set the maximum.
			if(threshold>LogicDef.OUTLET_THRESHOLD_MAX_VALUE_MA){
				CmdInterface.instance().setOutletThreshold(sensorDev.getBindCtrlNodeID(), sensorDev.getMacAddress(), (short) LogicDef.OUTLET_THRESHOLD_MAX_VALUE_MA);
			}
			break;
		case 68: // mode report
			ModeParam modeParam = (ModeParam) sensorParamMsg.getParam();
			// Mode 0 maps to online status 4; any other mode maps to 1.
			sensorDev.setOnlineStatus(modeParam.getMode()==0?4:1);
			
			// The running sync task, if any, is told that a type-68 report arrived for this MAC.
			// Only a task whose own cmd and MAC match releases its wait.
			ISyncTask task = SyncTaskService.instance().getCurrentTask();
			if (task != null) {
				task.updateState(sensorParamMsg.getMac(), 68);
			} 
			
			
			DatabaseOperate.instance().updateSensorDevInfo(sensorDev);
			
			break;
			
		case 67: // sensor error report
			RptErrorParam rptErroParam = (RptErrorParam) sensorParamMsg.getParam();
			Logger.d("|UPDATE| ", "传感器错误 "+BytesUtil.macByte2String(sensorParamMsg.getMac()));
			// The error number is recorded through DeviceManager by MAC; sensorDev itself is not
			// changed or saved in this case.
			DeviceManager.instance().setSensorError(sensorParamMsg.getMac(), rptErroParam.getErrorNo());
			break;
			
			// Reached only when no pre-handler claimed the message; while SensorSendTester is
			// registered it claims every type-78 message.
			case 78: // transport test
				break;
				
			case 87: // RSSI query ack
				QueryRSSIinfoAckParam queryRSSIinfoAckParam = (QueryRSSIinfoAckParam) sensorParamMsg.getParam();
				sensorDev.setRssi(queryRSSIinfoAckParam.getRssi());
				DatabaseOperate.instance().updateSensorDevInfo(sensorDev);
				Logger.i("sensor "+sensorDev.getSN()+" rssi : "+queryRSSIinfoAckParam.getRssi());
				
				// The RSSI and device id go out as broadcast extras for receivers of the test
				// action, and are also shown in a toast.
				Intent intent = new Intent();
				intent.setAction(LogicDef.BROADCAST_TEST_RECEIVE_RSSI);
				intent.putExtra("rssi", queryRSSIinfoAckParam.getRssi());
				intent.putExtra("deviceid", sensorDev.getDeviceID());
				App.context.sendBroadcast(intent);
				ToastUtils.getInstance().showToast(App.context, "传感器 "+sensorDev.getSN()+"rssi："+queryRSSIinfoAckParam.getRssi());
				break;
		default:
			// Unknown types are only logged; sensorDev is left untouched.
			Logger.w("no such ccd param cmd " + sensorParamMsg.getType());
			break;
		}
	
	}

	/**
	 * If no pre-handler returns true, the aerial message is ignored.
	 */
	public void handleAerialDataMsg(AerialDataMsg aerialRptDataMsg) {
		for(ISensorParamHandler preHandler:preHandlers) {
			if(preHandler.handleAerialMessage(aerialRptDataMsg)) {
				return;
			}
		}
	}
}
