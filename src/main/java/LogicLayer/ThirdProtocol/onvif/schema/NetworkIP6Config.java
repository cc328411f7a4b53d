/*
 * Holds two IPv6 flags, router-advertisement acceptance and DHCP; both read false until they are
 * set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * 网络IP6配置载体
 *
 */

public class NetworkIP6Config {

	private boolean acceptRouterAdvert;
	
	private boolean dhcp;
	

	public boolean isAcceptRouterAdvert() {
		return acceptRouterAdvert;
	}

	public void setAcceptRouterAdvert(boolean acceptRouterAdvert) {
		this.acceptRouterAdvert = acceptRouterAdvert;
	}

	public boolean isDhcp() {
		return dhcp;
	}

	public void setDhcp(boolean dhcp) {
		this.dhcp = dhcp;
	}
	
	
	
	
}
