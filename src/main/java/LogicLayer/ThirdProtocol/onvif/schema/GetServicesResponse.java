package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.List;

/**
 * Service addresses of a device, one Service per namespace.
 */
public class GetServicesResponse {
    private List<Service> serviceList;

    public List<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<Service> serviceList) {
        this.serviceList = serviceList;
    }
}
