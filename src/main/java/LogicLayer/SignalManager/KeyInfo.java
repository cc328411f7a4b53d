/*
 * Identifies a key by model ID, device type and key type; the empty constructor leaves every field
 * at its default.
 */
package LogicLayer.SignalManager;

public class KeyInfo {
	public short keyType;
	public String modelID;
	public int deviceType;
	
	public KeyInfo() {
		
	}
	
	public KeyInfo(String modelID, int deviceType, short keyType) {
		super();
		this.modelID = modelID;
		this.deviceType = deviceType;
		this.keyType = keyType;
	}
}
