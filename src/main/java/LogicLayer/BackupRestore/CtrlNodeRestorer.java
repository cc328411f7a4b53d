/*
 * Re-establishes control over a list of backed-up control nodes after the controller changed,
 * retrying every minute while any node is still pending. run() registers this object as a
 * connection listener, closes each node's control-mode client, then in each round opens a fresh
 * server connection per pending node and records serverId→deviceID in serverIdToNodeId. When a
 * connection comes up, connectStatusChange logs in with the old controller id. The reply's error
 * code picks one of five paths: bind, unbind-then-bind, reconnect, log in through a new client
 * connection, or end. restoreEnd removes the node from the pending list and notifies listeners;
 * once the list is empty, checkCompleted fires onComplete and the run loop exits after its current
 * sleep.
 */
package LogicLayer.BackupRestore;

import Communication.Common.AddrInfo;
import Communication.CommunicationService;
import Communication.ConstDef.ConstDef;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.NodeCmdDef;
import Communication.communit.Client.CommandMng;
import Communication.communit.Client.ConnectMng;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.communit.INetConnectListener;
import Communication.communit.Server.CtrlNodeRcvHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeClnCmdHandler;
import LogicLayer.CmdInterface.NodeClnCmdInterface;
import LogicLayer.CtrlNode.CtrlNodeClientMng;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.CtrlNode.RestoreNodeConnectPolicy;
import LogicLayer.CtrlNode.domain.NodeLoginInfo;
import LogicLayer.CtrlNode.domain.NodeUnBindInfo;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.support.annotation.NonNull;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlNodeRestorer implements Runnable, INetConnectListener {
    /**
     * Null when the constructor got a null or empty list. Otherwise it wraps the caller's list, so
     * removals here also show in that list; each iteration walks a copy taken through the wrapper.
     */
    private List<CtrlNodeContent> pendingContents;
    /**
     * Maps each open restore connection's client id to the node's deviceID, guarded by locking on
     * the map itself. getServerId does the reverse lookup by scanning.
     */
    private Map<Integer, Integer> serverIdToNodeId = new HashMap();
    /**
     * oldCtrlId goes into the login and unbind requests and the connect policy; oldCtrlSN goes
     * only into the unbind request.
     */
    private String oldCtrlSN;
    private int oldCtrlId;
    private String newCtrlSN;
    private int newCtrlId;
    private List<Listener> listeners = new ArrayList<>();
    /**
     * Sleep between retry rounds in milliseconds, one minute.
     */
    private static final long sRestoreInterval = 60000l;
    /**
     * onUpdateCtrlNode reports each node's result; onComplete fires once the pending list is
     * empty, after which all listeners are dropped.
     */
    public interface Listener{
        void onComplete();
        void onUpdateCtrlNode(CtrlNodeContent deviceID,boolean isSuccess);
    }

    public CtrlNodeRestorer(CtrlDeviceInfo ctrlDeviceInfo, List<CtrlNodeContent> nodeContents){
        oldCtrlId = ctrlDeviceInfo.getPreviousCtrlId();
        oldCtrlSN = ctrlDeviceInfo.getPreviousCtrlSN();
        newCtrlId = ctrlDeviceInfo.getDeviceID();
        newCtrlSN = ctrlDeviceInfo.getDeviceSeriaNum();
        // An empty list leaves pendingContents null, so run skips the loop and reports completion
        // at once.
        if (nodeContents != null && nodeContents.size() > 0){
            pendingContents = Collections.synchronizedList(nodeContents);
        }
    }

    public void addListener(Listener listener){
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener){
        listeners.remove(listener);
    }

    /**
     * Blocks the calling thread until every node is resolved or the thread is interrupted.
     * Listeners must be added before this call, because checkCompleted clears them.
     */
    public void run(){
        // Runs first so a restorer with nothing to do reports completion immediately.
        checkCompleted();
        CommandMng commandMng = CommunicationService.getInstance().getCmdMng();
        // Registered before any server is added, so status callbacks for the connections opened
        // below reach this object.
        commandMng.addConnectListener(this);
        if (pendingContents != null) {
            for (CtrlNodeContent nodeContent : pendingContents) {
                CtrlNodeClientMng.instance().disconnectCtrlMode(nodeContent.deviceID);
            }
        }
        // Each round reconnects every node still pending; restoreEnd shrinks the list until the
        // condition fails.
        while(pendingContents != null && pendingContents.size() > 0){
            restoreCtrlNodes();
            try {
                Thread.sleep(sRestoreInterval);
            } catch (InterruptedException e) {
                // On interrupt the loop stops without calling onComplete; only the connect
                // listener is removed.
                break;
            }
        }
        commandMng.removeConnectListener(this);
    }

    private void restoreCtrlNodes(){
        // Iterates a copy because restoreEnd may remove entries from callbacks while the loop
        // runs.
        for (final CtrlNodeContent backupContent : new ArrayList<>(this.pendingContents)){
            connectCtrlNode(ConstDef.CTRL_NODE_SERVER_PORT,backupContent);
        }
    }

    /**
     * Replaces any earlier connection for this node, takes a new client id and registers a server
     * for the node's stored IP with a restore connect policy and a receive handler. The outcome
     * arrives later through connectStatusChange or failedToConnect.
     */
    private void connectCtrlNode(short port, final CtrlNodeContent backupContent) {
        CommandMng commandMng = CommunicationService.getInstance().getCmdMng();
        int oldServerId = getServerId(backupContent.deviceID);
        // -1 means no restore connection is currently open for this node.
        if (oldServerId != -1) {
            disconnectCtrlNode(oldServerId);
        }
        int serverId = commandMng.getClientID();
        List<AddrInfo> addrInfo = new ArrayList<>();
        AddrInfo aInfo = new AddrInfo(serverId, backupContent.deviceIP,
                port, 0, new RestoreNodeConnectPolicy(backupContent.deviceSN, oldCtrlId));
        CtrlNodeRcvHandler ctrlNodeRcvHandler = new CtrlNodeRcvHandler(commandMng.getHeartBeatServer(), commandMng.getTransaction(), App.logicService.getCtrlNodeServiceCln());
        aInfo.setRecvHandler(ctrlNodeRcvHandler);
        addrInfo.add(aInfo);
        commandMng.addServer(serverId, addrInfo);
        synchronized (serverIdToNodeId){
            serverIdToNodeId.put(serverId,backupContent.deviceID);
        }
    }

    private void disconnectCtrlNode(int serverId){
        CommandMng commandMng = CommunicationService.getInstance().getCmdMng();
        commandMng.removeServer(serverId);
        synchronized (serverIdToNodeId){
            serverIdToNodeId.remove(serverId);
        }
    }

    /**
     * Returns the first client id mapped to nodeId, or -1. With the map {1001→7}, nodeId 7 gives
     * 1001 and nodeId 8 gives -1.
     */
    private int getServerId(int nodeId){
        synchronized (serverIdToNodeId){
            for (Map.Entry<Integer, Integer> entry: serverIdToNodeId.entrySet()){
                if (entry.getValue() == nodeId){
                    return entry.getKey();
                }
            }
            return -1;
        }
    }

    /**
     * Only reacts to a connection coming up for a client id this restorer created; other ids and
     * down events are ignored.
     */
    @Override
    public void connectStatusChange(final int serverID, boolean status) {
        if(status){
            int deviceId;
            synchronized (serverIdToNodeId){
                if (serverIdToNodeId.containsKey(serverID)) {
                    deviceId = serverIdToNodeId.get(serverID);
                }else {
                    return;
                }
            }
            for (final CtrlNodeContent backupContent : new ArrayList<>(this.pendingContents)) {
                if (deviceId == backupContent.deviceID) {
                    // Client ids below 1000 get no login, so the node stays pending and is retried
                    // next round.
                    if (serverID >= 1000) {
                        loginToNode(serverID, backupContent);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Closes and forgets a failed restore connection; the node stays pending, and the next round
     * opens a new connection.
     */
    @Override
    public void failedToConnect(int serverID, Exception e) {
        synchronized (serverIdToNodeId){
            if (!serverIdToNodeId.containsKey(serverID)) {
                return;
            }
        }
        disconnectCtrlNode(serverID);
    }

    /**
     * Sends a login carrying the node id, node SN, old controller id and the sensor bound to this
     * node. The callback turns the reply's errorCode into the next step.
     */
    private void loginToNode(final int serverId, final CtrlNodeContent backupContent) {
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_LOGIN_REQ, serverId, new NodeLoginInfo(backupContent.deviceID, backupContent.deviceSN, oldCtrlId,
                SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByBindNodeID(backupContent.deviceID)).toJson(),
                new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                boolean result = false;
                if (jsonObject != null){
                    // On any non-null reply, the IP of the live socket is written back to the
                    // content and the database before the error code is checked.
                    ConnectMng.ConnInfo connInfo = CommunicationService.getInstance().getCmdMng().getTCPSocketConnInfo(serverId);
                    if (connInfo != null) {
                        backupContent.deviceIP = connInfo.m_Netsock.getInetAddress().getHostAddress();
                        DatabaseOperate.instance().updateCtrlNode(backupContent);
                    }
                    try {
                        // A reply without errorCode throws here, leaving result false, and no step
                        // is taken.
                        int errCode = jsonObject.getInt("errorCode");
                        result = true;
                        switch (errCode) {
                            // Node has no binding, so it is bound directly without an unbind.
                            case ErrorDef.ERR_NODE_NOT_BIND:{
                                CtrlNodeRestorer.this.restoreCtrlNode(getServerId(backupContent.deviceID), backupContent, false);
                                break;
                            }
                            case ErrorDef.ERR_NODE_MISMATCH_NODE_SN:{
                                // drop the stored address and connect again
                                backupContent.deviceIP = null;
                                CtrlNodeRestorer.this.disconnectCtrlNode(serverId);
                                CtrlNodeRestorer.this.connectCtrlNode(ConstDef.CTRL_NODE_SERVER_PORT, backupContent);
                                break;
                            }
                            // Success and node-id mismatch both unbind under the old controller,
                            // then bind again.
                            case ErrorDef.ERR_NODE_MISMATCH_NODE_ID:
                            case 0: {
                                CtrlNodeRestorer.this.restoreCtrlNode(getServerId(backupContent.deviceID), backupContent, true);
                                break;
                            }
                            case ErrorDef.ERR_NODE_MISMATCH_CTRL:{
                                // Closes the restore connection before opening a separate client
                                // connection in tryLoginWithNewCtrl.
                                CtrlNodeRestorer.this.disconnectCtrlNode(serverId);
                                tryLoginWithNewCtrl();
                                // the new-controller login ack decides how the restore ends
                                break;
                            }
                            // Any other error code ends this node's restore as failed.
                            default:{
                                CtrlNodeRestorer.this.restoreEnd(getServerId(backupContent.deviceID), backupContent, false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
            
            // Opens a CtrlNodeClientMng connection with the flag true (bindNode passes false). A
            // node-id mismatch unbinds the node and restarts the restore connection, 0 ends as
            // success, and any other code closes the client and ends as failure.
            private void tryLoginWithNewCtrl() {
                CtrlNodeClientMng.instance().connectCtrlNode(backupContent.deviceIP,ConstDef.CTRL_NODE_SERVER_PORT,backupContent.deviceID,
                        backupContent.deviceSN, true, new NodeClnCmdHandler() {

                            @Override
                            protected void onHandleLoginAck(int errorCode, CtrlNodeContent nodeContent) {
                                if (errorCode == ErrorDef.ERR_NODE_MISMATCH_NODE_ID) {
                                    NodeClnCmdInterface.instance().unBindNode(backupContent.deviceID, new NodeClnCmdHandler(){
                                        @Override
                                        protected void onHandleUnbindAck(int errorCode) {
                                            CtrlNodeClientMng.instance().disconnectCtrlMode(backupContent.deviceID);
                                            CtrlNodeRestorer.this.connectCtrlNode(ConstDef.CTRL_NODE_SERVER_PORT, backupContent);
                                        }
                                    });
                                }else if (errorCode == 0){
                                    restoreEnd(serverId, backupContent, true);
                                    super.onHandleLoginAck(errorCode,nodeContent);
                                }else{
                                    CtrlNodeClientMng.instance().disconnectCtrlMode(backupContent.deviceID);
                                    restoreEnd(serverId, backupContent, false);
                                }
                            }
                        });
            }
        }, true);
        CommunicationService.getInstance().sendCmd(cmd);

    }

    /**
     * Removes the node from the pending list, deletes its unrestored-device row, closes its
     * restore connection, notifies listeners, then checks whether everything is done.
     */
    private void restoreEnd(int serverId, CtrlNodeContent backupContent, boolean isSuccess) {
        this.pendingContents.remove(backupContent);
        DatabaseOperate.instance().deleteUnrestoredDevice(backupContent.deviceID, 5);
        disconnectCtrlNode(serverId);
        Logger.d("restore ctrlnode: end "+ backupContent.deviceIP + " result: " + isSuccess);
        for (Listener listener : listeners){
            listener.onUpdateCtrlNode(backupContent,isSuccess);
        }
        checkCompleted();
    }

    /**
     * Listeners are cleared after onComplete so later checks notify no one a second time.
     */
    private void checkCompleted() {
        if (pendingContents == null || pendingContents.size() <= 0 ){
            for (Listener listener:listeners){
                listener.onComplete();
            }
            listeners.clear();
        }
    }


    /**
     * With hasBind true, the node is first unbound using the old controller's id and SN. A nonzero
     * unbind ack only closes the connection and leaves the node pending; 0 proceeds to bind.
     */
    private void restoreCtrlNode(final int serverId, final CtrlNodeContent backupContent, boolean hasBind) {
        final NodeClnCmdHandler bindHandler = getNodeBindHandler(serverId, backupContent);
        if (!hasBind) {
            this.bindNode(serverId, backupContent, bindHandler);
        } else {
            this.unbindNode(serverId, backupContent, new NodeClnCmdHandler(){
                @Override
                protected void onHandleUnbindAck(int errorCode) {
                    if (errorCode != 0) {
                        disconnectCtrlNode(serverId);
                    } else {
                        bindNode(serverId, backupContent, bindHandler);
                    }
                }
            });
        }
    }

    /**
     * Pushes the backed-up frequency spot to the node with mode 1. Any reply, including a null
     * one, ends the restore as success.
     */
    private void syncFrequencySpot(final int serverId, final CtrlNodeContent backupContent){
        CmdInterface.instance().setCtrlMode(backupContent.deviceID,(byte) 1,(short)backupContent.frequenceSpot,new ICallBackHandler(){

            @Override
            public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                CtrlNodeRestorer.this.restoreEnd(serverId, backupContent, true);
                return true;
            }
        });
        Logger.d("restore ctrlnode: update mode "+ backupContent.deviceIP + " freq: "+ backupContent.frequenceSpot);
    }
    @NonNull
    private NodeClnCmdHandler getNodeBindHandler(final int serverId, final CtrlNodeContent backupContent) {
        return new NodeClnCmdHandler() {
            @Override
            protected void setNodeName(CtrlNodeContent nodeContent) {
                // The restored node keeps its backed-up name.
                nodeContent.name = backupContent.name;
            }

            @Override
            protected void onHandleBindAck(CtrlNodeContent nodeContent) {
                if (nodeContent == null){
                    disconnectCtrlNode(serverId);
                    CtrlNodeClientMng.instance().disconnectCtrlMode(backupContent.deviceID);
                }else{
                    super.onHandleBindAck(nodeContent);
                }
            }

            @Override
            protected void onHandleLoginAck(int errorCode, CtrlNodeContent nodeContent) {
                if (nodeContent == null){
                    disconnectCtrlNode(serverId);
                    CtrlNodeClientMng.instance().disconnectCtrlMode(backupContent.deviceID);
                }else {
                    syncFrequencySpot(serverId, backupContent);
                    // Copies the backed-up frequency onto the live content so the stored row
                    // matches what syncFrequencySpot sends.
                    nodeContent.frequenceSpot = backupContent.frequenceSpot;
                    DatabaseOperate.instance().updateCtrlNode(nodeContent);
                }
            }

            @Override
            protected void onHandleChangeCtrlAck(CtrlNodeContent nodeContent) {
                if (nodeContent == null) {
                    CtrlNodeRestorer.this.restoreEnd(serverId, backupContent, false);
                    return;
                }
                syncFrequencySpot(serverId, backupContent);
                nodeContent.frequenceSpot = backupContent.frequenceSpot;
                DatabaseOperate.instance().updateCtrlNode(nodeContent);
            }
        };
    }

    /**
     * Sends the unbind over the restore connection serverId, naming the old controller so the
     * binding made by the previous controller is the one released.
     */
    private void unbindNode(int serverId, CtrlNodeContent backupContent, ICallBackHandler unbindHandler) {
        NodeUnBindInfo unBindInfo = new NodeUnBindInfo();
        unBindInfo.ctrlID = oldCtrlId;
        unBindInfo.ctrlSN = oldCtrlSN;
        unBindInfo.nodeDevID = backupContent.deviceID;
        JSONObject json = unBindInfo.toJson();
        ICommand cmd = ICommand.makeJsonCMD(NodeCmdDef.CMD_NODE_UNBIND_REQ, serverId, json, unbindHandler, true);
        CommunicationService.getInstance().sendCmd(cmd);
        Logger.d("restore ctrlnode: unbind "+ backupContent.deviceIP);
    }

    /**
     * serverId is not used here: binding goes through its own CtrlNodeClientMng connection to the
     * stored IP.
     */
    private void bindNode(int serverId, CtrlNodeContent backupContent, ICallBackHandler handler) {
        CtrlNodeClientMng.instance().connectCtrlNode(backupContent.deviceIP,ConstDef.CTRL_NODE_SERVER_PORT,backupContent.deviceID,backupContent.deviceSN, false, handler);
        Logger.d("restore ctrlnode: bind to "+ backupContent.deviceIP);

    }
}
