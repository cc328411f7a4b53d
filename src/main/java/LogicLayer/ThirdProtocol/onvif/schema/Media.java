/*
 * Holds the media service address together with its streaming capabilities and its extension
 * object; the accessors only store and return references.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class Media{
	private String xAddr;
	private StreamingCapabilities streamingCapabilities;
	private MediaExtension mediaExtension;
	public String getxAddr() {
		return xAddr;
	}
	public void setxAddr(String xAddr) {
		this.xAddr = xAddr;
	}
	public StreamingCapabilities getStreamingCapabilities() {
		return streamingCapabilities;
	}
	public void setStreamingCapabilities(
			StreamingCapabilities streamingCapabilities) {
		this.streamingCapabilities = streamingCapabilities;
	}
	public MediaExtension getMediaExtension() {
		return mediaExtension;
	}
	public void setMediaExtension(MediaExtension mediaExtension) {
		this.mediaExtension = mediaExtension;
	}
	
	
}
