/*
 * Parcelable holder for a start and an end time string, so that a time range can be written into
 * an Android Parcel and rebuilt from it.
 */
package com.android.turingcat.smartlink.bean.atom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 时间段:开始时间与结束时间(HH:mm:ss)
 */
public class AtomRegionTimeBean implements Parcelable {
    private String startTime;
    private String endTime;

    public AtomRegionTimeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two strings are written in this order and read back in the same order by the Parcel
        // constructor; either may be null.
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
    }

    protected AtomRegionTimeBean(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
    }

    public static final Creator<AtomRegionTimeBean> CREATOR = new Creator<AtomRegionTimeBean>() {
        @Override
        public AtomRegionTimeBean createFromParcel(Parcel source) {
            return new AtomRegionTimeBean(source);
        }

        @Override
        public AtomRegionTimeBean[] newArray(int size) {
            return new AtomRegionTimeBean[size];
        }
    };
}
