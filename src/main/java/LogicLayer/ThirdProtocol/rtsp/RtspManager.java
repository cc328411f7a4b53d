/*
 * Coordinates camera video forwarding. For each camera it keeps one RTSP client to the camera, and
 * on that client one transfer player per mobile, fed over an ICE connection. A mobile's request
 * goes through createRtspClient, which queues it in IceManager and then either reuses a connected
 * client, waits on one still connecting, or starts a new one. When RTSP succeeds,
 * afterRtspSuccessAndNext fetches STUN/TURN servers, answers every queued mobile with SDPs and
 * starts ICE once that mobile acknowledges. removeTimeoutOrNoUsedClients prunes stale players and
 * idle clients, and the manager also hands out TCP server ids with matching UDP ids and port
 * ranges.
 */
package LogicLayer.ThirdProtocol.rtsp;

import Communication.JsonProtocol.CmdDef;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ThirdProtocol.CameraOption;
import LogicLayer.ThirdProtocol.ice.IceClient;
import LogicLayer.ThirdProtocol.ice.IceManager;
import LogicLayer.ThirdProtocol.ice.TurnObject;

import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtspManager {
    /**
     * Players whose ICE heartbeat is older than this many milliseconds (30 s) are dropped by
     * removeTimeoutOrNoUsedClients.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static final String TAG = "RtspUtil";
    /**
     * TCP server ids currently handed out; getRealTcpServerId fills it, removeTcpServerId empties
     * it, and both search it linearly.
     */
    private LinkedList<Integer> rtspServerIds = new LinkedList<>();
    /**
     * Cameras whose RTSP session reached CONNECTED, keyed by camera id; it is concurrent, so the
     * cleanup sweep can remove entries while iterating over them.
     */
    private ConcurrentHashMap<Integer, RtspClient> cameraMappingClient = new ConcurrentHashMap<>();
    /**
     * Clients still negotiating RTSP, keyed by camera id; an entry leaves on the listener's first
     * event, or when createRtspClient finds it older than CONNECT_TINEOUT.
     */
    private Map<Integer, RtspClient> cameraConnectingClient = new HashMap<>();
    /**
     * Last id issued; it is public and mutable and shared by every caller of getRealTcpServerId.
     */
    public int CURRENT_RTSP_ID = 100;
    /**
     * Milliseconds a connecting client may go without a notify before a new request replaces it.
     */
    private static final int CONNECT_TINEOUT = 5000;

    private RtspManager() {
    }

    /**
     * Holder idiom: the instance is built when SingletonHolder is first loaded, which the JVM does
     * once and thread-safely.
     */
    public static RtspManager getInstance() {
        return RtspManager.SingletonHolder.rtspUtil;
    }

    static class SingletonHolder {
        private static RtspManager rtspUtil = new RtspManager();
    }

    /**
     * Linear scan that compares the int argument with each unboxed list entry.
     */
    public boolean checkServerIdUser(int id) {
        for (int i = 0; i < rtspServerIds.size(); i++) {
            if (id == rtspServerIds.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids count up from 101. When the counter reaches 299 it goes back to 100, and every call steps
     * the candidate forward past any id still listed as in use.
     */
    public int getRealTcpServerId() {
        // Example: with the counter at 298 this yields 299 and resets the counter to 100, yet
        // still returns 299 (or the next free id above it); the call after that yields 101.
        int rtspTcpServerID = ++CURRENT_RTSP_ID;
        if (rtspTcpServerID >= 299) {
            CURRENT_RTSP_ID = 100;
        }
        // The post-increment inside the call moves the candidate up by one on each pass, so a run
        // of taken ids is skipped until a free one is reached.
        while (checkServerIdUser(rtspTcpServerID)) {
            checkServerIdUser(rtspTcpServerID++);
        }

        // Recorded so later calls skip this id until removeTcpServerId releases it.
        serversIdsAdd(rtspTcpServerID);
        return rtspTcpServerID;
    }

    public void removeTcpServerId(int serverId) {
        serversIdsRemove(serverId);
    }

    private void serversIdsAdd(int serverId) {
        rtspServerIds.add(serverId);
    }

    /**
     * Scans the whole list and removes the last position holding the id; an id that is not present
     * leaves the list unchanged.
     */
    private synchronized void serversIdsRemove(int serverId) {
        boolean isFind = false;
        int index = 0;
        for (int i = 0; i < rtspServerIds.size(); i++) {
            if (rtspServerIds.get(i) == serverId) {
                isFind = true;
                index = i;
            }
        }
        if (isFind) {
            // remove(int) removes by position here, not by value.
            rtspServerIds.remove(index);
        }
    }

    public static final int SEQ_LEN = 2;
    public static final int FLAG_LEN = 2;
    /**
     * Gives 1020 bytes of payload per 1024-byte block once the two-byte sequence field and
     * two-byte flag field are subtracted.
     */
    public static final int SEND_LEN = 1024 - SEQ_LEN - FLAG_LEN;

    public int getRtstUdpServerId(int rtstTcpServerId) {
        // The UDP server id sits 100 above its TCP id; for example, 101 gives 201.
        return rtstTcpServerId + 100;
    }

    public String getRtspUdpPorts(int rtspTcpServerId) {
        StringBuilder builder = new StringBuilder();
        // Each TCP id owns four consecutive ports starting from 6970; id 101 gives 6974, so the
        // result is "6974-6975,6976-6977".
        int newPort = (rtspTcpServerId - 100) * 4 + 6970;
        builder.append(newPort).append("-").append(newPort + 1).append(",").append(newPort + 2).append("-").append(newPort + 3);
        return builder.toString();
    }

    public RtspClient getRtspClient(int cameraId) {
        return cameraMappingClient.get(cameraId);
    }

    public RtspClient removeRtspClient(int cameraId) {
        return cameraMappingClient.remove(cameraId);
    }

    public void addRtspClient(int cameraId, RtspClient client) {
        cameraMappingClient.put(cameraId, client);
    }

    /**
     * Drops the given mobile's player from every camera, so one mobile never holds two forwards;
     * it locks each player list, as the other users of that list do.
     */
    public synchronized void closeAndRemovedSameClient(int mobileId) {
        Iterator<Map.Entry<Integer, RtspClient>> iterator = cameraMappingClient.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, RtspClient> next = iterator.next();
            int cacheCameraId = next.getKey();
            RtspClient cacheRtspClient = next.getValue();
            synchronized (cacheRtspClient.getTransferPlayers()) {
                Iterator<TransferPlayer> iteratorTransferPlayer = cacheRtspClient.getTransferPlayers().iterator();
                while (iteratorTransferPlayer.hasNext()) {
                    TransferPlayer transferPlayer = iteratorTransferPlayer.next();
                    if (transferPlayer.getMobileId() == mobileId) {
                        // The ICE client is set on the pool thread after CONNECTING, so a player in
                        // START, or just turned CONNECTING, has no connection to stop.
                        if (transferPlayer.getIceState() != CameraOption.ConnectState.START && transferPlayer.getClient() != null) {
                            transferPlayer.getClient().stopConnect();
                        }
                        iteratorTransferPlayer.remove();
                        Logger.d("|IPC| ", "camera:" + cacheCameraId + ":" + mobileId + "存在相同的缓存连接,关闭!");
                    }
                }
            }
        }
    }

    public synchronized void createRtspClient(final int cameraId, final int mobileId,
                                              final String token, final String remoteSdp,
                                              boolean isAndroid) {
        // Without a stored config there is no URL or credentials to connect with, so the request
        // is dropped.
        final CameraConfigContent cameraConfigContent = DatabaseOperate.instance().queryCameraConfig(cameraId);
        if (cameraConfigContent == null) {
            Logger.e("|IPC| ", "数据库没有查到cameraId:" + cameraId + "的记录");
            return;
        }

        // Any older forward of this mobile is torn down before a new one is set up.
        closeAndRemovedSameClient(mobileId);
        RtspClient rtspClient = cameraMappingClient.get(cameraId);
        if (rtspClient == null) {
            rtspClient = cameraConnectingClient.get(cameraId);
            if (rtspClient == null) {
                Logger.d("|IPC| ",
                        "摄像头连接不存在或存在连接超时，创建新的连接" +
                                "cameraId:" + cameraId +
                                ",url:" + cameraConfigContent.url +
                                ",userName:" + cameraConfigContent.userName +
                                ",passWord:******");
                createAndAddCache(cameraConfigContent, cameraId, mobileId,
                        token, remoteSdp, isAndroid);
            } else {
                // A connecting client silent for more than five seconds is torn down and replaced;
                // otherwise the request waits in IceManager for the pending SUCCESS.
                if (System.currentTimeMillis() - rtspClient.getNotifyTime() > CONNECT_TINEOUT) {
                    cameraConnectingClient.remove(cameraId);
                    rtspClient.sendTearDown();
                    Logger.d("|IPC| ", "camera:" + cameraId + "存在连接过程中的摄像头，" +
                            "并且最规定时间并没有连接完成，关掉重新开始连接");
                    createAndAddCache(cameraConfigContent, cameraId, mobileId,
                            token, remoteSdp, isAndroid);
                } else {
                    Logger.d("|IPC| ", "camera:" + cameraId + "摄像头连接存在，" +
                            "并正在连接过程中，加入缓存队列，等待连接完成.");
                    CacheIceConnectInfo cacheIceConnectInfo = new CacheIceConnectInfo(
                            cameraId, mobileId, token, remoteSdp, "", 0, 0, false, isAndroid);
                    IceManager.getInstance().addConnect(cameraId, mobileId, cacheIceConnectInfo);
                }
            }
        } else if (rtspClient.getConnectState() == CameraOption.ConnectState.CONNECTED) {
            // A connected client means the request is queued and answered at once; a mapped client
            // in any other state gets no action.
            Logger.d("|IPC| ", "camera:" + cameraId + "摄像头连接存在，直接使用");
            CacheIceConnectInfo cacheIceConnectInfo = new CacheIceConnectInfo(cameraId, mobileId,
                    token, remoteSdp, "", 0, 0, false, isAndroid);
            IceManager.getInstance().addConnect(cameraId, mobileId, cacheIceConnectInfo);
            afterRtspSuccessAndNext(cameraId, rtspClient);
        }
    }

    private void createAndAddCache(CameraConfigContent cameraConfigContent,
                                   final int cameraId,
                                   final int mobileId,
                                   final String token,
                                   final String remoteSdp,
                                   boolean isAndroid) {
        // Queued before the client starts, so that afterRtspSuccessAndNext finds this mobile in
        // IceManager.getConnects on SUCCESS.
        CacheIceConnectInfo cacheIceConnectInfo = new CacheIceConnectInfo(cameraId, mobileId,
                token, remoteSdp, "", 0, 0, false, isAndroid);
        IceManager.getInstance().addConnect(cameraId, mobileId, cacheIceConnectInfo);
        final RtspClient rtspClient = new RtspClient(cameraConfigContent, mobileId, new RtspListener() {
            @Override
            public void onEvent(StateEvent event, RtspClient rtspClient) {
                // On SUCCESS the client moves into cameraMappingClient and every queued mobile is
                // served; on FAIL it sends TEARDOWN; any event ends the connecting phase.
                if (event == StateEvent.SUCCESS) {
                    MonitorOnline.getInstance().startMonitor();
                    Logger.d("|IPC| ", "摄像头连接成功:" + cameraId);
                    rtspClient.setConnectState(CameraOption.ConnectState.CONNECTED);
                    RtspManager.getInstance().addRtspClient(rtspClient.getOptions().getCameraId(), rtspClient);
                    afterRtspSuccessAndNext(cameraId, rtspClient);
                } else if (event == StateEvent.FAIL) {
                    Logger.d("|IPC| ", "摄像头连接失败:" + cameraId);
                    rtspClient.sendTearDown();
                }
                cameraConnectingClient.remove(cameraConfigContent.applianceId);
            }
        });
        // Registered right away, so later requests for this camera join the queue instead of
        // opening a second session.
        cameraConnectingClient.put(cameraId, rtspClient);
    }

    private void afterRtspSuccessAndNext(final int cameraId, final RtspClient rtspClient) {

        // Asynchronous: the ICE server list comes back in this callback, and all work for the
        // queued mobiles happens there.
        CmdInterface.instance().getIceUserInfo(new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject msgBody) {
                try {
                    List<String> sturns = new ArrayList<>();
                    List<TurnObject> turns = new ArrayList<>();
                    JSONArray iceServers = msgBody.getJSONArray("iceServers");
                    for (int i = 0; i < iceServers.length(); i++) {
                        JSONObject jsonObject = iceServers.getJSONObject(i);
                        String url = jsonObject.getString("url");
                        // Scheme prefixes are stripped, so "stun:host:port" becomes "host:port";
                        // TURN entries also carry a username and credential, and other URLs are
                        // ignored.
                        if (url.startsWith("stun:")) {
                            sturns.add(url.replace("stun:", ""));
                        } else if(url.startsWith("turn:")){
                            TurnObject turnObject = new TurnObject();
                            turnObject.setUrl(url.replace("turn:",""));
                            turnObject.setUsername(jsonObject.getString("username"));
                            turnObject.setCredential(jsonObject.getString("credential"));
                            turns.add(turnObject);
                        }
                    }

                    // Every queued request for this camera is served, keyed by mobile id.
                    Map<Integer, CacheIceConnectInfo> cacheConnects = IceManager.getInstance().getConnects(cameraId);
                    Iterator<Map.Entry<Integer, CacheIceConnectInfo>> iterator = cacheConnects.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, CacheIceConnectInfo> next = iterator.next();
                        int mobileId = next.getKey();
                        // Clears any earlier forward of the same mobile before the new player is
                        // added.
                        closeAndRemovedSameClient(mobileId);
                        CacheIceConnectInfo cacheIceConnectInfo = next.getValue();
                        String token = cacheIceConnectInfo.getToken();
                        String remoteSdp = cacheIceConnectInfo.getRemoteSdp();
                        boolean isAndroid = cacheIceConnectInfo.isAndroid();
                        final int cameraId = cacheIceConnectInfo.getCameraId();
                        // The local ICE port is random in 7970..8969, since Math.random()*1000
                        // truncates to 0..999.
                        final IceClient iceClient = new IceClient((int) (Math.random() * 1000) + 7970
                                , cameraId, mobileId, token, sturns, turns);
                        final String localSdp = iceClient.getSDPDescription();

                        RtspOptions rtspOptions = rtspClient.getOptions();
                        List<TransferPlayer> transferPlayers = rtspClient.getTransferPlayers();
                        // The player is listed on the client before the reply, so cleanup and
                        // duplicate removal can already find it.
                        final TransferPlayer transferPlayer = new TransferPlayer(mobileId, isAndroid);
                        synchronized (transferPlayers) {
                            transferPlayers.add(transferPlayer);
                        }
                        // The reply carries the ICE local SDP, the camera SDP, the video size and
                        // whether PTZ is available (a non-null PTZ URL).
                        CmdInterface.instance().sendSdpAndTokenBack(mobileId, token, localSdp,
                                rtspOptions.getCameraSdp(), CameraOption.CONNECT_SUCCESS, rtspOptions.getVideoWidth(),
                                rtspOptions.getVideoHigh(), rtspOptions.getPtzUrl() != null, new ICallBackHandler() {
                                    @Override
                                    public boolean handleCallBack(short cmd, JSONObject msgBody) {
                                        switch (cmd) {
                                            // Only the mobile's transfer ack starts ICE; other
                                            // commands are ignored.
                                            case CmdDef.CMD_REGLOGIN_P2P_CTRL2MB_TRANSFER_ACK:
                                                ThreadPoolManager.getInstance().addTask(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The remote SDP is applied before startConnect; the
                                                        // state and client are set first, so cleanup can
                                                        // stop a connect that is already in progress.
                                                        iceClient.addRemoteSdp(remoteSdp);
                                                        try {
                                                            transferPlayer.setIceState(CameraOption.ConnectState.CONNECTING);
                                                            transferPlayer.setClient(iceClient);
                                                            iceClient.startConnect();
                                                            Logger.d("|IPC| ", "cameraId:" + cameraId + "开始ICE连接");
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                break;
                                        }
                                        return true;
                                    }
                                });
                    }
                } catch (Exception e) {
                    // A JSON error, such as a TURN entry without a credential, stops serving the
                    // remaining queued mobiles.
                    e.printStackTrace();
                }
                return true;
            }
        });


    }

    /**
     * Only ever clears the client's hasAndroid/hasIOS flags: a flag drops to false when no
     * CONNECTED player of that kind remains, and it is never raised here.
     */
    private void checkTransferType(int cameraId, RtspClient rtspClient) {
        List<TransferPlayer> transferPlayers = rtspClient.getTransferPlayers();
        boolean hasAndroid = false;
        boolean hasIOS = false;
        for (TransferPlayer transferPlayer : transferPlayers) {
            if (transferPlayer.getIceState() == CameraOption.ConnectState.CONNECTED
                    && transferPlayer.isAndroid()) {
                hasAndroid = true;
            }
            if (transferPlayer.getIceState() == CameraOption.ConnectState.CONNECTED
                    && !transferPlayer.isAndroid()) {
                hasIOS = true;
            }
        }
        if (!hasAndroid && rtspClient.hasAndroid != hasAndroid) {
            rtspClient.hasAndroid = hasAndroid;
            Logger.i("|IPC| ", "cameraId:" + cameraId + "转发状态同步，当前转发端android:" + rtspClient.hasAndroid + ",ios:" + rtspClient.hasIOS);
        }
        if (!hasIOS && rtspClient.hasIOS != hasIOS) {
            rtspClient.hasIOS = hasIOS;
            Logger.i("|IPC| ", "cameraId:" + cameraId + "转发状态同步，当前转发端android:" + rtspClient.hasAndroid + ",ios:" + rtspClient.hasIOS);
        }
    }

    /**
     * For each camera: resync the platform flags, drop players whose ICE heartbeat is over 30 s
     * old or that were cancelled, then tear down a client with no players whose last notify is
     * over 60 s old.
     */
    public void removeTimeoutOrNoUsedClients() {
        for (Map.Entry<Integer, RtspClient> entry : cameraMappingClient.entrySet()) {
            final int cameraId = entry.getKey();
            final RtspClient client = entry.getValue();
            checkTransferType(cameraId, client);
            List<TransferPlayer> iPlayerList = client.getTransferPlayers();
            Iterator<TransferPlayer> iterator = iPlayerList.iterator();
            synchronized (iPlayerList) {
                while (iterator.hasNext()) {
                    TransferPlayer transferPlayer = iterator.next();
                    // CONNECTING counts too, so an ICE attempt that never produces heartbeats is
                    // also dropped after TIME_OUT; a CANNEL player is dropped regardless of
                    // heartbeat.
                    if (((transferPlayer.getIceState() == CameraOption.ConnectState.CONNECTED
                            || transferPlayer.getIceState() == CameraOption.ConnectState.CONNECTING) &&
                            transferPlayer.getClient() != null &&
                            (System.currentTimeMillis() - transferPlayer.getClient().lastHeartBeatTime > TIME_OUT))
                            || transferPlayer.getIceState() == CameraOption.ConnectState.CANNEL) {
                        if (transferPlayer.getClient() != null) {
                            transferPlayer.getClient().stopConnect();
                        }
                        iterator.remove();
                        Logger.d("|IPC| ", "摄像头" + cameraId + "有客户端超时/或取消，关闭!" + transferPlayer.getMobileId());
                    }
                }
            }
            // A client with no players survives until its notify time is more than 60 s old; then
            // it is torn down and unmapped.
            if (iPlayerList.size() == 0 && System.currentTimeMillis() - client.getNotifyTime() > 60 * 1000) {
                Logger.d("|IPC| ", "摄像头" + cameraId + "没有转发的手机端，关闭!");
                client.sendTearDown();
                cameraMappingClient.remove(cameraId);
            }
        }
    }
}
