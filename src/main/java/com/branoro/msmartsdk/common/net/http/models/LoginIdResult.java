package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * {"loginId":"…"}: the id that salts the login password.
 */
public class LoginIdResult implements Serializable {

    private String loginId;

    public String getLoginId() {
        return loginId;
    }
}
