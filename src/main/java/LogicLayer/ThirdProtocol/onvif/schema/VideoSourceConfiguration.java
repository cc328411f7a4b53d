/*
 * Adds the source token and bounds to the inherited configuration members of a video source
 * configuration; both stay null until set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Video source configuration of a media profile.
 */
public class VideoSourceConfiguration extends ConfigurationEntity {
    private String sourceToken;
    private Bounds bounds;

    public void setSourceToken(String sourceToken) {
        this.sourceToken = sourceToken;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }
}
