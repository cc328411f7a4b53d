/*
 * Wraps an Account entity and exposes its id, email, mobile and password through renamed
 * accessors, each reading or writing the wrapped Account directly. One constructor sorts a single
 * login string into the email or the mobile slot using RegularManager checks.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.Account;
import com.branoro.msmartsdk.common.utils.ObjectToString;
import com.branoro.msmartsdk.common.utils.RegularManager;
import com.branoro.msmartsdk.common.utils.SHA256Encoder;

import java.io.Serializable;

/**
 * Serializing this object also serializes the Account field, so Account must itself be
 * Serializable or writing fails with NotSerializableException.
 */
public class DataAccount implements Serializable{

    private static final String TAG = "DataAccount";

    private Account account;

    public DataAccount() {
        account = new Account();
    }
    public DataAccount(Account account) {
        this.account = account;
    }

    public DataAccount(long user_id, String account, String user_password) {
        String user_email = "", user_mobile = "";
        // The mail check runs first; a string that matches neither check leaves both email and
        // mobile empty, so "abc" gives "" and "".
        if(RegularManager.checkMailRegular(account))
            user_email = account;
        else if(RegularManager.checkMobileNumber(account))
            user_mobile = account;

        this.account = new Account(user_id, user_email, user_mobile, user_password);
    }

    public DataAccount(long user_id, String user_email, String user_mobile,
                       String user_password) {
        this.account = new Account(user_id, user_email, user_mobile, user_password);
    }

    public Account getAccountEntity(){
        return account;
    }

    public long getUserId() {
        return account.getUser_id();
    }

    public void setUserId(long userId) {
        account.setUser_id(userId);
    }

    public String getUserEmail() {
        return account.getUser_email();
    }

    public void setUserEmail(String userEmail) {
        account.setUser_email(userEmail);
    }

    public String getUserMobile() {
        return account.getUser_mobile();
    }

    public void setUserMobile(String userMobile) {
        account.setUser_mobile(userMobile);
    }

    public String getUserPwd() {
        return account.getUser_password();
    }

    public void setUserPwd(String userPwd) {
        // The constructors store the password as passed, but this setter stores the result of
        // SHA256Encoder.encode.
        this.account.setUser_password(SHA256Encoder.encode(userPwd));
    }

    @Override
    public String toString() {
        // The password is left out of the text.
        ObjectToString os = new ObjectToString(TAG).append("userId", getUserId())
                .append("userEmail", getUserEmail()).append("userMobile", getUserMobile());
        return os.build();
    }

}
