/*
 * Handles WiFi byte-protocol reports from double-channel devices. A data report passes the
 * link-layer source MAC and the parsed device info list to DataReporter. A status report is
 * rewrapped as a SensorParamMsg for this class's own parameter handler. Only a data report from a
 * MAC other than the local PM MAC refreshes that device's heartbeat and double-channel status.
 */
package LogicLayer.services;

import Communication.ByteProtocol.SensorParamMsg;
import Communication.WifiByteProtocol.WBPAPLHead;
import Communication.WifiByteProtocol.WBPCmdDef;
import Communication.WifiByteProtocol.WBPDevInfoMsg;
import Communication.WifiByteProtocol.WBPLLHead;
import Communication.WifiByteProtocol.WBPRptStatusMsg;
import Communication.communit.ILogicHandler;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DataReport.DataReporter;
import LogicLayer.DeviceManager.DeviceManager;
import LogicLayer.DoubleChannel.DoubleChannelManager;

import java.util.Arrays;

public class DoubleChnService extends ILogicHandler{
	
	DataReporter dataReporter = null;
	/**
	 * A separate instance from CCDService's, with no handlers added in this class.
	 */
	SensorParamHandler sensorParamHandler = new SensorParamHandler();
	
    public DoubleChnService(DataReporter dataReporter) {
        this.dataReporter = dataReporter;
    }
    
	@Override
	public void handleWBPReq(int serverID, WBPAPLHead aplHead, WBPLLHead wbpllHead, byte[] reqMsg, int pos, int length) {
		byte[] requestMac = null;
		switch(aplHead.cmdID) {
		case WBPCmdDef.WBPCMD_S2C_RPT_DATA:
			WBPDevInfoMsg rptmsg = new WBPDevInfoMsg(wbpllHead, aplHead, reqMsg,pos,length);
			dataReporter.handleReportMsg(serverID, wbpllHead.srcMac, rptmsg.devMsgInfoVec);
			// Only data reports set requestMac, so status reports never refresh the heartbeat.
			// Unknown command IDs are ignored.
			requestMac = wbpllHead.srcMac;
			break;
		case WBPCmdDef.WBPCMD_S2C_RPT_STATUS:
			WBPRptStatusMsg rptStatusMsg = new WBPRptStatusMsg(wbpllHead, aplHead, reqMsg,pos,length);
			SensorParamMsg sensorParamMsg = new SensorParamMsg(wbpllHead.srcMac, rptStatusMsg.rptType, rptStatusMsg.param);
			sensorParamHandler.handleCCDMsg(sensorParamMsg);
			break;
		}
		
		if (requestMac != null && !Arrays.equals(requestMac, LogicDef.LOCAL_PM_MAC_BYTES)) {
            DeviceManager.instance().handleHeartBeat(requestMac);
            DoubleChannelManager.instance().updateDCInfoStatus(requestMac, 4);
        }
	}
	
	
	
}
