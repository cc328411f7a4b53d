/*
 * Holds one manually configured address and its prefix length.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * 网络手动配置信息载体
 *
 */

public class NetworkConfigManual {

	private String address;
	
	/**
	 * Being a primitive int, it reads 0 until it is set.
	 */
	private int prefixLength;
	

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPrefixLength() {
		return prefixLength;
	}

	public void setPrefixLength(int prefixLength) {
		this.prefixLength = prefixLength;
	}
	
	
	
	
}
