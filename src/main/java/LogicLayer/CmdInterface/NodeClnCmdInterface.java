/*
 * Builds controller-to-node requests and sends them. Each request method first resolves the node
 * device ID to a connection client ID through CtrlNodeClientMng, either itself or through
 * sensorOperate or issueMessage, and returns false without sending when that ID is zero or
 * negative. Otherwise it packs the request in one of two ways: as a JSON command tagged with a
 * NodeCmdDef request code, or as raw bytes wrapped in ByteTransmitMsg. It then hands the request
 * to CommunicationService.sendCmd, whose boolean becomes the result. The login, bind, unbind and
 * issue-message methods replace a null handler with a new NodeClnCmdHandler for the node, and
 * methods without a handler parameter always create one.
 */
package LogicLayer.CmdInterface;

import Communication.ByteProtocol.CCCtrlMsg;
import Communication.ByteProtocol.DelaySendMsg;
import Communication.ByteProtocol.DevMsgInfo;
import Communication.ByteProtocol.IByteMsg;
import Communication.CommunicationService;
import Communication.JsonProtocol.NodeCmdDef;
import Communication.TransmitProtocol.ByteTransmitMsg;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.log.Logger;

import LogicLayer.CtrlNode.CtrlNodeClientMng;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.CtrlNode.domain.NodeBindInfo;
import LogicLayer.CtrlNode.domain.NodeLoginInfo;
import LogicLayer.CtrlNode.domain.NodeUnBindInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SystemSetting.SystemSetting;

import com.alibaba.fastjson.JSON;
import com.android.turingcatlogic.database.DatabaseOperate;

import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对Node的操作请求
 *
 */
public class NodeClnCmdInterface {
    /**
     * The only state the class keeps; it is created by the first instance() call.
     */
    static private NodeClnCmdInterface singleton;

    /**
     * Returns the same object on every call after the first one creates it.
     */
    static public NodeClnCmdInterface instance(){
        if (singleton == null){
            singleton = new NodeClnCmdInterface();
        }
        return singleton;
    }

    /**
     * Private, so instance() is the only way to obtain an object.
     */
    private NodeClnCmdInterface(){

    }

