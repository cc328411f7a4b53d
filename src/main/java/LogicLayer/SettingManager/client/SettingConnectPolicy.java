/*
 * Decides when the LAN link to the controller should retry. It throttles attempts and, every two
 * minutes, spends one attempt on probing for the controller's current IP instead of connecting.
 * When the callback reports a Wi‑Fi change, a probe is forced on the next check.
 */
package LogicLayer.SettingManager.client;

import Communication.Common.AddrInfo;
import Communication.Common.IConnectPolicy;
import Communication.log.Logger;

import LogicLayer.DeviceProb.ProbeClient;
import LogicLayer.DeviceProb.ProbeServerInfo;
import LogicLayer.SystemSetting.CtrlDeviceVerInfo;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.WifiUtil;

public class SettingConnectPolicy implements IConnectPolicy {
	/**
	 * The value is in milliseconds, which equals two minutes.
	 */
	private static final int INTERVAL_TWO_MINUTE = 120000;
	public int tryCounts = 0;
	/**
	 * With the default of -1, the cap check in needConnect never returns early.
	 */
	public int tryCountMax = -1;
	public int interval = 1000;
	/**
	 * Stamped only when needConnect allows an attempt, so a probe cycle does not restart the
	 * interval throttle.
	 */
	public long lastConnectTime;

	private long countingProbeTime;

	IChangeWifiCallback changeWifiCallback;

	public SettingConnectPolicy(IChangeWifiCallback callback){
		changeWifiCallback = callback;
	}
	
	public boolean needConnect(AddrInfo addr) {
		boolean flag = false;
		long cur = System.currentTimeMillis();

		if (tryCountMax > 0 && tryCountMax > tryCounts) {
			return false;
		}
		// At least interval ms (1000 by default) must pass between allowed attempts.
		if (cur - lastConnectTime < interval) {
			return false;
		}

		// The probe window starts at the first check that gets past the throttle.
		if (countingProbeTime == 0) {
			countingProbeTime = cur;
		}
		// For example, with the window starting at t=0, attempts are allowed about every second
		// until t passes 120000. That check then probes, returns false and restarts the window.
		if (cur - countingProbeTime > INTERVAL_TWO_MINUTE) {
			probDevice();
			countingProbeTime = cur;
		} else {
			tryCounts++;
			lastConnectTime = cur;
			flag = true;
		}

		return flag;
	}

	public boolean shouldAutoReconnect() {
		return true;
	}

	public void afterConnect(boolean isSuccess) {
		if (isSuccess) {
			// A failed connect leaves tryCounts as it is.
			tryCounts = 0;
		}
	}

	public int getHeartBeatInterval() {

		return 20;
	}

	@Override
	public void beforeConnect(AddrInfo info) {
		if(changeWifiCallback != null){
			if(changeWifiCallback.handleWifiChanged()){
				forceProbe();
			}
		}
	}

	/**
	 * 强制进行probe操作
	 */
	private void forceProbe() {
		// Backdating the window by two minutes makes the next needConnect that passes the throttle
		// take the probe branch.
		countingProbeTime = System.currentTimeMillis()-INTERVAL_TWO_MINUTE;
	}
	
	public void probDevice() {
		//如果wifi没有连接,不进行ip更换操作
		if(WifiUtil.isWifiConnected(App.context)){
			ProbeClient client = ProbeClient.getInstance();
			CtrlDeviceVerInfo ctrlDeviceVerInfo = SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo();
			// Without a bound controller SN there is nothing to probe for, so the method does
			// nothing.
			if(ctrlDeviceVerInfo == null || ctrlDeviceVerInfo.shortSN == null){
				return;
			}
			String ctrlSN = ctrlDeviceVerInfo.shortSN;
			// A 12-character short SN that begins with eight F's is prefixed with a fixed run of F
			// characters before it is used as the probe key.
			if(ctrlSN.startsWith("FFFFFFFF")&&ctrlSN.length() == 12){
				ctrlSN = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"+ctrlSN;
			}
			int deviceId = SystemSetting.getInstance().getMobileDeviceInfo().getMobileID();
			client.startProbe(ctrlSN,deviceId,false, new ProbeClient.ProbeResultListener() {
				public void onResult(ProbeServerInfo probeServerInfo) {
					String ctrlIp = probeServerInfo.getIp();
					int deviceType = probeServerInfo.getType();
					Logger.d("ProbeClient", "onResult:"+ctrlIp);
					if(changeWifiCallback != null){
						// The probed type and IP are handed back to the callback, which decides
						// whether to change the connect address.
						changeWifiCallback.changeConnectIP(deviceType,ctrlIp);
					}
				}

				public void onEnd() {
					Logger.d("ProbeClient", "onEnd");
				}
			});
		}
	}

}
