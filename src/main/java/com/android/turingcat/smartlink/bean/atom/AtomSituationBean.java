/*
 * Holds one situation entry, made of a position index, an id and a name, and moves it through a
 * Parcel. writeToParcel writes index, situationId and situationName in that order. The Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.android.turingcat.smartlink.bean.atom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 情景列表
 */

public class AtomSituationBean implements Parcelable {

    private int index;
    //场景id
    private int situationId;
    //场景name
    private String situationName;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSituationId() {
        return situationId;
    }

    public void setSituationId(int situationId) {
        this.situationId = situationId;
    }

    public String getSituationName() {
        return situationName;
    }

    public void setSituationName(String situationName) {
        this.situationName = situationName;
    }

    @Override
    public String toString() {
        return "AtomSituationBean{" +
                "index=" + index +
                ", situationId=" + situationId +
                ", situationName='" + situationName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format and must stay index, situationId, situationName to
        // match the constructor, because Parcel keeps no field names.
        dest.writeInt(this.index);
        dest.writeInt(this.situationId);
        dest.writeString(this.situationName);
    }

    public AtomSituationBean() {
    }

    protected AtomSituationBean(Parcel in) {
        this.index = in.readInt();
        this.situationId = in.readInt();
        // A null situationName written by writeString comes back here as null.
        this.situationName = in.readString();
    }

    /**
     * RoomSituationBean reads this class with readParcelable, which finds this creator from the
     * class name stored in the Parcel.
     */
    public static final Creator<AtomSituationBean> CREATOR = new Creator<AtomSituationBean>() {
        @Override
        public AtomSituationBean createFromParcel(Parcel source) {
            return new AtomSituationBean(source);
        }

        @Override
        public AtomSituationBean[] newArray(int size) {
            return new AtomSituationBean[size];
        }
    };
}
