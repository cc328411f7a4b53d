/*
 * Adds the resolution, quality, rate control and H264 parts of a video encoder to the inherited
 * encoder members. Of these, only the resolution can be read back.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Video encoder configuration of a media profile.
 */
public class VideoEncoderConfiguration extends EncoderConfiguration {
    private Resolution resolution;
    /**
     * Quality is kept as the text given, not as a number.
     */
    private String quality;
    private RateControl rateControl;
    private H264 h264;

    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setRateControl(RateControl rateControl) {
        this.rateControl = rateControl;
    }

    public void setH264(H264 h264) {
        this.h264 = h264;
    }
}
