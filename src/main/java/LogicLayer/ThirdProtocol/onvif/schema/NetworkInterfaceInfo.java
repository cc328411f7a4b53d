package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Name, hardware address and MTU of a network interface.
 */
public class NetworkInterfaceInfo {
    private String name;
    private String hwAddress;
    private String mtu;

    public void setName(String name) {
        this.name = name;
    }

    public void setHwAddress(String hwAddress) {
        this.hwAddress = hwAddress;
    }

    public void setMtu(String mtu) {
        this.mtu = mtu;
    }
}
