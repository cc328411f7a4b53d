/*
 * Carries one environment condition with a value range: a type and subtype with their names, a
 * value type with its name, a minimum and a maximum, a logic type with its name, and the room
 * device. The twelve fields go through an Android Parcel in a fixed order that writeToParcel and
 * the Parcel constructor share. CREATOR links that constructor to Android's unparcelling.
 */
package com.android.turingcat.smartlink.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.turingcat.smartlink.bean.group.RoomDeviceBean;

public class MenuEnvConditionLTHSBean implements Parcelable {
    private int index;
    private int type;
    private String typeName;
    private int subType;
    private String subTypeName;
    private int valueType;
    private String valueTypeName;
    /**
     * minValue and maxValue are kept exactly as set. This class enforces no ordering between them,
     * so callers decide how the two bounds are applied.
     */
    private int minValue;
    private int maxValue;
    private int logicType;
    private String logicTypeName;
    private RoomDeviceBean roomDevice;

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

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getValueTypeName() {
        return valueTypeName;
    }

    public void setValueTypeName(String valueTypeName) {
        this.valueTypeName = valueTypeName;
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

    public int getLogicType() {
        return logicType;
    }

    public void setLogicType(int logicType) {
        this.logicType = logicType;
    }

    public String getLogicTypeName() {
        return logicTypeName;
    }

    public void setLogicTypeName(String logicTypeName) {
        this.logicTypeName = logicTypeName;
    }

    public RoomDeviceBean getRoomDevice() {
        return roomDevice;
    }

    public void setRoomDevice(RoomDeviceBean roomDevice) {
        this.roomDevice = roomDevice;
    }

    @Override
    public String toString() {
        // As in the infrared condition bean, logicType and logicTypeName print under the labels
        // operator and operatorName.
        return "MenuEnvConditionLTHSBean{" +
                "index=" + index +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", subType=" + subType +
                ", subTypeName='" + subTypeName + '\'' +
                ", valueType=" + valueType +
                ", valueTypeName='" + valueTypeName + '\'' +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                ", operator=" + logicType +
                ", operatorName='" + logicTypeName + '\'' +
                ", roomDevice=" + roomDevice +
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
        dest.writeInt(this.subType);
        dest.writeString(this.subTypeName);
        dest.writeInt(this.valueType);
        dest.writeString(this.valueTypeName);
        // The bounds are written as two ints right after valueTypeName, minimum before maximum.
        // The constructor reads them back in that order, so swapping either pair of lines would
        // swap the range on the receiving side.
        dest.writeInt(this.minValue);
        dest.writeInt(this.maxValue);
        dest.writeInt(this.logicType);
        dest.writeString(this.logicTypeName);
        // A null roomDevice is written as null and comes back as null.
        dest.writeParcelable(this.roomDevice, 0);
    }

    /**
     * A fresh bean has every int at 0, and every string and roomDevice null, until the setters
     * run.
     */
    public MenuEnvConditionLTHSBean() {
    }

    protected MenuEnvConditionLTHSBean(Parcel in) {
        this.index = in.readInt();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.subType = in.readInt();
        this.subTypeName = in.readString();
        this.valueType = in.readInt();
        this.valueTypeName = in.readString();
        this.minValue = in.readInt();
        this.maxValue = in.readInt();
        this.logicType = in.readInt();
        this.logicTypeName = in.readString();
        // Reads the room device last, matching its last place in writeToParcel.
        this.roomDevice = in.readParcelable(RoomDeviceBean.class.getClassLoader());
    }

    /**
     * newArray returns only nulls; createFromParcel builds each bean through the protected
     * constructor.
     */
    public static final Parcelable.Creator<MenuEnvConditionLTHSBean> CREATOR = new Parcelable.Creator<MenuEnvConditionLTHSBean>() {
        @Override
        public MenuEnvConditionLTHSBean createFromParcel(Parcel source) {
            return new MenuEnvConditionLTHSBean(source);
        }

        @Override
        public MenuEnvConditionLTHSBean[] newArray(int size) {
            return new MenuEnvConditionLTHSBean[size];
        }
    };
}
