package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;
import java.util.List;

/**
 * {"list":[…]}: items of the after-sales service.
 */
public class ServiceItemGetResult implements Serializable {

    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    public class Container implements Serializable {

        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
