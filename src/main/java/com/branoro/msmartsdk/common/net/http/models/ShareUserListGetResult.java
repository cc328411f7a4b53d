/*
 * Models the list of users an appliance is shared with. getList returns the rows themselves. Each
 * Container holds one user's raw strings and has setters so its fields can be filled in place.
 * getDataUser wraps the id, nickname, email and mobile into a User and then a DataUser. An empty
 * mobile or email reads back as a single space.
 */
package com.branoro.msmartsdk.common.net.http.models;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.User;
import com.branoro.msmartsdk.common.datas.DataUser;

import java.io.Serializable;
import java.util.List;

public class ShareUserListGetResult implements Serializable {

    private List<Container> list;

    public List<Container> getList() {
        // The returned list is the field itself, not a copy, so callers changing it change this
        // result.
        return list;
    }

    public class Container implements Serializable {
        private String id;
        private String nickname;
        private String mobile;
        private String email;
        private String applianceId;

        public Long getId() {
            // Parsed on each call; a null or non-numeric id throws NumberFormatException.
            return Long.valueOf(id);
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            // A null or empty mobile gives " ", one space, never null. The same holds for email.
            return TextUtils.isEmpty(mobile) ? " " : mobile;
        }

        public String getEmail() {
            return TextUtils.isEmpty(email) ? " " : email;
        }

        public String getApplianceId() {
            return applianceId;
        }

        public void setId(String id) {
            // The setters store values unchecked, so a later getId or getDataUser call is where
            // bad input throws.
            this.id = id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setApplianceId(String applianceId) {
            this.applianceId = applianceId;
        }


        public DataUser getDataUser(){

            // getId throws on a null or non-numeric id. The fields this response lacks are passed
            // as null.
            User mUser = new User(getId(),getNickname(),null,null,
                    null,null,null,getEmail(),getMobile());

            // The email and mobile passed in come from the getters, so empty values reach DataUser
            // as a single space rather than null.
            return new DataUser(mUser);
        }
    }
}
