/*
 * Answers JSON requests from LAN clients behind a per-client login gate. A connect event records
 * the client as unvalidated, and a login that IClientValidator accepts marks it validated. Other
 * commands run only for validated clients; any other client gets error -401. Every request is
 * answered, with the request's command ID plus ACK_OFFSET and its cookie as the transaction
 * sequence.
 */
package LogicLayer.services;

import Communication.CommunicationService;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.IClientLogicHandler;
import Communication.communit.ICommand;
import Communication.communit.INetConnectListener;
import Communication.log.Logger;

import LogicLayer.CtrlLanServer.HomeElementOperation;
import LogicLayer.CtrlLanServer.IClientValidator;
import LogicLayer.CtrlLanServer.LanCmdDef;
import LogicLayer.Domain.DomainServices.Exceptions.DomainServiceException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlLanService implements INetConnectListener, IClientLogicHandler{

	/**
	 * Keyed by client ID. A missing entry and false both mean the client is not validated.
	 */
	private Map<Integer, Boolean> clientsValidatedMap = new HashMap<>();
	IClientValidator loginValidator = null;
	public CtrlLanService(IClientValidator loginValidator) {
		this.loginValidator = loginValidator;
	}
	
	@Override
	public void handleClientReq(int clientID, JsonMessage recvMsg) {
		short nCmdID = recvMsg.getHeader().commandID;
		Logger.fv(String.format("receive request from client: %d, cmd: 0x%04X, message: %s", clientID, (0xFFFF&nCmdID), recvMsg));
		JSONObject jsonAck = null;
		if(nCmdID == LanCmdDef.CMD_LAN_LOGIN_REQ){
			JSONObject json = recvMsg.getJson();
			// A login request with no JSON leaves jsonAck null, but a reply is still sent.
			if(json != null)
			{ 
				jsonAck = clientLogin(clientID, json);
			}
		}else{
			Boolean validated = clientsValidatedMap.get(clientID);
			if(validated!= null && validated){
				jsonAck = handleClientOperation(nCmdID, clientID, recvMsg);
			}else{
				jsonAck = getCommonAck(-401);
			}
		}
		ICommand cmd = ICommand.makeJsonCMD((short) (nCmdID + LanCmdDef.ACK_OFFSET), clientID, jsonAck, null, false);
		int transSeq = recvMsg.getCookieInt();
		CommunicationService.getInstance().sendCmdToClient(2, cmd, transSeq);
		Logger.fv(String.format("response request to client: %d, cmd: 0x%04X, message: %s", clientID, (0xFFFF&nCmdID), jsonAck));
	}
	
	private JSONObject clientLogin(int clientID, JSONObject json){
		JSONObject commonAck;
		// A failed login returns -1 and leaves the map unchanged, so a client that was already
		// validated stays validated.
		if(loginValidator.validate(clientID, json)){
			clientsValidatedMap.put(clientID, true);
			commonAck = getCommonAck(0);
		}else{
			commonAck = getCommonAck(-1);
		}
		return commonAck;
	}

	private JSONObject handleClientOperation(short cmdId, int clientID, JsonMessage recvMsg){
		JSONObject ackObject = null;
		switch(cmdId){
			case LanCmdDef.CMD_LAN_HOME_ELEMENT_OPERATE_REQ:
			{
			    ackObject = handleHomeElementOperate(clientID, recvMsg);
				break;
			}
			// The configure command shares the default branch and always gets error -1.
			case LanCmdDef.CMD_LAN_CTRL_INFO_CONFIGURE_REQ:
			default:
			    ackObject = getCommonAck(-1);
				break;
		}
		
		return ackObject;
	}
	
	private JSONObject handleHomeElementOperate(int clientID, JsonMessage recvMsg) {
	    HomeElementOperation elementOperation = new HomeElementOperation(recvMsg.getJson());
	    JSONObject result = null;
	    // Result mapping: a domain exception gives errorCode -1 with its message as description. A
	    // null result gives -1, and success wraps the result under content with errorCode 0.
	    try {
            result = elementOperation.operate();
        } catch (DomainServiceException e) {
            JSONObject jsonAck = new JSONObject();
            try {
                jsonAck.put("errorCode", -1);
                jsonAck.put("description", e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return jsonAck;
        }
	    if (result == null) {
	        return getCommonAck(-1);
	    }
	    JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", 0);
            jsonAck.put("content", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
	}

    /**
     * A reconnect resets the entry to false, so the client must log in again.
     */
    @Override
	public void connectStatusChange(int clientID, boolean connected) {
		if(!connected){
			clientsValidatedMap.remove(clientID);
		}else{
			clientsValidatedMap.put(clientID, false);
		}
	}

	@Override
	public void failedToConnect(int clientID, Exception e) {
		
	}
	
	private JSONObject getCommonAck(int errCode){
		JSONObject jsonAck = new JSONObject();
		try {
			jsonAck.put("errorCode", errCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonAck;
	}

}
