/*
 * Builds controller-setting requests about backup and restore and hands them to
 * CommunicationService. Replies addressed to a client go through sendCmdToClient with that
 * client's ID. The fail, success and complete notices go through sendCmd with a fixed 5 as the ID
 * argument. Every command shares one CtrlSettingSrvCmdHandler for its callbacks, and callers reach
 * the methods through the lazily built instance().
 */
package LogicLayer.CmdInterface;

import Communication.CommunicationService;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.CmdDef;
import Communication.communit.ICommand;
import Communication.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlSettingSrvCmdInterface {

	/**
	 * Created on the first instance() call and kept from then on.
	 */
	private static CtrlSettingSrvCmdInterface singleton;
	/**
	 * This one handler instance is passed to every command built here.
	 */
	private CtrlSettingSrvCmdHandler handler = new CtrlSettingSrvCmdHandler();

	public static CtrlSettingSrvCmdInterface instance() {
		if (singleton == null) {
			singleton = new CtrlSettingSrvCmdInterface();
		}
		return singleton;
	}
	
	/**
	 * Reports a backup result to one client. errorCode is always 0, so the body carries no failure
	 * detail. Returns whatever sendCmdToClient reports.
	 */
	public boolean backupResult(int clientID){

		JSONObject object = new JSONObject();

		try {
			object.put("errorCode", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_BACKUP_RESULT_REQ,
				clientID,
				object, handler, false);
		return CommunicationService.getInstance().sendCmdToClient(2, cmd);
	}
    
    /**
     * 向客户端发送备份数据的还原结果
     * @return  boolean 若发送成功则返回 true 否则返回 false
     */
    public  boolean  restoreResult(int clientID,int state,String sn){
    	
    	Logger.fi("|BACKUP| ", "restoreResult--信息 \n state: " + state + " mac:" + sn + " clientID:" + clientID);

        JSONObject object = new JSONObject();

        // If a put throws, the exception is only printed and the command is still sent with the
        // fields added before it.
        try {
            object.put("errorCode",0);
            object.put("state",state);
            object.put("sn",sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_RESTORE_RESULT_REQ,clientID,
                                                           object,handler,false);
        return CommunicationService.getInstance().sendCmdToClient(2,cmd);
    }
    
    /**
     * Sends an empty body and passes true as the last makeJsonCMD argument, whereas the
     * client-addressed methods pass false.
     */
    public  boolean  restoreFail(){
        JSONObject object = new JSONObject();      
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_RESTORE_FAIL_REQ,5,
                                                           object,handler,true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }
    public  boolean  restoreSuccess(){
        JSONObject object = new JSONObject();        
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_RESTORE_SUCCESS_REQ,5,
                                                           object,handler,true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }
    
    public  boolean  restoreComplete(){
        JSONObject object = new JSONObject();
        try {
            object.put("errorCode",0);            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike restoreFail and restoreSuccess, this body carries errorCode 0.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_RESTORE_COMPLETE_REQ,5,
                                                           object,handler,true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

	public boolean selectRestoreSyncData(int clientID, String arrJson) {
		JSONObject object = new JSONObject();

		try {
			// Shares the restore result request code with restoreResult; the two differ by
			// errorCode, which here is ERR_SYNC_DATA_SELECT instead of 0.
			object.put("errorCode", ErrorDef.ERR_SYNC_DATA_SELECT);
			// arrJson is stored as a string value and is not parsed, so it is sent as escaped JSON
			// text inside the selects field.
			object.put("selects", arrJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_RESTORE_RESULT_REQ,
				clientID,
				object, handler, false);
		return CommunicationService.getInstance().sendCmdToClient(2, cmd);
	}

}
