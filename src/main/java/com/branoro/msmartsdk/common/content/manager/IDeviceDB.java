/*
 * Declares device storage operations keyed by user id, family id, serial number or device id, plus
 * device-type lookups and inserts of DeviceTypeName rows. Queries return Data* view objects, while
 * inserts and updates take Device entities or plain values and report success as a boolean.
 * Several operations come in pairs whose second name ends in BySingle, such as insertDevice and
 * insertDeviceBySingle, or updateDeviceId and updateDeviceIdBySingle.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.Device;
import com.branoro.msmartsdk.common.content.DeviceTypeName;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamilyDevice;
import com.branoro.msmartsdk.common.datas.DataType;

import java.util.List;

/**
 * Methods of IDeviceDB, as its implementations declare them.
 */
public interface IDeviceDB {

    List<DataDevice> queryAllDevicesByUserId(Long userId);

    List<DataDevice> queryAllDevicesByFamilyId(Long familyId);

    List<DataFamilyDevice> queryAllFamilyDevicesByFamilyId(Long familyId);

    DataFamilyDevice queryFamilyDeviceBySN(String sn);

    DataDevice queryDeviceBySN(String sn);

    DataDevice queryDeviceBySnBySingle(String sn);

    DataDevice queryDeviceByDeviceId(String deviceId);

    DataDevice queryDeviceByDeviceIdBySingle(String deviceId);

    DataType queryType(byte deviceType);

    List<DataType> queryAllTypes();

    boolean deleteDevice(Long familyId, String deviceSn);

    /**
     * Unlike insertDeviceBySingle, this ties the device to a family and takes an initial status
     * flag.
     */
    boolean insertDevice(Long familyId,  Device device ,boolean deviceStatus);

    boolean insertDeviceBySingle(Device device);

    boolean updateDevice(Device device);

    boolean updateLanOnlineStatus(String sn, boolean isLanOnline);

    boolean updateLanOnlineStatusBySingle(String sn, boolean isLanOnline);

    boolean updateWanOnlineStatus(String sn, boolean isWanOnline);

    boolean updateWanOnlineStatusBySingle(String sn, boolean isWanOnline);

    boolean updateActivateStatus(String sn, boolean isActivated);

    boolean updateDeviceId(String sn, String deviceId);

    boolean updateDeviceIdBySingle(String sn, String deviceId);

    boolean insertDeviceTypeName(DeviceTypeName deviceTypeName);

    boolean insertDeviceTypeNames(Iterable<DeviceTypeName> dataTypes);

    boolean deleteDeviceByDeviceSnBySingle(String deviceSn);
}
