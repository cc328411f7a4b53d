/*
 * Plain holder for one row of the account table: a numeric user id, email, mobile number and
 * password. It has an empty constructor, one that sets all four fields, and a getter and setter
 * per field, named after the column-style field names.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 账号表实体类
 */
public class Account {

    /**
     * A primitive long, so an Account built with the empty constructor has id 0 rather than null.
     */
    private long user_id;
    private String user_email;
    private String user_mobile;
    /**
     * Kept exactly as it was set; this class does no hashing or masking.
     */
    private String user_password;

    public Account() {
    }

    public Account(long user_id, String user_email, String user_mobile, String user_password) {
        this.user_id = user_id;
        this.user_email = user_email;
        this.user_mobile = user_mobile;
        this.user_password = user_password;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }
}
