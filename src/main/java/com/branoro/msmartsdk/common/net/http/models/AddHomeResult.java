/*
 * Carries the string fields of a new-family reply; the id is converted to Long only when it is
 * read.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * {"homeId":"…","number":"…"} of a new family.
 */
public class AddHomeResult implements Serializable {

    private String homeId;
    private String number;

    /**
     * A missing id gives null, while a non-numeric one throws NumberFormatException from
     * Long.valueOf.
     */
    public Long getHomeId() {
        return homeId == null ? null : Long.valueOf(homeId);
    }

    public String getNumber() {
        return number;
    }
}
