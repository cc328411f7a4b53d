/*
 * Carries the nine int fields of one task step and passes them between Android components through
 * Parcel. The field constructor and the setters fill it, and the getters read it back.
 * writeToParcel and the Parcel constructor, reached through CREATOR, copy every field across in
 * one fixed order.
 */
package com.android.turingcatlogic.smartlinkplus.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个原子动作，用于构造一条task
 *
 */
public class TaskAtomBean implements Parcelable {

    private int factorID;
    private int modeID;     //模式ID
    private int roomTypeID; //类型ID
    private int roomID;     //房间ID
    private int deviceID;
    private int value;

    /**
     * operator, minValue and maxValue are stored alongside value. Nothing in this class checks
     * that minValue is at most maxValue or that value lies between them.
     */
    private int operator;
    private int minValue;
    private int maxValue;

    public TaskAtomBean() {
    }

    /**
     * The arguments come in the same order as the fields are declared and parcelled. A call with
     * nine positional ints must keep that order, because swapping two of them still compiles.
     */
    public TaskAtomBean(int factorID, int modeID, int roomTypeID, int roomID, int deviceID, int value, int operator, int minValue, int maxValue) {
        this.factorID = factorID;
        this.modeID = modeID;
        this.roomTypeID = roomTypeID;
        this.roomID = roomID;
        this.deviceID = deviceID;
        this.value = value;
        this.operator = operator;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getFactorID() {
        return factorID;
    }

    public void setFactorID(int factorID) {
        this.factorID = factorID;
    }

    public int getModeID() {
        return modeID;
    }

    public void setModeID(int modeID) {
        this.modeID = modeID;
    }

    public int getRoomTypeID() {
        return roomTypeID;
    }

    public void setRoomTypeID(int roomTypeID) {
        this.roomTypeID = roomTypeID;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public String toString() {
        return "TaskAtomBean{" +
                "factorID=" + factorID +
                ", modeID=" + modeID +
                ", roomTypeID=" + roomTypeID +
                ", roomID=" + roomID +
                ", deviceID=" + deviceID +
                ", value=" + value +
                ", operator=" + operator +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled form holds no file descriptors, which is true because only ints
        // are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in TaskAtomBean(Parcel). Both go
        // factorID, modeID, roomTypeID, roomID, deviceID, value, operator, minValue, maxValue, and
        // a new field must be added at the same position in both.
        dest.writeInt(this.factorID);
        dest.writeInt(this.modeID);
        dest.writeInt(this.roomTypeID);
        dest.writeInt(this.roomID);
        dest.writeInt(this.deviceID);
        dest.writeInt(this.value);
        dest.writeInt(this.operator);
        dest.writeInt(this.minValue);
        dest.writeInt(this.maxValue);
    }

    /**
     * Reads the ints back by position only. If the order differs from writeToParcel, values land
     * in the wrong fields without any error.
     */
    protected TaskAtomBean(Parcel in) {
        this.factorID = in.readInt();
        this.modeID = in.readInt();
        this.roomTypeID = in.readInt();
        this.roomID = in.readInt();
        this.deviceID = in.readInt();
        this.value = in.readInt();
        this.operator = in.readInt();
        this.minValue = in.readInt();
        this.maxValue = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<TaskAtomBean> CREATOR = new Parcelable.Creator<TaskAtomBean>() {
        @Override
        public TaskAtomBean createFromParcel(Parcel source) {
            return new TaskAtomBean(source);
        }

        @Override
        public TaskAtomBean[] newArray(int size) {
            return new TaskAtomBean[size];
        }
    };
}
