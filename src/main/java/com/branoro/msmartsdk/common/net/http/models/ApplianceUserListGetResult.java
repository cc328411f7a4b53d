/*
 * Models the list of appliances bound to a user. The same rows are exposed in three ways: raw
 * Containers, DataDevices for device state, and DataUserDevices for binding. Each projection
 * parses the strings afresh. Home and user ids become Long, or null when empty, and the SN is
 * decoded only inside getDevice.
 */
package com.branoro.msmartsdk.common.net.http.models;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataUserDevice;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据用户获取设备列表
 */
public class ApplianceUserListGetResult implements Serializable {

    private List<Container> list;

    public List<Container> getList() {
        return this.list;
    }

    /**
     * Both projections walk the same rows in order, and a null list throws.
     */
    public List<DataDevice> getDataDeviceList() {
        List<DataDevice> dataDeviceList = new ArrayList<>();
        for (Container container : list) {
            dataDeviceList.add(container.getDevice());
        }
        return dataDeviceList;
    }

    public List<DataUserDevice> getUserDeviceList() {
        List<DataUserDevice> dataUserDeviceList = new ArrayList<>();
        for (Container container : list) {
            dataUserDeviceList.add(container.getUserDevice());
        }
        return dataUserDeviceList;
    }

    public class Container {
        private String id;
        private String type;
        private String sn;
        private String name;
        private String homegroupCreateUserId;
        private String wifiVersion;
        private String activeStatus;
        private String homegroupId;
        private String onlineStatus;
        private String des;
        private String homegroupNumber;
        private String modelNumber;
        private String userId;          // 绑定的用户id
        private String deviceNickName;
        private String userType;

        public String getId() {
            return this.id;
        }

        public Long getUserId() {
            // An empty or null user id gives null rather than throwing. Non-numeric text still
            // throws NumberFormatException.
            return TextUtils.isEmpty(this.userId) ? null : Long.valueOf(this.userId);
        }

        public String getSn() {
            // This returns the SN still encoded; only getDevice decodes it.
            return this.sn;
        }

        public Long getHomegroupId() {
            // Null when empty, so getDevice can set a null family id.
            return TextUtils.isEmpty(this.homegroupId) ? null : Long.valueOf(this.homegroupId);
        }

        public DataDevice getDevice() {

            String mSN = Util.decodeAES128(sn);
            byte deviceType = Util.hexStringToByte(type);
            String mSSID = Util.getSSIDFromSN(mSN, deviceType);

            // This parses straight to short, unlike getUserDevice. Text outside -32768 to 32767,
            // such as "40000", makes Short.valueOf throw NumberFormatException here, while
            // getUserDevice passes 40000 on to Util.intToShort.
            short modelNumberInt = Short.valueOf(modelNumber.equals("") ? "0" : modelNumber);

            boolean isWanOnline = onlineStatus.equals(DataDevice.ONLINE);
            boolean isActivated = activeStatus.equals(DataDevice.ACTIVATED);

            DataDevice dataDevice = new DataDevice();
            dataDevice.setDeviceId(id);
            dataDevice.setSN(mSN);
            dataDevice.setType(deviceType);
            dataDevice.setSubType(modelNumberInt);
            dataDevice.setWanOnlineStatus(isWanOnline);
            dataDevice.setName(name);
            dataDevice.setDescription(des);
            dataDevice.setActivateStatus(isActivated);
            dataDevice.setSSID(mSSID);
            // The family id comes from the row's own homegroupId and may be null.
            dataDevice.setFamilyId(getHomegroupId());

            return dataDevice;
        }

        /**
         * Only type, model number, names and bound user are used, so no SN decoding or SSID
         * derivation happens here.
         */
        public DataUserDevice getUserDevice() {

            byte deviceType = Util.hexStringToByte(type);

            // An empty model number becomes 0 first. For example "7" gives subType 7.
            int modelNumberInt = Integer.valueOf(modelNumber.equals("") ? "0" : modelNumber);
            short subType = Util.intToShort(modelNumberInt);

            DataUserDevice dataUserDevice = new DataUserDevice();
            dataUserDevice.setDeviceId(id);
            dataUserDevice.setDeviceName(name);
            dataUserDevice.setDeviceNickName(deviceNickName);
            dataUserDevice.setDeviceSubType(subType);
            dataUserDevice.setDeviceType(deviceType);
            // The bound user id is null when userId is empty.
            dataUserDevice.setBindUserId(getUserId());

            return dataUserDevice;
        }

        @Override
        public String toString() {
            // The text describes the DataDevice view, not the user-binding view.
            return getDevice().toString();
        }
    }
}