    /**
     * 请求登录NODE节点
     *
     * @param nodeDevID
     * @param nodeSN
     * @param cbHandler
     * @return
     */
    public boolean nodeLogin(int nodeDevID,String nodeSN, ICallBackHandler cbHandler){
        // A zero or negative client ID means no known connection for this node, so the request is
        // dropped and false is returned before any payload is built.
        int clientID = CtrlNodeClientMng.instance().getClientID(nodeDevID);
        if (clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }
        // The login payload carries this controller's ID and the sensor info bound to this node,
        // both read from SystemSetting at call time.
        NodeLoginInfo nodeLoginInfo = new NodeLoginInfo(nodeDevID,nodeSN, SystemSetting.getInstance().getCtrlId(),
                SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByBindNodeID(nodeDevID));
        // A null handler is replaced by a handler tied to this node, so the reply still has a
        // receiver.
        if (cbHandler == null)
            cbHandler = new NodeClnCmdHandler(nodeDevID);

        // The method returns sendCmd's result for the send itself; the node's answer is delivered
        // separately to cbHandler.
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_LOGIN_REQ, clientID, nodeLoginInfo.toJson(),cbHandler,true);
        boolean bret = CommunicationService.getInstance().sendCmd(cmd);
        return bret;
    }

    /**
     * 绑定某个NODE节点
     * @param nodeBindInfo
     * @param cbHandler
     * @return
     */
    public boolean bindNode(NodeBindInfo nodeBindInfo, ICallBackHandler cbHandler){
        // The node ID is taken from inside nodeBindInfo, so that field must be set before the
        // call.
        int clientID = CtrlNodeClientMng.instance().getClientID(nodeBindInfo.nodeDevID);
        if (clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }
        // The payload is exactly nodeBindInfo.toJson(); nothing is added here.
        JSONObject js = nodeBindInfo.toJson();
        if (cbHandler == null)
            cbHandler = new NodeClnCmdHandler(nodeBindInfo.nodeDevID);
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_BIND_REQ, clientID, js,cbHandler,true);
        boolean bret = CommunicationService.getInstance().sendCmd(cmd);
        return bret;
    }

    /**
     * 解绑某个NODE节点
     * @param nodeID
     * @param cbHandler
     * @return
     */
    public boolean unBindNode(int nodeID, ICallBackHandler cbHandler){
        int clientID = CtrlNodeClientMng.instance().getClientID(nodeID);
        if (clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }

        // The unbind payload identifies this controller by its ID and serial number from
        // SystemSetting, plus the node being released.
        NodeUnBindInfo unBind  = new NodeUnBindInfo();
        unBind.ctrlID = SystemSetting.getInstance().getCtrlId();
        unBind.ctrlSN = SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceSeriaNum();
        unBind.nodeDevID = nodeID;
        JSONObject unBindInfoJson = unBind.toJson();
        if (cbHandler == null)
            cbHandler = new NodeClnCmdHandler(nodeID);
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_UNBIND_REQ, clientID, unBindInfoJson,cbHandler,true);
        boolean bret = CommunicationService.getInstance().sendCmd(cmd);
        return bret;
    }

    /**
     * 给CtrlNode发送添加传感器指令
     *
     * @param sensorDevInfo
     * @param nodeDevID
     * @return
     */
    public boolean addSensor(SensorDevInfo sensorDevInfo, int nodeDevID){
        int clientID = CtrlNodeClientMng.instance().getClientID(nodeDevID);
        if (clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }

        JSONObject json = null;

        try {

            // Serialises the sensor with fastjson and reparses the string into the org.json type
            // that makeJsonCMD takes. If reparsing throws, only the stack trace is printed and
            // json is still null when the command is built.
            json = new JSONObject(JSON.toJSONString(sensorDevInfo));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This method takes no handler from the caller, so a new one for the node is always used.
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_ADD_SENSOR_REQ, clientID, json,new NodeClnCmdHandler(nodeDevID),true);
        boolean bret = CommunicationService.getInstance().sendCmd(cmd);
        return bret;
    }

    /**
     * 删除某个传感器
     * @param sensorID
     * @param nodeDevID
     * @return
     */
    public boolean deleteSensor(int sensorID, int nodeDevID){
        int clientID = CtrlNodeClientMng.instance().getClientID(nodeDevID);
        if (clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }

        JSONObject json = new JSONObject();
        try {
            // The payload holds only sensorID; nodeDevID serves only to pick the connection and
            // the reply handler.
            json.put("sensorID",sensorID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_DELETE_SENSOR_REQ, clientID, json,new NodeClnCmdHandler(nodeDevID),true);
        boolean bret = CommunicationService.getInstance().sendCmd(cmd);
        return bret;
    }

    /**
     * 获取ctrlnode版本号
     * @param nodeDevID
     * @param type
     * @return
     */
    public boolean getNodeVersion(int nodeDevID,int type){
        int clientID = CtrlNodeClientMng.instance().getClientID(nodeDevID);
        if(clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }
        JSONObject js = new JSONObject();
        try {
            // The caller's type value is passed through unchecked, and nodeDevID is repeated
            // inside the payload.
            js.put("type",type);
            js.put("nodeDevID",nodeDevID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_GET_VERSION_REQ, clientID, js,new NodeClnCmdHandler(nodeDevID),true);
        boolean bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }

    /**
     * 请求下载软件升级相关
     */
    public boolean fileDownloadReq(int verType, int nodeDevID, String fileDir, String versionMd5, String curVersion){
        int clientID = CtrlNodeClientMng.instance().getClientID(nodeDevID);
        if (clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }
        JSONObject js = new JSONObject();
        try {
            // All five values are passed through as given. A JSONException is only printed, and
            // the command is still sent with whatever fields were added before it.
            js.put("type",verType);
            js.put("fileDir",fileDir);
            js.put("nodeDevID",nodeDevID);
            js.put("versionMd5",versionMd5);
            js.put("version", curVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_FILE_DOWNLAOD_REQ, clientID, js,new NodeClnCmdHandler(nodeDevID),true);
        boolean bRet = CommunicationService.getInstance().sendCmd(cmd);
        return bRet;
    }

    /***
     * 向某个sensor发送请求
     * @param nodeDevID
     * @param   bm
     * @return
     */
    public boolean sensorOperate(int nodeDevID,IByteMsg bm){
        // Convenience overload that always attaches a new NodeClnCmdHandler for the node.
        return sensorOperate(nodeDevID,bm,new NodeClnCmdHandler(nodeDevID));
    }

    /**
     * Unlike the JSON requests, the message is serialised with getBytes() and sent as a transmit
     * command with code 7. cbHandler is passed on as given, null included.
     */
    public boolean sensorOperate(int nodeDevID,IByteMsg bm, ICallBackHandler cbHandler){
        int clientID = CtrlNodeClientMng.instance().getClientID(nodeDevID);
        if (clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }
        ByteTransmitMsg btm = new ByteTransmitMsg(bm.getBytes());
        ICommand cmd = ICommand.makeTransmitCMD((short) 7, clientID, btm ,cbHandler);
        boolean bret = CommunicationService.getInstance().sendCmd(cmd);
        return bret;
    }


    /**
     * Follows the same byte-transmit path as sensorOperate, but with transmit code 24 and the
     * caller's handler passed on unchanged.
     */
    public boolean changeCtrlMode(int nodeDevID,IByteMsg bm, ICallBackHandler cbHandler){
        int clientID = CtrlNodeClientMng.instance().getClientID(nodeDevID);
        if (clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }
        ByteTransmitMsg btm = new ByteTransmitMsg(bm.getBytes());
        ICommand cmd = ICommand.makeTransmitCMD((short) 24, clientID, btm ,cbHandler);
        boolean bret = CommunicationService.getInstance().sendCmd(cmd);
        return bret;
    }

    /**
     * 给CtrolNode发送修改名称指令
     *
     * @param nodeDevID
     * @param name
     * @return
     */
    public boolean changeNodeName(int nodeDevID, String name){
        int clientID = CtrlNodeClientMng.instance().getClientID(nodeDevID);
        if (clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }
        JSONObject json = new JSONObject();
        try {
            // Only the new name is sent; the node is identified by the connection chosen from
            // nodeDevID.
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_CHANGE_NAME_REQ, clientID, json ,new NodeClnCmdHandler(nodeDevID),true);
        boolean bret = CommunicationService.getInstance().sendCmd(cmd);
        return bret;
    }

    /**
     * 发送延时命令
     *
     * @param bindNodeID
     * @param mac
     * @param signalType
     * @param msgBody
     * @param delayTime
     * @param lastSignalFlag 0x00为最后一条命令 0x01不是最后一条命令
     * @return
     */
    public boolean controlDeviceEx(int bindNodeID,byte[] mac,int signalType, byte[] msgBody, short delayTime, byte lastSignalFlag){

        // Wraps one signal in a DevMsgInfo; msgBody must be non-null. signalType keeps only its
        // low 8 bits, so 300 becomes 44. The length is cast to short, so a 40000-byte body is
        // recorded as -25536.
        DevMsgInfo dMsgInfo = new DevMsgInfo((byte)signalType,msgBody,(short)msgBody.length);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<>();

        devMsgInfoVec.add(dMsgInfo);

        // The delay message carries the MAC, delay and last-signal flag. It goes through the
        // two-argument sensorOperate, which does the client lookup and attaches the default
        // handler, so no lookup precedes building it here.
        DelaySendMsg ccCtrlMsg = new DelaySendMsg(mac,delayTime,lastSignalFlag,devMsgInfoVec);
        return sensorOperate(bindNodeID, ccCtrlMsg);
    }

    /**
     * 给CtrlNode发送直接控制设备指令
     *
     * @param bindNodeID
     * @param mac     从ASCII解包后的mac
     * @param signalType
     * @param msgBody
     * @return
     */
    public boolean controlDevice(int bindNodeID,byte[] mac, int signalType, byte[] msgBody){
        int clientID = CtrlNodeClientMng.instance().getClientID(bindNodeID);
        if (clientID <= 0){
            //没有这样的node
            Logger.e("can't find clientID");
            return false;
        }
        // Same one-entry signal list as controlDeviceEx, with the same byte and short casts.
        DevMsgInfo dMsgInfo = new DevMsgInfo((byte)signalType,msgBody,(short)msgBody.length);
        Vector<DevMsgInfo> devMsgInfoVec = new Vector<>();

        devMsgInfoVec.add(dMsgInfo);

        // CCCtrlMsg carries only the MAC and the signal list, with no delay or flag, then takes
        // the same byte-transmit path.
        CCCtrlMsg ccCtrlMsg = new CCCtrlMsg(mac, devMsgInfoVec);
        return sensorOperate(bindNodeID, ccCtrlMsg);
    }

    /**
     * 给CtrlNode发送下发消息
     *
     * @param bindNodeID
     * @param msgID
     * @param msgContent
     * @param cbHandler
     * @return
     */
    public boolean issueMessage(int bindNodeID,int msgID,String msgContent, ICallBackHandler cbHandler){
        int clientID = CtrlNodeClientMng.instance().getClientID(bindNodeID);
        if (clientID <= 0){
            Logger.e("can't find clientID");
            return false;
        }
        if (cbHandler == null)
            cbHandler = new NodeClnCmdHandler(bindNodeID);
        JSONObject json = new JSONObject();
        try {
            // sender is this controller's role and businessType is msgID. Unlike most JSON
            // builders here, a JSONException aborts with false instead of sending a partial
            // payload.
            json.put("sender",SystemSetting.getInstance().getClnRole());
            json.put("receiver", 5);// 5是接收者角色id，先暂时写死
            json.put("businessType",msgID);
            json.put("msgContent",msgContent);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_ISSUE_MESSAGE_REQ, clientID, json ,cbHandler,true);
        boolean bret = CommunicationService.getInstance().sendCmd(cmd);
        return bret;
    }

    /**
     * 给所有CtrlNode发送下发消息，广播模式
     *
     * @param msgID
     * @param msgContent
     * @param cbHandler
     * @return
     */
    public boolean issueMessageToNodes(int msgID,String msgContent, ICallBackHandler cbHandler){
        // Node IDs come from the database, not from live connections, so a stored node with no
        // client fails its lookup. Every node is still tried, but once one send fails the result
        // stays false. For example, results true, false, true give false, and an empty node list
        // gives true.
        boolean allRet = true;
        List<CtrlNodeContent> nodes = DatabaseOperate.instance().queryAllCtrlNodes();
        for(CtrlNodeContent node : nodes) {
            boolean ret = issueMessage(node.deviceID, msgID, msgContent, cbHandler);
            if(ret && allRet)
                allRet = true;
            else
                allRet = false;
        }
        return allRet;
    }

}
