package LogicLayer.DeviceProb;

import LogicLayer.Util.BaseResponse;

//探测客户端的信息，包含SN，本机的端口信息、DevID、设备类型等
/**
 * 探测信息，与ProbeServerInfo类配合使用.
 */
public class ProbeClientInfo extends BaseResponse {
	
	/** The dst sn. */
	private String dstSN;
	
	/** The src port. */
	private int srcPort;
	
	/** The src id. */
	private int srcId;
	
	/** The src type. */
	private int srcType;
	
	/** The src ip. */
	private String srcIp;

	/** Instantiates a new probe client info. */
	public ProbeClientInfo() {
	}

	/**
	 * Instantiates a new probe client info.
	 *
	 * @param dstSN the dst sn
	 * @param srcPort the src port
	 * @param srcId the src id
	 * @param srcType the src type
	 */
	public ProbeClientInfo(String dstSN, int srcPort, int srcId, int srcType) {
		// ProbeClient builds its payload with this constructor, so srcIp stays null. fastjson
		// leaves null fields out by default, so the probe carries no "ip" member.
		this.dstSN = dstSN;
		this.srcPort = srcPort;
		this.srcId = srcId;
		this.srcType = srcType;
	}

	/**
	 * Instantiates a new probe client info.
	 *
	 * @param dstSN the dst sn
	 * @param srcPort the src port
	 * @param srcId the src id
	 * @param srcType the src type
	 * @param srcIp the src ip
	 */
	public ProbeClientInfo(String dstSN, int srcPort, int srcId, int srcType, String srcIp) {
		this.dstSN = dstSN;
		this.srcPort = srcPort;
		this.srcId = srcId;
		this.srcType = srcType;
		this.srcIp = srcIp;
	}

	/**
	 * Gets the dst sn.
	 *
	 * @return the dst sn
	 */
	public String getDstSN() {
		return dstSN;
	}

	/**
	 * Sets the dst sn.
	 *
	 * @param dstSN the new dst sn
	 */
	public void setDstSN(String dstSN) {
		// ProbeClient changes this before each serialization, and replies are filtered against the
		// latest value.
		this.dstSN = dstSN;
	}

	/**
	 * Gets the src port.
	 *
	 * @return the src port
	 */
	public int getSrcPort() {
		return srcPort;
	}

	/**
	 * Sets the src port.
	 *
	 * @param srcPort the new src port
	 */
	public void setSrcPort(int srcPort) {
		this.srcPort = srcPort;
	}

	/**
	 * Gets the src id.
	 *
	 * @return the src id
	 */
	public int getSrcId() {
		return srcId;
	}

	/**
	 * Sets the src id.
	 *
	 * @param srcId the new src id
	 */
	public void setSrcId(int srcId) {
		this.srcId = srcId;
	}

	/**
	 * Gets the src type.
	 *
	 * @return the src type
	 */
	public int getSrcType() {
		return srcType;
	}

	/**
	 * Sets the src type.
	 *
	 * @param srctype the new src type
	 */
	public void setSrcType(int srctype) {
		this.srcType = srctype;
	}

	/**
	 * Gets the ip.
	 *
	 * @return the ip
	 */
	public String getIp() {
		// fastjson names the property after this getter, so srcIp is written and read as "ip", not
		// "srcIp".
		return srcIp;
	}

	/**
	 * Sets the ip.
	 *
	 * @param ip the new ip
	 */
	public void setIp(String ip) {
		this.srcIp = ip;
	}
};
