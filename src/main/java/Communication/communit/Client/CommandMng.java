/*
 * Acts as the client's command gateway. The constructor builds the heartbeat service, connection
 * manager, two transaction tables and message factory, and start and stop switch them together. A
 * command gets a transaction sequence when it expects a reply, is encoded by MsgFactory and goes
 * to ConnectMng, or to the direct send thread when an address is given. Failures before sending
 * become a synthetic error acknowledgement committed to the same transaction, so callers see them
 * through the usual reply path. Heartbeat failures reported back here close that server's socket.
 */
package Communication.communit.Client;

import Communication.ByteProtocol.CommonAckMsg;
import Communication.Common.AddrInfo;
import Communication.Common.IConnectPolicy;
import Communication.Common.MsgFactory;
import Communication.Common.ProtocolInfo;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.Socket.MsgDirectSendThread;
import Communication.communit.ICommand;
import Communication.communit.ICommandMng;
import Communication.communit.IHeartBeatCallBack;
import Communication.communit.ILogicHandler;
import Communication.communit.IMessage;
import Communication.communit.INetConnectListener;
import Communication.communit.SyncSendTransaction;
import Communication.communit.Transaction;
import Communication.log.Logger;

import java.net.InetAddress;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandMng implements ICommandMng, IHeartBeatCallBack {
    public CommandMng(){
        // The heartbeat service gets this object both to send commands and to receive failure
        // notices, and ConnectMng receives the same heartbeat service instance.
        this.m_clientHeartBeatService = new ClientHeartBeatService(this, this);
        this.m_connMng = new ConnectMng(m_clientHeartBeatService);
        this.m_Transaction = new Transaction();
        this.syncSendTransaction = new SyncSendTransaction(m_connMng);
        this.m_msgFactory = new MsgFactory();
        this.m_ProtocolInfo = new ProtocolInfo();
    }

    /**
     * The thread is started as soon as it is set; start() also calls Start on it when present.
     */
    public void setDirectSendThread(MsgDirectSendThread t) {
        m_directSendThread = t;
        m_directSendThread.Start();
    }

    /**
     * 开始
     */
    public void start() {
        m_Transaction.Start();
        syncSendTransaction.Start();
        m_connMng.Start();
        m_clientHeartBeatService.startBeating();
        if (m_directSendThread != null) m_directSendThread.Start();
    }

    /**
     * 停止
     */
    public void stop() {
        m_Transaction.Stop();
        syncSendTransaction.Stop();
        m_connMng.Stop();
        // Only pauses the heartbeat thread; it stays alive for the next start.
        m_clientHeartBeatService.stopBeating();
        if (m_directSendThread != null) m_directSendThread.Stop();
    }

    // 服务是否正常
    public boolean isConnected(int serverID) {
        return m_connMng.isConnected(serverID);
    }

    public void setNetworkAvailable(boolean bNetworkAvailable) {
        if (m_connMng != null) {
            m_connMng.setNetworkAvailable(bNetworkAvailable);
        }
    }

    public void addConnectListener(INetConnectListener l) {
        m_connMng.addListener(l);
    }

    public void removeConnectListener(INetConnectListener l) {
        m_connMng.removeListener(l);
    }

    public void setLogicHandler(ILogicHandler logicHander) {
        m_logicHandler = logicHander;
    }

    public boolean updateServerIP(int serverID, List<String> ServerIPs) {
        return m_connMng.updateServerIP(serverID, ServerIPs);
    }

    public void addServer(int serverID, List<AddrInfo> ServerInfos) {
        m_connMng.addServer(serverID, ServerInfos);
    }

    public void closeSocket(int serverID) {
        m_connMng.closeSocket(serverID);
    }

    public List<AddrInfo> getServerInfo(int serverID) {
        return m_connMng.getServerInfo(serverID);
    }

    public InetAddress getConnectSockLocalAddress(int serverID) {
        return m_connMng.getConnectSockLocalAddress(serverID);
    }

    public void removeServer(int serverID) {
        m_connMng.removeServer(serverID);
    }

    /**
     * Reconnecting here consists only of closing the UDP socket through ConnectMng.
     */
    public void reConnectUDPServer(int serverID) {
        m_connMng.closeUDPSocket(serverID);
    }

    public ProtocolInfo getProtocolInfo() {
        return m_ProtocolInfo;
    }

    public void setProtocolInfo(ProtocolInfo protocolInfo) {
        this.m_ProtocolInfo = protocolInfo;
    }

    // TCP与UDP的Socket连接信息分开获取
    public ConnectMng.ConnInfo getTCPSocketConnInfo( int nServerID) {
        return m_connMng.getTCPSocketConnInfo(nServerID);
    }

    public ConnectMng.UDPConnInfo getUdpSocketConnInfo(int nServerID) {
        return m_connMng.getUdpSocketConnInfo(nServerID);
    }

    public void updateConnectPolicy(int nServerID, IConnectPolicy policy) {
        m_connMng.updatePolicy(nServerID, policy);
    }

    public int getClientID() {
        return m_connMng.getClientID();
    }

    public ClientHeartBeatService getHeartBeatServer() {
        return m_clientHeartBeatService;
    }

    public Transaction getTransaction() {
        return m_Transaction;
    }

    public SyncSendTransaction getSyncSendTransaction() {
        return syncSendTransaction;
    }

    /**
     * Sends to an explicit address through the direct send thread, bypassing ConnectMng, and
     * returns false while no thread is set. The send sequence is 0, and a transaction, when
     * needed, always comes from m_Transaction.
     */
    public boolean sendCmd(ICommand cmd, AddrInfo addr) {
        if (m_directSendThread == null) return false;
        int nTransSeq = -1;
        if (cmd.needTrans()) {
            nTransSeq = m_Transaction.beginTrans(cmd);
        }
        int nSendSeq = 0;
        Logger.d("|CMD| ", "sendCmd ...... 0x" + Integer.toHexString(cmd.getCommandID()) + " sequence " + nTransSeq);
        IMessage message =  MsgFactory.getMessage(cmd.getCmdType(), nSendSeq, nTransSeq, cmd, m_ProtocolInfo);
        if (message == null) {
            // -301 is the code used when encoding fails; it is committed only if a transaction was
            // opened, so the waiting transaction receives an error reply.
            if (nTransSeq >= 0) handleError(cmd, nTransSeq, -301);
            return false;
        }
        m_directSendThread.addSendInfo(addr, message.getBytes(), cmd.getTimeOut());
        return true;
    }

    /**
     * Builds an error reply in the command's protocol and commits it as if the server had sent it.
     * JSON commands get {"errorCode": errorCode} under ID commandID + ACKCMDID. Byte commands get
     * a CommonAckMsg whose error byte is 1 for any negative code, so -301 becomes 1. Other types
     * reach the sync-send table only when they need sync sending and have a sequence of 0 or more.
     */
    private void handleError(ICommand cmd, int nTransSeq, int errorCode) {
        if ( ICommand.CMDJSOM_TYPE == cmd.getCmdType() ) {
            try {
                JSONObject json = new JSONObject();
                json.put("errorCode", errorCode);
                m_Transaction.commitTrans(nTransSeq, (short)(cmd.getCommandID() + ICommand.ACKCMDID), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ( ICommand.CMDBYTE_TYPE == cmd.getCmdType()) {
            byte error = 0;
            if ( errorCode < 0) error = 1;
            CommonAckMsg ack = new CommonAckMsg(error, cmd.getCommandID());
            m_Transaction.commitTrans(nTransSeq, cmd.getCommandID(), ack.getBytes(), 0);
        } else if ( cmd.isNeedSyncSend() && nTransSeq >= 0) {
            CommonAckMsg ack = new CommonAckMsg((byte) (errorCode < 0 ? 1 : 0), cmd.getCommandID());
            syncSendTransaction.commitTrans(cmd.getServerId(), nTransSeq, ack.getBytes(), 0);
        }
    }

    public boolean sendBytes(int serverID, byte[] bytes) {
        return m_connMng.send(serverID, bytes, 0, 0);
    }

    public void replaceUdpSendThread(int type, String ip, short port) {
        m_connMng.replaceUdpSendThread(type, ip, port);
    }

    /**
     * TCP commands need a live connection and a non-negative per-server send sequence from
     * ConnectMng; either failure goes through handleError with the given transaction sequence.
     */
    public boolean sendCmd(ICommand cmd, int nTransSeq) {
        if ( cmd.isTCP() ) {
            if ( !isConnected(cmd.getServerId())) {
                handleError(cmd, nTransSeq, ErrorDef.ERR_NETWORKIO_CONNECT_FAILED);
                return false;
            }
            int nSendSeq = 0;
            nSendSeq = m_connMng.getSendSequence(cmd.getServerId());
            Logger.d("|CMD| ", "sendCmd ......" + Integer.toHexString(cmd.getCommandID()) + " sequence " + nTransSeq);
            if (nSendSeq < 0) {
                handleError(cmd, nTransSeq, -301);
                return false;
            }

            // Sync-send commands may encode to several messages; they go out in order and sending
            // stops at the first one ConnectMng rejects, returning false with no error reply.
            if ( cmd.isNeedSyncSend()) {
                List<IMessage> messages = MsgFactory.getMessages(cmd.getCmdType(), nSendSeq, nTransSeq, cmd, m_ProtocolInfo);
                boolean bRet = false;
                for (IMessage aMsg : messages) {
                    bRet = m_connMng.syncSend(cmd.getServerId(), aMsg.getBytes(), aMsg.getLevel(), aMsg.getWaitTime());
                    if ( !bRet) return false;
                }
                return true;
            }
            IMessage message;
            message = MsgFactory.getMessage(cmd.getCmdType(), nSendSeq, nTransSeq, cmd, m_ProtocolInfo);
            if (message == null) return false;
            return m_connMng.send(cmd.getServerId(), message.getBytes(), message.getLevel(), message.getWaitTime());
        }
        else {
            // Other commands skip the connection check, use send sequence -1 and go out in a
            // single sendTo.
            IMessage message = MsgFactory.getMessage(cmd.getCmdType(), -1, nTransSeq, cmd, m_ProtocolInfo);
            if (message == null) return false;
            return m_connMng.sendTo(cmd.getServerId(), message.getBytes());
        }
    }

    @Override
    public boolean sendCmd(ICommand cmd) {
        int nTransSeq = -1;
        if ( cmd.needTrans()) {
            if (cmd.isNeedSyncSend()) {
                nTransSeq = syncSendTransaction.beginTrans(cmd);
            } else {
                nTransSeq = m_Transaction.beginTrans(cmd);
            }
        }
        return sendCmd(cmd, nTransSeq);
    }

    @Override
    public boolean sendACK(int serverId, JsonMessage msg, JSONObject json) {
        // The acknowledgement is built from the received message and the given JSON body, then
        // sent over that server's connection.
        IMessage message = MsgFactory.getACKMessage(msg, json);
        Logger.d("|CMD| ", "sendACK ......" + Integer.toHexString(msg.getHeader().commandID));
        return m_connMng.send(serverId, message.getBytes(), message.getLevel(), message.getWaitTime());
    }

    @Override
    public void remoteDidFailedToBeat(int remoteId) {
        m_connMng.closeSocket(remoteId);
    }

    /**
     * Null until setDirectSendThread is called; the address-based sendCmd fails while it is null.
     */
    MsgDirectSendThread m_directSendThread;
    ClientHeartBeatService m_clientHeartBeatService;
    ConnectMng m_connMng;
    Transaction m_Transaction;
    SyncSendTransaction syncSendTransaction;
    ILogicHandler m_logicHandler;
    MsgFactory m_msgFactory;
    ProtocolInfo m_ProtocolInfo;
}
