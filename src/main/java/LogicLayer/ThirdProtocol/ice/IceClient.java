/*
 * Wraps an ice4j Agent that opens a UDP path between a control device and a mobile for one
 * camera's audio and video streams. The constructor builds the agent from the given STUN and TURN
 * servers with two media streams. The caller swaps SDP through getSDPDescription and addRemoteSdp,
 * then calls startConnect, which blocks until checks end. The agent's state changes go through
 * IceProcessingListener to doCallback. There COMPLETED is stored, and the later TERMINATED either
 * attaches this client to the camera's transfer players and reports success (control device) or
 * notifies the ICallBack (mobile). STUN indications on the video path then keep the heartbeat time
 * fresh.
 */
package LogicLayer.ThirdProtocol.ice;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.ThirdProtocol.CameraOption;
import LogicLayer.ThirdProtocol.ICallBack;
import LogicLayer.ThirdProtocol.rtsp.RtspClient;
import LogicLayer.ThirdProtocol.rtsp.RtspManager;
import LogicLayer.ThirdProtocol.rtsp.TransferPlayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.ice4j.StunMessageEvent;
import org.ice4j.Transport;
import org.ice4j.TransportAddress;
import org.ice4j.ice.Agent;
import org.ice4j.ice.Component;
import org.ice4j.ice.IceMediaStream;
import org.ice4j.ice.IceProcessingState;
import org.ice4j.ice.LocalCandidate;
import org.ice4j.ice.NominationStrategy;
import org.ice4j.ice.RemoteCandidate;
import org.ice4j.ice.harvest.StunCandidateHarvester;
import org.ice4j.ice.harvest.TurnCandidateHarvester;
import org.ice4j.security.LongTermCredential;
import org.ice4j.stack.MessageEventHandler;

public class IceClient{

    private String localSdp; //本地sdp

    private ICallBack iCallBack; //回调

    /**
     * Set only on COMPLETED; on TERMINATED doCallback reads it to tell a finished connection from
     * one that ended early.
     */
    private IceProcessingState storeState;

    static {
        // Runs once at class load, before any Agent exists, so every agent harvests without IPv6.
        System.setProperty("org.ice4j.ipv6.DISABLED", "true");
    }

    public void setConnectCallBack(ICallBack callBack){
        iCallBack = callBack;
    }

    private String remoteSdp; //远程端sdp

    /**
     * Used to look up this camera's RtspClient in RtspManager.
     */
    public int cameraId;

    /**
     * Matched against TransferPlayer.getMobileId() to pick the players this client serves.
     */
    public int mobileId;

    /**
     * Sent with each sendIceStatus report and written into the log lines.
     */
    public String token;

    private List<String> stuns;

    private List<TurnObject> turns;

