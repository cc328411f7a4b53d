/*
 * Wraps the list of NetworkInterfaces a device reports, and is null until setNetworkInterfaces
 * stores one.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.List;

/**
 * GetNetworkInterfaces reply: a list of NetworkInterfaces.
 */
public class GetNetworkInterfacesResponse {
    private List<NetworkInterfaces> networkInterfaces;

    public void setNetworkInterfaces(List<NetworkInterfaces> networkInterfaces) {
        this.networkInterfaces = networkInterfaces;
    }
}
