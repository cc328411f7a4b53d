/*
 * Pairs one room with one situation under a group position index and moves the pair through a
 * Parcel. writeToParcel writes the index and then nests the room and the situation with
 * writeParcelable. The Parcel constructor reads the index and the two nested objects back in that
 * order.
 */
package com.android.turingcat.smartlink.bean.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.turingcat.smartlink.bean.atom.AtomRoomBean;
import com.android.turingcat.smartlink.bean.atom.AtomSituationBean;

/**
 * 分组房间可用的情景
 */

public class RoomSituationBean implements Parcelable {
    //分组位置
    private int index;
    //分组房间
    private AtomRoomBean room;
    //可用情景
    private AtomSituationBean situation;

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

    public AtomSituationBean getSituation() {
        return situation;
    }

    public void setSituation(AtomSituationBean situation) {
        this.situation = situation;
    }


    @Override
    public String toString() {
        return "RoomSituationBean{" +
                "index=" + index +
                ", room=" + room +
                ", situation=" + situation +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        // Both nested beans go through writeParcelable with flags 0, which stores each object's
        // class name before its fields; either one may be null and comes back as null.
        dest.writeParcelable(this.room, 0);
        dest.writeParcelable(this.situation, 0);
    }

    public RoomSituationBean() {
    }

    protected RoomSituationBean(Parcel in) {
        this.index = in.readInt();
        // The class loaders passed here let readParcelable resolve the stored class names. The
        // room has to be read before the situation because that is the order they were written.
        this.room = in.readParcelable(AtomRoomBean.class.getClassLoader());
        this.situation = in.readParcelable(AtomSituationBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoomSituationBean> CREATOR = new Parcelable.Creator<RoomSituationBean>() {
        @Override
        public RoomSituationBean createFromParcel(Parcel source) {
            return new RoomSituationBean(source);
        }

        @Override
        public RoomSituationBean[] newArray(int size) {
            return new RoomSituationBean[size];
        }
    };
}
