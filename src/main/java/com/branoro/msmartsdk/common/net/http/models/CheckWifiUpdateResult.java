/*
 * Firmware update reply for the Wi-Fi module, exposing version, description and download link
 * strings through getters, with no setters.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * Firmware update of the Wi-Fi module.
 */
public class CheckWifiUpdateResult implements Serializable {

    private String version;
    private String description;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