    /**
     * Construct instance.
     *
     * @param port RTP port
     */
    public IceClient(int port, int cameraId, int mobileId, String token,List<String> stuns,List<TurnObject> turns) {
    this.port = port;
    listener = new IceProcessingListener();

    this.cameraId = cameraId;

    this.mobileId = mobileId;

    this.token = token;

    this.stuns=stuns;

    this.turns=turns;

        // A failure here is printed and rethrown, so no client is returned without an agent.
        try {
        // Built from the stuns and turns fields, so they must be assigned before this call.
        agent = createAgent(port);
        agent.setNominationStrategy(NominationStrategy.NOMINATE_FIRST_HOST_OR_REFLEXIVE_VALID);
        agent.addStateChangeListener(listener);

        // Control devices take the controlled role and mobiles the controlling role, so the two
        // ends agree on which side nominates; other device types keep the agent's default role.
        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
            agent.setControlling(false);
        } else if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_MOBILE) {
            agent.setControlling(true);
            System.setProperty("org.ice4j.NO_KEEP_ALIVES", "false");
        }
        // Ta, the pacing interval between connectivity checks, is 500 ms.
        agent.setTa(500);
        // Starts the heartbeat clock at construction, so lastHeartBeatTime is never zero even
        // before the first indication.
        lastHeartBeatTime = System.currentTimeMillis();

    } catch (Throwable t) {
        t.printStackTrace();
        throw new IllegalStateException(t);
    }
}





    /**
     * 创建本地SDP
     * @return
     */
    public String getSDPDescription(){
        try {
            // Rebuilt from the agent on every call; if building fails, the previous value is
            // returned, which is null on a first call.
            localSdp = SdpUtils.createSDPDescription(agent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return localSdp;
    }

    private IceProcessingListener listener;

    public DatagramSocket getDatagramSocket(String streamName) throws Throwable {
    // Uses the candidate the agent selected for the named stream, so it is meant for after ICE has
    // completed.
    LocalCandidate candidate = agent.getSelectedLocalCandidate(streamName);
    return candidate.getDatagramSocket();
}

    public SocketAddress getRemotePeerSocketAddress(String streamName){
    RemoteCandidate candidate = agent.getSelectedRemoteCandidate(streamName);
    return candidate.getTransportAddress();
}



    public void addRemoteSdp(String remoteSDP) {
    //去除o=
    String text[] = remoteSDP.split("\\n");
    StringBuilder sb = new StringBuilder();
        for (String t : text) {
        if (!t.startsWith("o=")) {
            sb.append(t.replace(" UDP ", " udp ")).append("\n");
        }
    }
        remoteSdp = sb.toString();
        try {
        SdpUtils.parseSDP(agent,remoteSdp);
    } catch (Exception e1) {
        e1.printStackTrace();
    }
}

    private int port;

    public long lastHeartBeatTime;

    /**
    * 添加心跳监听，如果成功返回true
    * @return
    */
    public boolean addheartBeatListener(){
        // Listens only on the selected local video candidate; returns false when none is selected,
        // and doCallback treats that as a failed session.
        LocalCandidate candidate = agent.getSelectedLocalCandidate((CameraOption.STREAM_VIDEO));
        boolean re = false;
        if (candidate != null) {
            re = true;
            // Each STUN indication on that address refreshes lastHeartBeatTime and the
            // RtspClient's notify time; once the camera has no RtspClient, the ICE session is
            // stopped.
            candidate.getStunStack().addIndicationListener(candidate.getTransportAddress(), new MessageEventHandler() {
                public void handleMessageEvent(StunMessageEvent evt) {
                    System.out.println("HEARTBEAT"+(int) evt.getMessage().getMessageType());
                        lastHeartBeatTime = System.currentTimeMillis();
                        RtspClient rtspClient = RtspManager.getInstance().getRtspClient(cameraId);
                        if(rtspClient ==null){
                            stopConnect();
                        }else {
                            rtspClient.setNotifyTime(System.currentTimeMillis());
                        }
                }
            });
        }
        return re;
    }

    public void startConnect() throws InterruptedException {
        // addRemoteSdp must come first; blank remote SDP throws before the agent starts.
        if(StringUtils.isBlank(remoteSdp)){
            throw new NullPointerException("Please exchange sdp information with peer before start connect! ");
        }
        // Returns once the agent has left the WAITING and RUNNING states.
        synchronized (listener) {
            // Started while holding the listener's lock. The listener's notifyAll needs the same
            // lock, so it can only run once wait() has released it, and no wake-up is lost. The
            // loop rechecks the state after each wake-up.
            agent.startConnectivityEstablishment();
            while (agent.getState() == IceProcessingState.WAITING || agent.getState() == IceProcessingState.RUNNING) {
                listener.wait();
            }
        }
    }

    public void stopConnect() {
        Logger.d("|IPC| ", "关闭ice"+mobileId);
        // Also called by the heartbeat handler when the camera's RtspClient is gone.
        agent.free();
    }


    private Agent agent;

    /**
     * Create Agent with the given application component.
     *
     * @param rtpPort RTP port
     * @return Agent instance
     * @throws Throwable
     */
    private Agent createAgent(int rtpPort) throws Throwable {
        return createAgent(rtpPort, false);
    }


    /**
     * Create Agent with the given application component.
     *
     * @param rtpPort RTP port
     * @param isTrickling
     * @return Agent instance
     * @throws Throwable
     */
    private Agent createAgent(int rtpPort, boolean isTrickling) throws Throwable {
    long startTime = System.currentTimeMillis();
    Agent agent = new Agent();
    agent.setTrickling(isTrickling);

        // Each STUN entry must be "host:port"; a missing or non-numeric port throws and the
        // constructor fails. TURN urls follow the same rule.
        for(String s : stuns){
            String[] stunParts = StringUtils.split(s,":");
    agent.addCandidateHarvester(new StunCandidateHarvester(
        new TransportAddress(stunParts[0], Integer.parseInt(stunParts[1]), Transport.UDP)));
    }
        for(TurnObject turn : turns){
            String[] turnParts = StringUtils.split(turn.getUrl(),":");
            // TURN servers authenticate with a long-term credential built from the entry's
            // username and credential.
            LongTermCredential longTermCredential = new LongTermCredential(turn.getUsername(), turn.getCredential());
    agent.addCandidateHarvester(new TurnCandidateHarvester(
        new TransportAddress(turnParts[0], Integer.parseInt(turnParts[1]), Transport.UDP), longTermCredential));
    }

    //Create media stream for audio
    createStream(rtpPort, CameraOption.STREAM_AUDIO, agent);

    //Create media stream for video
    createStream(rtpPort + 2, CameraOption.STREAM_VIDEO, agent);

    long endTime = System.currentTimeMillis();
    long total = endTime - startTime;
        Logger.d("|IPC| ", "Total harvesting time: " + total + "ms.");

    return agent;
}

    /**
     * Create stream with the given port.
     *
     * @param rtpPort
     * @param streamName name of the stream
     * @param agent Agent instance
     * @return IceMediaStream instance
     * @throws Throwable
     */
    private IceMediaStream createStream(int rtpPort, String streamName,
                                                Agent agent) throws Throwable {
    long startTime = System.currentTimeMillis();
    IceMediaStream stream = agent.createMediaStream(streamName);
    // One UDP component per stream, with preferred and minimum port rtpPort+1 and maximum
    // rtpPort+100. For port 5000, audio gets 5001 to 5100 and video, built from 5002, gets 5003 to
    // 5102.
    Component component = agent.createComponent(stream, Transport.UDP, rtpPort + 1, rtpPort + 1, rtpPort + 100);
    long endTime = System.currentTimeMillis();
        Logger.d("|IPC| ", "Component Name:" + component.getName());
        Logger.d("|IPC| ", "RTP Component created in " + (endTime - startTime) + " ms");
    return stream;
}

    /**
     * Only the ordinal is sent in sendIceStatus, so the constant order is the reported value:
     * E_OPEN 0, E_CLOSE 1, E_FAIL 2.
     */
    public enum Status {
        E_OPEN,     //连接成功且远程端打开
        E_CLOSE,    //连接成功但远程端关闭
        E_FAIL,     //打洞失败
        UNKNOWN;
    }

    public void doCallback(Object o) {
        IceProcessingState state = (IceProcessingState) o;
        // On FAILED, a control device reports E_FAIL and frees the agent, while a mobile only
        // notifies its callback; the listener then frees the agent in both cases.
        if (IceProcessingState.FAILED == state) {
            Logger.d("|IPC| ", "ICE连接失败,cameraId:" + cameraId + "token:" + token);
            if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                CmdInterface.instance().sendIceStatus(Status.E_FAIL.ordinal(),token); //发送打洞失败
                agent.free();
            } else if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_MOBILE) {
                if (iCallBack != null) {
                    iCallBack.doCallback(IceProcessingState.FAILED);
                }
                Logger.d("|IPC| ", "ICE连接失败,cameraId:" + cameraId + "token:" + token);
            }
        } else if (IceProcessingState.COMPLETED == state) {
            // COMPLETED only records the state; the work waits for the TERMINATED event that comes
            // later.
            storeState = state;

        } else if (IceProcessingState.TERMINATED == state) {
            //ice连接终止，此处分两种情况
            //一、连接未完成（或在连接过程中关闭摄像头），直接结束
            //二、ice正常连接完成
            if (storeState == IceProcessingState.COMPLETED) {
                if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                    // Success also needs a selected video candidate for the heartbeat. Without
                    // one, E_FAIL is sent and the camera's RtspClient is removed and torn down.
                    if (addheartBeatListener()) {
                        RtspClient rtspClient = RtspManager.getInstance().getRtspClient(cameraId);
                        Logger.d("|IPC| ", "ICE连接成功,cameraId:" + cameraId + ",mobileId:" + mobileId + "开始进行转发");
                        if (rtspClient != null) {
                            List<TransferPlayer> players = rtspClient.getTransferPlayers();
                            for (int i = 0; i < players.size(); i++) {
                                TransferPlayer transferPlayer = players.get(i);
                                // Only this mobile's players get this client and CONNECTED state.
                                // Each one sets hasAndroid or hasIOS on the RtspClient by platform
                                // and resets its heartbeat time.
                                if (mobileId == transferPlayer.getMobileId()) {
                                    transferPlayer.setClient(this);
                                    transferPlayer.setIceState(CameraOption.ConnectState.CONNECTED);
                                    if (transferPlayer.isAndroid()) {
                                        rtspClient.hasAndroid = true;
                                        Logger.i("|IPC| ", "转发队列加入了android端");
                                    } else {
                                        rtspClient.hasIOS = true;
                                        Logger.i("|IPC| ", "转发队列加入了ios端");
                                    }
                                    transferPlayer.getClient().lastHeartBeatTime = System.currentTimeMillis();
                                }
                            }
                            Logger.d("|IPC| ", "ICE连接成功,cameraId:" + cameraId + "token:" + token + "play size:" + players.size());
                            // E_OPEN is sent only while the camera still has an RtspClient;
                            // otherwise no status goes out.
                            CmdInterface.instance().sendIceStatus(Status.E_OPEN.ordinal(), token); //发送打洞连接成功
                        }
                    } else {
                        CmdInterface.instance().sendIceStatus(Status.E_FAIL.ordinal(), token); //发送打洞失败
                      RtspClient rtspClient = RtspManager.getInstance().removeRtspClient(cameraId);
                                  if (rtspClient != null) {
                                      rtspClient.sendTearDown();
                                  }
                        Logger.d("|IPC| ", "ICE连接成功,但是视频连接（监听）失败，cameraId:" + cameraId);

                    }
                } else if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_MOBILE) {
                    if (iCallBack != null) {
                        iCallBack.doCallback(IceProcessingState.COMPLETED);
                    }
                    Logger.d("|IPC| ", "ICE连接成功,cameraId:" + cameraId + "开始进行转发");
                }
            } else {
                Logger.d("|IPC| ", "ICE连接失败（或在连接过程中关闭摄像头）,没有COMPLETED 而直接结束,cameraId:" + cameraId + "state:" + state + token + "之前保存的状态为:" + storeState);
                // No status report is sent on this path; freeing the agent is the only cleanup.
                agent.free();
            }
        } else {
            if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                Logger.d("|IPC| ", "ICE未知状态,cameraId:" + cameraId + "state:" + state + token);
              RtspClient rtspClient = RtspManager.getInstance().removeRtspClient(cameraId);
               rtspClient.sendTearDown();
            } else if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_MOBILE) {
                if (iCallBack != null) {
                    iCallBack.doCallback(IceProcessingState.FAILED);
                }
            }
        }

    }


    /**
     * Created in the constructor, so the logged total processing time counts from client
     * construction, not from startConnect.
     */
    public final class IceProcessingListener implements PropertyChangeListener {

        private long startTime;

        public IceProcessingListener() {
            startTime = System.currentTimeMillis();
        }

        public void propertyChange(PropertyChangeEvent event) {
            Object state = event.getNewValue();
            Logger.d("|IPC| ", "Agent entered the " + state + " state.");

            // COMPLETED, TERMINATED and FAILED go to doCallback; other states are only logged, but
            // every change still wakes the wait in startConnect.
            if (state == IceProcessingState.COMPLETED) {
                //发送打洞流程检测成功
                doCallback(state);
                long processingEndTime = System.currentTimeMillis();
                Logger.d("|IPC| ", "Total ICE processing time: " + (processingEndTime - startTime) + "ms");
                Agent agent = (Agent) event.getSource();
                List<IceMediaStream> streams = agent.getStreams();
                for (IceMediaStream stream : streams) {
                    Logger.d("|IPC| ", "Stream name: " + stream.getName());
                    List<Component> components = stream.getComponents();
                    for (Component c : components) {
                        Logger.d("|IPC| ", "------------------------------------------");
                        Logger.d("|IPC| ", "Component of stream:" + c.getName() + ",selected of pair:" + c.getSelectedPair());
                        Logger.d("|IPC| ", "------------------------------------------");
                    }
                }

                Logger.d("|IPC| ", "Printing the completed check lists:");
                for (IceMediaStream stream : streams) {
                    Logger.d("|IPC| ", "Check list for  stream: " + stream.getName());
                    Logger.d("|IPC| ", "nominated check list:" + stream.getCheckList());
                }
            } else if (state == IceProcessingState.TERMINATED) {
                doCallback(state);
                Logger.d("|IPC| ", "ice processing TERMINATED");
            } else if (state == IceProcessingState.FAILED) {
                //发送打洞失败消息
                doCallback(state);
                Logger.d("|IPC| ", "ice processing FAILED");
                ((Agent) event.getSource()).free();
            }

            // listener is this same object, so this wakes the thread waiting in startConnect to
            // recheck the agent state.
            synchronized (listener) { notifyAll();}
        }
    }
}
