package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.content.User;

import java.io.Serializable;

/**
 * Account of the signed-in user.
 */
public class UserInfoGetResult implements Serializable {

    private String id;
    private String nickname;
    private String email;
    private String mobile;

    public Long getId() {
        return id == null ? null : Long.valueOf(id);
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * The account as a user row; the fields this reply lacks stay null.
     */
    public User getUser() {
        return new User(getId(), nickname, null, null, null, null, null, email, mobile);
    }
}
