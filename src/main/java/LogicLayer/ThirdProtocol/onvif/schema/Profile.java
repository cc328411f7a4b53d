/*
 * Collects one media profile's token, name, fixed flag and its source, encoder, analytics and PTZ
 * configurations, each filled through its own setter while a GetProfiles reply is read. Callers
 * can read back only the token and the video encoder configuration.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * One media profile of a GetProfiles reply.
 */
public class Profile {
    /**
     * Identifies the profile, and is read back through getToken.
     */
    private String token;
    private String name;
    /**
     * A plain boolean, so it reads false when the reply never sets it.
     */
    private boolean fixed;
    private VideoSourceConfiguration videoSourceConfiguration;
    private AudioSourceConfiguration audioSourceConfiguration;
    /**
     * Every configuration reference stays null until its setter runs, so readers of
     * getVideoEncoderConfiguration must allow for null when a profile has no video encoder.
     */
    private VideoEncoderConfiguration videoEncoderConfiguration;
    private AudioEncoderConfiguration audioEncoderConfiguration;
    private VideoAnalyticsConfiguration videoAnalyticsConfiguration;
    private PTZConfiguration ptzConfiguration;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setVideoSourceConfiguration(VideoSourceConfiguration videoSourceConfiguration) {
        this.videoSourceConfiguration = videoSourceConfiguration;
    }

    public void setAudioSourceConfiguration(AudioSourceConfiguration audioSourceConfiguration) {
        this.audioSourceConfiguration = audioSourceConfiguration;
    }

    public VideoEncoderConfiguration getVideoEncoderConfiguration() {
        return videoEncoderConfiguration;
    }

    public void setVideoEncoderConfiguration(VideoEncoderConfiguration videoEncoderConfiguration) {
        this.videoEncoderConfiguration = videoEncoderConfiguration;
    }

    public void setAudioEncoderConfiguration(AudioEncoderConfiguration audioEncoderConfiguration) {
        this.audioEncoderConfiguration = audioEncoderConfiguration;
    }

    public void setVideoAnalyticsConfiguration(VideoAnalyticsConfiguration videoAnalyticsConfiguration) {
        this.videoAnalyticsConfiguration = videoAnalyticsConfiguration;
    }

    public void setPTZConfiguration(PTZConfiguration ptzConfiguration) {
        this.ptzConfiguration = ptzConfiguration;
    }
}
