/*
 * Teaches one RF signal to an appliance. emiteRFSignal asks SignalManager to produce the signal
 * for a key type and keeps it in rfContent. A successful stopHandle attaches a one-signal study
 * result and reports the appliance to the node server. When the server answers errorCode 0, the RF
 * data and the appliance are saved locally. A failed stop or a timeout drops rfContent.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.DeviceManager.UploadStudyResult;
import LogicLayer.SignalManager.IrDB.RFKeyInfoContent;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;

import org.json.JSONObject;

public class EmiteRFSignalSettingHandler extends DeviceSettingHadlerBase 
{	
	RFKeyInfoContent rfContent;
	public EmiteRFSignalSettingHandler(int deviceID, String qrID,
			int type, int roomID, int wall, ISessionEndCallback callback) 
	{
		super(deviceID, qrID, type, roomID, wall, 1, callback);
		
	}

	@Override
	public int startHandle(int serverID, int sessionID) 
	{
		clientID = serverID;
		this.sessionID = sessionID;
		
		return 0;
	}

	@Override
	public void handleResult(int receiveType, int result) 
	{
	}

	@Override
	public void stopHandle(boolean isSuccess) 
	{
		if (isSuccess)
		{
			// stopHandle(true) needs emiteRFSignal to have produced rfContent first, because its
			// keyType is read here.
			appliance.studyResult =  UploadStudyResult.getStudyOneSignalResult(appliance, rfContent.keyType, 1);
			NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0, 
					appliance,  new NodeSrvCmdHandler() {
						
						@Override
						public boolean handleCallBack(short event, JSONObject data) 
						{
							int errorCode = data.optInt("errorCode", -1);
							// A reply without errorCode reads as -1, so nothing is saved.
							if(errorCode == 0) // 上传端存储
							{	
								if(rfContent != null)
								{
									SignalManager.instance().saveTeachRFSignalData(rfContent);
								}
								appliance.saveAppliance();
							}
							return true;
						}
					});
		}
		else 
		{
			rfContent = null;
		}
		
	}
	
	@Override
	public void handleTimeout() 
	{
		rfContent = null;
	}

	/**
	 * 发送各种学习信号
	 */
	public int emiteRFSignal(int keyType)
	{
		int ctrlID = SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceID();
		// Any earlier rfContent is overwritten, including with null. The method returns 0 only
		// when signal data came back, and ERR_EMITE_SIGNAL_FAILED otherwise.
		rfContent = SignalManager.instance().teachRFSignalData(ctrlID, appliance, keyType);
		if(rfContent != null)
		{
			return 0;
		}
		else
		{
			return ErrorDef.ERR_EMITE_SIGNAL_FAILED;
		}
	}
	
	
}
