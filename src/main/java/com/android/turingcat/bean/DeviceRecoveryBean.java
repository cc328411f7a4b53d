/*
 * Carries a device record (ValueBean) and a state int across Android Parcels. A Parcel stores
 * values without field names, so each writeToParcel and its matching Parcel constructor must
 * handle the same fields in the same order. The outer bean writes the nested ValueBean with
 * writeParcelable and reads it back through ValueBean's class loader. Each class exposes a public
 * CREATOR, which is the field the Parcelable framework uses to rebuild instances and arrays.
 */
package com.android.turingcat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceRecoveryBean implements Parcelable{

    /**
     * May be null; writeParcelable records a null marker, and readParcelable then returns null.
     */
    public ValueBean value;
    public int state;

    @Override
    public int describeContents() {
        // 0 means neither object carries file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The value comes first and state second, and the constructor below reads them back in
        // that order.
        dest.writeParcelable(this.value, flags);
        dest.writeInt(this.state);
    }

    /**
     * A no-argument constructor for building and filling an instance by hand.
     */
    public DeviceRecoveryBean() {
    }

    protected DeviceRecoveryBean(Parcel in) {
        // The class loader lets the Parcel resolve the nested ValueBean class named in the stream.
        this.value = in.readParcelable(ValueBean.class.getClassLoader());
        this.state = in.readInt();
    }

    /**
     * Parcel uses createFromParcel for single objects and newArray for typed arrays of this bean.
     */
    public static final Creator<DeviceRecoveryBean> CREATOR = new Creator<DeviceRecoveryBean>() {
        @Override
        public DeviceRecoveryBean createFromParcel(Parcel source) {
            return new DeviceRecoveryBean(source);
        }

        @Override
        public DeviceRecoveryBean[] newArray(int size) {
            return new DeviceRecoveryBean[size];
        }
    };

    /**
     * A flat device record of 18 int fields and 7 String fields, serialized field by field.
     */
    public static class ValueBean implements Parcelable {

        public int smartlinkEnable;
        public String createTime;
        public int breakEnable;
        public String studyResult;
        public int deviceID;
        public int state;
        public int ctrolID;
        public int hintDevice;
        public int isOnOffEqual;
        public int type;
        public int belongNodeID;
        public String deviceSN;
        public int roomID;
        public int remoteControl;
        public String modelId;
        public int relatedDevID;
        public String deviceName;
        public int roomType;
        public String description;
        public int deviceType;
        public int smartlinkTask;
        public int hardwareId;
        public int hasStudy;
        public String modifyTime;
        public int wall;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This sequence is the wire format. Adding, removing or reordering a field here needs
            // the same change in the Parcel constructor, or the later values are read into the
            // wrong fields.
            dest.writeInt(this.smartlinkEnable);
            // writeString accepts null, and readString returns it as null.
            dest.writeString(this.createTime);
            dest.writeInt(this.breakEnable);
            dest.writeString(this.studyResult);
            dest.writeInt(this.deviceID);
            dest.writeInt(this.state);
            dest.writeInt(this.ctrolID);
            dest.writeInt(this.hintDevice);
            dest.writeInt(this.isOnOffEqual);
            dest.writeInt(this.type);
            dest.writeInt(this.belongNodeID);
            dest.writeString(this.deviceSN);
            dest.writeInt(this.roomID);
            dest.writeInt(this.remoteControl);
            dest.writeString(this.modelId);
            dest.writeInt(this.relatedDevID);
            dest.writeString(this.deviceName);
            dest.writeInt(this.roomType);
            dest.writeString(this.description);
            dest.writeInt(this.deviceType);
            dest.writeInt(this.smartlinkTask);
            dest.writeInt(this.hardwareId);
            dest.writeInt(this.hasStudy);
            dest.writeString(this.modifyTime);
            dest.writeInt(this.wall);
        }

        /**
         * Used when fields are set directly rather than read from a Parcel.
         */
        public ValueBean() {
        }

        protected ValueBean(Parcel in) {
            // Reads mirror writeToParcel exactly; for example, swapping deviceID and state on one
            // side would silently exchange their values.
            this.smartlinkEnable = in.readInt();
            this.createTime = in.readString();
            this.breakEnable = in.readInt();
            this.studyResult = in.readString();
            this.deviceID = in.readInt();
            this.state = in.readInt();
            this.ctrolID = in.readInt();
            this.hintDevice = in.readInt();
            this.isOnOffEqual = in.readInt();
            this.type = in.readInt();
            this.belongNodeID = in.readInt();
            this.deviceSN = in.readString();
            this.roomID = in.readInt();
            this.remoteControl = in.readInt();
            this.modelId = in.readString();
            this.relatedDevID = in.readInt();
            this.deviceName = in.readString();
            this.roomType = in.readInt();
            this.description = in.readString();
            this.deviceType = in.readInt();
            this.smartlinkTask = in.readInt();
            this.hardwareId = in.readInt();
            this.hasStudy = in.readInt();
            this.modifyTime = in.readString();
            this.wall = in.readInt();
        }

        /**
         * Rebuilds ValueBean objects, which the outer bean reads through readParcelable.
         */
        public static final Creator<ValueBean> CREATOR = new Creator<ValueBean>() {
            @Override
            public ValueBean createFromParcel(Parcel source) {
                return new ValueBean(source);
            }

            @Override
            public ValueBean[] newArray(int size) {
                return new ValueBean[size];
            }
        };
    }
}
