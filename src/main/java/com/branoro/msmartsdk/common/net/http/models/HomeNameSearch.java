/*
 * Parses a search for families by name. Each Container holds the family's fields plus the
 * creator's email, mobile and nickname as strings, and only the id is converted, to Long, when it
 * is read.
 */
package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.datas.DataFamily;

import java.io.Serializable;
import java.util.List;

/**
 * {"list":[…]}: families found by name.
 */
public class HomeNameSearch implements Serializable {

    /**
     * Null when the reply carries no list, so callers check it before iterating.
     */
    private List<Container> list;

    public List<Container> getList() {
        return list;
    }

    /**
     * Non-static inner class, so each entry holds a reference to its enclosing search result.
     */
    public class Container implements Serializable {

        private String id;
        private String number;
        private String name;
        private String des;
        private String address;
        private String coordinate;
        /**
         * Kept as the raw text of the reply, with no date parsing.
         */
        private String createTime;
        private String creatorEmail;
        private String creatorMobile;
        private String creatorNickname;

        /**
         * A missing id gives null instead of throwing, unlike the family list reply; a non-numeric
         * id still throws NumberFormatException.
         */
        public Long getId() {
            return id == null ? null : Long.valueOf(id);
        }

        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getAddress() {
            return address;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreatorEmail() {
            return creatorEmail;
        }

        public String getCreatorMobile() {
            return creatorMobile;
        }

        public String getCreatorNickname() {
            return creatorNickname;
        }
    }
}
