package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Multicast settings of an encoder configuration.
 */
public class Multicast {
    private Address address;
    private int port;
    private int ttl;
    private boolean autoStart;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public boolean getAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
