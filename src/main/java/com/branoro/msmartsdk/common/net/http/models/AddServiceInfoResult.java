package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * {"serviceId":"…"} of a new service ticket.
 */
public class AddServiceInfoResult implements Serializable {

    private String serviceId;

    public String getServiceId() {
        return serviceId;
    }
}
