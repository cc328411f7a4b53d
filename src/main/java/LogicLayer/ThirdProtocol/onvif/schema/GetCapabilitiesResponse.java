/*
 * Wraps a single Capabilities object, the root of the parsed capabilities reply.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class GetCapabilitiesResponse {
	private Capabilities capabilities;

	public Capabilities getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(Capabilities capabilities) {
		this.capabilities = capabilities;
	}
	
}
