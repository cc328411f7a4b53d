/*
 * Parses the members of a family; each Container exposes the raw fields, a parent test against
 * role 1001 and a conversion to User.
 */
package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.content.User;

import java.io.Serializable;
import java.util.List;

/**
 * {"list":[…]}: members of a family.
 */
public class HomeMemberGetResult implements Serializable {

    /** Role of the creator (parent) of a family. */
    public static final int ROLE_PARENT = 1001;

    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    public class Container implements Serializable {

        private String userId;
        private String nickname;
        private String email;
        private String mobile;
        /**
         * Numeric here, unlike the string role in the family list reply, so the parent test
         * compares ints.
         */
        private int roleId;

        /**
         * Long.parseLong throws NumberFormatException on a null or non-numeric id, and getUser
         * passes that exception on.
         */
        public long getUserId() {
            return Long.parseLong(userId);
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

        public int getRoleId() {
            return roleId;
        }

        public boolean isParent() {
            return roleId == ROLE_PARENT;
        }

        public User getUser() {
            // The fields this reply lacks are passed to User as null.
            return new User(getUserId(), nickname, null, null, null, null, null, email, mobile);
        }
    }
}
