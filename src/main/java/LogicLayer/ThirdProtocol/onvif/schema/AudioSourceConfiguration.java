package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Audio source configuration of a media profile.
 */
public class AudioSourceConfiguration extends ConfigurationEntity {
    private String sourceToken;

    public void setSourceToken(String sourceToken) {
        this.sourceToken = sourceToken;
    }
}
