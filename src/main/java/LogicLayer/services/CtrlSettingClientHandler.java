/*
 * Handles cloud pushes about control settings. These cover device-add results, discovered IPCs, IR
 * recognition matches, 485 registrations, update notices and backup or restore results. Device-add
 * related data goes to the IDeviceAddCallBack; update and backup or restore results become
 * broadcast intents. Any JSONException aborts just that dispatch. Every request, including unknown
 * command IDs and failed parses, is then acked with errorCode 0, using the cookie or 0 as the
 * sequence.
 */
package LogicLayer.services;

import Communication.CommunicationService;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;
import Communication.log.Logger;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.SignalManager.MatchModelInfo;

import android.content.Context;
import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtrlSettingClientHandler extends ILogicHandler {
    /**
     * Each callback carries the session ID from the push, so the receiver can match the result to
     * the add session that started it.
     */
    public interface IDeviceAddCallBack {
        public void addDeviceEnd(int sessionID, boolean hasStudySignal, String roomName, SensorApplianceContent sensorContent, int errorCode);
        public void discoverIPC(int sessionID, String uuid, String IPCName, String url);
        public void setMatchModelInfos(int sessionID, int deviceID, int errorCode, List<MatchModelInfo> matchModelInfos);
        public void device485Regist(int sessionID, int deviceID, int ErrorCode);
    }
    
	/**
	 * May be null; each dispatch checks it, and results are then dropped without notice.
	 */
	IDeviceAddCallBack deviceAddCallBack = null;
	
	/**
	 * Used only for the update-push broadcast; the backup and restore broadcasts go through
	 * App.context.
	 */
	private Context context;
	
	public CtrlSettingClientHandler(Context context, IDeviceAddCallBack deviceAddCallBack) {
	    this.context = context;
		this.deviceAddCallBack = deviceAddCallBack;
	}
	
	@Override
	public void handleCloudReq(int serverID, JsonMessage recvMsg) {
		
		short nCmdID = recvMsg.getHeader().commandID;
		Logger.fv("receive from cloud, cmd: 0x"+ Integer.toHexString(nCmdID) + "\t msg: " +  recvMsg.toString());
		JSONObject json;
		switch (nCmdID) {
            case CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_END_REQ:
                {
                    json = recvMsg.getJson();
                    if(json != null)
                    {
                        try {
                        	// errorCode is required. If it is missing, a JSONException is thrown
                        	// and caught, and addDeviceEnd is not called.
                        	int errorCode = json.getInt("errorCode");
                        	int sessionID = -1;
                        	SensorApplianceContent sensorContent = null;
                        	boolean hasStudySignal = false;
                        	// Only a success reads the study flag, session ID and device content.
                        	// Otherwise the callback gets session -1, false and null content.
                        	if(0 == errorCode) {
                        		hasStudySignal = json.getBoolean("hasStudySignal");
	                        	sessionID = json.getInt("sessionID");
	                        	sensorContent = new SensorApplianceContent(json);
                        	}
                        	String roomName = "";
                        	// The room name is read only for ERR_DEVICE_EXIST; every other code
                        	// passes an empty string.
                        	if(ErrorDef.ERR_DEVICE_EXIST == errorCode) {
                        		roomName = json.getString("roomName");
                        	}
                        	if(deviceAddCallBack != null) {
                        		deviceAddCallBack.addDeviceEnd(sessionID, hasStudySignal, roomName, sensorContent, errorCode);
                        	}
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                break;
                }
            case CmdDef.CMD_CTRL_SETTING_REPORT_DISCOVERY_IPC_REQ:
            {
                json = recvMsg.getJson();
                if(json != null)
                {
                    try {
                    	// All four fields are required; any missing one skips discoverIPC.
                    	int sessionID = json.getInt("sessionID");
                        String uuid = json.getString("uuid");
                        String IPCName = json.getString("IPCName");
                        String url = json.getString("url");
                        if(deviceAddCallBack != null) {
                            deviceAddCallBack.discoverIPC(sessionID, uuid, IPCName, url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            break;
            }
            case CmdDef.CMD_CTRL_SETTING_UPDATE_PUSH_MSG_REQ:
                handleSettingUpdatePushReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_RESTORE_RESULT_REQ:{
            	json = recvMsg.getJson();
                if(json != null){
                    try {
                    	int errorCode = json.getInt("errorCode");
                    	// Restore and backup results share one action, and receivers tell them
                    	// apart by resultReq: 1 for restore, 2 for backup.
                    	Intent intent = new Intent("com.android.turingcat.data.recovery.backup.result");
                    	intent.putExtra("errorCode", errorCode);
                    	intent.putExtra("resultReq", 1);
                    	// ERR_SYNC_DATA_SELECT carries a selects string. Every other code,
                    	// including 0, must carry sn and state, or no broadcast is sent.
                    	if(errorCode == ErrorDef.ERR_SYNC_DATA_SELECT){
                    		String selects = json.getString("selects");
                    		intent.putExtra("selects", selects);
                    	}else{
                    		String sn = json.getString("sn");
                    		int state = json.getInt("state");
                    		intent.putExtra("sn", sn);
                    		intent.putExtra("state", state);
                    	}
                    	App.context.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case CmdDef.CMD_CTRL_SETTING_BACKUP_RESULT_REQ:{
            	json = recvMsg.getJson();
                if(json != null){
                    try {
                    	int errorCode = json.getInt("errorCode");
                    	Intent intent = new Intent("com.android.turingcat.data.recovery.backup.result");
                    	intent.putExtra("errorCode", errorCode);
                    	intent.putExtra("resultReq", 2);
                    	
                    	App.context.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case CmdDef.CMD_CTRL_SETTING_REPORT_IR_RECONGNISE_REQ:
            {
                json = recvMsg.getJson();
                if(json != null){
                    try {
                    	int sessionID = json.getInt("sessionID");
                    	int deviceID = json.getInt("deviceID");
                    	int errorCode = json.getInt("errorCode");
                    	// Each model entry needs fid and brandName. One bad entry aborts the whole
                    	// report, so no partial list is delivered. An empty array delivers an
                    	// empty list.
                    	JSONArray jsonModes = json.getJSONArray("models");
                    	List<MatchModelInfo> matchModelInfos = new ArrayList<MatchModelInfo>();
                    	for(int i = 0; i < jsonModes.length(); i++) {
                    		MatchModelInfo matchModelInfo = new MatchModelInfo();
                    		JSONObject jsonMode = jsonModes.getJSONObject(i);
                    		matchModelInfo.setFid(jsonMode.getString("fid"));
                    		matchModelInfo.setBrandName(jsonMode.getString("brandName"));
                    		matchModelInfos.add(matchModelInfo);
                    	}
                    	if(deviceAddCallBack != null) {
                    		deviceAddCallBack.setMatchModelInfos(sessionID, deviceID, errorCode, matchModelInfos);
                    	}
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case CmdDef.CMD_CTRL_SETTING_RPT_485_REGIST_REQ:
            {
                json = recvMsg.getJson();
                if(json != null) {
                    try {
                    	int sessionID = json.getInt("sessionID");
                    	int deviceID = json.getInt("deviceID");
                    	// sessionID, deviceID and errorCode are all required before
                    	// device485Regist is called.
                    	int errorCode = json.getInt("errorCode");
                    	if(deviceAddCallBack != null) {
                    		deviceAddCallBack.device485Regist(sessionID, deviceID, errorCode);
                    	}
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
		}
		// The ack always reports 0, whatever happened while dispatching.
		json = new JSONObject();
		try {
			json.put("errorCode", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) (nCmdID + CmdDef.ACK_OFFSET), serverID, json, null, false);
		int transSeq = 0;
		Integer transSeqInteger = recvMsg.getCookieInt();
		// A missing cookie falls back to sequence 0, so the ack is still sent.
		if(transSeqInteger != null)
		    transSeq = transSeqInteger;
		CommunicationService.getInstance().sendCmd(cmd, transSeq);
	}
	
	private void handleSettingUpdatePushReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        // opt getters turn missing fields into 0 and the empty string rather than throwing.
        int status = json.optInt("status");
        String msgcontent = json.optString("msgcontent");
        String version = json.optString("version");
        Intent intent = new Intent();
        intent.setAction(LogicDef.ACTION_CTRL_UPDATE);
        intent.putExtra("msgcontent", msgcontent);
        intent.putExtra("version", version);
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }
}
