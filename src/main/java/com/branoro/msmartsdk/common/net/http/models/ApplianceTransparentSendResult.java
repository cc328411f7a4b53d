package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * {"reply":"…"}: encrypted answer of the appliance to a cloud-relayed frame.
 */
public class ApplianceTransparentSendResult implements Serializable {

    private String reply;

    public String getReply() {
        return reply;
    }
}
