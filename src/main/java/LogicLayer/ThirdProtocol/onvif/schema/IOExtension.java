/*
 * Carries the two auxiliary values of the IO extension as plain strings with getters and setters.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * 设备IO管理信息载体扩展
 *
 */

public class IOExtension {

	private String auxiliary;
	private String auxiliaryCommands;

	public String getAuxiliary() {
		return auxiliary;
	}

	public void setAuxiliary(String auxiliary) {
		this.auxiliary = auxiliary;
	}

	public String getAuxiliaryCommands() {
		return auxiliaryCommands;
	}

	public void setAuxiliaryCommands(String auxiliaryCommands) {
		this.auxiliaryCommands = auxiliaryCommands;
	}

}
