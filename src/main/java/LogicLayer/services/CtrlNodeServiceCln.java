/*
 * Handles cloud JSON requests on the node side. For report-factor requests, the JSON payload bytes
 * hold a byte-protocol message. Its header is parsed from offset 0 and the whole buffer goes to
 * the transmit handler's handleCtrlReq. Every request, handled or not, is acked with errorCode 0
 * at command ID plus ACK_OFFSET.
 */
package LogicLayer.services;

import Communication.ByteProtocol.ByteMsgHead;
import Communication.CommunicationService;
import Communication.JsonProtocol.JsonMessage;
import Communication.JsonProtocol.NodeCmdDef;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlNodeServiceCln extends ILogicHandler{

	/**
	 * Stays null until setTransmitLogicHandler is called; report-factor payloads are silently
	 * skipped until then.
	 */
	ILogicHandler transmiteLogicHandler;
	
	public void setTransmitLogicHandler(ILogicHandler logicHandler){
		transmiteLogicHandler = logicHandler;
	}
	
	@Override
	public void handleCloudReq(int serverID, JsonMessage recvMsg) {
		ByteMsgHead head;
		short nCmdID = recvMsg.getHeader().commandID;
		JSONObject json;
		int nRet = 0;
		switch (nCmdID) {
			case NodeCmdDef.CMD_NODE_REPORT_FACTOR_REQ:
	        {
	            if(transmiteLogicHandler != null){
	                byte[] tranBytes = recvMsg.getJsonBytes();
	                if(tranBytes != null) {
	                    try {
	                      head = new ByteMsgHead(tranBytes,0,false);
	                      transmiteLogicHandler.handleCtrlReq(serverID, head.cmdID(), tranBytes, 0, tranBytes.length);
	                    } catch (Exception e) {
	                      e.printStackTrace();
	                    }
	                }
	            }
	        }
	            break;
			default:
				break;
		}
		json = new JSONObject();
		try {
			json.put("errorCode", nRet);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) (nCmdID + NodeCmdDef.ACK_OFFSET), serverID, json, null, false);
		// The cookie is unboxed directly, so this path needs every request to carry one.
		Integer transSeqInteger = recvMsg.getCookieInt();
		int transSeq = transSeqInteger;
		CommunicationService.getInstance().sendCmd(cmd, transSeq);
	
	}

}
