/*
 * Holds the app's name, version, description and download link as strings read from the reply.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * Information of the app.
 */
public class AppInfoGetResult implements Serializable {

    private String appName;
    private String version;
    private String description;
    private String downloadUrl;
}
