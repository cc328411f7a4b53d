/*
 * Holds one air-conditioner setting as plain fields and sends it between Android components
 * through a Parcel. writeToParcel puts the fields into the parcel in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two lists must change together. Instances built by hand start from the no-argument
 * constructor and are filled by setters. None of the setters checks a value or derives one field
 * from another.
 */
package com.android.turingcat.smartlink.bean.atom;

import android.os.Parcel;
import android.os.Parcelable;

public class AtomAirConditionBean implements Parcelable {
    private int index;
    private int deviceID;
    private String deviceName;
    /**
     * mode and modeName, like speed and speedName, are stored apart; no setter updates its
     * partner.
     */
    private int mode;
    private String modeName;
    private int speed;
    private String speedName;
    private int temprature;
    private int tempertuerValue;


    /**
     * Leaves every int at 0 and every string null until the setters run.
     */
    public AtomAirConditionBean(){

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getSpeedName() {
        return speedName;
    }

    public void setSpeedName(String speedName) {
        this.speedName = speedName;
    }

    public int getTemprature() {
        return temprature;
    }

    public void setTemprature(int temprature) {
        this.temprature = temprature;
    }

    public int getTempertuerValue() {
        return tempertuerValue;
    }

    public void setTempertuerValue(int tempertuerValue) {
        this.tempertuerValue = tempertuerValue;
    }

    @Override
    public String toString() {
        return "AtomAirConditionBean{" +
                "index=" + index +
                ", deviceID=" + deviceID +
                ", deviceName='" + deviceName + '\'' +
                ", mode=" + mode +
                ", modeName='" + modeName + '\'' +
                ", speed=" + speed +
                ", speedName='" + speedName + '\'' +
                ", temprature=" + temprature +
                ", tempertuerValue=" + tempertuerValue +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes int, int, string, int, string, int, string, int, int and ignores flags. A parcel
     * holds no field names, so swapping two writes of the same type would silently swap those
     * values after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.deviceID);
        dest.writeString(this.deviceName);
        dest.writeInt(this.mode);
        dest.writeString(this.modeName);
        dest.writeInt(this.speed);
        dest.writeString(this.speedName);
        dest.writeInt(this.temprature);
        dest.writeInt(this.tempertuerValue);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; one read out of place misaligns every later
     * field.
     */
    protected AtomAirConditionBean(Parcel in) {
        this.index = in.readInt();
        this.deviceID = in.readInt();
        this.deviceName = in.readString();
        this.mode = in.readInt();
        this.modeName = in.readString();
        this.speed = in.readInt();
        this.speedName = in.readString();
        this.temprature = in.readInt();
        this.tempertuerValue = in.readInt();
    }

    /**
     * Android finds this field by name to rebuild beans from a parcel, so it must stay public,
     * static and called CREATOR.
     */
    public static final Parcelable.Creator<AtomAirConditionBean> CREATOR = new Parcelable.Creator<AtomAirConditionBean>() {
        @Override
        public AtomAirConditionBean createFromParcel(Parcel source) {
            return new AtomAirConditionBean(source);
        }

        // Returns an array of nulls of the requested size.
        @Override
        public AtomAirConditionBean[] newArray(int size) {
            return new AtomAirConditionBean[size];
        }
    };
}
