/*
 * Holds an IPv6 enable flag and its NetworkIP6Config; the flag reads false until it is set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * 网络IP6信息载体
 *
 */

public class NetworkIP6 {


	private boolean enable;
	private NetworkIP6Config networkIP6Config;
	
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public NetworkIP6Config getNetworkIP6Config() {
		return networkIP6Config;
	}
	public void setNetworkIP6Config(NetworkIP6Config networkIP6Config) {
		this.networkIP6Config = networkIP6Config;
	}

	
}
