/*
 * Models a flat appliance list response. getList builds a fresh DataDevice list on each call by
 * converting every Container row in order. A Container decodes its encrypted SN, parses the hex
 * type and the model number, and derives the SSID from the SN and type. It also turns the online
 * and activation strings into booleans by exact comparison with DataDevice constants.
 */
package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplianceListGetResult implements Serializable {

    private List<Container> list;

    /**
     * @return Device list.
     */
    public List<DataDevice> getList() {

        List<DataDevice> dataDeviceList = new ArrayList<>();

        // A null list throws, and an empty one gives an empty result. Rows are never deduplicated
        // or filtered.
        for (Container container : list) {
            dataDeviceList.add(container.getDevice());
        }
        return dataDeviceList;
    }

    public class Container {
        private String id;
        private String type;
        private String sn;
        private String name;
        private String des;
        private String activeStatus;    // 激活状态 0/1
        private String onlineStatus;
        private String modelNumber;

        /**
         * @return Device information {@link DataDevice}.
         */
        public DataDevice getDevice() {

            // Decoding happens before the SSID step, because the SSID is computed from the plain
            // SN.
            String mSN = Util.decodeAES128(sn);
            byte deviceType = Util.hexStringToByte(type);
            String mSSID = Util.getSSIDFromSN(mSN, deviceType);

            // For example "" becomes 0 and "5" becomes subType 5, while "abc" throws
            // NumberFormatException.
            int modelNumberInt = Integer.valueOf(modelNumber.equals("") ? "0" : modelNumber);
            short mSubType = Util.intToShort(modelNumberInt);

            boolean isWanOnline = onlineStatus.equals(DataDevice.ONLINE);
            // Activation is true only for an exact match with DataDevice.ACTIVATED; a null
            // activeStatus throws.
            boolean isActivated = activeStatus.equals(DataDevice.ACTIVATED);

            DataDevice dataDevice = new DataDevice();
            dataDevice.setDeviceId(id);
            dataDevice.setSN(mSN);
            dataDevice.setWanOnlineStatus(isWanOnline);
            dataDevice.setType(deviceType);
            dataDevice.setSubType(mSubType);
            dataDevice.setName(name);
            dataDevice.setDescription(des);
            dataDevice.setActivateStatus(isActivated);
            dataDevice.setSSID(mSSID);

            return dataDevice;
        }

        @Override
        public String toString() {
            // The text comes from a freshly converted DataDevice, so each call repeats the
            // decoding.
            return getDevice().toString();
        }
    }
}
