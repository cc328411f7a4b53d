package LogicLayer.CmdInterface;

import Communication.ByteProtocol.AerialDataMsg;
import Communication.ByteProtocol.AerialDataParam.AerialTransportDataParam;
import Communication.ByteProtocol.AerialDataParam.AerialUpdateStartParam;
import Communication.ByteProtocol.AerialDataParam.QueryProgressParam;
import Communication.ByteProtocol.SensorParam.BeginTransferFileParam;
import Communication.ByteProtocol.SensorParam.ISensorParam;
import Communication.ByteProtocol.SensorParam.NullParam;
import Communication.ByteProtocol.SensorParam.QueryFileInfoParam;
import Communication.ByteProtocol.SensorParam.TransferFileParam;
import Communication.ByteProtocol.SensorParamMsg;
import Communication.Common.AddrInfo;
import Communication.CommunicationService;
import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.log.Logger;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DataReport.PanelController;
import LogicLayer.Domain.AddressAreaInfo;
import LogicLayer.Domain.BindInfo;
import LogicLayer.Domain.CtrlDevLoginInfo;
import LogicLayer.Domain.CtrlDevRegistInfo;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.Domain.UserRegistInfo;
import LogicLayer.SystemSetting.NetworkSetting;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Intent;

import com.android.turingcatlogic.App;
import java.util.Arrays;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class builds byte-protocol sensor and aerial commands and JSON commands, then returns the
 * send result. A failed mac check, a null JSON, or a JSONException gives false without sending and
 * is not rethrown.
 */
public class CmdInterface {
	
	/**
	 * This is the shared default callback for every method that takes no handler, or that receives
	 * a null one in bindUser and userLogout. Reassigning it changes where later replies go.
	 */
	public ICallBackHandler handler = new CmdHandler();

