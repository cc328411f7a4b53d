/*
 * Records three streaming transport capabilities as raw strings, each passed unchanged through a
 * getter and setter.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class StreamingCapabilities {
	/**
	 * These are strings, not booleans, so a missing value stays null and the caller decides how to
	 * read it.
	 */
	private String RTPMulticast;  //设备支持不设置 是不是支持通过RTP/UDP/ IP多播协议的RTP(RTP-Multicast/UDP)
	private String RTP_TCP; //设备支持不设置 是不是支持RTP3826(RTP/TCP)
	private String RTP_RTSP_TCP; //设备支持不设置 是不是支持RTSP隧道RTP(RTP/RTSP/TCP)

	public String getRTPMulticast() {
		return RTPMulticast;
	}

	public void setRTPMulticast(String RTPMulticast) {
		this.RTPMulticast = RTPMulticast;
	}

	public String getRTP_TCP() {
		return RTP_TCP;
	}

	public void setRTP_TCP(String RTP_TCP) {
		this.RTP_TCP = RTP_TCP;
	}

	public String getRTP_RTSP_TCP() {
		return RTP_RTSP_TCP;
	}

	public void setRTP_RTSP_TCP(String RTP_RTSP_TCP) {
		this.RTP_RTSP_TCP = RTP_RTSP_TCP;
	}
}
