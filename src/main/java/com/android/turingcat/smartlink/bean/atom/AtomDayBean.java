/*
 * Holds two ints and a string and passes them through an Android Parcel. writeToParcel writes
 * index, weekDay and weekDayName in that order, and the protected Parcel constructor, used by
 * CREATOR, reads them back the same way.
 */
package com.android.turingcat.smartlink.bean.atom;

import android.os.Parcel;
import android.os.Parcelable;

public class AtomDayBean implements Parcelable {
    private int index;
    /**
     * weekDay and weekDayName are set independently; nothing checks that they agree.
     */
    private int weekDay;
    private String weekDayName;

    public AtomDayBean(){

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public String getWeekDayName() {
        return weekDayName;
    }

    public void setWeekDayName(String weekDayName) {
        this.weekDayName = weekDayName;
    }

    /**
     * A null weekDayName prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "AtomDayBean{" +
                "index=" + index +
                ", weekDay=" + weekDay +
                ", weekDayName='" + weekDayName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.weekDay);
        dest.writeString(this.weekDayName);
    }

    /**
     * Any field added here must be read at the same position where writeToParcel writes it, or
     * every later value shifts.
     */
    protected AtomDayBean(Parcel in) {
        this.index = in.readInt();
        this.weekDay = in.readInt();
        this.weekDayName = in.readString();
    }

    public static final Parcelable.Creator<AtomDayBean> CREATOR = new Parcelable.Creator<AtomDayBean>() {
        @Override
        public AtomDayBean createFromParcel(Parcel source) {
            return new AtomDayBean(source);
        }

        @Override
        public AtomDayBean[] newArray(int size) {
            return new AtomDayBean[size];
        }
    };
}
