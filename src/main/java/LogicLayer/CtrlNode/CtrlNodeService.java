/*
 * Serves JSON requests from controller clients of this node, acknowledging each with a JSON reply.
 * Bind, unbind and login are handled directly. Every other command first needs the client to be
 * logged in through the auth manager and is then dispatched in handleCommand. Sensor-operate and
 * mode-change commands carry a byte-protocol frame that is forwarded through CommunicationService,
 * and their ack is sent later from the send callback. Bind and unbind update both the stored
 * CtrlDeviceInfo and the auth manager. Disconnects log the client out, update the
 * connected-controller registry and may restore the saved frequency spot.
 */
package LogicLayer.CtrlNode;

import Communication.ByteProtocol.ByteMsgHead;
import Communication.ByteProtocol.CommonAckMsg;
import Communication.ByteProtocol.CommonCCDMsg;
import Communication.ByteProtocol.ModeMsg;
import Communication.CommunicationService;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.JsonProtocol.NodeCmdDef;
import Communication.communit.ICallBackHandler;
import Communication.communit.IClientLogicHandler;
import Communication.communit.ICommand;
import Communication.communit.ICtrlNodeConnectivityListener;
import Communication.communit.INetConnectListener;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.CtrlNode.domain.NodeBindInfo;
import LogicLayer.CtrlNode.domain.NodeLoginAck;
import LogicLayer.CtrlNode.domain.NodeLoginInfo;
import LogicLayer.CtrlNode.domain.NodeUnBindInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.LedCtrl.LedController;
import LogicLayer.LedCtrl.LedState;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.BaseResponse;
import LogicLayer.services.MessageService;
import LogicLayer.services.WebService;

