package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * Login reply: access token (AES with the app key), session, user id and nick name.
 */
public class UserLoginResult implements Serializable {

    private String accessToken;
    private String sessionId;
    private String nickname;
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getUserId() {
        return userId == null ? null : Long.valueOf(userId);
    }
}
