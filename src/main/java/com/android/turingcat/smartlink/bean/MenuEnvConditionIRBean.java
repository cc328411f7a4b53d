/*
 * Carries one infrared environment condition chosen from a menu: a type and subtype with their
 * names, a limited-type pair, a logic type with its name, and the room device it applies to. All
 * ten fields travel through an Android Parcel. writeToParcel writes them, and the Parcel
 * constructor that CREATOR calls reads them back in the same order.
 */
package com.android.turingcat.smartlink.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.turingcat.smartlink.bean.group.RoomDeviceBean;

public class MenuEnvConditionIRBean implements Parcelable {

    private int index;
    private int type;
    private String typeName;
    private int subType;
    private String subTypeName;
    private int irLimitedType;
    /**
     * Unlike the other name fields, this one is an int, and it is parcelled with writeInt and
     * readInt to match. Changing its type means changing both of those calls together.
     */
    private int irLimitedTypeName;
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

    public int getIrLimitedType() {
        return irLimitedType;
    }

    public void setIrLimitedType(int irLimitedType) {
        this.irLimitedType = irLimitedType;
    }

    public int getIrLimitedTypeName() {
        return irLimitedTypeName;
    }

    public void setIrLimitedTypeName(int irLimitedTypeName) {
        this.irLimitedTypeName = irLimitedTypeName;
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
        // The output labels logicType and logicTypeName as "operator" and "operatorName", so
        // searching logs for "logicType" will not find these values.
        return "MenuEnvConditionIRBean{" +
                "index=" + index +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", subType=" + subType +
                ", subTypeName='" + subTypeName + '\'' +
                ", irLimitedType=" + irLimitedType +
                ", irLimitedTypeName=" + irLimitedTypeName +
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
        // Order matters because strings and ints share one stream. The reader must call readInt
        // and readString in exactly this sequence, for example index, then type, then typeName. A
        // mismatch at any point would misread every field after it.
        dest.writeInt(this.index);
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeInt(this.subType);
        dest.writeString(this.subTypeName);
        dest.writeInt(this.irLimitedType);
        dest.writeInt(this.irLimitedTypeName);
        dest.writeInt(this.logicType);
        dest.writeString(this.logicTypeName);
        // The room device is written last, with its class name. A null roomDevice comes back as
        // null.
        dest.writeParcelable(this.roomDevice, 0);
    }

    public MenuEnvConditionIRBean() {
    }

    protected MenuEnvConditionIRBean(Parcel in) {
        this.index = in.readInt();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.subType = in.readInt();
        this.subTypeName = in.readString();
        this.irLimitedType = in.readInt();
        this.irLimitedTypeName = in.readInt();
        this.logicType = in.readInt();
        this.logicTypeName = in.readString();
        // The class loader of RoomDeviceBean is used to find the class named in the Parcel for
        // this entry.
        this.roomDevice = in.readParcelable(RoomDeviceBean.class.getClassLoader());
    }

    /**
     * Android finds this field by name to rebuild beans. newArray returns an array of nulls, and
     * createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<MenuEnvConditionIRBean> CREATOR = new Parcelable.Creator<MenuEnvConditionIRBean>() {
        @Override
        public MenuEnvConditionIRBean createFromParcel(Parcel source) {
            return new MenuEnvConditionIRBean(source);
        }

        @Override
        public MenuEnvConditionIRBean[] newArray(int size) {
            return new MenuEnvConditionIRBean[size];
        }
    };
}