	/***************************************************************************
	 * function description         开始传输文件
	 * 功能描述：                      
	 * @param                      
	 *         int bindNodeID                 绑定的智能单元ID, 用于控制器上层logic
	 *         byte[] mac                    文件接收设备mac地址
	 *         int fileSize                 文件大小
	 *         short crc                    校验值
	 *         String md5                  传输文件md5校验码
	 * 
	 * @return              true:成功;    false:失败
	 *
	 *****************************************************************************/
	public  boolean beginTransferFile(int bindNodeID, byte[] mac, int fileSize, short crc, String md5) {
		boolean ret = false;

		// If the check fails, nothing is sent and false is returned.
		if(!checkMacAvailable(mac, (short) 4102, handler)) {
			Logger.w("mac is null");
		}
		else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte) 19, new BeginTransferFileParam(fileSize, crc, md5));
			// A non-positive bindNodeID sends directly through CommunicationService. A positive
			// one routes the same message through NodeClnCmdInterface for that bound node.
			if(bindNodeID <= 0) {				
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			}
			else	
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}		
		return ret;	
	}
	
	/***************************************************************************
	 * function description        文件包传输
	 * 功能描述：                      
	 * @param                      
	 * 
     *       int bindNodeID                     绑定的智能单元ID, 用于控制器上层logic
     *       byte[] mac                    文件接收设备mac地址
     *       int position                  文件包位置
     *       byte length                  文件包长度
     *       byte[] datas                 文件包
	 * 
	 * @return         true: 发送成功;    false: 发送失败
	 *
	 *****************************************************************************/
	public  boolean transferFile(int bindNodeID, byte[] mac, int position, byte length, byte[] datas) {
		boolean ret = false;
		if(!checkMacAvailable(mac, (short) 4102, handler)) {
			Logger.w("mac is null");
		}
		else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte) 20, new TransferFileParam(position, length, datas));
			if(bindNodeID <= 0) {				
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			}
			else	
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}	
		return ret;	
	}
	
	/***************************************************************************
	 * function description         查询文件信息           
	 * 功能描述：                      
	 * @param                      
     *         int bindNodeID                 绑定的智能单元ID, 用于控制器上层logic
     *         byte[] mac                    文件接收设备mac地址
     *         byte reserve                  保留字节
	 * 
	 * @return         true: 发送成功;     false:发送失败 
	 *
	 *****************************************************************************/

	public  boolean queryFileInfo(int bindNodeID, byte[] mac) {
		// This overload always sends 0 as the reserve byte.
		return queryFileInfo(bindNodeID, mac, (byte)0);
	}
	
	public	boolean queryFileInfo(int bindNodeID, byte[] mac, byte reserve) {
		boolean ret = false;
		if(!checkMacAvailable(mac, (short) 4102, handler)) {
			Logger.w("mac is null");
		}
		else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte) 21, new QueryFileInfoParam(reserve));
			if(bindNodeID <= 0) {				
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			}
			else	
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}	
		return ret;	
	}
	
	/***************************************************************************
	 * function description           取消文件传输
	 * 功能描述：                      
	 * @param                      
	 *         int bindNodeID                 绑定的智能单元ID, 用于控制器上层logic
	 *         byte[] mac                    文件接收设备mac地址
	 * 
	 * @return         true: 发送成功;    false: 发送失败
	 *
	 *****************************************************************************/

	public  boolean cancelTransferFile(int bindNodeID, byte[] mac) {
		boolean ret = false;
	
		if(!checkMacAvailable(mac, (short) 4102, handler)) {
			Logger.w("mac is null");
		}
		else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte) 22, new NullParam());
			if(bindNodeID <= 0) {				
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			}
			else	
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}

		return ret;	
	}
	
	/***************************************************************************
	 * function description           查询传感器RSSI信号    
	 * **************************************************************************/
	public boolean querySensorRSSI(int bindNodeID, byte[] mac) {
		
		boolean ret = false;
		if(!checkMacAvailable(mac, (short) 4102, handler)) {
			Logger.w("mac is null");
		}
		else{
			SensorParamMsg msg = new SensorParamMsg(mac, (byte) 23, new NullParam());
			if(bindNodeID <= 0) {				
				// This passes true as the last flag, where the file-transfer commands pass false.
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, true);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			}
			else	
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
		}	
		
		return ret;	
	}

	public boolean beginTransferAerialFile(int bindNodeID, byte[] mac, int imageLength, short crc) {
		ISensorParam param = new AerialUpdateStartParam(imageLength, crc);
		return controlAerial(bindNodeID, mac, (byte) 0, param);
	}

	public boolean transferAerialFile(int bindNodeID, byte[] mac, int position, byte length, byte[] datas) {
		ISensorParam param = new AerialTransportDataParam(position, length, datas);
		return controlAerial(bindNodeID, mac, (byte) 1, param);
	}

	public boolean queryAerialFileInfo(int bindNodeID, byte[] mac) {
		// This overload always sends 0 as the reserve byte.
		return queryAerialFileInfo(bindNodeID, mac, (byte) 0);
	}

	public	boolean queryAerialFileInfo(int bindNodeID, byte[] mac, byte reserve) {
		ISensorParam param = new QueryProgressParam(reserve);
		return controlAerial(bindNodeID, mac, (byte) 2, param);
	}

	/**
	 * subCmdID selects the aerial operation: the wrappers above use 0 to start, 1 for data, and 2
	 * for the progress query.
	 */
	public boolean controlAerial(int bindNodeID, byte[] mac, byte subCmdID, ISensorParam param){
		boolean ret = false;
		// This stays null when bindNodeID is positive but no control node exists for it.
		byte[] ctrlMac = null;
		if (bindNodeID > 0) {
			// getCtrlNode may return null, and then ctrlMac stays null.
			CtrlNodeContent ctrlNodeContent = SystemSetting.getInstance().getCtrlDeviceInfo().getCtrlNode(bindNodeID);
			if (ctrlNodeContent != null) {
				ctrlMac = BytesUtil.macString2Byte(ctrlNodeContent.mac);
			}
		} else {
			// An unbound call compares the target against this controller's own mac.
			ctrlMac = SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte();
		}
		// Because && binds tighter than ||, this reads as (macs equal and ctrlMac not null) or
		// checkMacAvailable. The null test is needed because Arrays.equals(null, null) is true, so
		// a null mac with an unresolved node would otherwise pass. When the target is the
		// controller's own mac, checkMacAvailable is short-circuited and never called.
		if (Arrays.equals(ctrlMac, mac) && ctrlMac != null
				|| checkMacAvailable(mac, (short) 4108, handler)) {
			if(bindNodeID <= 0) {
				// For a direct send the source is always the local controller mac.
				byte[] srcMac =	SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte();
				AerialDataMsg msg = new AerialDataMsg(srcMac, mac, subCmdID, param);
				ICommand cmd = ICommand.makeByteCMD(2, msg, handler, false);
				ret = CommunicationService.getInstance().sendCmd(cmd);
			} else {
				// A bound node uses the mac resolved from its control node as the source, not the
				// local mac.
				AerialDataMsg msg = new AerialDataMsg(ctrlMac, mac, subCmdID, param);
				ret = NodeClnCmdInterface.instance().sensorOperate(bindNodeID, msg);
			}
		} else {
			Logger.w("mac is null");
		}
		return ret;
	}
	
	public boolean testASKSendRcv(int signalType) {
		byte []mac = LogicDef.RATAIL_RF_MAC_BYTES;
		return testSendRcv(mac, signalType);		
	}

    public boolean testSendRcv(byte[]mac, int signalType) {
        boolean ret = false;
        
        // This runs before signalType is checked, so it is sent even when signalType is neither 3
        // nor 5. In that case nothing else is sent and the method returns false.
        setSensorReportAllSignal(mac, (short)1000);
        
    	// Each RF payload below is 30 bytes: 4+2+2+1+8+1+2+2+2+6. Offset 24 is where the final six
    	// zero bytes start, and the local mac is copied over them.
    	int nPos = 24;
    	byte []localMac = SystemSetting.getInstance().getCtrlDeviceInfo().getMacByte();
    	if(signalType == 3){
    		// The array is built fresh on each call, so the mac written into it never carries over
    		// to a later call.
    		byte []rfBaseData315 = {
                    0x00,  0x01,  0x1E,  0x03,
                  
                    0x61,  0x03,
                    0x64,  0x01,
                    0x1d,
                    
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00,
                    0x01,
                    0x1E,  0x22,
                    
                    (byte)0xEB, (byte)0xC3,
                    0x00,0x30,
                   
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    		};
    
        	// This copies exactly 6 bytes into positions 24..29. It throws if localMac is null or
        	// shorter than 6 bytes.
        	System.arraycopy(localMac, 0, rfBaseData315, nPos, 6);
        	ret = controlDevice(-1, mac, signalType, rfBaseData315);
    	}
    	
    	else if(signalType == 5){
    		byte []rfBaseData433 = {
                    0x00,  0x01,  0x42,  0x03,
                  
                    (byte)0xAB,  0x03,
                    (byte)0xC6,  0x01,
                    0x37,
                    
                    0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00,
                    0x01,
                    0x3C,  0x26,
                    
                    (byte)0x36, (byte)0xC3,
                    0x00,0x30,
                    
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    		};
    		
        	System.arraycopy(localMac, 0, rfBaseData433, nPos, 6);
        	ret = controlDevice(-1, mac, signalType, rfBaseData433);
    	}
        return ret;
    }
    
	public boolean testPanelOnOff(byte []mac,int panelType, int keyID, int status) {
    	boolean ret = false;
    	//get signal type
    	byte signType = (byte) PanelController.getPanelSignalTypeByDevType(panelType);
    	// The body is 3 bytes: a type byte, then keyID, then status. Both ints are cut to their
    	// low byte, so a keyID of 300 is sent as 44 (300 - 256).
    	byte[] msgBody = new byte[3];
    	msgBody[0] = 3; //按键
    	msgBody[1] = (byte) keyID;
    	msgBody[2] = (byte) status;    	
    	// This passes -1 as bindNodeID, the same non-positive value testSendRcv uses.
    	ret =  controlDevice(-1, mac, signType, msgBody);   	
    	return ret;
    }
  
	
	/*
	 * 激活设备
	 */
	public boolean active(String ctrlSNCode,
                          AddressAreaInfo addressAreaInfo,
                          int oemID) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("ctrlSNCode", ctrlSNCode);
			
			// addressAreaInfo must be non-null, or this line throws NullPointerException before
			// anything is sent.
			json.put("addressInfo", addressAreaInfo.getJsonObject());
			json.put("oemID", oemID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) 4609, 0, json, handler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	/**
	 * 发送注册小循环
	 * 
	 */
	public boolean regist(CtrlDevRegistInfo ctrlDevRegistInfo) {
		boolean ret = false;
		JSONObject json = ctrlDevRegistInfo.getJsonObject();
		// A null JSON from the info object means nothing is sent and the method returns false.
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD((short) 4610, 0, json, handler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	/**
	 * 发送上线小循环登陆
	 * 
	 */
	public boolean login(CtrlDevLoginInfo ctrlDevLoginInfo) {
		boolean ret = false;
		//struct ctrllogin_req_t结构中对应usLoginStatus   0x01: login 0x00:logout
		ctrlDevLoginInfo.usLoginType = 0x01;
		
		JSONObject json = ctrlDevLoginInfo.getJsonObject();
		if (json != null) {
			try {//地址替换
				// Only login swaps in the address from the current network setting. If the put
				// fails, the exception is printed and the command is still sent with the original
				// address.
				json.put("address", SystemSetting.getInstance().getNetworkSetting().getAddressAreaInfo().getJsonObject());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			ICommand cmd = ICommand.makeJsonCMD((short) 4611, 0, json, handler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	/**
	 * 发送下线小循环登陆
	 * 
	 */
	public boolean logout(CtrlDevLoginInfo ctrlDevLoginInfo) {
		boolean ret = false;
		//struct ctrllogin_req_t结构中对应usLoginStatus   0x01: login 0x00:logout
		ctrlDevLoginInfo.usLoginType = 0x00;
		
		JSONObject json = ctrlDevLoginInfo.getJsonObject();
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD((short) 4612, 0, json, handler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	public boolean queryCtrlInfo(int uiCtrlDevID) {
		return queryCtrlInfo(uiCtrlDevID, handler);
	}
	
	public boolean queryCtrlInfo(int uiCtrlDevID, ICallBackHandler iCallBackHandler) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("uiCtrlDevID", uiCtrlDevID);			
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) 4613, 0, json, iCallBackHandler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	public boolean modifyCtrlInfo(CtrlDevRegistInfo ctrDevInfo) {
		boolean ret = false;
		JSONObject json = ctrDevInfo.getJsonObject();
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD((short) 4614, 0, json, handler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);			
		}	
		
		return ret;
	}
	
	/**
	 * 发送绑定用户小循环
	 * 
	 */
	public boolean bindUser(BindInfo bindInfo, ICallBackHandler backHanlder) {
		boolean ret = false;
		// This dereferences bindInfo before any null check, so a null bindInfo throws here.
		Logger.fi("bind user: " + bindInfo.szUserName);
		
		//添加字段至结构体里
		//struct userbind_req_t结构中对应usLoginStatus 0x01: login 0x00:logout
		bindInfo.usLoginType = 0x01;
		JSONObject json = bindInfo.getJsonObject();
		// This logs the full request JSON before sending it.
		Logger.d("quinn","enter bindUser = "+ json);
		if (json != null) {
			// A null backHanlder falls back to the shared handler.
			ICommand cmd = ICommand.makeJsonCMD((short) 4615, 0, json, 
					backHanlder == null ? handler : backHanlder, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	/**
	 * 发送去绑定用户小循环
	 * 
	 */
	public boolean disBindUser(BindInfo bindInfo, int sBindPlatType) {
		return disBindUser(bindInfo, sBindPlatType, handler);
	}
	
	/**
	 * 发送去绑定用户小循环
	 * 
	 */
	public boolean disBindUser(BindInfo bindInfo, int sBindPlatType, ICallBackHandler callBackHandler) {
		boolean ret = false;
		Logger.fi("disbind user: " + bindInfo.szUserName);
		
		//添加字段至结构体里
		//struct userbind_req_t结构中对应usLoginStatus 0x01: login 0x00:logout
		bindInfo.usLoginType = 0x00;
		JSONObject json = bindInfo.getJsonObject();
		if (json != null) {
			try {
				// sBindPlatType is added after serialization. If the put fails, nothing is sent
				// and false is returned.
				json.put("sBindPlatType", sBindPlatType);
			} catch (JSONException e) {
				e.printStackTrace();
				return ret;
			}
			ICommand cmd = ICommand.makeJsonCMD((short) 4616, 0, json, callBackHandler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
   
	/**
	 *        查询绑定用户
	 * @param userID
	 * @return
	 */
	public boolean queryBindUser(int userID) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) 4617, 0, json, handler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	public boolean userRegist(UserRegistInfo registInfo, ICallBackHandler callBackHandler) {
		boolean ret = false;
		JSONObject json = registInfo.getJsonObject();
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD((short) 4619, 0, json, callBackHandler, true);
			// Unlike most commands here, this one goes only to the first main address. If the
			// network is not inited or the list is null or empty, it is never sent and false is
			// returned.
			NetworkSetting networkSetting = SystemSetting.getInstance().getNetworkSetting();
			if (networkSetting.isNetworkInited()) {
				List<AddrInfo> addrInfos = networkSetting.getMainAddrInfos();
				if (addrInfos != null && addrInfos.size() > 0) {
					ret = CommunicationService.getInstance().sendCmd(cmd, addrInfos.get(0));
				}
			}			
		}
		return ret;
	}
	
	public boolean modifyUserInfo(int userID, UserRegistInfo registInfo) {
		return modifyUserInfo(userID, registInfo, handler);
	}
	
	public boolean modifyUserInfo(int userID, UserRegistInfo registInfo, ICallBackHandler callBackHandler) {
		boolean ret = false;
		JSONObject json = registInfo.getJsonObject();
		if (json != null) {
			try {
				json.put("uiUserID", userID);
			} catch (JSONException e) {
				e.printStackTrace();
				return ret;
			}
			ICommand cmd = ICommand.makeJsonCMD((short) 4620, 0, json, callBackHandler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	public boolean queryUserInfo(int userID) {
		return queryUserInfo(userID, handler);
	}
	
	public boolean queryUserInfo(int userID, ICallBackHandler iCallBackHandler) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) 4621, 0, json, iCallBackHandler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	public boolean userLogin(UserLoginInfo loginInfo) {
		boolean ret = false;
		Logger.i("|MBLOGIN| ", "userLogin request " + loginInfo.getUserName());
		JSONObject json = loginInfo.getJsonObject();
		if (json != null) {
			ICommand cmd = ICommand.makeJsonCMD((short) 4622, 0, json, handler, true);
			ret = CommunicationService.getInstance().sendCmd(cmd);
		}
		return ret;
	}
	
	public boolean startNetworkAndUserLogin(boolean bAutoLogin) {
		// This starts as true, and only a failed start() makes the method return false. The
		// already-started branch always returns true, whichever login path it takes.
		boolean ret = true;
		Logger.i("|MBLOGIN| ", "startNetworkAndUserLogin");
		if (!CommunicationService.getInstance().isStarted()) {
			Logger.i("|MBLOGIN| ", "startNetworkService");
			ret = CommunicationService.getInstance().start();
		} else {
			// When the status equals 3, the login is handed to the upper layer by broadcast.
			// Otherwise CmdHandler handles it directly.
			if (SystemSetting.getInstance().getMobileDeviceInfo().getStatus() == 3) {
				// 通知上层进行登陆
				Intent intent = new Intent();
				intent.setAction("com.android.turingcat.action.login");
				// key_data is always true on this broadcast.
				intent.putExtra("key_data", true);
				App.context.sendBroadcast(intent);
			} else {
				CmdHandler.handleUserLoginReq();
			}
		}
		
		return ret;
	}
	
	public boolean userLogout(int userID, int mbID, int srcIP, ICallBackHandler callback) {		
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
			json.put("iMbID", mbID);	
			json.put("uiSrcIp", srcIP);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) 4623, 0, json, 
				callback == null ? handler : callback, true);

		
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	public boolean queryBindInfo(int userID) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) 4624, 0, json, handler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	/**
	 * This sends the same command code, 4624, as the overload above and differs only in the
	 * callback.
	 */
	public boolean queryBindInfo(int userID, ICallBackHandler iCallBackHandler) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) 4624, 0, json, iCallBackHandler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	public boolean bindCtrl(int userID, int mbID, int bindPlateType) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
			json.put("iMbID", mbID);
			// sBindType is 1 for bind. disbindCtrl sends 0 with a different command code.
			json.put("sBindType", 1);
			json.put("sBindPlatType", bindPlateType);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) 4625, 0, json, handler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}
	
	public boolean disbindCtrl(int userID, int mbID, int bindPlateType) {
		return disbindCtrl(userID, mbID, bindPlateType, handler);
	}
	
	public boolean disbindCtrl(int userID, int mbID, int bindPlateType, ICallBackHandler callBackHandler) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("iUserID", userID);
			json.put("iMbID", mbID);
			// sBindType 0 marks a disbind, mirroring the 1 sent by bindCtrl.
			json.put("sBindType", 0);
			json.put("sBindPlatType", bindPlateType);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		
		ICommand cmd = ICommand.makeJsonCMD((short) 4626, 0, json, callBackHandler, true);
		ret = CommunicationService.getInstance().sendCmd(cmd);
		return ret;
	}

	/******************************************************************************************************************
	 *
     * 获取注册时使用的短信验证码
	 *
	 * @param phoneNum    手机号
	 * @param oemID
     * @param callBackHandler
     * @return
	 ******************************************************************************************************************/
	public boolean getRegistSMSIdentify(String phoneNum, int oemID, ICallBackHandler callBackHandler) {
        // smsType 0 is used for registration codes.
        return getSMSIdentify(phoneNum, 0, oemID, callBackHandler);
    }

    /******************************************************************************************************************
	 *
     * 获取修改密码时使用的短信验证码
	 *
	 * @param phoneNum    手机号
	 * @param oemID
     * @param callBackHandler
     * @return
	 ******************************************************************************************************************/
    public boolean getModifyPwdSMSIdentify(String phoneNum, int oemID, ICallBackHandler callBackHandler) {
        // smsType 1 is used for password-change codes.
        return getSMSIdentify(phoneNum, 1, oemID, callBackHandler);
    }

    /******************************************************************************************************************
	 *
     * 获取短信验证码.getRegistSMSIdentify() 和 getModifyPwdSMSIdentify()均调用这个
	 *
	 * @param phoneNum     手机号
	 * @param smsType      短信类型
	 * @param oemID
     * @param callBackHandler
     * @return
	 ******************************************************************************************************************/
    public boolean getSMSIdentify(String phoneNum, int smsType, int oemID, ICallBackHandler callBackHandler) {
        boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("nSMSType", smsType);
			json.put("szPhone", phoneNum);
			json.put("oemID", oemID);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}

		ICommand cmd = ICommand.makeJsonCMD((short) 4627, 0, json, callBackHandler, true);
		// The command is sent only to the first main address, and only once the network is inited
		// with at least one address. Otherwise it returns false.
		NetworkSetting networkSetting = SystemSetting.getInstance().getNetworkSetting();
		if (networkSetting.isNetworkInited()) {
			List<AddrInfo> addrInfos = networkSetting.getMainAddrInfos();
			if (addrInfos != null && addrInfos.size() > 0) {
				ret = CommunicationService.getInstance().sendCmd(cmd, addrInfos.get(0));
			}
		}
        return ret;
	}

	/******************************************************************************************************************
	 *
     * 找回密码
	 *
	 * @param nRetrievePlat 找回密码平台类型 RetrievePlat
	 * @param userName      用户名
	 * @param phoneNum      手机号
	 * @param smsIdentify
     * @param password      新密码
     * @return
	 ******************************************************************************************************************/
	public boolean retrievePassword(int nRetrievePlat, String userName,
			String phoneNum, String smsIdentify,String password) {
		return retrievePassword(nRetrievePlat, userName, phoneNum, smsIdentify, password, handler);
	}

	/******************************************************************************************************************
	 *
     * 找回密码
	 *
	 * @param nRetrievePlat     找回密码平台类型 RetrievePlat
	 * @param userName          用户名
	 * @param phoneNum          手机号
	 * @param smsIdentify       短信验证码
	 * @param password          新密码
     * @param iCallBackHandler  回调
     * @return
	 ******************************************************************************************************************/
	public boolean retrievePassword(int nRetrievePlat, String userName,
			String phoneNum, String smsIdentify,String password,
                                      ICallBackHandler iCallBackHandler) {
		boolean ret = false;
		JSONObject json = new JSONObject();
		try {
			json.put("nRetrievePlat", nRetrievePlat);
			json.put("userName", userName);
			json.put("password", password);
			json.put("phoneNum", phoneNum);
			json.put("smsIdentify", smsIdentify);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}

		ICommand cmd = ICommand.makeJsonCMD((short) 4628, 0, json, iCallBackHandler, true);
		// This uses the same first-main-address rule as the other account requests. An uninited
		// network or an empty list returns false without sending.
		NetworkSetting networkSetting = SystemSetting.getInstance().getNetworkSetting();
		if (networkSetting.isNetworkInited()) {
			List<AddrInfo> addrInfos = networkSetting.getMainAddrInfos();
			if (addrInfos != null && addrInfos.size() > 0) {
				ret = CommunicationService.getInstance().sendCmd(cmd, addrInfos.get(0));
			}
		}
		return ret;
	}

	/**********************************************************************
	 * 请求QQ SN信息
	 *
	 * @param ctrlID
	 * @return
	 **********************************************************************/
	public boolean getQQSNInfo(int ctrlID) {
		// This uses the shared handler as the callback.
		return getQQSNInfo(ctrlID, handler);
	}
}
