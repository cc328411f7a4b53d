/*
 * Groups the device service address with its system, IO, security and network capability objects;
 * every accessor only stores or returns the reference.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class Device {
	private String xaddr;
	/**
	 * Though the field carries an m prefix, its accessors are getSystemUtil and setSystemUtil.
	 */
	private SystemUtil mSystemUtil;
	private IO io;
	private Security security;
	private Network network;
	
	
	public String getXaddr() {
		return xaddr;
	}
	public void setXaddr(String xaddr) {
		this.xaddr = xaddr;
	}
	public Network getNetwork() {
		return network;
	}
	public void setNetwork(Network network) {
		this.network = network;
	}
	
	public IO getIo() {
		return io;
	}
	public void setIo(IO io) {
		this.io = io;
	}
	public SystemUtil getSystemUtil() {
		return mSystemUtil;
	}
	public void setSystemUtil(SystemUtil systemUtil) {
		mSystemUtil = systemUtil;
	}
	public Security getSecurity() {
		return security;
	}
	public void setSecurity(Security security) {
		this.security = security;
	}
	
	
}
