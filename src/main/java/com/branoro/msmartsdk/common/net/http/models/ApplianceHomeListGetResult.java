/*
 * Models a response that groups appliances by home. getList returns the homes unchanged. Each
 * HomeContainer's getDeviceList converts its appliance rows through Container.getDevice and stamps
 * each resulting DataDevice with that home's id. Container parses the raw strings much as the
 * other appliance list models do.
 */
package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ApplianceHomeListGetResult {

    private List<HomeContainer> homeList;

    public List<HomeContainer> getList() {
        return homeList;
    }

    public class HomeContainer {
        private String homegroupId;
        private String homegroupNumber;
        public List<Container> applianceList;

        public Long getHomeId() {
            // The home id is parsed again on each call; a null or non-numeric homegroupId throws
            // NumberFormatException.
            return Long.valueOf(homegroupId);
        }

        public String getHomeNumber() {
            return homegroupNumber;
        }

        public List<DataDevice> getDeviceList() {
            List<DataDevice> dataDeviceList = new ArrayList<>();
            // A null applianceList throws here. An empty list yields an empty result.
            for (Container container : applianceList) {

                DataDevice dataDevice = container.getDevice();
                // The family id comes from the enclosing home, because a Container row carries no
                // home field of its own.
                dataDevice.setFamilyId(getHomeId());

                dataDeviceList.add(dataDevice);
            }
            return dataDeviceList;
        }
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

        public DataDevice getDevice() {

            // The SN arrives encrypted and is decoded once, and that one value feeds both the
            // stored SN and the SSID.
            String mSN = Util.decodeAES128(sn);
            byte deviceType = Util.hexStringToByte(type);
            String mSSID = Util.getSSIDFromSN(mSN, deviceType);

            // An empty string is taken as model number 0, so "" gives subType 0 while "12" gives
            // 12; other non-numeric text throws.
            int modelNumberInt = Integer.valueOf(modelNumber.equals("") ? "0" : modelNumber);
            short mSubType = Util.intToShort(modelNumberInt);

            // Both flags use exact string comparison against DataDevice constants, and a null
            // status throws.
            boolean isWanOnline = onlineStatus.equals(DataDevice.ONLINE);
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
            // This rebuilds the full DataDevice, including AES decoding, on every call.
            return getDevice().toString();
        }
    }
}
