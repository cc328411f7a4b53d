/*
 * Decides when a node client should try to connect, and falls back to LAN probing when it cannot.
 * With no known server IP it starts a probe unless one is running; with an IP it allows an attempt
 * at most every 5 seconds. Once attempts have gone on for over 2 minutes since the first in a
 * streak, it probes instead and starts a new streak, and a successful connect ends the streak.
 */
package LogicLayer.CtrlNode;

import Communication.Common.AddrInfo;
import Communication.Common.IConnectPolicy;
import Communication.ConstDef.ConstDef;
import Communication.log.Logger;

import LogicLayer.DeviceProb.ProbeClient;
import LogicLayer.DeviceProb.ProbeServerInfo;
import LogicLayer.SystemSetting.SystemSetting;

public class NodeClnConnectPolicy implements IConnectPolicy {
	private static final int INTERVAL_TWO_MINUTE = 1000 * 60 * 2;
	private static final int INTERVAL_IMMEDIATELY = 1000 * 5;
	private String nodeSN;
	private boolean shouldReconnect;
	private long lastConnectTime;
	private long countingProbeTime;
	private boolean isProbing = false;

	public NodeClnConnectPolicy(String nodeSN, boolean autoReconnect) {
		this.nodeSN = nodeSN;
		shouldReconnect = autoReconnect;
	}

	@Override
	public boolean needConnect(AddrInfo addrInfo) {
		boolean result = false;
		if (addrInfo.getServerIP() == null || addrInfo.getServerIP().isEmpty()) {
			if (!isProbing) {
				probDevice();
			}
		} else {
			long curTime = System.currentTimeMillis();
			if (curTime - lastConnectTime >= INTERVAL_IMMEDIATELY) {
				// Example: a first attempt at t=0 starts the streak; calls 5 s apart return true
				// until t passes 120 s, when a probe runs, the streak resets and lastConnectTime
				// stays unchanged, so the next call starts a new streak.
				if (countingProbeTime == 0) {
					countingProbeTime = curTime;
				}
				if (curTime - countingProbeTime > INTERVAL_TWO_MINUTE) {
					// 超过两分钟，还是连接不上 ，触发探测
					probDevice();
					countingProbeTime = 0;
				} else {
					lastConnectTime = curTime;
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public boolean shouldAutoReconnect() {
		return shouldReconnect;
	}

	@Override
	public void beforeConnect(AddrInfo addrInfo) {

	}

	@Override
	public void afterConnect(boolean isSuccess) {
		if (isSuccess) {
			countingProbeTime = 0;
		}
	}

	@Override
	public int getHeartBeatInterval() {
		return 20;
	}

	public void probDevice() {
		isProbing = true;
		int ctrlId = SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceID();
		ProbeClient.getInstance().startProbe(nodeSN, ctrlId, false, new ProbeClient.ProbeResultListener() {

			@Override
			public void onResult(ProbeServerInfo probeServerInfo) {
				Logger.d("probe add device " + probeServerInfo.getSn());
				// Only a reply for this node's SN counts: the old connection for that id is
				// dropped and a new one opened to the probed IP.
				if (nodeSN.equals(probeServerInfo.getSn())) {
					CtrlNodeClientMng.instance().disconnectCtrlMode(probeServerInfo.getId());
					CtrlNodeClientMng.instance().connectCtrlNode(probeServerInfo.getIp(), ConstDef.CTRL_NODE_SERVER_PORT,
							probeServerInfo.getId(), nodeSN, true, null);
				}
			}

			@Override
			public void onEnd() {
				isProbing = false;
				Logger.d("prob device end");
			}
		});
	}
}
