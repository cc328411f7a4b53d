/*
 * Wraps a User entity. The constructors sort the account into email or mobile using
 * RegularManager's pattern checks. Setters for mail and mobile drop values that fail those checks.
 * Getters for name, sex, address, age and telephone turn null into "", while nickname, mail and
 * mobile are returned as stored.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.User;
import com.branoro.msmartsdk.common.utils.ObjectToString;
import com.branoro.msmartsdk.common.utils.RegularManager;

import java.io.Serializable;

public class DataUser implements Serializable {
    /**
     * Public static, holding -1. Nothing in this class reads it, so callers compare ids against it
     * themselves.
     */
    public static Long INVALID_USER_ID = -1L;
    private User mUser;

    public DataUser(User mUser) {
        this.mUser = mUser;
    }

    public DataUser(Long userId, String account, String nickName, String name, String sex, String age, String address, String telephone) {
        // The mail check runs first, so an account that matches both patterns becomes the email.
        // An account that matches neither leaves both email and mobile as "".
        String email = "";
        String mobile = "";
        if (RegularManager.checkMailRegular(account)) {
            email = account;
        } else if (RegularManager.checkMobileNumber(account)) {
            mobile = account;
        }
        // userId.longValue() throws NullPointerException when userId is null, so callers must pass
        // an id.
        this.mUser = new User(userId.longValue(), nickName, name, sex, age, address, telephone, email, mobile);
    }

    public DataUser(Long userId, String account, String nickName) {
        String email = "";
        String mobile = "";
        if (RegularManager.checkMailRegular(account)) {
            email = account;
        } else if (RegularManager.checkMobileNumber(account)) {
            mobile = account;
        }
        // The profile fields not given here are null. The name, sex, age, address and telephone
        // getters report them as "".
        this.mUser = new User(userId.longValue(), nickName, null, null, null, null, null, email, mobile);
    }

    public User getUserEntity() {
        return mUser;
    }

    public void setUserId(Long userId) {
        // Writes straight into the wrapped entity, with no check against INVALID_USER_ID.
        this.mUser.setUser_id(userId);
    }

    public Long getUserId() {
        return mUser.getUser_id();
    }

    public void setMobilePhoneNumber(String mobile) {
        // A number that fails checkMobileNumber is ignored without an error, so the previous
        // mobile stays.
        if (RegularManager.checkMobileNumber(mobile)) {
            this.mUser.setUser_mobile(mobile);
        }
    }

    public String getMobilePhoneNumber() {
        return mUser.getUser_mobile();
    }

    public void setMail(String mail) {
        // An address that fails checkMailRegular is dropped silently, keeping the old email.
        if (RegularManager.checkMailRegular(mail)) {
            this.mUser.setUser_email(mail);
        }
    }

    public String getMail() {
        return mUser.getUser_email();
    }

    public void setNickName(String nickName) {
        this.mUser.setUser_nick_name(nickName);
    }

    public String getNickName() {
        // Unlike the profile getters below, the nickname is returned as stored and may be null.
        return mUser.getUser_nick_name();
    }

    public void setUserName(String name) {
        this.mUser.setUser_name(name);
    }

    public String getUserName() {
        // Maps null to "", so a user built with the short constructor reads as an empty name.
        return mUser.getUser_name() == null ? "" : mUser.getUser_name();
    }

    public void setUserSex(String sex) {
        this.mUser.setUser_sex(sex);
    }

    public String getUserSex() {
        return mUser.getUser_sex() == null ? "" : mUser.getUser_sex();
    }

    public void setUserAddress(String address) {
        this.mUser.setUser_address(address);
    }

    public String getUserAddress() {
        return mUser.getUser_address() == null ? "" : mUser.getUser_address();
    }

    public void setUserAge(String age) {
        this.mUser.setUser_age(age);
    }

    public String getUserAge() {
        return mUser.getUser_age() == null ? "" : mUser.getUser_age();
    }

    public void setUserTelephone(String telephone) {
        this.mUser.setUser_telephone(telephone);
    }

    public String getUserTelephone() {
        return mUser.getUser_telephone() == null ? "" : mUser.getUser_telephone();
    }

    @Override
    public String toString() {
        // Built from the getters, so null profile fields print as empty. A null id prints as
        // "null" via String.valueOf.
        ObjectToString os = new ObjectToString("DataUser")
                .append("UserId", String.valueOf(getUserId()))
                .append("MobilePhoneNumber", getMobilePhoneNumber())
                .append("Mail", getMail())
                .append("NickName", getNickName())
                .append("Name", getUserName())
                .append("Age", getUserAge())
                .append("Sex", getUserSex())
                .append("Address", getUserAddress())
                .append("Telephone", getUserTelephone());

        return os.build();
    }
}
