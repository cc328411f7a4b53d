/*
 * Describes one appliance menu entry: an index, a numeric type with its display name, a room, and
 * a list of devices, all passed across an Android Parcel. writeToParcel and the protected Parcel
 * constructor must stay in step field by field. CREATOR connects that constructor to Android's
 * unparcelling.
 */
package com.android.turingcat.smartlink.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.turingcat.smartlink.bean.atom.AtomDeviceBean;
import com.android.turingcat.smartlink.bean.atom.AtomRoomBean;

import java.util.ArrayList;

public class MenuApplianceBean implements Parcelable {

    private int index;
    private int type;
    private String typeName;
    private AtomRoomBean room;
    /**
     * Starts as an empty list so getDevices returns a list, not null, on a fresh bean. setDevices
     * can still replace it with null.
     */
    private ArrayList<AtomDeviceBean> devices = new ArrayList<AtomDeviceBean>();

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

    public AtomRoomBean getRoom() {
        return room;
    }

    public void setRoom(AtomRoomBean room) {
        this.room = room;
    }

    /**
     * Returns the live list, so callers that add devices through it change this bean directly.
     */
    public ArrayList<AtomDeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<AtomDeviceBean> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "MenuApplianceBean{" +
                "index=" + index +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", room=" + room +
                ", devices=" + devices +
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
        // The room is written together with its class name so that readParcelable can rebuild it.
        // A null room is written as null and read back as null.
        dest.writeParcelable(this.room, 0);
        // writeTypedList writes a count and then each device. A null list is written with a count
        // of -1, so createTypedArrayList in the constructor gives back null rather than an empty
        // list.
        dest.writeTypedList(this.devices);
    }

    public MenuApplianceBean() {
    }

    protected MenuApplianceBean(Parcel in) {
        this.index = in.readInt();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.room = in.readParcelable(AtomRoomBean.class.getClassLoader());
        this.devices = in.createTypedArrayList(AtomDeviceBean.CREATOR);
    }

    public static final Creator<MenuApplianceBean> CREATOR = new Creator<MenuApplianceBean>() {
        @Override
        public MenuApplianceBean createFromParcel(Parcel source) {
            return new MenuApplianceBean(source);
        }

        @Override
        public MenuApplianceBean[] newArray(int size) {
            return new MenuApplianceBean[size];
        }
    };
}
