/*
 * Deserialised reply that lists the e-manuals of a type, each a Container pairing a display name
 * with its link.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;
import java.util.List;

/**
 * {"list":[…]}: e-manuals of an appliance type.
 */
public class CheckElectronicBookByTypeResult implements Serializable {

    /**
     * Null when the reply carries no list, so callers check it before iterating.
     */
    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    public class Container implements Serializable {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
