/*
 * Pairs a namespace string with an xAddr string for one service, each stored and returned
 * unchanged and null until set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class Service {
	private String nameSpace;
	private String xAddr;

	public Service() {
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getxAddr() {
		return xAddr;
	}

	public void setxAddr(String xAddr) {
		this.xAddr = xAddr;
	}

}
