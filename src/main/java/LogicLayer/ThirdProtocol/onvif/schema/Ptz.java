/*
 * Holds a single xAddr string, passed unchanged through its getter and setter.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class Ptz {
	private String xAddr;

	public Ptz() {
	}

	public String getxAddr() {
		return xAddr;
	}

	public void setxAddr(String xAddr) {
		this.xAddr = xAddr;
	}

}
