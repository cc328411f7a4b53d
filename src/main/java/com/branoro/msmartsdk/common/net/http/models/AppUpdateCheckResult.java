/*
 * Deserialised reply that lists app versions, each one a Container with version, type, description
 * and download link strings.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;
import java.util.List;

/**
 * {"list":[…]}: available app versions.
 */
public class AppUpdateCheckResult implements Serializable {

    /**
     * Null when the reply has no list, so callers check it before iterating.
     */
    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    /**
     * Declared as a non-static inner class, so each instance holds a reference to its enclosing
     * result.
     */
    public class Container implements Serializable {

        private String version;
        private String type;
        private String description;
        private String downloadUrl;

        public String getVersion() {
            return version;
        }

        public String getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
