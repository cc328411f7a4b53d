package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * H.264 encoder settings. govLength is a primitive int, so it reads 0 until set.
 */
public class H264{

	protected int govLength;
	protected String h264profile;
	/**
	 * 获取GOV长度
	 * @return
	 */
	public int getGovLength() {
		return govLength;
	}
	/**
	 * 设置GOV长度
	 * @param value
	 */
	public void setGovLength(int value) {
		this.govLength = value;
	}
	/**
	 * 获取H264档次
	 * @return
	 */
	public String getH264profile() {
		return h264profile;
	}
	/**
	 * 设置H264档次
	 * @param value
	 */
	public void setH264profile(String value) {
		this.h264profile = value;
	}

}
