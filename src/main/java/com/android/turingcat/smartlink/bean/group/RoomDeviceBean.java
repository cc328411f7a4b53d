/*
 * Groups one room with the walls and devices listed under it, together with the group position
 * index, and sends the whole tree through a Parcel. writeToParcel nests the room with
 * writeParcelable and each list with writeTypedList. The Parcel constructor reverses those calls
 * in the same order, using each element class's creator.
 */
package com.android.turingcat.smartlink.bean.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.turingcat.smartlink.bean.atom.AtomDeviceBean;
import com.android.turingcat.smartlink.bean.atom.AtomRoomBean;
import com.android.turingcat.smartlink.bean.atom.AtomWallBean;

import java.util.ArrayList;

/**
 * 分组房间内的设备情况
 */

public class RoomDeviceBean implements Parcelable {
    //分组位置
    private int index;
    //分组房间
    private AtomRoomBean room;
    //墙面
    private ArrayList<AtomWallBean> walls = new ArrayList<>();
    //可用设备
    private ArrayList<AtomDeviceBean> devices = new ArrayList<>();

    /**
     * The walls and devices lists start empty, so a bean built this way returns non-null lists
     * until a setter replaces them.
     */
    public RoomDeviceBean() {
    }

    protected RoomDeviceBean(Parcel in) {
        this.index = in.readInt();
        this.room = in.readParcelable(AtomRoomBean.class.getClassLoader());
        // createTypedArrayList returns null if the writer's list was null. Otherwise it returns a
        // new ArrayList filled by AtomWallBean.CREATOR, which replaces the empty default list.
        this.walls = in.createTypedArrayList(AtomWallBean.CREATOR);
        this.devices = in.createTypedArrayList(AtomDeviceBean.CREATOR);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public AtomRoomBean getRoom() {
        return room;
    }

    public void setRoom(AtomRoomBean room) {
        this.room = room;
    }

    /**
     * Returns the bean's own list, not a copy, so adding to it changes what writeToParcel later
     * sends.
     */
    public ArrayList<AtomWallBean> getWalls() {
        return walls;
    }

    public void setWalls(ArrayList<AtomWallBean> walls) {
        this.walls = walls;
    }

    public ArrayList<AtomDeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<AtomDeviceBean> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "RoomDeviceBean{" +
                "index=" + index +
                ", room=" + room +
                ", walls=" + walls +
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
        // Passes flags as 0 rather than the caller's flags. writeParcelable also stores the room's
        // class name so readParcelable can find its creator, and a null room comes back as null.
        dest.writeParcelable(this.room, 0);
        dest.writeTypedList(this.walls);
        dest.writeTypedList(this.devices);
    }

    public static final Parcelable.Creator<RoomDeviceBean> CREATOR = new Parcelable.Creator<RoomDeviceBean>() {
        @Override
        public RoomDeviceBean createFromParcel(Parcel source) {
            return new RoomDeviceBean(source);
        }

        @Override
        public RoomDeviceBean[] newArray(int size) {
            return new RoomDeviceBean[size];
        }
    };
}
