/*
 * Holds the tokens and profile fields of a third-party login reply, with the user id converted to
 * Long when it is read.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * Third-party login reply.
 */
public class ThirdLoginResult implements Serializable {

    private String accessToken;
    private String sessionId;
    private String nickName;
    private String email;
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * A missing id gives null, while a non-numeric one throws NumberFormatException from
     * Long.valueOf.
     */
    public Long getUserId() {
        return userId == null ? null : Long.valueOf(userId);
    }
}
