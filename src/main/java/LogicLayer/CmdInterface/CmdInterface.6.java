package LogicLayer.CmdInterface;
import Communication.ByteProtocol.IByteMsg;
import Communication.CommunicationService;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.Domain.DeviceState;
import LogicLayer.Domain.OfflineMsgReq;
import LogicLayer.Domain.SimpleAddress;
import LogicLayer.Domain.TriggerHeader;
import LogicLayer.SignalManager.IRUtil;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.services.CtrlSettingService;
import LogicLayer.services.MessageLocalCache;
import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.MessageCacheContent;
import com.android.turingcatlogic.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a JSON payload with DefaultCommandData, adds its fields and passes it to
 * CommunicationService. The boolean returned is the sendCmd result, not the cloud reply; replies
 * go to the given handler, or to the shared handler.
 */
public class CmdInterface {
    public ICallBackHandler handler = new CmdHandler();
    /**
     * Milliseconds, compared against System.currentTimeMillis(): 10000 means 10 seconds.
     */
    int cloudCmdTimeout = 10000;


    /**
     * 保存应答数据的回调，供同步等待云端应答时使用
     */
    private class RcvHandler extends ICallBackHandler {
        JSONObject json;
        IByteMsg byteMsg;
        int pos;

        @Override
        public boolean handleCallBack(short cmd, JSONObject jsonData) {
            json = jsonData;
            setCmd(cmd);
            return true;
        }

        @Override
        public void handleCallBack(short cmd, byte[] bytes, int pos) {
            byteMsg = parseBytes(bytes, pos);
            this.pos = pos;
            setCmd(cmd);
        }

        @Override
        public void handleTimeOut() {}

        IByteMsg parseBytes(byte[] bytes, int pos){
            return null;
        }

        public IByteMsg getByteMsg() {
            return byteMsg;
        }
    }

