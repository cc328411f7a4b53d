package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Multicast address: type (IPv4/IPv6) and IPv4 address.
 */
public class Address {
    private String type;
    private String ipv4Address;

    public void setType(String type) {
        this.type = type;
    }

    public void setIpv4Address(String ipv4Address) {
        this.ipv4Address = ipv4Address;
    }
}
