/*
 * Holds ids, display names, a delay and two marker values for one entry, and ships them between
 * Android components through a Parcel. writeToParcel and the protected Parcel constructor share
 * one fixed order: seven ints, seven strings, a long, a byte for isRelated, then an int for
 * isOnOffEqual. getWallName is the only accessor that changes state when read: it turns a null
 * wall name into an empty string. The other accessors store and return values as given.
 */
package com.android.turingcat.smartlink.bean.atom;

import android.os.Parcel;
import android.os.Parcelable;

public class AtomDeviceBean implements Parcelable {

    private int index;
    // 主类型
    private int mainType;
    // 副类型
    private int subType;
    private int applianceId;
    private int actionId;
    // 房间
    private int roomType;
    // 房间序号
    private int roomId;
    private String actionName;
    private String mainTypeName;
    private String subTypeName;
    // 开关名
    private String applianceName;
    // 墙面名
    private String wallName;
    // 房间名
    private String roomName;
    // 房间类型名
    private String roomTypeName;
    /**
     * delay is a long here and travels with writeLong/readLong, so it keeps values beyond the int
     * range.
     */
    private long delay;
    // 添加标记，表示该数据是否是关联项
    private boolean isRelated;

    // 添加标记，判断墙面信息和开关关联动作是否相同。
    private int isOnOffEqual = -1;

    /**
     * Leaves ints at 0, strings null, isRelated false and isOnOffEqual at -1.
     */
    public AtomDeviceBean() {
    }

    /**
     * Mirrors writeToParcel field by field. isRelated comes back true for any non-zero byte, so
     * the 1 written for true and the 0 for false round-trip exactly.
     */
    protected AtomDeviceBean(Parcel in) {
        index = in.readInt();
        mainType = in.readInt();
        subType = in.readInt();
        applianceId = in.readInt();
        actionId = in.readInt();
        roomType = in.readInt();
        roomId = in.readInt();
        actionName = in.readString();
        mainTypeName = in.readString();
        subTypeName = in.readString();
        applianceName = in.readString();
        wallName = in.readString();
        roomName = in.readString();
        roomTypeName = in.readString();
        delay = in.readLong();
        isRelated = in.readByte() != 0;
        isOnOffEqual = in.readInt();
    }

    public int getIsOnOffEqual() {
        return isOnOffEqual;
    }

    /**
     * Takes any int; this class gives no meaning to values other than the -1 default.
     */
    public void setIsOnOffEqual(int equal) {
        this.isOnOffEqual = equal;
    }

    /**
     * Has the same effect as setIsRelated; both write the one isRelated field.
     */
    public void setRelated(boolean isRelated) {
        this.isRelated = isRelated;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(int applianceId) {
        this.applianceId = applianceId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getMainTypeName() {
        return mainTypeName;
    }

    public void setMainTypeName(String mainTypeName) {
        this.mainTypeName = mainTypeName;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }

    /**
     * Replaces a null wallName with the empty string and stores it. After one call, toString shows
     * '' and writeToParcel sends an empty string instead of null. Example: a bean from the default
     * constructor prints wallName='null' until getWallName is called, then prints wallName=''.
     */
    public String getWallName() {
        if (wallName == null) wallName = "";
        return wallName;
    }

    /**
     * Null is accepted here; only the getter turns it into an empty string.
     */
    public void setWallName(String wallName) {
        this.wallName = wallName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public boolean isRelated() {
        return isRelated;
    }

    public void setIsRelated(boolean related) {
        isRelated = related;
    }

    /**
     * Reads fields directly rather than through getWallName, so a null wall name prints as 'null'.
     */
    @Override
    public String toString() {
        return "AtomDeviceBean{" +
                "index=" + index +
                ", mainType=" + mainType +
                ", subType=" + subType +
                ", applianceId=" + applianceId +
                ", actionId=" + actionId +
                ", roomType=" + roomType +
                ", roomId=" + roomId +
                ", actionName='" + actionName + '\'' +
                ", mainTypeName='" + mainTypeName + '\'' +
                ", subTypeName='" + subTypeName + '\'' +
                ", applianceName='" + applianceName + '\'' +
                ", wallName='" + wallName + '\'' +
                ", roomName='" + roomName + '\'' +
                ", roomTypeName='" + roomTypeName + '\'' +
                ", delay=" + delay +
                ", isRelated=" + isRelated +
                ", isOnOffEqual=" + isOnOffEqual +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags is unused. The boolean goes out as a single byte 1 or 0, because order and width must
     * match what the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.mainType);
        dest.writeInt(this.subType);
        dest.writeInt(this.applianceId);
        dest.writeInt(this.actionId);
        dest.writeInt(this.roomType);
        dest.writeInt(this.roomId);
        dest.writeString(this.actionName);
        dest.writeString(this.mainTypeName);
        dest.writeString(this.subTypeName);
        dest.writeString(this.applianceName);
        dest.writeString(this.wallName);
        dest.writeString(this.roomName);
        dest.writeString(this.roomTypeName);
        dest.writeLong(this.delay);
        dest.writeByte(this.isRelated ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isOnOffEqual);
    }

    /**
     * The framework looks this field up by its exact name to rebuild beans from a parcel.
     */
    public static final Creator<AtomDeviceBean> CREATOR = new Creator<AtomDeviceBean>() {
        @Override
        public AtomDeviceBean createFromParcel(Parcel source) {
            return new AtomDeviceBean(source);
        }

        @Override
        public AtomDeviceBean[] newArray(int size) {
            return new AtomDeviceBean[size];
        }
    };
}
