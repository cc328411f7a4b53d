/*
 * Holds the dot11 configuration as text and links to the next extension level,
 * NetworkExtensionExtension.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class NetworkExtension {
	private String dot11Configuration;
	private NetworkExtensionExtension networkExtensionExtension;

	public String getDot11Configuration() {
		return dot11Configuration;
	}

	public void setDot11Configuration(String dot11Configuration) {
		this.dot11Configuration = dot11Configuration;
	}

	public NetworkExtensionExtension getNetworkExtensionExtension() {
		return networkExtensionExtension;
	}

	public void setNetworkExtensionExtension(
			NetworkExtensionExtension networkExtensionExtension) {
		this.networkExtensionExtension = networkExtensionExtension;
	}

}
