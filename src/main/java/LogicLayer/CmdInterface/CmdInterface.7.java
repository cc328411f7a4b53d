package LogicLayer.CmdInterface;
import Communication.ByteProtocol.IByteMsg;
import Communication.CommunicationService;
import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.log.Logger;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.services.MessageLocalCache;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.MessageCacheContent;
import com.android.turingcatlogic.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送给服务端的命令接口
 * 做的具体动作分别是：
 * 1.初始化各种数据
 * 2.发送指定命令字的命令
 * 3.调用回调 或者 处理回调（如果是需要同步请求数据的情况）
 */
public class CmdInterface {



    /**
     * Shared handler. Several methods below fall back to it when the caller passes null, and
     * others always use it.
     */
    public ICallBackHandler handler = new CmdHandler();


    /**
     * 切换情景模式
     *
     * @param deviceId 设备ID
     * @param templeId 模版ID
     * @param isExe    isJudge标志
     * @param callBack 回调函数
     */
    public boolean getSwitchProfileSetDetails(int deviceId, int templeId, int isExe, ICallBackHandler callBack) {
        boolean bRet = false;
        // Without a data connection nothing is sent and false is returned.
        if (NetworkUtil.dataConnected(App.context)) {
            AbstractCommandData jsonObj = new DefaultCommandData(deviceId);
            JSONObject json = jsonObj.genJsonData();
            try {
                json.put("templateID", templeId);
                json.put("isJudge", isExe);
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed put returns false before anything is sent.
                return bRet;
            }
            ICommand cmd = ICommand.makeJsonCMD((short) 5843, 0, json, callBack, true);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        }
        return bRet;
    }

    public boolean getSwitchProfileSetDetails(int deviceId, int templeId, boolean isExist) {
        // Maps the flag to the int the request carries: true becomes 1 and false becomes 0.
        return getSwitchProfileSetDetails(deviceId, templeId, isExist ? 1 : 0, handler);
    }

