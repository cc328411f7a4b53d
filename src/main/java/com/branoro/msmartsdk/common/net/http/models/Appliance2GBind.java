/*
 * Holds one appliance record from a bind response and turns it into a DataDevice. getDevice builds
 * the device from the other getters: it decodes the SN, parses the hex type and the numeric model
 * number, derives the SSID from the decoded SN and type, and copies id, name and online flag. The
 * device is always marked activated and given an empty description, whatever the response said.
 */
package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.utils.Util;

public class Appliance2GBind {
    private String applianceId;
    private String applianceType;
    private String applianceSn;
    private String applianceName;
    private String onlineStatus;
    private String modelNumber;

    public String getApplianceId() {
        return applianceId;
    }

    public String getApplianceType() {
        return this.applianceType;
    }

    public short getModelNumber() {

        // An empty model number is read as 0. Any other non-numeric text makes Integer.valueOf
        // throw NumberFormatException, and a null model number fails on equals.
        int modelNumberInt = Integer.valueOf(modelNumber.equals("") ? "0" : modelNumber);

        return Util.intToShort(modelNumberInt);
    }

    public String getApplianceSn() {
        // The stored SN is AES-decoded on every call, so getDevice decodes it twice, once for the
        // SSID and once for setSN.
        return Util.decodeAES128(applianceSn);
    }

    public String getApplianceName() {
        return applianceName;
    }

    public boolean isOnline() {
        // The device is online only when the status string equals DataDevice.ONLINE exactly; a
        // null status throws.
        return onlineStatus.equals(DataDevice.ONLINE);
    }

    /**
     * 类型转换
     *
     * @return DataDevice
     */
    public DataDevice getDevice() {

        byte type = Util.hexStringToByte(getApplianceType());

        // The SSID needs both the decoded SN and the type byte, so the type must be parsed first.
        String ssid = Util.getSSIDFromSN(getApplianceSn(), type);

        short subType = getModelNumber();

        DataDevice dataDevice = new DataDevice();
        dataDevice.setDeviceId(getApplianceId());
        dataDevice.setSN(getApplianceSn());
        dataDevice.setType(type);
        dataDevice.setSubType(subType);
        dataDevice.setWanOnlineStatus(isOnline());
        dataDevice.setName(getApplianceName());
        dataDevice.setActivateStatus(true);
        dataDevice.setDescription("");
        dataDevice.setSSID(ssid);

        return dataDevice;
    }
}
