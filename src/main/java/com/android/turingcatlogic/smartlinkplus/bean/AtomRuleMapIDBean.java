/*
 * Holds four int IDs that pair an atom rule's main and sub ID with a trigger rule's main ID and
 * sub index, and carries them across Android Parcels by writing and reading the four ints in one
 * fixed order.
 */
package com.android.turingcatlogic.smartlinkplus.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AtomRuleMapIDBean implements Parcelable {
    private int mapRuleMainID;                //原子规则doID

    private int mapRuleSubID;                 //原子规则doID的规则子索引

    private int triggerRuleMainID;            //触发规则doID

    private int triggerRuleSubIndex;          //触发规则index;

    /**
     * Leaves every ID at 0 until a setter is called, so a 0 here cannot be told apart from an ID
     * that was never set.
     */
    public AtomRuleMapIDBean(){

    }

    public AtomRuleMapIDBean(int mapRuleMainID, int mapRuleSubID, int triggerRuleMainID, int triggerRuleSubIndex) {
        this.mapRuleMainID = mapRuleMainID;
        this.mapRuleSubID = mapRuleSubID;
        this.triggerRuleMainID = triggerRuleMainID;
        this.triggerRuleSubIndex = triggerRuleSubIndex;
    }

    public int getMapRuleMainID() {
        return mapRuleMainID;
    }

    public void setMapRuleMainID(int mapRuleMainID) {
        this.mapRuleMainID = mapRuleMainID;
    }

    public int getMapRuleSubID() {
        return mapRuleSubID;
    }

    public void setMapRuleSubID(int mapRuleSubID) {
        this.mapRuleSubID = mapRuleSubID;
    }

    public int getTriggerRuleMainID() {
        return triggerRuleMainID;
    }

    public void setTriggerRuleMainID(int triggerRuleMainID) {
        this.triggerRuleMainID = triggerRuleMainID;
    }

    public int getTriggerRuleSubIndex() {
        return triggerRuleSubIndex;
    }

    public void setTriggerRuleSubIndex(int triggerRuleSubIndex) {
        this.triggerRuleSubIndex = triggerRuleSubIndex;
    }

    @Override
    public String toString() {
        return "AtomRuleMapIDBean{" +
                "mapRuleMainID=" + mapRuleMainID +
                ", mapRuleSubID=" + mapRuleSubID +
                ", triggerRuleMainID=" + triggerRuleMainID +
                ", triggerRuleSubIndex=" + triggerRuleSubIndex +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the Parcel layout, and the Parcel constructor must read the same four
        // ints in the same order. For a bean (5, 2, 9, 0) the Parcel holds 5, 2, 9, 0, and
        // swapping the second and third reads would load mapRuleSubID as 9.
        dest.writeInt(this.mapRuleMainID);
        dest.writeInt(this.mapRuleSubID);
        dest.writeInt(this.triggerRuleMainID);
        dest.writeInt(this.triggerRuleSubIndex);
    }

    protected AtomRuleMapIDBean(Parcel in) {
        this.mapRuleMainID = in.readInt();
        this.mapRuleSubID = in.readInt();
        this.triggerRuleMainID = in.readInt();
        this.triggerRuleSubIndex = in.readInt();
    }

    /**
     * Parcel code calls createFromParcel to rebuild a bean through the protected constructor and
     * calls newArray to allocate arrays of beans. Android finds this field by name, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<AtomRuleMapIDBean> CREATOR = new Parcelable.Creator<AtomRuleMapIDBean>() {
        @Override
        public AtomRuleMapIDBean createFromParcel(Parcel source) {
            return new AtomRuleMapIDBean(source);
        }

        @Override
        public AtomRuleMapIDBean[] newArray(int size) {
            return new AtomRuleMapIDBean[size];
        }
    };

}
