/*
 * Groups an encoder's multicast settings: an Address object, a port, a time-to-live and an
 * auto-start flag.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Multicast settings of an encoder configuration.
 */
public class Multicast {
    private Address address;
    /**
     * Port and ttl are 0 and autoStart is false until their setters run.
     */
    private int port;
    private int ttl;
    private boolean autoStart;

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
