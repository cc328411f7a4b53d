package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * PTZ configuration of a media profile.
 */
public class PTZConfiguration extends ConfigurationEntity {
    private String nodeToken;
    private String defaultContinuousPanTiltVelocitySpace;
    private String defaultContinuousZoomVelocitySpace;
    private String defaultPTZTimeout;

    public String getNodeToken() {
        return nodeToken;
    }

    public void setNodeToken(String nodeToken) {
        this.nodeToken = nodeToken;
    }

    public String getDefaultContinuousPanTiltVelocitySpace() {
        return defaultContinuousPanTiltVelocitySpace;
    }

    public void setDefaultContinuousPanTiltVelocitySpace(String defaultContinuousPanTiltVelocitySpace) {
        this.defaultContinuousPanTiltVelocitySpace = defaultContinuousPanTiltVelocitySpace;
    }

    public String getDefaultContinuousZoomVelocitySpace() {
        return defaultContinuousZoomVelocitySpace;
    }

    public void setDefaultContinuousZoomVelocitySpace(String defaultContinuousZoomVelocitySpace) {
        this.defaultContinuousZoomVelocitySpace = defaultContinuousZoomVelocitySpace;
    }

    public String getDefaultPTZTimeout() {
        return defaultPTZTimeout;
    }

    public void setDefaultPTZTimeout(String defaultPTZTimeout) {
        this.defaultPTZTimeout = defaultPTZTimeout;
    }
}
