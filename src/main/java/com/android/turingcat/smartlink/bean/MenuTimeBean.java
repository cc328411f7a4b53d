/*
 * Describes one time setting from a menu: a type with its name, a list of region times, a day type
 * with its name, a list of days, and a flag named onlyOnceTag. The bean moves through an Android
 * Parcel. writeToParcel and the Parcel constructor handle the fields in one shared order, and
 * CREATOR hands that constructor to Android.
 */
package com.android.turingcat.smartlink.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.turingcat.smartlink.bean.atom.AtomDayBean;
import com.android.turingcat.smartlink.bean.atom.AtomRegionTimeBean;

import java.util.ArrayList;

public class MenuTimeBean implements Parcelable {

    private int index;
    private int type;
    private String typeName;
    /**
     * Both lists start empty, so a new bean never returns null from getRegionTims or getDays. The
     * setters, and a Parcel that carried a null list, can still leave them null.
     */
    private ArrayList<AtomRegionTimeBean> regionTims = new ArrayList<>();
    private int dayType;
    private String dayTypeName;
    private ArrayList<AtomDayBean> days= new ArrayList<>();

    private boolean onlyOnceTag;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Returns the live list, so adding region times through it changes this bean.
     */
    public ArrayList<AtomRegionTimeBean> getRegionTims() {
        return regionTims;
    }

    public void setRegionTims(ArrayList<AtomRegionTimeBean> regionTims) {
        this.regionTims = regionTims;
    }

    public int getDayType() {
        return dayType;
    }

    public void setDayType(int dayType) {
        this.dayType = dayType;
    }

    public String getDayTypeName() {
        return dayTypeName;
    }

    public void setDayTypeName(String dayTypeName) {
        this.dayTypeName = dayTypeName;
    }

    public ArrayList<AtomDayBean> getDays() {
        return days;
    }

    public void setDays(ArrayList<AtomDayBean> days) {
        this.days = days;
    }

    public boolean isOnlyOnceTag() {
        return onlyOnceTag;
    }

    public void setOnlyOnceTag(boolean onlyOnceTag) {
        this.onlyOnceTag = onlyOnceTag;
    }

    @Override
    public String toString() {
        return "MenuTimeBean{" +
                "index=" + index +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", regionTims=" + regionTims +
                ", dayType=" + dayType +
                ", dayTypeName='" + dayTypeName + '\'' +
                ", days=" + days +
                ", onlyOnceTag=" + onlyOnceTag +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        // Each typed list is written as a count followed by its items. A null list is written as
        // -1, which createTypedArrayList turns back into null.
        dest.writeTypedList(this.regionTims);
        dest.writeInt(this.dayType);
        dest.writeString(this.dayTypeName);
        dest.writeTypedList(this.days);
        // The flag is sent as a single byte: 1 for true and 0 for false.
        dest.writeByte(this.onlyOnceTag ? (byte) 1 : (byte) 0);
    }

    public MenuTimeBean() {
    }

    protected MenuTimeBean(Parcel in) {
        this.index = in.readInt();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.regionTims = in.createTypedArrayList(AtomRegionTimeBean.CREATOR);
        this.dayType = in.readInt();
        this.dayTypeName = in.readString();
        this.days = in.createTypedArrayList(AtomDayBean.CREATOR);
        // Any nonzero byte reads as true, so only the 0 written for false gives false.
        this.onlyOnceTag = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MenuTimeBean> CREATOR = new Parcelable.Creator<MenuTimeBean>() {
        @Override
        public MenuTimeBean createFromParcel(Parcel source) {
            return new MenuTimeBean(source);
        }

        @Override
        public MenuTimeBean[] newArray(int size) {
            return new MenuTimeBean[size];
        }
    };
}
