package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * {"resetId":"…"} of a verified password reset.
 */
public class ResetMobilePwdVerify implements Serializable {

    private String resetId;

    public String getResetId() {
        return resetId;
    }
}
