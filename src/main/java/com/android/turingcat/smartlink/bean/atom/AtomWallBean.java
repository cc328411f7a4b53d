/*
 * Holds one wall entry, made of an index, a wall id and a wall name, and carries it across a
 * Parcel. writeToParcel and the Parcel constructor, which CREATOR calls, both use the order index,
 * wallId, wallName.
 */
package com.android.turingcat.smartlink.bean.atom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 墙面列表
 */

public class AtomWallBean implements Parcelable {
    private int index;
    //墙面id
    private int wallId;
    //墙面名字
    private String wallName;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getWallId() {
        return wallId;
    }

    public void setWallId(int wallId) {
        this.wallId = wallId;
    }

    public String getWallName() {
        return wallName;
    }

    public void setWallName(String wallName) {
        this.wallName = wallName;
    }

    @Override
    public String toString() {
        return "AtomWallBean{" +
                "index=" + index +
                ", wallId=" + wallId +
                ", wallName='" + wallName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores these three values by position, so this order must stay in step with the
        // reads in the Parcel constructor.
        dest.writeInt(this.index);
        dest.writeInt(this.wallId);
        dest.writeString(this.wallName);
    }

    public AtomWallBean() {
    }

    protected AtomWallBean(Parcel in) {
        this.index = in.readInt();
        this.wallId = in.readInt();
        // A wallName written as null comes back as null here.
        this.wallName = in.readString();
    }

    /**
     * RoomDeviceBean rebuilds its wall list with createTypedArrayList(AtomWallBean.CREATOR), so
     * this creator produces each wall read from a Parcel.
     */
    public static final Creator<AtomWallBean> CREATOR = new Creator<AtomWallBean>() {
        @Override
        public AtomWallBean createFromParcel(Parcel source) {
            return new AtomWallBean(source);
        }

        @Override
        public AtomWallBean[] newArray(int size) {
            return new AtomWallBean[size];
        }
    };
}