    /**
     * 获取模板
     *
     * @param controlID
     * @param offset
     * @param version
     * @param callbackHandler
     * @return
     */
    public boolean getTriggerTemplateList(int controlID, int offset, String version, ICallBackHandler callbackHandler) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("offset", offset);
            // Fixed page size of 10. The caller moves through the list by raising offset, and
            // version is sent as modifyTime.
            jsonSend.put("count", 10);
            jsonSend.put("modifyTime", version);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD((short) 5706, 0, jsonSend, callbackHandler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 获取触发模板头
     *
     * @param triggerTemplateID
     * @return
     */
    public boolean getTriggerTemplateHeader(int triggerTemplateID) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData();
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("triggerTemplateID", triggerTemplateID);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD((short) 5707, 0, jsonSend, handler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;

    }

    /**
     * 获取联动规则头
     *
     * @param controlID
     * @param triggerID
     * @return
     */
    public boolean getSmartLinkRuleHeader(int controlID, TriggerHeader triggerID) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("triggerID", triggerID);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD((short) 5708, 0, jsonSend, handler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 设置触发模板头
     *
     * @param triggerheaderObject
     * @return
     */
    public boolean setTriggerTemplateHeader(TriggerHeader triggerheaderObject,ICallBackHandler cb) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData();
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("trigger", triggerheaderObject.getJsonObject());
            // The report record starts only after the trigger was added to the payload. A
            // JSONException skips both the record and the send.
            ReportRecordUtils.startReportRecord(3);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        // A null cb falls back to the shared default handler.
        ICommand iCommand = ICommand.makeJsonCMD((short) 5709, 0, jsonSend, cb == null?handler:cb, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 设置语言ID
     * @param languageID
     * @return
     */
    public boolean setLanguage(int languageID) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData();
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("languageID", languageID);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD((short) 5736, 0, jsonSend, handler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 上传遥控器操作记录
     *
     * @param roomType
     * @param roomID
     * @param deviceID
     * @param deviceType
     * @param KeyID
     */
    public boolean uploadRemoteControlOperation(int controlID, int roomType, int roomID, int deviceID, int deviceType, int KeyID) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("roomType", roomType);
            jsonSend.put("roomID", roomID);
            jsonSend.put("deviceID", deviceID);
            jsonSend.put("deviceType", deviceType);
            jsonSend.put("key", KeyID);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD((short) 5726, 0, jsonSend, handler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);

        return bRet;
    }
    /**
     * 获取URL必须同步
     * @param applianceType
     * @param applianceModel
     * @return
     */
    public String getIRDataUrl(int applianceType, String applianceModel){
        String ret = null;
        int controlID = SystemSetting.getInstance().getCtrlId();
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("applianceType", applianceType);
            jsonSend.put("fileID", applianceModel);
        } catch (JSONException e) {
            e.printStackTrace();
            return ret;
        }
        RcvHandler rcvHandler = new RcvHandler();
        ICommand iCommand = ICommand.makeJsonCMD((short) 5723, 0, jsonSend, rcvHandler, true);

        boolean bRet = CommunicationService.getInstance().sendCmd(iCommand);
        if(bRet){
            long currTime = System.currentTimeMillis();
            JSONObject rcvJsonData = null;
            // Blocks the calling thread, polling every 10 ms until a JSON reply arrives or
            // cloudCmdTimeout passes (10000 ms gives about 1000 polls). A byte reply sets byteMsg
            // but never json, so it does not end this wait.
            do{
                if (System.currentTimeMillis() - currTime > cloudCmdTimeout)
                    return ret;
                try {
                    Thread.sleep(10, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                rcvJsonData = rcvHandler.json;
            }while (rcvJsonData == null);
            // Only reply command 22107 is accepted. Any other reply, a nonzero errorCode or a
            // missing url all return null.
            if(rcvHandler.getCmd() == 22107){
                try {
                    if(!rcvJsonData.isNull("errorCode")){
                        int errorCode = rcvJsonData.getInt("errorCode");
                        if(errorCode != 0)
                            return  ret;
                    }
                    if(!rcvJsonData.isNull("url")){
                        return rcvJsonData.getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return  ret;
    }

    public boolean getIRDataUrl(int applianceType, String applianceModel, ICallBackHandler myHandler) {
        boolean bRet = false;
        int controlID = SystemSetting.getInstance().getCtrlId();
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("applianceType", applianceType);
            jsonSend.put("fileID", applianceModel);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD((short) 5723, 0, jsonSend, myHandler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 发送红外码进行识别
     *
     * @param controlID
     * @param applianceType
     * @param applianceModel
     * @return
     */
    public boolean recongnizeIRCode(int controlID, int applianceType, byte[] applianceModel, ICallBackHandler myHandler) {
        boolean bRet = false;
        // A null array, or one whose first byte is 0, sends nothing and returns false.
        if(applianceModel != null && (applianceModel == null || applianceModel[0] != 0)){
            String fileID = IRUtil.bytesToString(applianceModel);
            bRet = recongnizeIRCode(controlID, applianceType, fileID, myHandler);
        }
        return bRet;
    }

    public boolean recongnizeIRCode(int controlID, int applianceType, String applianceModel, ICallBackHandler myHandler) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("applianceType", applianceType);
            jsonSend.put("ircode", applianceModel);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD((short) 5725, 0, jsonSend, myHandler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }

    /**
     * 识别多个遥控器码
     * @param controlID
     * @param applianceType
     * @param applianceModel
     * @param myHandler
     * @return
     */
    public boolean recongnizeIRCodeList(int controlID, int applianceType, byte[] applianceModel, ICallBackHandler myHandler) {
        boolean bRet = false;
        // A null array, or one whose first byte is 0, sends nothing and returns false.
        if(applianceModel != null && (applianceModel == null || applianceModel[0] != 0)){
            String fileID = IRUtil.bytesToString(applianceModel);
            bRet = recongnizeIRCodeList(controlID, applianceType, fileID, myHandler);
        }
        return bRet;
    }

    public boolean recongnizeIRCodeList(int controlID, int applianceType, String applianceModel, ICallBackHandler myHandler) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("applianceType", applianceType);
            jsonSend.put("ircode", applianceModel);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand = ICommand.makeJsonCMD((short) 5727, 0, jsonSend, myHandler, true);

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }
    /**
     * 获取环境状态
     * @param controlID
     * @param roomID
     * @return
     */
    public boolean getEnviromentState(int controlID, int roomID) {
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("roomID", roomID);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand iCommand;
       // The second argument is 5 only on device type 1 with LAN status 1, and 0 otherwise; the
       // same rule is used in getDeviceStatus.
       if(SystemSetting.getInstance().getDeviceType() == 1
               && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1){
           iCommand = ICommand.makeJsonCMD((short) 5733, 5, jsonSend, handler, true);
       }else {
           iCommand = ICommand.makeJsonCMD((short) 5733, 0, jsonSend, handler, true);
       }
        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }
    /**
     * 获取离线消息
     * @param ctrlID
     * @return
     */
    public boolean getCtrlOffLineMessage(int ctrlID){
        boolean bRet = false;
        OfflineMsgReq getOfflineMsgReq = new OfflineMsgReq();
        SimpleAddress dstAdd = new SimpleAddress();
        dstAdd.devType = 1;
        dstAdd.ctrlID = ctrlID;
        getOfflineMsgReq.dstAdd = dstAdd;
        // Source and destination are the same SimpleAddress instance, so both describe this
        // controller.
        getOfflineMsgReq.srcAdd = dstAdd;
        JSONObject jsonSend = getOfflineMsgReq.getJsonObject();
        // If the request cannot be turned into JSON, nothing is sent and false is returned.
        if(jsonSend != null){
            ICommand iCommand = ICommand.makeJsonCMD((short) 9477, 0, jsonSend, handler, true);

            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        }
        return bRet;
    }
    /**
     * 获取离线消息
     * @param userID
     * @param mobileID
     * @return
     */
    public boolean getMobileOffLineMessage(int userID, int mobileID){
        boolean bRet = false;
        OfflineMsgReq getOfflineMsgReq = new OfflineMsgReq();
        SimpleAddress dstAdd = new SimpleAddress();
        dstAdd.devType = 2;
        dstAdd.mbID = mobileID;
        dstAdd.userID = userID;
        getOfflineMsgReq.dstAdd = dstAdd;
        // Source and destination are the same instance, set up as device type 2 with the user and
        // mobile IDs.
        getOfflineMsgReq.srcAdd = dstAdd;
        JSONObject jsonSend = getOfflineMsgReq.getJsonObject();
        if(jsonSend != null){
            ICommand iCommand = ICommand.makeJsonCMD((short) 9477, 0, jsonSend, handler, true);

            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        }
        return bRet;
    }
    /**
     * Result handler for message reports (5734): it either keeps a failed report for resending or
     * deletes a cached report once it has been accepted.
     */
    class ReportCallBack extends ICallBackHandler{
        int msgID;
        String content;
        MessageCacheContent messageCacheContent;
        ReportCallBack(MessageCacheContent msgCache){
            messageCacheContent = msgCache;
        }
        ReportCallBack(int msgID, String content){
            this.msgID = msgID;
            this.content = content;
        }
        @Override
        public boolean handleCallBack(short cmd, JSONObject jsonData) {
            // A reply without errorCode changes nothing. If errorCode cannot be read it stays 0,
            // so the reply is handled as success and the cached entry is deleted.
            if(jsonData.has("errorCode")){
                int errorCode = 0;
                try {
                    errorCode = jsonData.getInt("errorCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(errorCode != 0){
                    // On failure, only business types above 500 are stored for resending. Entries
                    // built from the cache are never stored again, because their msgID stays 0.
                    if(msgID != 0 && msgID > 500){
                        MessageLocalCache.getInstance().storeToDB(msgID, content);
                    }
                }else{
                    if(messageCacheContent!=null)
                        MessageLocalCache.getInstance().delete(messageCacheContent);
                }
            }
            // Always returns false, whatever the reply.
            return false;
        }
    }

    /**
     * 上报主机消息
     *
     * @param controlID
     * @param businessType
     * @param msgContent
     * @return
     */
    public boolean reportCtrlServerMsg(int controlID, int businessType, String msgContent) {
        boolean bRet = false;
        try{
            AbstractCommandData dataGen = new DefaultCommandData(controlID);
            JSONObject jsonSend = dataGen.genJsonData();
            jsonSend.put("businessType", businessType);
            jsonSend.put("msgContent", msgContent);
            // The cache content is the full request JSON, including the fields from
            // DefaultCommandData, not just msgContent.
            ICommand iCommand = ICommand.makeJsonCMD((short) 5734, 0, jsonSend, new ReportCallBack(businessType, jsonSend.toString()), true);

            bRet = CommunicationService.getInstance().sendCmd(iCommand);

        }catch(JSONException e){
            e.printStackTrace();
        }
        return bRet;
    }
    public boolean reportCtrlServerMsg(MessageCacheContent messageCacheContent) {
        boolean bRet = false;
        try{
            // The cached content is used as the whole request body, so it must be a complete JSON
            // request. Text that does not parse returns false without sending.
            JSONObject jsonSend = new JSONObject(messageCacheContent.content);
            ICommand iCommand = ICommand.makeJsonCMD((short) 5734, 0, jsonSend, new ReportCallBack(messageCacheContent), true);

            bRet = CommunicationService.getInstance().sendCmd(iCommand);

        }catch(JSONException e){
            e.printStackTrace();
        }
        return bRet;
    }


    public boolean reportCtrlServerMsg(int controlID, int businessType, String msgContent, int roomid, int deviceid, int operator) {
        boolean bRet = false;
        try {
            AbstractCommandData dataGen = new DefaultCommandData(controlID);
            JSONObject jsonSend = dataGen.genJsonData();
            jsonSend.put("businessType", businessType);
            jsonSend.put("msgContent", msgContent);
            jsonSend.put("roomID", roomid);
            jsonSend.put("devID", deviceid);
            jsonSend.put("operator", operator);
            ICommand iCommand = ICommand.makeJsonCMD((short) 5734, 0, jsonSend, new ReportCallBack(businessType, jsonSend.toString()), true);

            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 获取主机端布防模式
     * @param controlID
     * @return
     */
    public boolean getMonitorStatus(int controlID){
        // Uses the shared default handler.
        return getMonitorStatus(controlID, handler);
    }
    /**
     * 获取主机端布防模式
     * @param controlID
     * @return
     */
    public boolean getMonitorStatus(int controlID, ICallBackHandler callBackHandler){
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        ICommand iCommand = ICommand.makeJsonCMD((short) 5737, 0, jsonSend, callBackHandler, true);

        return CommunicationService.getInstance().sendCmd(iCommand);
    }

    public boolean setMonitorStatus(int controlID, int monitorStatus, boolean needRecordTime, int operator){
        // Uses the shared default handler.
        return setMonitorStatus(controlID, monitorStatus, handler, needRecordTime,operator);
    }
    /**
     * 设置主机端布防模式
     * @param controlID
     * @param monitorStatus
     * @param callBackHandler
     * @return
     */
    public boolean setMonitorStatus(int controlID, int monitorStatus,ICallBackHandler callBackHandler, boolean needRecordTime, int operator){
        boolean bRet = false;
        try {
            AbstractCommandData dataGen = new DefaultCommandData(controlID);
            JSONObject jsonSend = dataGen.genJsonData();
            jsonSend.put("monitorStatus", monitorStatus);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date= sdf.format(new Date());
            // Only a call with needRecordTime stores a new time. Otherwise the last stored time is
            // sent again, or the current time if none was ever stored.
            if(needRecordTime) {
                SPUtils.setPrefString("key_defend_time", date);
            }
            String time = SPUtils.getPrefString("key_defend_time", date);
            jsonSend.put("time", time);
            jsonSend.put("operator", operator);

            // With connection 0 down and device type 0 or 6, the command is also broadcast to
            // local clients. The cloud send below still runs in every case.
            if(!CommunicationService.getInstance().isConnected(0)
                    && (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6)){
                CtrlSettingService.getInstance().broadcast2Clients(5738, jsonSend);
            }
            ICommand iCommand = ICommand.makeJsonCMD((short) 5738, 0, jsonSend, callBackHandler, true);
            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 改变空调温度
     * @param controlID
     * @param roomID
     * @param deviceID
     * @param deviceType
     * @param deviceState
     * @param cbHandler 命令回调接口
     * @return
     */
    public boolean changeAirConditionStable(int controlID, int roomID, int deviceID, int deviceType, DeviceState deviceState, ICallBackHandler cbHandler){
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("roomID", roomID);
            jsonSend.put("deviceID", deviceID);
            jsonSend.put("deviceType", deviceType);
            jsonSend.put("state", deviceState.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        // A null callback falls back to the shared default handler.
        if(cbHandler == null)
            cbHandler = handler;
        ICommand iCommand;
        // Controllers always use 0 here and may broadcast to local clients when offline. Other
        // device types pick 5 or 0 from the LAN status.
        if(SystemSetting.getInstance().isControllerType()){
            if(!CommunicationService.getInstance().isConnected(0)
                    && (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6)){
                CtrlSettingService.getInstance().broadcast2Clients(5747, jsonSend);
            }
            iCommand = ICommand.makeJsonCMD((short) 5747, 0, jsonSend, cbHandler, true);
        }else {
            if(SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1)
                iCommand = ICommand.makeJsonCMD((short) 5747, 5, jsonSend, cbHandler, true);
            else
            iCommand = ICommand.makeJsonCMD((short) 5747, 0, jsonSend, cbHandler, true);
        }

        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }
	/**
	 * 单独上报房间情景
	 * @param ctrlID
	 * @param roomID
	 * @param profileID
	 * @param deviceArray 设备状态JSON数组文本
	 * @return
	 */
	public boolean reportRoomProfile(int ctrlID, int roomID, int profileID, String deviceArray, ICallBackHandler iCallBackHandler){
		boolean bRet = false;
		AbstractCommandData dataGen = new DefaultCommandData(ctrlID);
		JSONObject jsonSend = dataGen.genJsonData();
		try {
			jsonSend.put("roomID", roomID);
			jsonSend.put("profileID", profileID);
            // Null or empty text becomes an empty array; text that is not a JSON array throws
            // JSONException, so nothing is broadcast or sent and false is returned.
            if(!TextUtils.isEmpty(deviceArray))
                jsonSend.put("deviceArray", new JSONArray(deviceArray));
            else
                jsonSend.put("deviceArray", new JSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
			return bRet;
		}
        if(!CommunicationService.getInstance().isConnected(0)
                && (SystemSetting.getInstance().getDeviceType() == 0
                || SystemSetting.getInstance().getDeviceType() == 6)){
            // Removing deviceArray here changes the same object that is sent as 5844 below, so
            // when the broadcast happens the cloud request also goes out without deviceArray.
            if(jsonSend.has("deviceArray"))
                jsonSend.remove("deviceArray");
            CtrlSettingService.getInstance().broadcast2Clients(5636, jsonSend);
        }
        // Runs only after the JSON was built successfully, and before the send result is known.
        ReportRecordUtils.startReportRecord(6);
		ICommand iCommand = ICommand.makeJsonCMD((short) 5844, 0, jsonSend, iCallBackHandler, true);

		bRet = CommunicationService.getInstance().sendCmd(iCommand);
		return bRet;
	}
	public boolean reportRoomProfile(int ctrlID, int roomID, int profileID, String deviceArray){
        // Uses the shared default handler.
        return reportRoomProfile(ctrlID, roomID, profileID, deviceArray, handler);
	}
	public boolean reportProfileSet(int ctrlID, int profileSetID, String deviceArray, ICallBackHandler iCallBackHandler){
		boolean bRet = false;
        // The report record is started before the network check, so it is recorded even when
        // nothing is sent.
        ReportRecordUtils.startReportRecord(7);
        // Without a data connection no request is built and false is returned.
        if (NetworkUtil.dataConnected(App.context)){
            AbstractCommandData dataGen = new DefaultCommandData(ctrlID);
            JSONObject jsonSend = dataGen.genJsonData();
            try {
                jsonSend.put("profileSetID", profileSetID);
                if(!TextUtils.isEmpty(deviceArray))
                    jsonSend.put("deviceArray", new JSONArray(deviceArray));
                else
                    jsonSend.put("deviceArray", new JSONArray());
            } catch (JSONException e) {
                e.printStackTrace();
                return bRet;
            }
            // Unlike reportRoomProfile, the broadcast keeps deviceArray, and it is sent as 5656
            // while the cloud request uses 5845.
            if(!CommunicationService.getInstance().isConnected(0)
                    && (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6)){
                CtrlSettingService.getInstance().broadcast2Clients(5656, jsonSend);
            }
            ICommand iCommand = ICommand.makeJsonCMD((short) 5845, 0, jsonSend, iCallBackHandler, true);
            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        }

		return bRet;
	}
    public boolean reportProfileSet(int ctrlID, int profileSetID, String deviceArray){
        // Uses the shared default handler.
        return reportProfileSet(ctrlID, profileSetID, deviceArray,handler);
    }

    /**
	 * 获取主机端房间情景模式详情
	 * @param ctrlID
	 * @param roomID
     * @return
	 */
    public boolean getSwitchRoomProfileDetails(int ctrlID, int roomID, int isJudge, ICallBackHandler iCallBackHandler){
        boolean bRet = false;
        AbstractCommandData dataGen = new DefaultCommandData(ctrlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("roomID", roomID);
            jsonSend.put("isJudge", isJudge);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
		ICommand iCommand = ICommand.makeJsonCMD((short) 5842, 0, jsonSend, iCallBackHandler, true);

		bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }
    public boolean getSwitchRoomProfileDetails(int ctrlID, int roomID, boolean isExist){
        // true is sent as isJudge 1, and false as 0.
        return getSwitchRoomProfileDetails(ctrlID, roomID, isExist?1:0, handler);
    }

    /**
     * 获取设备状态
     * @param ctrlID
     * @param deviceId
     * @param myHandler
     * @return
     */
    public boolean getDeviceStatus(String ctrlID, int deviceId, ICallBackHandler myHandler){
        boolean bRet = false;
        int controlID = SystemSetting.getInstance().getCtrlId();
        // A null or non-numeric ctrlID falls back to the configured controller ID instead of
        // failing.
        try{
            controlID = Integer.valueOf(ctrlID);
        }catch (Exception e){
            e.printStackTrace();
        }
        AbstractCommandData dataGen = new DefaultCommandData(controlID);
        JSONObject jsonSend = dataGen.genJsonData();
        try {
            jsonSend.put("deviceID", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        // A null handler falls back to the shared default handler.
        if(myHandler == null)
            myHandler = handler;
        ICommand iCommand;
        if(SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1){
            iCommand = ICommand.makeJsonCMD((short) 5745, 5, jsonSend, myHandler, true);
        }else {
            iCommand = ICommand.makeJsonCMD((short) 5745, 0, jsonSend, myHandler, true);
        }
        bRet = CommunicationService.getInstance().sendCmd(iCommand);
        return bRet;
    }
}
