/*
 * Holds a home found by its number, with creator contact details. getDataFamily copies the home's
 * own fields into a new DataFamily. The id is parsed to Long on the way, and the three creator
 * fields are not copied.
 */
package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.datas.DataFamily;

import java.io.Serializable;

public class HomeNumberSearch implements Serializable {

    private String id;
    private String number;
    private String name;
    private String des;
    private String address;
    private String coordinate;
    private String createTime;
    private String creatorEmail;
    private String creatorMobile;
    private String creatorNickname;

    public Long getId() {
        // The id is parsed on each call; a null or non-numeric id throws NumberFormatException.
        return Long.valueOf(this.id);
    }

    public String getNumber() {
        return this.number;
    }

    public String getName() {
        return this.name;
    }

    public String getDes() {
        return this.des;
    }

    public String getAddress() {
        return this.address;
    }

    public String getCoordinate() {
        return this.coordinate;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getCreatorEmail() {
        return this.creatorEmail;
    }

    public String getCreatorMobile() {
        return this.creatorMobile;
    }

    public String getCreatorNickname() {
        return this.creatorNickname;
    }


    public DataFamily getDataFamily(){
        // A new DataFamily is built on each call, so changes to one result don't affect later
        // calls.
        DataFamily dataFamily = new DataFamily();

        // The id goes through getId, so a bad id makes the whole conversion throw.
        dataFamily.setFamilyId(getId());
        dataFamily.setFamilyNumber(getNumber());
        dataFamily.setFamilyName(getName());
        dataFamily.setDescription(getDes());
        dataFamily.setAddress(getAddress());
        dataFamily.setCoordinate(getCoordinate());
        dataFamily.setCreateTime(getCreateTime());

        return dataFamily;
    }
}
