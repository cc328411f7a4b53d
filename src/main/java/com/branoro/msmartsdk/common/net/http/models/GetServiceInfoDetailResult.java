/*
 * One service ticket held as four unparsed strings: id, status, description and creation time. It
 * is also the element type of the ticket list reply.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * A service ticket.
 */
public class GetServiceInfoDetailResult implements Serializable {

    private String serviceId;
    private String status;
    private String description;
    /**
     * Kept as the raw text of the reply; no date parsing happens here.
     */
    private String createTime;

    public String getServiceId() {
        return serviceId;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }
}
