/*
 * Holds one user's profile: a primitive long user_id and eight String fields for nick name, name,
 * sex, age, address, telephone, email and mobile. Sex and age are kept as Strings, not numbers,
 * and any of the Strings may be null since nothing here checks them. Instances start empty and are
 * filled through the setters, or all at once through the nine-argument constructor.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 用户表实体类
 */
public class User {

    /**
     * A primitive long, so an unset id reads as 0 rather than null, unlike the Long keys of the
     * other entities in this package.
     */
    private long user_id;
    private String user_nick_name;
    private String user_name;
    private String user_sex;
    private String user_age;
    private String user_address;
    private String user_telephone;
    private String user_email;
    private String user_mobile;

    public User() {
    }

    /**
     * Takes the arguments in field order; the eight Strings share one type, so swapped arguments
     * still compile without error.
     */
    public User(long user_id, String user_nick_name, String user_name, String user_sex, String user_age, String user_address, String user_telephone, String user_email, String user_mobile) {
        this.user_id = user_id;
        this.user_nick_name = user_nick_name;
        this.user_name = user_name;
        this.user_sex = user_sex;
        this.user_age = user_age;
        this.user_address = user_address;
        this.user_telephone = user_telephone;
        this.user_email = user_email;
        this.user_mobile = user_mobile;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_age() {
        return user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public String getUser_telephone() {
        return user_telephone;
    }

    public void setUser_telephone(String user_telephone) {
        this.user_telephone = user_telephone;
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
}