import com.android.turingcatlogic.util.MySoundPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlNodeService implements IClientLogicHandler, INetConnectListener {
    /**
     * Handles the get-version and file-download requests on behalf of handleCommand.
     */
    private CtrlNodeUpdaterService updateService = new CtrlNodeUpdaterService();
    /**
     * Set by each mode-change request to whether it asked for frequency spot 0. It is read and
     * cleared on the next client disconnect.
     */
    private boolean isZeroFrequence = false;

    private ICtrlNodeConnectivityListener connectivityListener;
    public ICtrlNodeConnectivityListener getConnectivityListener() {
        return connectivityListener;
    }
    public void setConnectivityListener(ICtrlNodeConnectivityListener connectivityListener) {
        this.connectivityListener = connectivityListener;
    }

    /**
     * The auth manager is seeded from the stored CtrlDeviceInfo at construction, so a node that
     * was bound before keeps its binding, but no client is logged in yet.
     */
    public CtrlNodeService(ICtrlNodeConnectivityListener connectivityListener) {
        this.connectivityListener = connectivityListener;
        authManager = new CtrlNodeSrvAuthManager(SystemSetting.getInstance().getCtrlDeviceInfo());
    }

    @Override
    public void handleClientReq(final int clientID, final JsonMessage recvMsg) {
        short nCmdID = recvMsg.getHeader().commandID;
        JSONObject json = recvMsg.getJson();
        if (nCmdID == NodeCmdDef.CMD_NODE_BIND_REQ) {	// 绑定
            if (json == null)
                sendAck(clientID, nCmdID, recvMsg, getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY));
            else
                sendAck(clientID, nCmdID, recvMsg, nodeBind(clientID, json));
        }
        else if (nCmdID == NodeCmdDef.CMD_NODE_UNBIND_REQ) {	// 解除绑定
            // The bind check comes before the body check, so an unbind on an unbound node gets
            // ERR_NODE_NOT_BIND even when the body is missing.
            JSONObject jsonAck = checkBindInfo();
            if (jsonAck != null)
                sendAck(clientID, nCmdID, recvMsg, jsonAck);
            else if (json == null)
                sendAck(clientID, nCmdID, recvMsg, getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY));
            else
                sendAck(clientID, nCmdID, recvMsg, nodeUnbind(clientID, json));
        }
        else if (nCmdID == NodeCmdDef.CMD_NODE_LOGIN_REQ) {	// 登录
            if (json == null)
                sendAck(clientID, nCmdID, recvMsg, getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY));
            else
                sendAck(clientID, nCmdID, recvMsg, nodeLogin(clientID, json));
        }
        else {
            // Any command other than bind, unbind or login needs an authorized client. For
            // example, a client that never logged in gets ERR_NODE_NOT_LOGIN and the command is
            // not run.
            JSONObject jsonAck = checkAuth(clientID);
            if (jsonAck != null) {
                sendAck(clientID, nCmdID, recvMsg, jsonAck);
            }
            else {
                this.handleCommand(clientID, nCmdID, recvMsg);
            }
        }
    }
    /**
     * Each case either sets jsonAck, which is sent once after the switch, or leaves it null. A
     * null jsonAck means the reply comes later from a send callback, or no reply is sent.
     */
    private void handleCommand(final int clientID, final short nCmdID, final JsonMessage recvMsg) {
        JSONObject jsonAck = null;
        switch (nCmdID) {
            case NodeCmdDef.CMD_NODE_ADD_SENSOR_REQ:{
                // The JSON body is converted into a SensorDevInfo. A null result is answered with
                // ERR_NODE_INVALID_REQUEST_BODY and nothing is stored.
                SensorDevInfo sensorDevInfo = BaseResponse.parseObject(recvMsg.getJson().toString(), SensorDevInfo.class);
                if (sensorDevInfo != null) {
                    SystemSetting.getInstance().getCtrlDeviceInfo().addSensorDevInfo(sensorDevInfo);
                    jsonAck = getCommonAck(0);
                }
                else {
                    jsonAck = getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY);
                }
            }
            break;
            case NodeCmdDef.CMD_NODE_MODIFY_SENSOR_REQ: {
                SensorDevInfo sensorDevInfo = BaseResponse.parseObject(recvMsg.getJson().toString(), SensorDevInfo.class);
                if (sensorDevInfo != null) {
                    SystemSetting.getInstance().getCtrlDeviceInfo().updateSensorDevInfo(sensorDevInfo);
                    jsonAck = getCommonAck(0);
                }
                else {
                    jsonAck = getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY);
                }
            }
            break;
            case NodeCmdDef.CMD_NODE_DELETE_SENSOR_REQ: {
                JSONObject json = recvMsg.getJson();
                if (json != null) {
                    try {
                        // The int value is narrowed to short before removal. A missing or
                        // non-numeric "sensorID" throws JSONException and is answered with
                        // ERR_NODE_INVALID_REQUEST_BODY.
                        short sensorID = (short)json.getInt("sensorID");
                        SystemSetting.getInstance().getCtrlDeviceInfo().removeSensorDevInfo(sensorID);
                        jsonAck = getCommonAck(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonAck = getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY);
                    }
                }
                else {
                    jsonAck = getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY);
                }
            }
            break;
            case NodeCmdDef.CMD_NODE_CHANGE_NAME_REQ:{
                JSONObject json = recvMsg.getJson();
                if (json != null) {
                    try {
                        String name = json.getString("name");
                        SystemSetting.getInstance().getCtrlDeviceInfo().setDeviceName(name);
                        jsonAck = getCommonAck(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonAck = getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY);
                    }
                }
            }
            break;
            case NodeCmdDef.CMD_NODE_SENSOR_OPERATE_REQ: {
                // The message payload is a raw byte frame. Its header supplies the command ID, and
                // the whole buffer is forwarded unchanged.
                byte [] tranBytes = recvMsg.getJsonBytes();
                ByteMsgHead head = new ByteMsgHead(tranBytes, 0);
                CommonCCDMsg commonCCDMsg = new CommonCCDMsg(head.cmdID(), tranBytes);
                ICommand cmd = ICommand.makeByteCMD(head.cmdID(), 2, commonCCDMsg, new ICallBackHandler() {
                    @Override
                    public void handleCallBack(short cmd, byte[] bytes, int pos) {
                        // The error byte from the reply becomes the errorCode of the JSON ack to
                        // the original client, using the original request's command ID and cookie.
                        int errorCode = parseCcdAck(cmd, bytes, pos);
                        sendAck(clientID, nCmdID, recvMsg, getCommonAck(errorCode));
                    }
                }, true);
                // Only a failed send gets an immediate ack with -1. On success jsonAck stays null
                // and the callback replies instead.
                if (!CommunicationService.getInstance().sendCmd(cmd)) {
                    jsonAck = getCommonAck(-1);
                }
            }
            break;
            case NodeCmdDef.CMD_NODE_ISSUE_MESSAGE_REQ:
                jsonAck = recvMsg.getJson() == null ? getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY) : this.handleIssuedMessage(recvMsg.getJson());
                break;
            case NodeCmdDef.CMD_NODE_GET_VERSION_REQ: {
                JSONObject json = recvMsg.getJson();
                if (json != null) {
                    jsonAck = updateService.nodeGetVersion(clientID, json);
                }
                else {
                    jsonAck = getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY);
                }
            }
                break;
            case NodeCmdDef.CMD_NODE_FILE_DOWNLAOD_REQ:{
                JSONObject json = recvMsg.getJson();
                if (json != null) {
                    jsonAck = updateService.nodeDealFileDownload(clientID,json);
                }
                else {
                    jsonAck = getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY);
                }
            }
                break;
            case NodeCmdDef.CMD_NODE_CHANGE_CTRL_REQ: {
                JSONObject json = recvMsg.getJson();
                if (json != null) {
                    jsonAck = changeCtrl(clientID, json);
                }
                else {
                    jsonAck = getCommonAck(ErrorDef.ERR_NODE_INVALID_REQUEST_BODY);
                }
            }
            break;
            case NodeCmdDef.CMD_NODE_CHANGE_CTRL_MODE_REQ: {
                final byte [] tranBytes = recvMsg.getJsonBytes();
                ModeMsg modeMsg = new ModeMsg(tranBytes, 0);
                // The flag is updated before the send, whatever the send result.
                isZeroFrequence = modeMsg.getFrequencySpot() == 0;

                ByteMsgHead head = new ByteMsgHead(tranBytes, 0);
                CommonCCDMsg commonCCDMsg = new CommonCCDMsg(head.cmdID(), tranBytes);
                ICommand cmd = ICommand.makeByteCMD(head.cmdID(), 2, commonCCDMsg, new ICallBackHandler() {
                    @Override
                    public void handleCallBack(short cmd, byte[] bytes, int pos) {
                        int errorCode = parseCcdAck(cmd, bytes, pos);
                        sendAck(clientID, nCmdID, recvMsg, getCommonAck(errorCode));

                    }
                }, true);
                if (CommunicationService.getInstance().sendCmd(cmd)) {
                    // Only a positive spot is saved to settings. A zero spot leaves the stored
                    // spot in place, which lets connectStatusChange restore it after a disconnect.
                    if (modeMsg.getFrequencySpot() > 0) {
                        CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
                        ctrlDeviceInfo.setFrequencySpot(modeMsg.getFrequencySpot());
                    }
                }
                else {
                    jsonAck = getCommonAck(-1);
                }
            }
            break;

            default:
                // Command IDs not matched above are answered with -401.
                jsonAck = getCommonAck(-401);
                break;
        }
        if (jsonAck != null) {
            sendAck(clientID, nCmdID, recvMsg, jsonAck);
        }
    }

    //----------------------------auth-------------------------------//
    private CtrlNodeSrvAuthManager authManager;

    private JSONObject checkAuth(int clientID) {
        // Returns null for an authorized client, otherwise a ready ack carrying
        // ERR_NODE_NOT_LOGIN.
        return authManager.checkAuth(clientID) ? null : getCommonAck(ErrorDef.ERR_NODE_NOT_LOGIN);
    }

    //----------------------------ack-------------------------------//

    private void sendAck(int clientID, short nCmdID, JsonMessage recvMsg, JSONObject jsonAck) {
        // The ack command ID is the request ID plus ACK_OFFSET. The request's cookie is passed
        // back as the transaction sequence so the reply can be matched to the request.
        ICommand cmd = ICommand.makeJsonCMD((short) (nCmdID + NodeCmdDef.ACK_OFFSET), clientID, jsonAck, null, false);
        int transSeq = recvMsg.getCookieInt();
        CommunicationService.getInstance().sendCmdToClient(1, cmd, transSeq);
    }

    /**
     * Returns the reply's error byte widened to int, so a negative byte stays negative. Null bytes
     * give -1.
     */
    private int parseCcdAck(short cmd, byte [] bytes, int pos) {
        byte b = -1;
        if (bytes == null) {
            b = -1;
        }
        else {
            CommonAckMsg msg = new CommonAckMsg(bytes, pos);
            b = msg.getError();
        }
        return b;
    }

    private JSONObject checkBindInfo() {
        CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
        // The node counts as unbound when the stored bind serial is null or empty.
        return (null == ctrlDeviceInfo.getBindSN() || ctrlDeviceInfo.getBindSN().isEmpty()) ? getCommonAck(ErrorDef.ERR_NODE_NOT_BIND) : null;
    }

    /**
     * Unbinding with a null body skips the serial comparison, so the old binding is always
     * cleared. Bind then sees an empty serial and always accepts the new controller.
     */
    private JSONObject changeCtrl(int clientID, JSONObject json) {
        nodeUnbind(clientID, null);
        return nodeBind(clientID, json);
    }

    /**
     * businessType is mapped to a message level. Level 0 starts the warning LED state and sets
     * sensor LED 16 to 1. Level 5 stops the warning, sets that LED to 0 and stops the long sound.
     * Any other level just acks 0. A missing businessType gives -1.
     */
    private JSONObject handleIssuedMessage(JSONObject json){
        int i;
        try {
            i = json.getInt("businessType");
        } catch (JSONException e) {
            e.printStackTrace();
            return getCommonAck(-1);
        }
        int msgLevel = MessageService.getMessageLevel(i);
        if(msgLevel == 0){
            //鸣报警音，点亮灯
            LedController.getInstance().startState(LedState.WARNING, true);
            LedController.setSensorLedStatus(16, 1);
        }
        else if(msgLevel == 5){
            //取消报警音，灯
            LedController.getInstance().stopState(LedState.WARNING);
            LedController.setSensorLedStatus(16, 0);
            MySoundPlayer.getInstance().stopPlayLong();
        }
        return getCommonAck(0);
    }

    private JSONObject nodeBind(int clientID, JSONObject json) {
        JSONObject jsonAck;
        NodeBindInfo nodeBindInfo = new NodeBindInfo(json);
        CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
        String bindSN = ctrlDeviceInfo.getBindSN();
        // Bind is accepted when the node is unbound or when the same controller serial binds
        // again. A different serial gets ERR_NODE_MISMATCH_CTRL and nothing changes.
        if (null == bindSN || bindSN.isEmpty() || bindSN.equals(nodeBindInfo.ctrlSN)) {
            ctrlDeviceInfo.setDeviceID(nodeBindInfo.nodeDevID);
            ctrlDeviceInfo.setBindDevID(nodeBindInfo.ctrlID);
            ctrlDeviceInfo.setBindSN(nodeBindInfo.ctrlSN);
            // updateNodeInfo also clears every authorized client, so all clients must log in again
            // after a bind.
            authManager.updateNodeInfo(nodeBindInfo.nodeDevID, nodeBindInfo.ctrlID, nodeBindInfo.ctrlSN);

            CtrlNodeContent nodeContentAck = new CtrlNodeContent();
            nodeContentAck.deviceID = nodeBindInfo.nodeDevID;
            nodeContentAck.frequenceSpot = ctrlDeviceInfo.getFrequencySpot();
            nodeContentAck.mac = ctrlDeviceInfo.getMACAddress();
            nodeContentAck.deviceSN = ctrlDeviceInfo.getDeviceSeriaNum();
            nodeContentAck.privateSN = ctrlDeviceInfo.getPrivateSN();
            nodeContentAck.deviceIP = SystemSetting.getInstance().getNetworkSetting().getCurrentIP();
            nodeContentAck.status = 1;
            // The stored soft version string is parsed as an integer for the ack.
            nodeContentAck.softVersion = Integer.valueOf(ctrlDeviceInfo.getSoftProductionVer());
            nodeContentAck.systemVersion = ctrlDeviceInfo.getSystemProductionVer();
            nodeContentAck.nodeVersion = ctrlDeviceInfo.getNodeVersionVer();
            nodeContentAck.hardVersion = ctrlDeviceInfo.getHardProductionVer();
            nodeContentAck.bindCtrlSN = ctrlDeviceInfo.getBindSN();
            nodeContentAck.bindCtrlID = ctrlDeviceInfo.getBindDevID();
            jsonAck = nodeContentAck.toJsonObject();

            //repeaterInit
            WebService.handleRepeaterInit(null);
            try {
                // errorCode 0 is added to the node-content JSON so success acks share the
                // errorCode field with the common acks.
                jsonAck.put("errorCode", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else
            jsonAck = getCommonAck(ErrorDef.ERR_NODE_MISMATCH_CTRL);
        return jsonAck;
    }

    private JSONObject nodeUnbind(int clientID, JSONObject json) {
        JSONObject commonAck;
        CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
        NodeUnBindInfo unBindInfo = new NodeUnBindInfo(json);
        // A null body, which comes from changeCtrl, unbinds without a check. Otherwise the body's
        // controller serial must equal the stored bind serial. The node's own device ID is kept.
        if (json == null || ctrlDeviceInfo.getBindSN().equals(unBindInfo.ctrlSN)) {
            ctrlDeviceInfo.setBindDevID(0);
            ctrlDeviceInfo.setBindSN("");
            // Resetting the auth manager's binding also drops every logged-in client.
            authManager.updateNodeInfo(0, 0, null);

            //repeaterInit
            WebService.handleRepeaterInit(null);

            commonAck = getCommonAck(0);
        } else
            commonAck = getCommonAck(ErrorDef.ERR_NODE_MISMATCH_CTRL);
        return commonAck;
    }

    private JSONObject nodeLogin(int clientID, JSONObject json) {
        JSONObject jsonAck;
        NodeLoginInfo nodeLoginInfo = new NodeLoginInfo(json);
        // The auth manager checks identity first and already adds the client on success. The bind
        // check that follows can still reject the request with ERR_NODE_NOT_BIND.
        int result = authManager.login(clientID, nodeLoginInfo);
        if (result != 0) {
            jsonAck = getCommonAck(result);
        }
        else {
            jsonAck = checkBindInfo();
            if (null == jsonAck) {
                CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
                // Registers the controller-to-client mapping before the sensor list is replaced.
                addCtrlClientID(nodeLoginInfo.ctrlID, clientID);
                // The stored sensor list is cleared and rebuilt from the login, so the login's
                // list fully replaces it.
                ctrlDeviceInfo.cleareSensorDevInfo();
                for (SensorDevInfo aInfo : nodeLoginInfo.sensorDevInfos) {
                    ctrlDeviceInfo.addSensorDevInfo(aInfo);
                }

                NodeLoginAck nodeLoginAck = new NodeLoginAck();
                nodeLoginAck.errorCode = 0;
                nodeLoginAck.nodeID = SystemSetting.getInstance().getCtrlId();
                nodeLoginAck.frequenSpot = SystemSetting.getInstance().getCtrlDeviceInfo().getFrequencySpot();
                nodeLoginAck.macAddress = SystemSetting.getInstance().getCtrlDeviceInfo().getMACAddress();
                jsonAck = nodeLoginAck.toJson();
            }
        }
        return jsonAck;
    }

    /**
     * Builds the minimal ack holding only "errorCode". A JSONException is printed and an empty
     * object is returned.
     */
    JSONObject getCommonAck(int errCode) {
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    @Override
    public void connectStatusChange(int clientID, boolean connected) {
        // On disconnect the client's mapping and authorization are removed. If the last mode
        // change requested spot 0, the stored frequency spot is sent back through setCtrlMode once
        // and the flag is cleared.
        if (!connected) {
            deleteCtrlClientID(clientID);
            authManager.logout(clientID);

            if (isZeroFrequence) {
                CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
                CmdInterface.instance().setCtrlMode(-1, (byte) 1, (short)ctrlDeviceInfo.getFrequencySpot());
                isZeroFrequence = false;
            }
        }
    }

    @Override
    public void failedToConnect(int clientID, Exception e) {

    }

    /**
     * The connectivity listener is told true only when the registry goes from zero connected
     * controllers to one.
     */
    private void addCtrlClientID(int ctrlID, int clientID) {
        int originalClientSize = NodeSrvCmdInterface.instance().getAllConnectedCtrlIds().size();
        NodeSrvCmdInterface.instance().addCtrlClientID(ctrlID, clientID);

        if (originalClientSize == 0 && getConnectivityListener() != null) {
            getConnectivityListener().connectivityChanged(true);
        }
    }

    private void deleteCtrlClientID(int clientID) {
        NodeSrvCmdInterface.instance().deleteCtrlClientID(clientID);

        // The listener is told false only when the registry is empty after removal.
        if (NodeSrvCmdInterface.instance().getAllConnectedCtrlIds().size() == 0 && getConnectivityListener() != null) {
            getConnectivityListener().connectivityChanged(false);
        }
    }
}
