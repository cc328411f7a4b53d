package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Audio source configuration of a media profile.
 */
public class AudioSourceConfiguration extends ConfigurationEntity {
    private String sourceToken;

    public String getSourceToken() {
        return sourceToken;
    }

    public void setSourceToken(String sourceToken) {
        this.sourceToken = sourceToken;
    }
}
