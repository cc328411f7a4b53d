/*
 * Room record with a numeric id and type plus their display names, filled through setters and made
 * Parcelable so that it can be written into a Parcel and rebuilt from it.
 */
package com.android.turingcat.smartlink.bean.atom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间
 */
public class AtomRoomBean implements Parcelable {
    /**
     * Parcel order is roomId, roomName, roomType, then roomTypeName.
     */
    private int roomId;
    private String roomName;
    private int roomType;
    private String roomTypeName;

    public AtomRoomBean() {
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints and two strings are written in a fixed sequence; the Parcel constructor below
        // must read the same types in the same sequence, or each field would be read from the
        // wrong position.
        dest.writeInt(this.roomId);
        dest.writeString(this.roomName);
        dest.writeInt(this.roomType);
        dest.writeString(this.roomTypeName);
    }

    protected AtomRoomBean(Parcel in) {
        this.roomId = in.readInt();
        this.roomName = in.readString();
        this.roomType = in.readInt();
        this.roomTypeName = in.readString();
    }

    /**
     * CREATOR is the static factory Android looks up by name to rebuild single instances and
     * arrays when unparcelling.
     */
    public static final Creator<AtomRoomBean> CREATOR = new Creator<AtomRoomBean>() {
        @Override
        public AtomRoomBean createFromParcel(Parcel source) {
            return new AtomRoomBean(source);
        }

        @Override
        public AtomRoomBean[] newArray(int size) {
            return new AtomRoomBean[size];
        }
    };
}
