/*
 * Holds the DHCPv6 and Dot1X configuration values as plain strings; setters assign directly to the
 * capitalised fields.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class NetworkExtensionExtension {
	private String DHCPv6;
	private String Dot1XConfigurations;

	public String getDHCPv6() {
		return DHCPv6;
	}

	public void setDHCPv6(String dHCPv6) {
		DHCPv6 = dHCPv6;
	}

	public String getDot1XConfigurations() {
		return Dot1XConfigurations;
	}

	public void setDot1XConfigurations(String dot1xConfigurations) {
		Dot1XConfigurations = dot1xConfigurations;
	}
}
