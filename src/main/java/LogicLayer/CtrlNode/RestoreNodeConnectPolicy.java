/*
 * Decides when a node connection should be tried, for a node whose server IP may be unknown. With
 * no IP, it first probes for a server using the node SN and old controller ID, then connects to
 * the IP found. Attempts are spaced at least 5 seconds apart. Up to 5 attempts go to the original
 * address, then a probe runs, and attempts continue until 10 in total. A failed probe stops all
 * connecting and auto-reconnect.
 */
package LogicLayer.CtrlNode;

import Communication.Common.AddrInfo;
import Communication.Common.IConnectPolicy;

import LogicLayer.DeviceProb.ProbeClient;
import LogicLayer.DeviceProb.ProbeServerInfo;

public class RestoreNodeConnectPolicy implements IConnectPolicy {

    enum ProbeState {NotStarted, Inprogress, Failed, Success}

    private static final long connectMinInterval = 5*1000;
    private static final int connectOriginIpMaxCount = 5;
    private static final int connectMaxCount = 10;

    /**
     * Attempts so far; set straight to 5 when there is no IP to start with, so only the post-probe
     * budget of 5 remains.
     */
    private int count = 0;
    private long lastConnectTime = 0;
    private ProbeState probeState = ProbeState.NotStarted;
    private ProbeServerInfo serverInfo;
    private String nodeSN;
    private int oldControllerId;

    public RestoreNodeConnectPolicy(String nodeSN, int oldControllerId) {
        this.nodeSN = nodeSN;
        this.oldControllerId = oldControllerId;
    }

    @Override
    public boolean needConnect(AddrInfo addrInfo) {
        boolean connect = false;
        // Without an IP, the first call starts a probe and refuses; later calls refuse until a
        // server is found.
        if ((addrInfo.getServerIP() == null || addrInfo.getServerIP().isEmpty())) {
            if (probeState == ProbeState.NotStarted) {
                probe();
                count = connectOriginIpMaxCount;
                return connect;     //init connect false, need probe firstly
            } else if (serverInfo == null) {
                return connect;   //probing now...
            }
        }

        // No attempts while a probe is running or after it failed.
        if(probeState == ProbeState.Failed || probeState == ProbeState.Inprogress) {
            return connect;
        }
        long currentTime = System.currentTimeMillis();
        // E.g. count 0 at t=0 s connects; a call at t=3 s refuses; a call at t=5 s connects and
        // count becomes 2.
        if (count < connectOriginIpMaxCount) {
            if (currentTime >= lastConnectTime + connectMinInterval) {
                count++;
                connect = true;
                lastConnectTime = currentTime;
            }
        } else {
            // After 5 attempts at the original address, this starts the probe once; later calls
            // resume attempting once it succeeds, up to count 10.
            if (probeState == ProbeState.NotStarted) {
                probe();
            } else if (count < connectMaxCount) {
                if (currentTime >= lastConnectTime + connectMinInterval) {
                    count++;
                    connect = true;
                    lastConnectTime = currentTime;
                }
            }
        }
        return connect;
    }

    @Override
    public boolean shouldAutoReconnect() {
        // Auto-reconnect stops after a failed probe or once 10 attempts are used.
        return (probeState != ProbeState.Failed) && count < connectMaxCount;
    }

    @Override
    public void beforeConnect(AddrInfo addrInfo) {
        // Only after a successful probe is the address overwritten with the probed IP.
        if (probeState == ProbeState.Success) {
            addrInfo.setServerIP(serverInfo.getIp());
        }
    }

    @Override
    public void afterConnect(boolean isSuccess) {

    }

    @Override
    public int getHeartBeatInterval() {
        return 300;
    }

    /**
     * State stays Inprogress until onResult marks Success, or until onEnd marks Failed when no
     * result arrived.
     */
    private void probe() {
        probeState = ProbeState.Inprogress;
        ProbeClient.getInstance().startProbe(nodeSN, oldControllerId, false,
                new ProbeClient.ProbeResultListener() {
                    @Override
                    public void onResult(ProbeServerInfo serverInfo) {
                        probeState = ProbeState.Success;
                        RestoreNodeConnectPolicy.this.serverInfo = serverInfo;
                    }

                    @Override
                    public void onEnd() {
                        if (probeState != ProbeState.Success) {
                            probeState = ProbeState.Failed;
                        }
                    }
                });
    }

}
