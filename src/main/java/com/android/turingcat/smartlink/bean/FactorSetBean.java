/*
 * Holds five integer rule fields so they can cross an Android Parcel between components.
 * writeToParcel writes them as five ints, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order. Any field added must therefore go at the same position in
 * both methods.
 */
package com.android.turingcat.smartlink.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FactorSetBean implements Parcelable {

    private int factorType;
    private int entryType;
    private int ruleMapID;
    private int ruleListIndex;
    private int ruleTriggerID;

    public int getFactorType() {
        return factorType;
    }

    public void setFactorType(int factorType) {
        this.factorType = factorType;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public int getRuleMapID() {
        return ruleMapID;
    }

    public void setRuleMapID(int ruleMapID) {
        this.ruleMapID = ruleMapID;
    }

    public int getRuleListIndex() {
        return ruleListIndex;
    }

    public void setRuleListIndex(int ruleListIndex) {
        this.ruleListIndex = ruleListIndex;
    }

    public int getRuleTriggerID() {
        return ruleTriggerID;
    }

    public void setRuleTriggerID(int ruleTriggerID) {
        this.ruleTriggerID = ruleTriggerID;
    }

    @Override
    public String toString() {
        return "FactorSetBean{" +
                "factorType=" + factorType +
                ", entryType=" + entryType +
                ", ruleMapID=" + ruleMapID +
                ", ruleListIndex=" + ruleListIndex +
                ", ruleTriggerID=" + ruleTriggerID +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. The Parcel constructor reads factorType, entryType,
        // ruleMapID, ruleListIndex and ruleTriggerID in exactly this sequence, so swapping two
        // writes would swap those values on the receiving side without any error.
        dest.writeInt(this.factorType);
        dest.writeInt(this.entryType);
        dest.writeInt(this.ruleMapID);
        dest.writeInt(this.ruleListIndex);
        dest.writeInt(this.ruleTriggerID);
    }

    /**
     * The no-argument constructor leaves all five fields at 0 until the setters fill them.
     */
    public FactorSetBean() {
    }

    protected FactorSetBean(Parcel in) {
        this.factorType = in.readInt();
        this.entryType = in.readInt();
        this.ruleMapID = in.readInt();
        this.ruleListIndex = in.readInt();
        this.ruleTriggerID = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel. newArray only allocates an array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<FactorSetBean> CREATOR = new Parcelable.Creator<FactorSetBean>() {
        @Override
        public FactorSetBean createFromParcel(Parcel source) {
            return new FactorSetBean(source);
        }

        @Override
        public FactorSetBean[] newArray(int size) {
            return new FactorSetBean[size];
        }
    };
}
