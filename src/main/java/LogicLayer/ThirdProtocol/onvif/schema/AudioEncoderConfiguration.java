/*
 * Holds the bitrate and sample rate of an audio encoder, on top of the encoder settings it
 * inherits.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Audio encoder configuration of a media profile.
 */
public class AudioEncoderConfiguration extends EncoderConfiguration {
    /**
     * Both values are 0 until their setters run.
     */
    private int bitrate;
    private int sampleRate;

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
