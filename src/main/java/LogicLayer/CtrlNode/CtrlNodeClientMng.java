/*
 * Tracks node controllers as network clients and keeps their database status current. A map keyed
 * by node id holds each node's client id, serial number, bind flag, handler and first-login flag.
 * connectCtrlNode registers a node's address with CommandMng and records it. connectStatusChange
 * and failedToConnect then react to connection events, through the listener that init registers,
 * so init must run before those events arrive. On connect the node is bound or logged in and its
 * row is set to status 1; on disconnect the row is set to status 0. The notify methods ask every
 * tracked node for one version type.
 */
package LogicLayer.CtrlNode;

import Communication.Common.AddrInfo;
import Communication.CommunicationService;
import Communication.ConstDef.ConstDef;
import Communication.communit.Client.CommandMng;
import Communication.communit.ICallBackHandler;
import Communication.communit.INetConnectListener;
import Communication.communit.Server.CtrlNodeRcvHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.NodeClnCmdInterface;
import LogicLayer.CtrlNode.domain.NodeBindInfo;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CtrlNodeClientMng  implements INetConnectListener{

    /**
     * Version-type codes passed to NodeClnCmdInterface.getNodeVersion by the notify methods below.
     */
    public static final int NODE_VERSION_TYPE_ALL = 0;
    public static final int NODE_VERSION_TYPE_APP = 1;
    public static final int NODE_VERSION_TYPE_SYSTEM = 2;
    public static final int NODE_VERSION_TYPE_NODEJS = 3;
    public static final int NODE_VERSION_TYPE_AERIAL = 4;

    private static CtrlNodeClientMng singleton;
    private CtrlNodeClientMng() {

    }

    public static CtrlNodeClientMng instance() {
        if(singleton == null) {
            singleton = new CtrlNodeClientMng();
        }
        return singleton;
    }

    /**
     * Keyed by node device id; getClientID and the reverse lookups below read it.
     */
    Map<Integer, NodeClnInfo> clientIDs = new HashMap<Integer, NodeClnInfo>();

    public Map<Integer, NodeClnInfo> getClientIDs() {
        return clientIDs;
    }

    //导入已经配置过的节点控制器
    public void init(List<CtrlNodeContent> contents) {
        // Registering as a listener lets this class receive connectStatusChange and
        // failedToConnect for every client.
        CommunicationService.getInstance().getCmdMng().addConnectListener(this);

        for(CtrlNodeContent cont:contents) {
            // A stored node with an empty IP goes to addProbDevices instead of being connected.
            // Nodes with an IP connect as already bound, with no handler.
            if(cont.deviceIP.isEmpty()) {
                addProbDevices(cont);
            } else {
                connectCtrlNode(cont.deviceIP, ConstDef.CTRL_NODE_SERVER_PORT, cont.deviceID, cont.deviceSN, true, null);
            }
        }
    }

    public int getClientID(int ctrlNodeID) {
        NodeClnInfo info = clientIDs.get(ctrlNodeID);
        // -1 marks a node that is not tracked.
        return info == null ? -1 : info.clintID;
    }

    /**
     * Linear scan returning the first node whose client id matches, or -1.
     */
    public int getNodeIDByClientID(int clientID) {
        for(Map.Entry<Integer, NodeClnInfo> info:clientIDs.entrySet()) {
            if(info.getValue().clintID == clientID) {
                return info.getKey();
            }
        }
        return -1;
    }

    public void setNodeLoginStatus(int ctrlNodeID) {
        NodeClnInfo info = clientIDs.get(ctrlNodeID);
        if(info != null) {
            info.isFirstLogin = false;
        }
    }

    /**
     * An untracked node reports false, not true.
     */
    public boolean isNodeFirstLogin(int ctrlNodeID) {
        NodeClnInfo info = clientIDs.get(ctrlNodeID);
        return  info == null? false:info.isFirstLogin;
    }

    public void connectCtrlNode(String IP, short port, int nodeID, String SN, boolean hasBind, ICallBackHandler handler){
        Logger.d("connectCtrlNode ip: " + IP);

        CommandMng cmgMng = CommunicationService.getInstance().getCmdMng();
        int clientID = getClientID(nodeID);
        // Reuses the client id of a node already tracked so reconnecting keeps the same id;
        // otherwise CommandMng assigns a new one.
        if(clientID < 0) clientID = cmgMng.getClientID();
        List<AddrInfo> serverInfo = new ArrayList<AddrInfo>();
        AddrInfo addr = new AddrInfo(clientID, IP, port, 0, new NodeClnConnectPolicy(SN, hasBind));
        // The receive handler is wired to CommandMng's heartbeat server and transaction plus the
        // logic service's node-controller service.
        CtrlNodeRcvHandler rcv = new CtrlNodeRcvHandler(cmgMng.getHeartBeatServer(), cmgMng.getTransaction(), App.logicService.getCtrlNodeServiceCln());
        addr.setRecvHandler(rcv);
        serverInfo.add(addr);
        cmgMng.addServer(clientID, serverInfo);

        //hasBind 用来记录是否已经绑定过
        clientIDs.put(nodeID, new NodeClnInfo(clientID, nodeID, SN, hasBind, handler));
    }

    /**
     * Rewrites the IP on each stored address, then removes and re-adds the server so CommandMng
     * uses the new address. Only client ids above 0 are touched, so an untracked node (-1) is
     * ignored.
     */
    public void updateNodeIp(int nodeId, String ip) {
        CommandMng cmgMng = CommunicationService.getInstance().getCmdMng();
        int clientID = getClientID(nodeId);
        if(clientID > 0) {
            List<AddrInfo> serverInfo = cmgMng.getServerInfo(clientID);
            for(AddrInfo info:serverInfo) {
                info.setServerIP(ip);
            }
            cmgMng.removeServer(clientID);
            cmgMng.addServer(clientID, serverInfo);
        }
    }

    /**
     * Unregisters the node's server and drops it from the map; an untracked node changes nothing.
     */
    public void disconnectCtrlMode(int nodeID) {
        CommandMng cmgMng = CommunicationService.getInstance().getCmdMng();
        int clientID = getClientID(nodeID);
        if(clientID > 0) {
            cmgMng.removeServer(clientID);
            clientIDs.remove(nodeID);
        }
    }

    /**
     * The old node is dropped first, then the new one connects unbound, so it will be sent a bind
     * request once it connects.
     */
    public void replaceNode(CtrlNodeContent oldOne, CtrlNodeContent newOne, ICallBackHandler handler) {
        disconnectCtrlMode(oldOne.deviceID);
        //连接新的节点控制器，此时尚未绑定
        connectCtrlNode(newOne.deviceIP, ConstDef.CTRL_NODE_SERVER_PORT, newOne.deviceID,  newOne.deviceSN, false, handler);
    }



    public void addProbDevices(CtrlNodeContent content) {
    }

    /**
     * Returns null when no tracked node uses this client id.
     */
    NodeClnInfo getNodeClnInfoByClintID(int clintID) {
        for(Map.Entry<Integer, NodeClnInfo> entry:clientIDs.entrySet()) {
            if(entry.getValue().clintID == clintID) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public void connectStatusChange(int clientID, boolean bConnected) {
        // Events for client ids below 1000 are not handled here.
        if(clientID < 1000) {
            return;
        }
        final NodeClnInfo cnnInfo = getNodeClnInfoByClintID(clientID);
        // Nodes with id 0 or below are not looked up in the database.
        if(cnnInfo == null || cnnInfo.nodeID <= 0) {
            return;
        }
        // The row is read once and used by both the disconnect and connect branches.
        CtrlNodeContent cont = DatabaseOperate.instance().queryCtrlNode(cnnInfo.nodeID);
        //如果节点控制器断开连接
        if(!bConnected) {
            if(cont != null) {
                cont.status = 0;
                DatabaseOperate.instance().updateCtrlNode(cont);
            }
            return;
        }
        //如果节点控制器重新连接, 需要判断是否绑定
        if(!cnnInfo.hasBind) {
            NodeBindInfo info = new NodeBindInfo();
            info.ctrlID = SystemSetting.getInstance().getCtrlId();
            info.ctrlSN = SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceSeriaNum();
            info.nodeDevID = cnnInfo.nodeID;
            NodeClnCmdInterface.instance().bindNode(info, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject result) {
                    if(result != null) {
                        CtrlNodeContent cont = new CtrlNodeContent(result);
                        if(cont.deviceID > 0) {     //说明节点控制器已绑定到当前的控制器上
                            cnnInfo.hasBind = true;
                        }
                    }
                    return cnnInfo.handler.handleCallBack(cmd, result);
                }

                @Override
                public void handleTimeOut() {
                    cnnInfo.handler.handleTimeOut();
                }
            });
        } else {
            //如果直接登陆
            NodeClnCmdInterface.instance().nodeLogin(cnnInfo.nodeID, cnnInfo.nodeSN, cnnInfo.handler);
        }
        // Status 1 is written right after the bind or login request is sent, without waiting for
        // its reply.
        if(cont != null) {
            cont.status = 1;
            DatabaseOperate.instance().updateCtrlNode(cont);
            Logger.fi("|DB| ", "Node状态改变" + cont.status);
        }
    }


    @Override
    public void failedToConnect(int clientID, Exception exception) {
        // A failed connection is reported to the node's handler as a timeout, and only when a
        // handler was supplied.
        final NodeClnInfo cnnInfo = getNodeClnInfoByClintID(clientID);
        if(cnnInfo != null) {
            if(cnnInfo.handler != null)
            cnnInfo.handler.handleTimeOut();
        }
    }

    /**
     * Per-node connection record held in clientIDs; hasBind selects between bind and login on each
     * connect.
     */
    private class NodeClnInfo {
        int clintID;
        int nodeID;
        String nodeSN;
        boolean hasBind;
        ICallBackHandler handler;
        /**
         * Starts true for each new record and is cleared only by setNodeLoginStatus.
         */
        boolean isFirstLogin;

        public NodeClnInfo(int cid, int nid, String sn, boolean bind, ICallBackHandler handler) {
            this.clintID = cid;
            this.nodeID = nid;
            this.nodeSN = sn;
            this.hasBind = bind;
            this.handler = handler;
            this.isFirstLogin = true;
        }
    }

    //提醒升级功能
    public void notifyAppUpdate() {
        // Sends one version query per tracked node, here for the app version.
        for(Map.Entry<Integer, NodeClnInfo> entry : clientIDs.entrySet()) {
            NodeClnInfo info = entry.getValue();
            NodeClnCmdInterface.instance().getNodeVersion(info.nodeID, NODE_VERSION_TYPE_APP);
        }
    }
    public void notifySystemUpdate() {
        for(Map.Entry<Integer, NodeClnInfo> entry : clientIDs.entrySet()) {
            NodeClnInfo info = entry.getValue();
            NodeClnCmdInterface.instance().getNodeVersion(info.nodeID, NODE_VERSION_TYPE_SYSTEM);
        }
    }

    public void notifyNodeUpdate() {
        for(Map.Entry<Integer, NodeClnInfo> entry : clientIDs.entrySet()) {
            NodeClnInfo info = entry.getValue();
            NodeClnCmdInterface.instance().getNodeVersion(info.nodeID, NODE_VERSION_TYPE_NODEJS);
        }
    }

    public void notifyAerialUpdate() {
        for(Map.Entry<Integer, NodeClnInfo> entry : clientIDs.entrySet()) {
            NodeClnInfo info = entry.getValue();
            NodeClnCmdInterface.instance().getNodeVersion(info.nodeID, NODE_VERSION_TYPE_AERIAL);
        }
    }

    /**
     * Same loop as the other notify methods, asking each node for all version types at once.
     */
    public void notifyALLUpdate() {
        for(Map.Entry<Integer, NodeClnInfo> entry : clientIDs.entrySet()) {
            NodeClnInfo info = entry.getValue();
            NodeClnCmdInterface.instance().getNodeVersion(info.nodeID, NODE_VERSION_TYPE_ALL);
        }
    }

}
