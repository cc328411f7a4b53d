/*
 * Holds an IPv4 enable flag and its NetworkIP4Config; the flag reads false until it is set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * 网络IP4信息载体
 *
 */

public class NetworkIPv4 {


	private boolean enable;
	private NetworkIP4Config networkIP4Config;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public NetworkIP4Config getNetworkIP4Config() {
		return networkIP4Config;
	}

	public void setNetworkIP4Config(NetworkIP4Config networkIP4Config) {
		this.networkIP4Config = networkIP4Config;
	}


	
}
