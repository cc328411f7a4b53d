/*
 * Holds the rate limits of a video encoder configuration as ints, set one at a time while a reply
 * is read.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Rate control of a video encoder configuration.
 */
public class RateControl {
    private int frameRateLimit;
    private int encodingInterval;
    /**
     * Like the other limits, this reads 0 until its setter runs.
     */
    private int bitratelimit;

    public void setFrameRateLimit(int frameRateLimit) {
        this.frameRateLimit = frameRateLimit;
    }

    public void setEncodingInterval(int encodingInterval) {
        this.encodingInterval = encodingInterval;
    }

    public void setBitratelimit(int bitratelimit) {
        this.bitratelimit = bitratelimit;
    }
}
