/*
 * Base for replies that list code-name pairs; the product type, region and service item subclasses
 * add no fields, so all of them share this parsing.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;
import java.util.List;

/**
 * {"list":[{"code":…, "name":…}, …]}: a list of codes with their names.
 */
public class CodeNameListResult implements Serializable {

    /**
     * Null when the reply has no list; each code stays a string, which callers convert if they
     * need a number.
     */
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
