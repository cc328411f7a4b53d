package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Video source configuration of a media profile.
 */
public class VideoSourceConfiguration extends ConfigurationEntity {
    private String sourceToken;
    private Bounds bounds;

    public String getSourceToken() {
        return sourceToken;
    }

    public void setSourceToken(String sourceToken) {
        this.sourceToken = sourceToken;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }
}
