/*
 * Describes one rule type by main and sub type IDs and their names, plus three lists of
 * FactorAtomBean for conditions, limits and tasks, and carries all of it across Parcels.
 * writeToParcel sends the four scalars and then the three lists in that order. The Parcel
 * constructor reads them back in the same order, rebuilding each list element with
 * FactorAtomBean.CREATOR.
 */
package com.android.turingcatlogic.smartlinkplus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FactorRuleMetaBean implements Parcelable {
    private int mainTypeID;                     //大杠杆类型值

    private String mainTypeName;                //大杠杆类型描述

    private int subTypeID;                      //子杠杆类型值

    private String subTypeName;                 //子杠杆类型描述

    /**
     * Starts as an empty list, so a bean built with the no-arg constructor can be filled at once.
     * The full constructor and setConditions replace it, and a null passed there stays null. The
     * same holds for limits and tasks.
     */
    private ArrayList<FactorAtomBean> conditions = new ArrayList<>();                 //杠杆原子条件数组

    private ArrayList<FactorAtomBean> limits = new ArrayList<>();                     //杠杆原子条件数组

    private ArrayList<FactorAtomBean> tasks = new ArrayList<>();                       //杠杆任务数组

    public FactorRuleMetaBean() {
    }

    /**
     * Stores the three lists by reference, not as copies. Later changes the caller makes to them
     * show up in this bean and in what writeToParcel sends.
     */
    public FactorRuleMetaBean(int mainTypeID, String mainTypeName, int subTypeID, String subTypeName,
                              ArrayList<FactorAtomBean> conditions, ArrayList<FactorAtomBean> limits,
                              ArrayList<FactorAtomBean> tasks) {
        this.mainTypeID = mainTypeID;
        this.mainTypeName = mainTypeName;
        this.subTypeID = subTypeID;
        this.subTypeName = subTypeName;
        this.conditions = conditions;
        this.limits = limits;
        this.tasks = tasks;
    }


    public int getMainTypeID() {
        return mainTypeID;
    }

    public void setMainTypeID(int mainTypeID) {
        this.mainTypeID = mainTypeID;
    }

    public String getMainTypeName() {
        return mainTypeName;
    }

    public void setMainTypeName(String mainTypeName) {
        this.mainTypeName = mainTypeName;
    }

    public int getSubTypeID() {
        return subTypeID;
    }

    public void setSubTypeID(int subTypeID) {
        this.subTypeID = subTypeID;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    /**
     * Returns the live list, so callers can add conditions in place without calling setConditions.
     */
    public ArrayList<FactorAtomBean> getConditions() {
        return conditions;
    }

    public void setConditions(ArrayList<FactorAtomBean> conditions) {
        this.conditions = conditions;
    }

    public ArrayList<FactorAtomBean> getLimits() {
        return limits;
    }

    public void setLimits(ArrayList<FactorAtomBean> limits) {
        this.limits = limits;
    }

    public ArrayList<FactorAtomBean> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<FactorAtomBean> tasks) {
        this.tasks = tasks;
    }

    @Override
    public String toString() {
        return "FactorRuleMetaBean{" +
                "mainTypeID=" + mainTypeID +
                ", mainTypeName='" + mainTypeName + '\'' +
                ", subTypeID=" + subTypeID +
                ", subTypeName='" + subTypeName + '\'' +
                ", conditions=" + conditions +
                ", limits=" + limits +
                ", tasks=" + tasks +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mainTypeID);
        dest.writeString(this.mainTypeName);
        dest.writeInt(this.subTypeID);
        dest.writeString(this.subTypeName);
        // Each typed list is written as its size and then each element's own writeToParcel output,
        // and a null list is written as size -1. The three lists sit back to back on the Parcel,
        // so the reader must restore them in the same order: conditions, limits, tasks.
        dest.writeTypedList(this.conditions);
        dest.writeTypedList(this.limits);
        dest.writeTypedList(this.tasks);
    }

    protected FactorRuleMetaBean(Parcel in) {
        this.mainTypeID = in.readInt();
        this.mainTypeName = in.readString();
        this.subTypeID = in.readInt();
        this.subTypeName = in.readString();
        // createTypedArrayList reads the size and builds each element with FactorAtomBean.CREATOR.
        // A size of -1 yields null, so a list sent as null comes back as null rather than as an
        // empty list.
        this.conditions = in.createTypedArrayList(FactorAtomBean.CREATOR);
        this.limits = in.createTypedArrayList(FactorAtomBean.CREATOR);
        this.tasks = in.createTypedArrayList(FactorAtomBean.CREATOR);
    }

    public static final Parcelable.Creator<FactorRuleMetaBean> CREATOR = new Parcelable.Creator<FactorRuleMetaBean>() {
        @Override
        public FactorRuleMetaBean createFromParcel(Parcel source) {
            return new FactorRuleMetaBean(source);
        }

        @Override
        public FactorRuleMetaBean[] newArray(int size) {
            return new FactorRuleMetaBean[size];
        }
    };
}