    /**
     * 从云端获取数据的命令
     *
     * @param ctrlID     控制器ID
     * @param deviceType 设备类型
     * @param deviceID   设备ID
     */
    public boolean getDeviceInfoFromCloud(int ctrlID, int deviceType, String deviceID) {
        boolean bRet = false;
        try {
            AbstractCommandData jsonObj = new DefaultCommandData(ctrlID);
            JSONObject json = jsonObj.genJsonData();

            json.put("ctrlID", ctrlID);
            json.put("devType", deviceType);
            json.put("devID", deviceID);
            // DefaultCommandData is built from ctrlID, and ctrlID is also put explicitly under
            // "ctrlID".
            ICommand cmd = ICommand.makeJsonCMD((short) 4637, 0, json, handler, true);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 从服务器获取地址信息
     */
    public boolean getUserAddress(ICallBackHandler callBack) {
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        ICommand cmd = ICommand.makeJsonCMD((short) 5772, 0, json, callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 将ice连接状态告诉服务器
     */
    public boolean sendIceStatus(int status, String token) {
        boolean bRet = false;
        try {
            AbstractCommandData jsonObj = new EmptyCommandData();
            JSONObject json = jsonObj.genJsonData();
            json.put("deviceType", 0);
            json.put("deviceID", SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceID());
            json.put("token", token);
            json.put("status", status);
            ICommand cmd = ICommand.makeJsonCMD((short) 4639, 0, json, handler, true);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 从云端拉回来用户的ice信息
     */
    public void getIceUserInfo(ICallBackHandler handler) {
        JSONObject iceInfoJson = new JSONObject();
        try {
            iceInfoJson.put("sender", SystemSetting.getInstance().getClnRole());
            iceInfoJson.put("userID", SPUtils.getPrefInt("key_user_id", 0));
            // 设备类型1带手机ID，设备类型0或6带控制器ID
            if (SystemSetting.getInstance().getDeviceType() == 1) {
                iceInfoJson.put("mobileID", SystemSetting.getInstance().getMobileDeviceInfo().getMobileID());
            } else if (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6) {
                iceInfoJson.put("ctrlID",SystemSetting.getInstance().getCtrlId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null handler falls back to the shared field. The parameter shadows the field, so
        // this.handler is needed to reach it. The command is sent even if building the JSON
        // failed, carrying only the keys put before the failure.
        ICommand cmd = ICommand.makeJsonCMD((short) 4641, 0, iceInfoJson, handler == null ? this.handler : handler, true);
        CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 分享按钮被点击，发送sdp给控制器
     *
     * @param cameraID 摄像机ID
     * @param sdp      mobile的sdp字符串
     * @param token    生成的uuid
     */
    public boolean sendMobileSdp2Ctrl(int cameraID, String sdp, String token, ICallBackHandler callBack) {
        AbstractCommandData jsonObj = new EmptyCommandData();
        JSONObject sendJson = jsonObj.genJsonData();
        try {
            sendJson.put("sender", SystemSetting.getInstance().getClnRole());
            sendJson.put("userID", SystemSetting.getInstance().getUserStatusInfo().userID);
            sendJson.put("mobileID", SystemSetting.getInstance().getMobileDeviceInfo().getMobileID());
            sendJson.put("ctrlID", SystemSetting.getInstance().getCtrlId());
            sendJson.put("cameraID", cameraID);
            sendJson.put("token", token);
            sendJson.put("sdp", sdp);
            // isAndroid is always true when sent from here.
            sendJson.put("isAndroid",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The command is sent even if a put failed, carrying only the keys set before it.
        ICommand command = ICommand.makeJsonCMD((short) 4636, 0, sendJson, callBack, true);
        return CommunicationService.getInstance().sendCmd(command);
    }

    /**
     * 获取到cameraSdp后，返回给控制器Sdp
     */

    public void sendSdpAndTokenBack(int mobileID, String token, String sdp, String cameraSdp, int cameraState, int videoWidth, int videoHigh, boolean ptzSupport, ICallBackHandler callBack) {

        JSONObject backJson = new JSONObject();
        try {
            backJson.put("mobileID", mobileID);
            backJson.put("token", token);
            backJson.put("sdp", sdp);
            backJson.put("cameraState", cameraState);
            backJson.put("cameraSdp", cameraSdp);
            backJson.put("videoWidth", videoWidth);
            backJson.put("videoHigh", videoHigh);
            backJson.put("ptzSupport", ptzSupport);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICommand iCommand = ICommand.makeJsonCMD((short) 4638, 0, backJson, callBack, true);

        CommunicationService.getInstance().sendCmd(iCommand);
    }

    /**
     * 通知服务器关闭客户端;
     */
    public void closeIceClient(int userID, int mobileId, int ctrlId, String token, int cameraId) {
        AbstractCommandData jsonObject = new EmptyCommandData();
        JSONObject retJson = jsonObject.genJsonData();
        try {
            retJson.put("userID",userID);
            retJson.put("mobileID", mobileId);
            retJson.put("ctrlID", ctrlId);
            retJson.put("token", token);
            retJson.put("cameraID", cameraId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No callback is given, so no reply is handled.
        ICommand iCommand = ICommand.makeJsonCMD((short) 4640, 0, retJson, null, true);
        CommunicationService.getInstance().sendCmd(iCommand);
    }

    /**
     * 获取手机的share所需要的token
     */
    public boolean getOneTimeToken(int devType, int devID, ICallBackHandler handler) {
        boolean bRet = false;
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("devType", devType);
            sendJson.put("devID", devID);

            ICommand iCommand = ICommand.makeJsonCMD((short) 4642, 0, sendJson, handler, true);
            // The body is a plain JSONObject holding only devType and devID, not one built from a
            // command-data class.
            bRet = CommunicationService.getInstance().sendCmd(iCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;

    }

    /**
     * @param ctrlID 设备ID
     * @param ts     时区
     * @Description 上报控制器的时区
     */
    public boolean reportCtrlTimeZone(int ctrlID, int ts) {
        boolean bRet = false;
        try {
            AbstractCommandData jsonObj = new DefaultCommandData(ctrlID);
            JSONObject json = jsonObj.genJsonData();
            json.put("timezone", ts);
            // No callback, and the last flag is false, unlike most requests in this class.
            ICommand cmd = ICommand.makeJsonCMD((short) 5782, 0, json, null, false);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * @param ctrlID    网关ID
     * @param deviceID  设备ID
     * @param overload  是否处于过载
     */
    public boolean reportSmartPlugInfo(int ctrlID, int deviceID, int overload) {
        boolean bRet = false;
        AbstractCommandData jsonObj = new EmptyCommandData();
        JSONObject json = jsonObj.genJsonData();
        /** smartPlug 的内部 Json*/
        JSONObject jsonObjectSmartPlug = new JSONObject();

        try {
            jsonObjectSmartPlug.put("ctrolID", ctrlID);
            jsonObjectSmartPlug.put("deviceID", deviceID);
            jsonObjectSmartPlug.put("overload", overload);

            // The timestamp is a string in the device's default time zone, 19 characters in the
            // form "yyyy-MM-dd HH:mm:ss". setDelayDefence sends its modifyTime as milliseconds
            // instead.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            /** 获得系统当前时间 */
            String time = format.format(new Date());
            jsonObjectSmartPlug.put("modifyTime", time);

            /** 发送的目的地址 */
            json.put("receiver", 2);
            json.put("sender", SystemSetting.getInstance().getClnRole());
            /**smartPlug对象 */
            json.put("smartPlug", jsonObjectSmartPlug);

            // Uses the shared handler with a false last flag.
            ICommand cmd = ICommand.makeJsonCMD((short) 5749, 0, json, handler, false);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * 获取智能插座信息
     *
     * @param ctrlId 控制器ID
     * @param devId  设备ID
     */
    public boolean getSmartPlugInfo(int ctrlId, int devId, ICallBackHandler handler) {

        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData(ctrlId);
        JSONObject json = jsonObj.genJsonData();
        try {
            json.put("deviceID", devId);
            ICommand cmd = ICommand.makeJsonCMD((short) 5748, 0, json, handler == null ? this.handler : handler, true);
            bRet = CommunicationService.getInstance().sendCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bRet;
    }


    /**
     * @param ctrlID    控制器ID
     * @param triggerID 发射器ID
     * @param iMbID     源地址的手机ID
     * @param iUserID   源地址的用户ID
     * @return 是否成功
     * @brief 短按发射器，发送trigger消息
     */
    public boolean switchShortcut(int ctrlID, int triggerID, int iMbID, int iUserID, ICallBackHandler handler) {
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData(ctrlID);
        JSONObject json = jsonObj.genJsonData();
        AbstractCommandData jsonObj1 = new EmptyCommandData();
        JSONObject json1 = jsonObj1.genJsonData();
        try {
            json.put("triggerID", triggerID);
            json1.put("iMbID", iMbID);
            json1.put("iUserID", iUserID);
            // srcAddr is attached only after its own fields are set. All puts share one try, so
            // any failure skips sending.
            json.put("srcAddr", json1);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put returns false, and nothing is sent.
            return bRet;
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 5702, 0, json, handler, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }


    /******
     * 获取遥控器的按钮个数
     ******/

    public int getPanelKeysCount(String macAddrStr) {
        return SystemSetting.getInstance().getPanelKeyCounts(macAddrStr);
    }

    /**
     * 替换遥控器
     * sendTriggerID 原来的triggerID
     * receiveTriggerID 将要替换为的 发射器 或者 PanelID
     */
    public void startReplacePanel(int sendTriggerID, int receiveTriggerID) {
         SystemSetting.getInstance().replacePanel(sendTriggerID, receiveTriggerID);
    }

    /**
     * Description: 获取房间的状态
     *
     * @param roomId   房间ID
     * @param callBack 回调函数
     */
    public boolean getRoomState(int roomId, ICallBackHandler callBack) {
        boolean bRet;
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        try {
            json.put("roomID", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The command is sent even if putting roomID failed.
        ICommand cmd = ICommand.makeJsonCMD((short) 5733, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }

    /**
     * Description: 从服务器获取发现item数据
     *
     * @param callBack 回调函数
     */
    public boolean getDiscoverItems(ICallBackHandler callBack) {
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        ICommand cmd = ICommand.makeJsonCMD((short) 5717, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }

    /**
     * 工程设置中的密码验证
     *
     * @param pwd      密码
     * @param callBack 回调函数
     */
    public boolean verdifyEngineeringPwd(String pwd, ICallBackHandler callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 4644, 0, json, callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    public boolean updateMsgStatusCtrl(int status, ICallBackHandler callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            // sender 1 and receiver 0 are fixed for this command and for the two silent-update
            // commands below.
            json.put("sender", 1);
            json.put("receiver", 0);
            json.put("ctrolID", SystemSetting.getInstance().getCtrlId());
            // Here mid carries the mobile ID. setSilentUpdate and getSilentstatus put the user ID
            // under the same key.
            json.put("mid", SystemSetting.getInstance().getMobileDeviceInfo().getMobileID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 10241, 0, json, callBack == null ? this.handler : callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    public boolean updatePushMobile(String pushID, ICallBackHandler callBack) {
        JSONObject jsonMobile = new JSONObject();
        try {
            jsonMobile.put("msgCont", pushID);
            jsonMobile.put("ctrlID", SystemSetting.getInstance().getCtrlId());
            jsonMobile.put("userID", SystemSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 4645, 0, jsonMobile, callBack == null ? this.handler : callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    public boolean setSilentUpdate(boolean flag, ICallBackHandler callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("silent", flag);
            json.put("sender", 1);
            json.put("receiver", 0);
            json.put("ctrolID", SystemSetting.getInstance().getCtrlId());
            json.put("mid", SystemSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 10242, 0, json, callBack == null ? this.handler : callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    public boolean getSilentstatus(ICallBackHandler callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("sender", 1);
            json.put("receiver", 0);
            json.put("ctrolID", SystemSetting.getInstance().getCtrlId());
            json.put("mid", SystemSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 10243, 0, json, callBack == null ? this.handler : callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 向网关设置是否延时布防
     *
     * @param isAuto
     */
    public boolean setDelayDefence(boolean isAuto) {
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        try {
            JSONObject object = new JSONObject();
            // The flag goes out as 1 or 0, not as a JSON boolean.
            object.put("autoDefenceFlag", isAuto ? 1 : 0);
            // modifyTime is epoch milliseconds as a long, not a formatted string as in
            // reportSmartPlugInfo.
            object.put("modifyTime", new Date().getTime());
            json.put("autoDefence", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 5732, 0, json, handler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 获取延时布防设置
     */
    public boolean getDelayDefence() {
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        ICommand cmd = ICommand.makeJsonCMD((short) 5731, 0, json, handler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 从云端添加卡片的命令
     *
     * @param cardContent App存储的卡片内容
     * @param callBack    回调函数
     */
    public boolean addCardContent(CardContent cardContent, ICallBackHandler callBack) {
        boolean bRet = false;
        /**外层json参数*/
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        /**内层json参数*/
        AbstractCommandData jsonObj1 = new EmptyCommandData();
        JSONObject json1 = jsonObj1.genJsonData();
        try {
            json1.put("cardImgUrl", cardContent.cardImgUrl);
            json1.put("cardId", cardContent.cardId);
            json1.put("cardName", cardContent.cardName);
            json1.put("cardData", cardContent.cardData);
            json1.put("createTime", cardContent.cardCreateTime);
            json1.put("modifyTime", cardContent.cardMofifyTime);
            json1.put("cardFlag", cardContent.cardFlag);
            json.put("cardPackage", json1);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put returns false, and nothing is sent. A null cardContent throws
            // NullPointerException at the first field read, which this catch does not handle.
            return bRet;
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 5721, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }

    /**
     * 从云端获取卡片的命令
     *
     * @param cardId   卡片ID
     * @param callBack 回调函数
     */
    public boolean getCardContent(int cardId, ICallBackHandler callBack) {
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        try {
            json.put("cardId", cardId);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 5722, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }


    /**
     * 从云端删除卡片的命令
     */
    public boolean deleteCardContent(int cardId, ICallBackHandler callBack) {
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        try {
            json.put("cardId", cardId);
        } catch (JSONException e) {
            e.printStackTrace();
            return bRet;
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 5728, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }

    /**
     * 不带卡片ID发送删除卡片的命令
     */
    public boolean deleteCardListContent(ICallBackHandler callBack) {
        boolean bRet = false;
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();

        // Same command word 5728 as deleteCardContent, only without a cardId.
        ICommand cmd = ICommand.makeJsonCMD((short) 5728, 0, json, callBack, true);
        bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }


    public boolean playMusicList(JSONArray mediaList, int source,int value , ICallBackHandler callBack) {
        SystemSetting.getInstance();

        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject json = jsonObj.genJsonData();
        try {
            json.put("keyType",source);
            json.put("musicLists", mediaList);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("iMbID", SystemSetting.getInstance().getMobileDeviceInfo().getMobileID());
            jsonObject.put("iUserID", SystemSetting.getInstance().getUserId());
            json.put("srcAddr",jsonObject);
            // The value goes out as a string, so 5 is sent as "5", while keyType stays a number.
            json.put("value",""+value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD((short) 5754, 0, json, callBack, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /**
     * 获取房间类型列表
     * @param modifyTime
     */
    public boolean getRoomTypeList(long modifyTime, ICallBackHandler callBack) {
        // A null callback is replaced by the shared handler before the command is built.
        if (callBack == null) {
            callBack = this.handler;
        }
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject params = jsonObj.genJsonData();
        try {
            params.put("modifyTime", modifyTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand iCommand = ICommand.makeJsonCMD((short) 5739, 0, params, callBack, true);
        return CommunicationService.getInstance().sendCmd(iCommand);
    }

    /**
     * 获取设备类型差分列表
     */
    public boolean getDeviceTypeList(long modifyTime, ICallBackHandler callBack) {
        if (callBack == null) {
            callBack = this.handler;
        }
        AbstractCommandData jsonObj = new DefaultCommandData();
        JSONObject params = jsonObj.genJsonData();
        try {
            params.put("modifyTime", modifyTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand iCommand = ICommand.makeJsonCMD((short) 5740, 0, params, callBack, true);
        return CommunicationService.getInstance().sendCmd(iCommand);
    }

    /**
     * 检查参数对应mac是否在内存表中
     */
    private boolean checkMacAvailable(byte[] mac, short cmdId, ICallBackHandler myHandler) {
        // Returns true when the MAC check passes, and false after logging a failure.
        boolean bRet = true;

        // The MAC lookup is skipped only when the device type is 6 and the MAC equals
        // LogicDef.RATAIL_RF_MAC_BYTES. Arrays.equals treats a null MAC as unequal, so a null MAC
        // always falls through to the second clause and fails. Any other MAC passes only if the
        // controller device info reports it as existing.
        if ((SystemSetting.getInstance().getDeviceType() != 6 || !Arrays.equals(mac,LogicDef.RATAIL_RF_MAC_BYTES))
                && (mac == null || !SystemSetting.getInstance().getCtrlDeviceInfo().isMacExist(mac))) {
            // A rejected MAC is logged together with the command word. "空" is printed in place of
            // a null MAC, so macByte2String is never called with null.
            Logger.fe("|CMD| ","命令发送失败，命令字：" + cmdId + " MAC:" + (mac == null ? "空" : BytesUtil.macByte2String(mac)));
            bRet = false;
        }
        return bRet;
    }

    //上报给服务器错误的收发的命令.
    class ReportCallBack extends ICallBackHandler {

        String content;
        int msgID;
        MessageCacheContent messageCacheContent;

        /**
         * Built from an entry of the local cache. That entry is deleted once the server answers
         * with errorCode 0.
         */
        ReportCallBack(MessageCacheContent messageCacheContent) {
            this.messageCacheContent = messageCacheContent;
        }

        /**
         * Built from a message id and its content. These are stored to the local cache when the
         * server answers with a nonzero errorCode.
         */
        ReportCallBack(int msgID, String content) {
            this.msgID = msgID;
            this.content = content;
        }

        @Override
        public boolean handleCallBack(short cmdID, JSONObject retJson) {
            int nRet = 0;
            // A reply without an errorCode key changes nothing: it neither stores nor deletes a
            // cached message.
            if (retJson.has("errorCode")) {

                try {
                    // If errorCode is present but is not an int, nRet stays 0 and the reply is
                    // handled as a success.
                    nRet = retJson.getInt("errorCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (nRet != 0) {
                    // After a failed reply, only messages with an id above 500 are stored to the
                    // local cache. An instance built from a MessageCacheContent has msgID 0, so it
                    // never stores anything.
                    if (msgID != 0 && msgID > 500) {
                        MessageLocalCache.getInstance().storeToDB(msgID, content);
                    }
                } else if (messageCacheContent != null) {
                    MessageLocalCache.getInstance().delete(messageCacheContent);

                }
            }
            // Always returns false, whatever the reply held.
            return false;
        }
    }

    /**
     * 命令发送后回调，可重写handleCallBack方法在回调中获得返回值
     */
    private class RcvHandler extends ICallBackHandler {
        IByteMsg byteMsg;
        JSONObject json;
        int pos;

        @Override
        public boolean handleCallBack(short cmdName, JSONObject json) {
            // Keeps the JSON reply for later reading and reports the reply as handled by returning
            // true.
            this.json = json;
            setCmd(cmdName);
            return true;
        }

        @Override
        public void handleCallBack(short cmdID, byte[] retByte, int pos) {
            // parseBytes returns null here, so byteMsg stays null unless a subclass overrides
            // parseBytes.
            byteMsg = parseBytes(retByte, pos);
            this.pos = pos;
            setCmd(cmdID);
        }

        /**
         * A timeout leaves json, byteMsg and pos exactly as they were.
         */
        @Override
        public void handleTimeOut() {
        }

        /**
         * Returns null; only an override yields a byte message.
         */
        IByteMsg parseBytes(byte[] vBytes, int vPos) {
            return null;
        }

        public IByteMsg getByteMsg() {
            return byteMsg;
        }
    }

    /**
     * 频率设置方法
     */
    enum FrequencySpotMethod {
        SET,
        GET
    }
}
