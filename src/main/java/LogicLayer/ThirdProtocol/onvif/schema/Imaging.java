/*
 * Stores only the imaging service address.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class Imaging {
	private String xAddr;

	public String getxAddr() {
		return xAddr;
	}

	public void setxAddr(String xAddr) {
		this.xAddr = xAddr;
	}
	
}
