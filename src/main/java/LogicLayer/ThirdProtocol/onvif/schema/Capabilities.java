package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Device capabilities split by service. Each part is null until its setter is called, so callers
 * should check before reading.
 */
public class Capabilities{
	private Analytics analytics;
	private Device device;
	private Events events;
	private Imaging imaging;
	private Media media;
	private Ptz ptz;
	
	/**
	 * 得到分析处理能力
	 * @return
	 */
	public Analytics getAnalytics() {
		return analytics;
	}
	/**
	 * 设置分析处理能力
	 * @param analytics
	 */
	public void setAnalytics(Analytics analytics) {
		this.analytics = analytics;
	}
	/**
	 * 得到设备能力
	 * @return
	 */
	public Device getDevice() {
		return device;
	}
	/**
	 * 设置设备能力
	 * @param device
	 */
	public void setDevice(Device device) {
		this.device = device;
	}
	/**
	 * 得到事件处理能力
	 * @return
	 */
	public Events getEvents() {
		return events;
	}
	/**
	 * 设置事件处理能力
	 * @param events
	 */
	public void setEvents(Events events) {
		this.events = events;
	}
	/**
	 * 得到成像处理能力
	 * @return
	 */
	public Imaging getImaging() {
		return imaging;
	}
	/**
	 * 设置成像处理能力
	 * @param imaging
	 */
	public void setImaging(Imaging imaging) {
		this.imaging = imaging;
	}
	/**
	 * 得到媒体流能力
	 * @return
	 */
	public Media getMedia() {
		return media;
	}
	/**
	 * 设置媒体流能力
	 * @param media
	 */
	public void setMedia(Media media) {
		this.media = media;
	}
	/**
	 * 得到云台相关能力
	 * @return
	 */
	public Ptz getPtz() {
		return ptz;
	}
	/**
	 * 设置云台相关能力
	 * @param ptz
	 */
	public void setPtz(Ptz ptz) {
		this.ptz = ptz;
	}
}
