/*
 * Holds the PTZ settings of a media profile as plain text values, filled in through setters while
 * a reply is read, next to the members inherited from ConfigurationEntity.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * PTZ configuration of a media profile.
 */
public class PTZConfiguration extends ConfigurationEntity {
    private String nodeToken;
    private String defaultContinuousPanTiltVelocitySpace;
    private String defaultContinuousZoomVelocitySpace;
    /**
     * The timeout is kept as the text given and is not parsed into a duration here; it stays null
     * until setDefaultPTZTimeout runs.
     */
    private String defaultPTZTimeout;

    public void setNodeToken(String nodeToken) {
        this.nodeToken = nodeToken;
    }

    public void setDefaultContinuousPanTiltVelocitySpace(String defaultContinuousPanTiltVelocitySpace) {
        this.defaultContinuousPanTiltVelocitySpace = defaultContinuousPanTiltVelocitySpace;
    }

    public void setDefaultContinuousZoomVelocitySpace(String defaultContinuousZoomVelocitySpace) {
        this.defaultContinuousZoomVelocitySpace = defaultContinuousZoomVelocitySpace;
    }

    public void setDefaultPTZTimeout(String defaultPTZTimeout) {
        this.defaultPTZTimeout = defaultPTZTimeout;
    }
}
