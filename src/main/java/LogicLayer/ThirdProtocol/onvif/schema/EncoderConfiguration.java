package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * What the audio and video encoder configurations of a media profile share: the encoding, the
 * multicast settings and the session timeout.
 */
public class EncoderConfiguration extends ConfigurationEntity {
    private String encoding;
    private Multicast multicast;
    private String sessionTimeout;

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setMulticast(Multicast multicast) {
        this.multicast = multicast;
    }

    public void setSessionTimeout(String sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }
}
