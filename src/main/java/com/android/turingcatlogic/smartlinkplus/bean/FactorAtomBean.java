/*
 * Value object pairing an action id with its name, passed between Android components as a
 * Parcelable.
 */
package com.android.turingcatlogic.smartlinkplus.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 杠杆规则里的一个原子选项：动作（或条件、限制）ID 与它的名称。
 */
public class FactorAtomBean implements Parcelable {

    private int actionID;
    private String actionName;

    public FactorAtomBean() {
    }

    public FactorAtomBean(int actionID, String actionName) {
        this.actionID = actionID;
        this.actionName = actionName;
    }

    public int getActionID() {
        return actionID;
    }

    public void setActionID(int actionID) {
        this.actionID = actionID;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, which reads the int first and then the
        // string; changing one side without the other misreads the parcel.
        dest.writeInt(this.actionID);
        dest.writeString(this.actionName);
    }

    /**
     * Called by CREATOR to rebuild an instance from a parcel produced by writeToParcel.
     */
    protected FactorAtomBean(Parcel in) {
        this.actionID = in.readInt();
        this.actionName = in.readString();
    }

    public static final Parcelable.Creator<FactorAtomBean> CREATOR = new Parcelable.Creator<FactorAtomBean>() {
        @Override
        public FactorAtomBean createFromParcel(Parcel source) {
            return new FactorAtomBean(source);
        }

        @Override
        public FactorAtomBean[] newArray(int size) {
            return new FactorAtomBean[size];
        }
    };

    @Override
    public String toString() {
        return "FactorAtomBean{actionID=" + actionID + ", actionName='" + actionName + "'}";
    }
}
