/*
 * Keeps a per-server heartbeat schedule on its own thread. addServer registers a server with a
 * send interval and a failure timeout. Once a second, the run loop sends a heartbeat command to
 * each server whose interval has elapsed. It also reports, through IHeartBeatCallBack, each server
 * that has been silent past its timeout. Any successful acknowledgement, incoming request or other
 * call to update resets both timestamps of that server, and every access to the shared list goes
 * under one ReentrantLock.
 */
package Communication.communit.Client;

import Communication.ByteProtocol.CommonAckMsg;
import Communication.Common.AddrInfo;
import Communication.CommunicationService;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;
import Communication.communit.ICommandMng;
import Communication.communit.IHeartBeatCallBack;
import Communication.communit.IRecvHandler;
import Communication.log.Logger;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientHeartBeatService extends Thread {
    /**
     * Timing state of one server; all times are System.nanoTime readings or nanosecond spans, so
     * only their differences are meaningful.
     */
    public class ServerHBInfo {
        /**
         * The receive time starts equal to the send time, so the failure timeout is counted from
         * registration until the first reply arrives.
         */
        public ServerHBInfo (int nServerID, long LastSendTime, long timeIntervalInNanoSeconds, long timeout) {
            m_nServerID = nServerID;
            m_LastSendTime = LastSendTime;
            m_LastRcvTime = LastSendTime;
            m_timeIntervalInNanoSeconds = timeIntervalInNanoSeconds;
            m_timeoutNanoSeconds = timeout;
        }

        public void updateData (long LastSendTime, long timeIntervalInNanoSeconds, long timeout) {
            m_LastSendTime = LastSendTime;
            m_LastRcvTime = LastSendTime;
            m_timeIntervalInNanoSeconds = timeIntervalInNanoSeconds;
            m_timeoutNanoSeconds = timeout;
        }

        public int m_nServerID;                     // Server ID
        public long m_LastSendTime;                 // 前一次心跳或发送消息的时间
        public long m_LastRcvTime;                  // 最后一次收到消息的时间
        private long m_timeIntervalInNanoSeconds;   // 心跳或发送消息的时间频率
        private long m_timeoutNanoSeconds;          // 判定服务器通信故障的时间阀值
    }


    public ClientHeartBeatService (ICommandMng cmdMng, IHeartBeatCallBack callBack) {
        setName("ClientHeartBeatService");

        m_serverList = new ArrayList<>();
        m_commandMng = cmdMng;
        m_heartBeatCallBack = callBack;

        lock = new ReentrantLock();
        m_bStart = false;
    }

    /**
     * The thread is started once, on the first call while still NEW; later calls only raise the
     * flag the loop polls.
     */
    public void startBeating() {
        m_bStart = true;
        if (State.NEW == this.getState()) {
            this.start();
        }
    }

    /**
     * The thread keeps running and only idles in one-second sleeps, so startBeating resumes it.
     */
    public void stopBeating() {
        m_bStart = false;
    }

    /**
     * Registering a known ID replaces its interval and timeout and restarts both timestamps
     * instead of adding a duplicate entry.
     */
    public void addServer (int nServerID, long timeIntervalInSeconds) {
        lock.lock();
        try {
            // TimeUnit.convert saturates at Long.MAX_VALUE, so a disabled interval stays at the
            // maximum in nanoseconds.
            long timeIntervalInNanoSeconds = TimeUnit.NANOSECONDS.convert(timeIntervalInSeconds, TimeUnit.SECONDS);
            long timeout;
            if (timeIntervalInSeconds == Long.MAX_VALUE)    // 如果心跳设置为无效，则超时也要设置为无效，否则会误判为故障
                timeout = timeIntervalInNanoSeconds;        // 心跳或发送消息的时间频率
            else {
                // A 30 second interval gives (30 * 2 + 10) = 70 seconds, so two missed heartbeats
                // plus ten seconds of slack pass before failure is reported.
                timeout = TimeUnit.NANOSECONDS.convert(timeIntervalInSeconds * 2 + 10, TimeUnit.SECONDS);
            }
            ServerHBInfo serverHBInfo;
        for (ClientHeartBeatService.ServerHBInfo hbInfo : m_serverList) {
            serverHBInfo = hbInfo;
            if (serverHBInfo.m_nServerID == nServerID) {
                serverHBInfo.updateData(System.nanoTime(), timeIntervalInNanoSeconds, timeout);
                return;
            }
        }
        serverHBInfo = new ServerHBInfo(nServerID, System.nanoTime(), timeIntervalInNanoSeconds, timeout);
        m_serverList.add(serverHBInfo);
        }
        finally {
            lock.unlock();
        }
    }

    public void removeServer(int nServerID) {
        lock.lock();
        try {
            ServerHBInfo serverHBInfo;
            for (int i=0; i<m_serverList.size(); ++i) {
                serverHBInfo = m_serverList.get(i);
                if (serverHBInfo.m_nServerID == nServerID) {
                    m_serverList.remove(i);
                    return;
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    // 更新最后一次收到消息(包含接收心跳请求)的时间
    public void handleHeartBeatAck(int serverID, JsonMessage recvMsg) {
        update(serverID);
    }

    // 有些服务器也会主动发送心跳请求；来自服务器0的请求还用于同步本地时间
    public void handleHeartBeatReq(int serverID, JsonMessage recvMsg) {
        update(serverID);
        if (serverID == 0) {
            syncLocalTime(recvMsg);
        }
        // The reply carries the client's current time in whole seconds under uiTime, the same
        // field syncLocalTime reads from server requests.
        JSONObject json = new JSONObject();
        try {
            json.put("uiTime", System.currentTimeMillis() / 1000L);
        } catch (JSONException e) {
             e.printStackTrace();
        }
        m_commandMng.sendACK(serverID, recvMsg, json);
    }

    /**
     * Variant without a message: it only refreshes the timestamps and sends no acknowledgement.
     */
    public void handleHeartBeatReq(int serverID) {
        update(serverID);
    }

    private void sendHeartBeatReq(final int serverID) {
        // The command is built by the receive handler of the first address registered for the
        // server; with no address or no handler nothing is sent.
        List<AddrInfo> addrInfos = CommunicationService.getInstance().getCmdMng().getServerInfo(serverID);
        if (!addrInfos.isEmpty()) {
            IRecvHandler rcvHandler = addrInfos.get(0).getRecvHandler();
            if (rcvHandler != null) {
                ICommand cmd = rcvHandler.getHeartBeatCmd(System.currentTimeMillis(), serverID, new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short commandID, JSONObject json) {
                        // A JSON reply without errorCode counts as success; one with errorCode
                        // refreshes the server only when the code equals ErrorDef.SUCCESS.
                        if (json.has("errorCode")) {
                            int nRet = json.optInt("errorCode", ErrorDef.FAILED);
                            if (nRet != ErrorDef.SUCCESS) {
                                return false;
                            }
                        }
                        update(serverID);
                        return true;
                    }

                    @Override
                    public void handleCallBack(short commandID, byte[] data, int pos) {
                        // Byte-protocol replies are decoded as a common acknowledgement, and only
                        // an error value of 0 refreshes the server.
                        CommonAckMsg ack = new CommonAckMsg(data, pos);
                        if (ack.getError() == 0) {
                            update(serverID);
                        }
                    }
                });
                if (cmd != null)
                    m_commandMng.sendCmd(cmd);
            }
        }
    }

    private void syncLocalTime(JsonMessage recvMsg) {
        long heartBeatTime = recvMsg.getJson().optInt("uiTime", 0);
        long currTime = System.currentTimeMillis();
        // uiTime is in seconds and reads as 0 when missing; the clock is set only past five
        // minutes (300,000 ms) of drift, e.g. uiTime 1,000 against a local 1,400,000 ms differs by
        // 400,000 ms and is applied.
        if (Math.abs(heartBeatTime * 1000L - currTime) > 5 * 60 * 1000L) {
            boolean ret = SystemClock.setCurrentTimeMillis(heartBeatTime * 1000L);
            Logger.fi("|SYSTEM| ", "sync system time old : " + new Date(currTime) + " new : " + new Date(heartBeatTime * 1000L) + " ret : " + ret);
        }
    }

    /**
     * Also moves the send time, so the next heartbeat waits a full interval after any reply or
     * incoming request; unregistered IDs are ignored.
     */
    public void update(int nServerID) {
        lock.lock();
        try {
            ServerHBInfo serverHBInfo;
            for (ClientHeartBeatService.ServerHBInfo hbInfo : m_serverList) {
                serverHBInfo = hbInfo;
                if (serverHBInfo.m_nServerID == nServerID) {
                    serverHBInfo.m_LastSendTime = System.nanoTime();
                    serverHBInfo.m_LastRcvTime = serverHBInfo.m_LastSendTime;
                    break;
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    public void run() {
        while (true) {
            try {
                if (!m_bStart) {
                    Thread.sleep(1000L);
                    continue;
                }
                // The whole pass runs under the lock, so addServer, removeServer and update wait
                // for it, and sendHeartBeatReq runs while the lock is held.
                lock.lock();
                try {
                    long curTime = System.nanoTime();
                    ServerHBInfo serverHBInfo;
                    for (int i=0; i<m_serverList.size(); ++i) {
                        serverHBInfo = m_serverList.get(i);
                        if (curTime - serverHBInfo.m_LastSendTime >= serverHBInfo.m_timeIntervalInNanoSeconds) {
                            // The send time moves forward before sending, so an unanswered
                            // heartbeat still waits a full interval before the next attempt.
                            serverHBInfo.m_LastSendTime = curTime;
                            sendHeartBeatReq(serverHBInfo.m_nServerID);
                        }
                        // This check repeats every pass, so the callback fires about once a second
                        // while the server stays silent, until update or removeServer clears it.
                        if (curTime - serverHBInfo.m_LastRcvTime >= serverHBInfo.m_timeoutNanoSeconds) {
                            m_heartBeatCallBack.remoteDidFailedToBeat(serverHBInfo.m_nServerID);
                        }
                    }
                }
                finally {
                    lock.unlock();
                }
                Thread.sleep(1000L);
            } catch (Exception e) {
                ;
            }
        }
    }

    List<ServerHBInfo> m_serverList;
    ICommandMng m_commandMng;
    private IHeartBeatCallBack m_heartBeatCallBack;
    Lock lock;
    /**
     * Read by the loop without the lock; set only by startBeating and stopBeating.
     */
    boolean m_bStart;
}
