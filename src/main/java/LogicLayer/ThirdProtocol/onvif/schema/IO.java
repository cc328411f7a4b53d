/*
 * Carries a device's IO capability: input connector and relay output values as strings, plus an
 * optional IOExtension.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * 设备IO管理信息载体
 *
 */

public class IO {

	/**
	 * Both counts are held as raw text, not numbers.
	 */
	private String inputConnectors;
	private String relayOutputs;
	private IOExtension ioExtension;

	public IOExtension getIoExtension() {
		return ioExtension;
	}

	public void setIoExtension(IOExtension ioExtension) {
		this.ioExtension = ioExtension;
	}

	public String getInputConnectors() {
		return inputConnectors;
	}

	public void setInputConnectors(String inputConnectors) {
		this.inputConnectors = inputConnectors;
	}

	public String getRelayOutputs() {
		return relayOutputs;
	}

	public void setRelayOutputs(String relayOutputs) {
		this.relayOutputs = relayOutputs;
	}
}
