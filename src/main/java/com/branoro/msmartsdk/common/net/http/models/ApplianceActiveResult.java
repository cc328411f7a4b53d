package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * {"id":"…"}: decimal id of the activated appliance.
 */
public class ApplianceActiveResult implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
