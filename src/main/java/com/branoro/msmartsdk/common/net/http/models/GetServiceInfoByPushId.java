/*
 * Holds one service record looked up by a push id. It has six string fields: record id, service
 * type, appliance type, fault type, fault content and appliance id. Each is returned unchanged by
 * its getter, with no parsing or conversion.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

public class GetServiceInfoByPushId implements Serializable {

    private String id;
    private String service_type;
    private String appliance_type;
    private String fault_type;
    private String fault_content;
    private String appliance_id;

    public String getId() {
        return id;
    }

    public String getService_type() {
        return service_type;
    }

    public String getAppliance_type() {
        return appliance_type;
    }

    public String getFault_type() {
        return fault_type;
    }

    public String getFault_content() {
        return fault_content;
    }

    public String getAppliance_id() {
        return appliance_id;
    }
}
