/*
 * Carries network capability values (IP filter, zero configuration, IPv6 and dynamic DNS) as
 * strings, plus a NetworkExtension that nests a further NetworkExtensionExtension. Each value is
 * held as the raw text it was set with.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * 设备网络管理信息载体
 *
 */

public class Network {

	private String ipFilter;
	private String zeroConfiguration;
	private String ipVersion6;
	private String dynDNS;
	/**
	 * Stays null when the extension was never set, so callers must check it before reading the
	 * nested values.
	 */
	private NetworkExtension networkExtension;

	public NetworkExtension getNetworkExtension() {
		return networkExtension;
	}
	
	public void setNetworkExtension(NetworkExtension networkExtension) {
		this.networkExtension = networkExtension;
	}

	public String getIpFilter() {
		return ipFilter;
	}

	public void setIpFilter(String ipFilter) {
		this.ipFilter = ipFilter;
	}

	public String getZeroConfiguration() {
		return zeroConfiguration;
	}

	public void setZeroConfiguration(String zeroConfiguration) {
		this.zeroConfiguration = zeroConfiguration;
	}
	
	
	public String getIpVersion6() {
		return ipVersion6;
	}

	public void setIpVersion6(String ipVersion6) {
		this.ipVersion6 = ipVersion6;
	}

	public String getDynDNS() {
		return dynDNS;
	}

	public void setDynDNS(String dynDNS) {
		this.dynDNS = dynDNS;
	}
}
