/*
 * Holds IPv4 settings: a DHCP flag and a NetworkConfigManual for the manually set address.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * 网络IP4配置信息载体
 *
 */

public class NetworkIP4Config {

	/**
	 * A primitive boolean, so it reads false until it is set.
	 */
	private boolean dhcp;
	private NetworkConfigManual networkIP4ConfigManual;

	public NetworkConfigManual getNetworkIP4ConfigManual() {
		return networkIP4ConfigManual;
	}

	public void setNetworkIP4ConfigManual(NetworkConfigManual networkIP4ConfigManual) {
		this.networkIP4ConfigManual = networkIP4ConfigManual;
	}

	public boolean isDhcp() {
		return dhcp;
	}

	public void setDhcp(boolean dhcp) {
		this.dhcp = dhcp;
	}
}
