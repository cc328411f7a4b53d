package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * {"returnData":"…"}: answer of the cloud to a plug-in call.
 */
public class AppToBaseDataTransmitResult implements Serializable {

    private String returnData;

    public String getReturnData() {
        return returnData;
    }
}
