package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * {"id":"…"}: decimal id of the appliance bound into a family.
 */
public class ApplianceFamilyBindResult implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
