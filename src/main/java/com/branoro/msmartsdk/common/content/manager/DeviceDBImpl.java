/*
 * Reads and writes device records kept in several tables: a device table, a family_device link
 * table that ties a serial number to a family and holds its activation flag, a user_device link
 * table used by the "BySingle" methods, and a device type-name table. Family-mode lookups return a
 * device only when both a device row and at least one family_device row exist for its serial; the
 * "BySingle" variants check for a user_device row instead. Update methods first find the stored
 * row through these lookups, then copy its primary key onto the incoming entity and update by key,
 * so a device must already be linked before they can succeed. The DAOs and the family store are
 * inherited from the base class.
 */
package com.branoro.msmartsdk.common.content.manager;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.Device;
import com.branoro.msmartsdk.common.content.DeviceDao;
import com.branoro.msmartsdk.common.content.DeviceTypeName;
import com.branoro.msmartsdk.common.content.DeviceTypeNameDao;
import com.branoro.msmartsdk.common.content.FamilyDevice;
import com.branoro.msmartsdk.common.content.FamilyDeviceDao;
import com.branoro.msmartsdk.common.content.UserDevice;
import com.branoro.msmartsdk.common.content.UserDeviceDao;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataFamilyDevice;
import com.branoro.msmartsdk.common.datas.DataFamilyUser;
import com.branoro.msmartsdk.common.datas.DataType;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理的数据库接口实现类，实现设备的管理接口
 * <P>设备相关信息保存在多张表里，所以操作设备的相关接口一般需要同时操作这些表
 */
public class DeviceDBImpl extends BaseDBImpl implements IDeviceDB {

    private static final String TAG = "DeviceDBImpl";

    /**
     * 根据用户Id查询某个用户下的全部所有设备
     * 需要先查询家庭，再查询该家庭下绑定的所有设备
     * @param userId 用户Id
     * @return 所有绑定的设备列表
     */
    @Override
    public List<DataDevice> queryAllDevicesByUserId(Long userId) {
        // Results are collected across every family the user belongs to; with no memberships the
        // list is empty.
        List<DataDevice> deviceList = new ArrayList<DataDevice>();
        // The user's family memberships come first, because devices are reachable only through a
        // family's link rows.
        List<DataFamilyUser> homeUserList = getFamilyDB().queryAllFamilyUsersByUserId(userId);
        for (DataFamilyUser dataFamilyUser : homeUserList) {
            List<DataDevice> dataDeviceList = queryAllDevicesByFamilyId(dataFamilyUser.getFamilyId());
            for (DataDevice dataDevice : dataDeviceList) {
                // queryDeviceBySN builds a new DataDevice on each call, so this family id is
                // stamped only on this family's copies. A device linked to two families appears
                // twice in the result, once with each family id.
                dataDevice.setFamilyId(dataFamilyUser.getFamilyId());
            }
            deviceList.addAll(dataDeviceList);
        }
        return deviceList;
    }

    /**
     * 根据某一家庭Id获取其下的全部设备
     *
     * @param familyId 家庭id
     * @return 该家庭下的全部设备列表
     */
    @Override
    public List<DataDevice> queryAllDevicesByFamilyId(Long familyId) {
        List<DataDevice> deviceList = new ArrayList<DataDevice>();

        // This reads every family_device link row for the family; each row carries a device
        // serial.
        List<FamilyDevice> familyDeviceList = getFamilyDeviceDao().queryBuilder()
                .where(FamilyDeviceDao.Properties.Family_id.eq(familyId))
                .list();
        if (familyDeviceList.size() > 0) {
            for (FamilyDevice familyDevice : familyDeviceList) {
                // Each serial is resolved through queryDeviceBySN. Entries are skipped when that
                // returns null, such as when the device row is missing or the serial is empty, so
                // the result can be shorter than the link list. The activation status comes from
                // the first family_device row for that serial, and that row is not filtered by
                // familyId.
                DataDevice dataDevice = queryDeviceBySN(familyDevice.getDevice_sn());
                if (dataDevice != null) {
                    deviceList.add(dataDevice);
                }
            }
        }
        return deviceList;
    }

    /**
     * 根据家庭Id获取家庭下的全部设备Id信息
     * @param familyId 家庭id
     * @return 家庭下的全部设备Id信息列表
     */
    @Override
    public List<DataFamilyDevice> queryAllFamilyDevicesByFamilyId(Long familyId) {
        List<DataFamilyDevice> dataFamilyDevices = new ArrayList<DataFamilyDevice>();
        List<FamilyDevice> familyDeviceList = getFamilyDeviceDao().queryBuilder()
                .where(FamilyDeviceDao.Properties.Family_id.eq(familyId))
                .list();
        if (familyDeviceList.size() > 0) {
            for (FamilyDevice familyDevice : familyDeviceList) {
                // Link rows are wrapped as they are, with no check that a matching device row
                // exists.
                dataFamilyDevices.add(new DataFamilyDevice(familyDevice));
            }
        }
        return dataFamilyDevices;
    }
    /**
     * 根据设备SN号获取家庭设备信息，取第一条记录
     *
     * @param sn 设备序列号
     * @return FamilyDevice 设备信息
     */
    @Override
    public DataFamilyDevice queryFamilyDeviceBySN(String sn) {
        // The lookup is not filtered by family, so when a serial is linked to several families,
        // the first row returned is used.
        List<FamilyDevice> familyDeviceList = getFamilyDeviceDao().queryBuilder().where(FamilyDeviceDao.Properties.Device_sn.eq(sn)).list();
        // Returns null when no family has this serial linked.
        return familyDeviceList.size() > 0 ? new DataFamilyDevice(familyDeviceList.get(0)) : null;
    }


    /**
     * 根据设备SN号获取设备信息
     *
     * @param sn 设备序列号
     * @return Device 设备信息
     */
    @Override
    public DataDevice queryDeviceBySN(String sn) {
        DataDevice dataDevice = null;
        // A null or empty serial returns null without querying.
        if (!TextUtils.isEmpty(sn)) {
            List<Device> deviceList = getDeviceDao().queryBuilder()
                    .where(DeviceDao.Properties.Device_sn.eq(sn))
                    .list();
            List<FamilyDevice> dataFamilyDeviceList = getFamilyDeviceDao().queryBuilder()
                    .where(FamilyDeviceDao.Properties.Device_sn.eq(sn))
                    .list();
            // The device counts as found only when it has both a device row and a family link. For
            // example, a device row whose family_device row was deleted makes this method return
            // null.
            if (deviceList.size() > 0 && dataFamilyDeviceList.size() > 0) {
                dataDevice = new DataDevice(deviceList.get(0));
                // The activation flag is stored on the link row, not on the device row, so it is
                // copied from the first link row.
                dataDevice.setActivateStatus(dataFamilyDeviceList.get(0).getIs_activated());
            }
        }
        return dataDevice;
    }

    /**
     * 根据设备SN号获取设备信息(独立模式)
     *
     * @param sn 设备序列号
     * @return DataDevice 设备信息
     */
    @Override
    public DataDevice queryDeviceBySnBySingle(String sn) {
        DataDevice dataDevice = null;
        if (!TextUtils.isEmpty(sn)) {
            List<Device> deviceList = getDeviceDao().queryBuilder()
                    .where(DeviceDao.Properties.Device_sn.eq(sn))
                    .list();
            List<UserDevice> userDeviceList = getUserDeviceDao().queryBuilder()
                    .where(UserDeviceDao.Properties.Device_sn.eq(sn))
                    .list();
            if (deviceList.size() > 0 && userDeviceList.size() > 0) {
                dataDevice = new DataDevice(deviceList.get(0));
                // The bind user id is copied only when it is non-null; otherwise the value set by
                // the Device-based constructor is kept.
                if(userDeviceList.get(0).getBind_user_id()!=null){
                    dataDevice.setBindUserId(userDeviceList.get(0).getBind_user_id());
                }
            }
        }
        return dataDevice;
    }

    /**
     * 根据设备Id查询设备信息
     *
     * @param deviceId 设备Id
     * @return DataDevice 设备信息
     */
    @Override
    public DataDevice queryDeviceByDeviceId(String deviceId) {
        DataDevice dataDevice = null;

        if (!TextUtils.isEmpty(deviceId)) {
            List<Device> deviceList = getDeviceDao().queryBuilder()
                    .where(DeviceDao.Properties.Device_id.eq(deviceId))
                    .list();
            if (deviceList.size() > 0) {
                // The serial of the first device row with this id is used to check for a family
                // link, so a device that is not linked to any family returns null here.
                List<FamilyDevice> dataFamilyDeviceList = getFamilyDeviceDao().queryBuilder()
                        .where(FamilyDeviceDao.Properties.Device_sn.eq(deviceList.get(0).getDevice_sn()))
                        .list();
                if (dataFamilyDeviceList.size() > 0) {
                    dataDevice = new DataDevice(deviceList.get(0));
                    dataDevice.setActivateStatus(dataFamilyDeviceList.get(0).getIs_activated());
                }
            }
        }
        return dataDevice;
    }

    /**
     * 根据设备Id查询设备信息（独立模式）
     *
     * @param deviceId 设备Id
     * @return DataDevice 设备信息
     */
    @Override
    public DataDevice queryDeviceByDeviceIdBySingle(String deviceId) {
        DataDevice device = null;
        if (!TextUtils.isEmpty(deviceId)) {
            List<Device> deviceList = getDeviceDao().queryBuilder()
                    .where(DeviceDao.Properties.Device_id.eq(deviceId))
                    .list();
            // Unlike the family-mode lookup, the device row alone is enough here; no link table is
            // checked.
            if (deviceList != null && deviceList.size() > 0) {
                device = new DataDevice(deviceList.get(0));
            }
        }
        return device;
    }


    /**
     * 根据设备类型号，查询类型名称
     *
     * @param deviceType 设备类型号
     * @return DataType 自定义设备类型
     */
    @Override
    public DataType queryType(byte deviceType) {
        // Returns the first row stored for this type code, or null when the code is unknown.
        List<DeviceTypeName> typeNameList = getDeviceTypeNameDao().queryBuilder().where(DeviceTypeNameDao.Properties.Device_type.eq(deviceType)).list();
        return typeNameList.size() > 0 ? new DataType(typeNameList.get(0)) : null;
    }

    /**
     * 获取全部设备类型以及对应的名称信息
     *
     * @return List<DataType> 类型列表
     */
    @Override
    public List<DataType> queryAllTypes() {
        List<DataType> dataTypeList = new ArrayList<DataType>();
        // Each row is wrapped in a DataType; an empty table gives an empty list.
        List<DeviceTypeName> typeNameList = getDeviceTypeNameDao().loadAll();
        for (DeviceTypeName deviceTypeName : typeNameList) {
            dataTypeList.add(new DataType(deviceTypeName));
        }
        return dataTypeList;
    }


    /**
     * 对外接口：删除设备（删除的是该家庭下的设备）
     *
     * @param familyId  家庭id
     * @param deviceSn 设备sn号
     * @return 删除状态
     */
    @Override
    public boolean deleteDevice(Long familyId, String deviceSn) {
        boolean result = false;
        if (!TextUtils.isEmpty(deviceSn)) {
            // Precondition: the device must be found through queryDeviceBySN, which means a device
            // row and at least one family link must both exist.
            DataDevice dataDevice = queryDeviceBySN(deviceSn);
            if (dataDevice == null) {
                LogUtils.w(TAG, "delete device failed,cannot find device by sn = " + deviceSn);
            } else {
                // The two where conditions are ANDed, so only this family's link row for the
                // serial matches.
                List<FamilyDevice> familyDeviceList = getFamilyDeviceDao().queryBuilder()
                        .where(FamilyDeviceDao.Properties.Family_id.eq(familyId))
                        .where(FamilyDeviceDao.Properties.Device_sn.eq(deviceSn))
                        .list();
                if (familyDeviceList.size() > 0) {
                    // Only the first matching link row is deleted. Link rows for the same serial
                    // in other families are left in place, while the device row itself is removed
                    // next.
                    getFamilyDeviceDao().delete(familyDeviceList.get(0));
                    getDeviceDao().delete(dataDevice.getDeviceEntity());
                    // Returns false, with nothing deleted, when the device exists but is not
                    // linked to this family.
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 插入设备：
     * 1. 关联家庭
     * 2. 插入设备
     * 3. 插入设备状态
     * 注意：新增时使用 insertOrReplace
     *
     * @param familyId 家庭id
     * @param device 设备
     * @param deviceStatus 设备激活状态
     * @return 插入状态
     */
    @Override
    public boolean insertDevice(Long familyId,  Device device ,boolean deviceStatus) {
        // The steps run in a fixed order: check that the family exists, write the device row, then
        // write the family link. A missing family writes nothing.
        boolean result = false;
        if (device == null) {
            LogUtils.e(TAG, "insert device failed : device is null");
        } else {
            /*
            * 1、关联家庭
             */
            DataFamily dataFamily = getFamilyDB().queryFamilyByFamilyId(familyId);
            // An unknown familyId fails here, before any table is touched.
            if (dataFamily == null) {
                LogUtils.e(TAG, "insert device failed : cannot find family by familyId = " +familyId);
            } else {
                /*
                * 2、插入设备
                 */
                DataDevice dataDevice = queryDeviceBySN(device.getDevice_sn());
                // The lookup requires a family link as well, so a device row with no link counts
                // as absent and goes to insertOrReplace. That call matches on the entity's primary
                // key, so a Device with no id is written as a new row.
                if (dataDevice == null) {
                    LogUtils.v(TAG, "insert device SQL : the device is null, so insert in table device");
                    getDeviceDao().insertOrReplace(device);
                } else {
                    LogUtils.v(TAG, "insert device SQL : the device is not null, so update in table device");
                    // updateDevice finds the stored row again by serial and copies its id onto the
                    // device before updating; its return value is ignored here.
                    updateDevice(device);
                }
                /*
                * 3、插入设备状态
                 */
                DataFamilyDevice dataFamilyDevice = getFamilyDB().queryFamilyDeviceByFamilyIdAndDeviceSN(familyId, device.getDevice_sn());
                // There is one link row per family and serial; the check is scoped to this
                // familyId, unlike the serial-only lookups above.
                if (dataFamilyDevice == null) {
                    LogUtils.v(TAG, "insert device SQL : the dataFamilyDevice is null, so insert in table family_device");
                    // The new link row is built from familyId, the serial and the activation flag,
                    // with a null first argument.
                    getFamilyDeviceDao().insertOrReplace(new FamilyDevice(null,familyId,device.getDevice_sn(),deviceStatus));
                } else {
                    LogUtils.v(TAG, "insert device SQL : the dataFamilyDevice is not null, so update in table family_device");
                    dataFamilyDevice.setActivateStatus(deviceStatus);
                    // updateFamilyDevice re-keys by family id and SN, so this family's own link
                    // row is written.
                    updateFamilyDevice(dataFamilyDevice.getFamilyDeviceEntity());
                }
                // Returns true once the family exists, even if either update matched no row.
                result = true;
            }
        }
        return result;
    }

    /**
     * 插入设备信息（独立模式）
     * @param device 设备
     * @return 插入操作的状态
     */
    @Override
    public boolean insertDeviceBySingle(Device device) {
        // Only the device table is written; this method creates no user_device row.
        boolean result = false;
        if (device == null) {
            LogUtils.e(TAG, "insert device failed : device is null");
        } else {
            /*
             * 1、插入设备
             */
            DataDevice dataDevice = queryDeviceBySnBySingle(device.getDevice_sn());
            // The lookup needs a user_device row, so a device row without one is written through
            // insertOrReplace, keyed by the incoming entity's own id.
            if (dataDevice == null) {
                getDeviceDao().insertOrReplace(device);
            } else {
                // The row found through the user_device link is updated directly.
                device.setId(dataDevice.getDeviceEntity().getId());
                getDeviceDao().update(device);
            }
            result=true;
        }
        return result;
    }

    /**
     * 对外接口：更新设备信息表
     *
     * @param device 设备信息
     * @return 更新状态
     */
    @Override
    public boolean updateDevice(Device device) {
        boolean result = false;
        // The device must be non-null, since its serial is read before any check. The row must
        // also be reachable through queryDeviceBySN, so an unlinked device returns false.
        DataDevice dataDevice = queryDeviceBySN(device.getDevice_sn());
        if (dataDevice == null) {
            result = false;
        } else {
            // Copying the stored id makes the keyed update overwrite the existing row with every
            // field of the incoming entity.
            device.setId(dataDevice.getDeviceEntity().getId());
            getDeviceDao().update(device);
            result = true;
        }
        return result;
    }


    /**
     * 更新家庭设备信息表
     *
     * @param familyDevice 家庭设备信息
     * @return 更新状态
     */
    public boolean updateFamilyDevice(FamilyDevice familyDevice) {
        boolean result = false;
        // The row is matched on both family id and serial, so only this family's link row is
        // updated.
        DataFamilyDevice dataFamilyDevice = getFamilyDB().queryFamilyDeviceByFamilyIdAndDeviceSN(familyDevice.getFamily_id(), familyDevice.getDevice_sn());
        if (dataFamilyDevice == null) {
            result = false;
        } else {
            // With the stored key in place, the update replaces that link row's fields with those
            // of the passed entity.
            familyDevice.setId(dataFamilyDevice.getFamilyDeviceEntity().getId());
            getFamilyDeviceDao().update(familyDevice);
            result = true;
        }
        return result;
    }


    /**
     * 更新设备状态（设备上线/下线）
     *
     * @param sn        设备序列号
     * @param isLanOnline 设备状态
     * @return 更新状态
     */
    @Override
    public boolean updateLanOnlineStatus(String sn, boolean isLanOnline) {
        boolean result = false;
        // This is the family-mode lookup, so a device reachable only through user_device is
        // reported as not found.
        DataDevice dataDevice = queryDeviceBySN(sn);
        if (dataDevice == null) {
            LogUtils.e(TAG, "update lan online status failed : cannot find device by sn = " + sn);
            result = false;
        } else {
            // The flag is set on the wrapper, then the wrapped Device entity is written back by
            // its key.
            dataDevice.setLanOnlineStatus(isLanOnline);
            getDeviceDao().update(dataDevice.getDeviceEntity());
            result = true;
        }
        return result;
    }

    /**
     * 更新局域网在线状态
     * @param sn 设备sn
     * @param isLanOnline 是否在线
     * @return 更新结果
     */
    @Override
    public boolean updateLanOnlineStatusBySingle(String sn, boolean isLanOnline) {
        boolean result = false;
        // This is the single-mode lookup, so the device needs a user_device row, not a family
        // link.
        DataDevice dataDevice = queryDeviceBySnBySingle(sn);
        if (dataDevice == null) {
            LogUtils.e(TAG, "update lan online status failed : cannot find device by sn = " + sn);
            result = false;
        } else {
            dataDevice.setLanOnlineStatus(isLanOnline);
            getDeviceDao().update(dataDevice.getDeviceEntity());
            result = true;
        }
        return result;
    }

    /**
     * 更新设备状态（设备上线/下线）
     *
     * @param sn        设备序列号
     * @param isWanOnline 设备状态
     * @return 更新状态
     */
    @Override
    public boolean updateWanOnlineStatus(String sn, boolean isWanOnline) {
        boolean result = false;
        // This is the family-mode lookup, with the same not-found rule as the LAN update above.
        DataDevice dataDevice = queryDeviceBySN(sn);
        if (dataDevice == null) {
            LogUtils.e(TAG, "update wan online status failed : cannot find device by sn = " + sn);
            result = false;
        } else {
            dataDevice.setWanOnlineStatus(isWanOnline);
            getDeviceDao().update(dataDevice.getDeviceEntity());
            result = true;
        }
        return result;
    }

    /**
     * 更新广域网在线状态
     * @param sn 设备sn
     * @param isWanOnline 是否在线
     * @return 更新结果
     */
    @Override
    public boolean updateWanOnlineStatusBySingle(String sn, boolean isWanOnline) {
        boolean result = false;
        // Single-mode lookup: a user_device row must exist for the serial.
        DataDevice dataDevice = queryDeviceBySnBySingle(sn);
        if (dataDevice == null) {
            LogUtils.e(TAG, "update wan online status failed : cannot find device by sn = " + sn);
            result = false;
        } else {
            dataDevice.setWanOnlineStatus(isWanOnline);
            getDeviceDao().update(dataDevice.getDeviceEntity());
            result = true;
        }
        return result;
    }

    /**
     * 更新设备激活状态
     *
     * @param sn       设备序列号
     * @param isActivated 设备激活状态
     * @return 激活状态
     */
    @Override
    public boolean updateActivateStatus(String sn, boolean isActivated) {
        boolean result = false;
        // The first family_device row for the serial is changed, whichever family it belongs to.
        // Other families' rows for the same serial keep their flag.
        DataFamilyDevice dataFamilyDevice = queryFamilyDeviceBySN(sn);
        if (dataFamilyDevice == null) {
            LogUtils.e(TAG, "update activate failed : cannot find device by sn = " + sn);
            result = false;
        } else {
            dataFamilyDevice.setActivateStatus(isActivated);
            getFamilyDeviceDao().update(dataFamilyDevice.getFamilyDeviceEntity());
            LogUtils.i(TAG, "updateActivateStatus sn " + sn);
            result = true;
        }
        return result;
    }

    /**
     * 更新设备Id
     *
     * @param sn       设备sn号
     * @param deviceId 新的设备Id
     * @return 更新状态
     */
    @Override
    public boolean updateDeviceId(String sn, String deviceId) {
        boolean result = false;
        DataDevice dataDevice = queryDeviceBySN(sn);
        if (dataDevice == null) {
            LogUtils.e(TAG, "update deviceId failed : cannot find device by sn = " + sn);
            result = false;
        } else {
            // The id is set directly on the stored entity and written back. The serial stays the
            // key used by every lookup, so later serial-based calls still find the row.
            dataDevice.getDeviceEntity().setDevice_id(deviceId);
            getDeviceDao().update(dataDevice.getDeviceEntity());
            result = true;
        }
        return result;
    }

    /**
     * 更新设备Id（独立模式）
     *
     * @param sn       设备sn号
     * @param deviceId 新的设备Id
     * @return 更新状态
     */
    @Override
    public boolean updateDeviceIdBySingle(String sn, String deviceId) {
        boolean result = false;
        // Single-mode lookup, so the device needs a user_device row.
        DataDevice dataDevice = queryDeviceBySnBySingle(sn);
        if (dataDevice == null) {
            LogUtils.e(TAG, "update deviceId failed : cannot find device by sn = " + sn);
            result = false;
        } else {
            dataDevice.getDeviceEntity().setDevice_id(deviceId);
            getDeviceDao().update(dataDevice.getDeviceEntity());
            result = true;
        }
        return result;
    }

    /**
     * 插入单个设备类型和对应的名称
     *
     * @param deviceTypeName 设备类型名称
     * @return 插入状态
     */
    @Override
    public boolean insertDeviceTypeName(DeviceTypeName deviceTypeName) {
        boolean result = false;
        if (deviceTypeName == null) {
            LogUtils.e(TAG, "insert device type name failed : deviceTypeName is null!");
            result = false;
        } else {
            // A type code that is already stored keeps its existing name; the new entity is
            // dropped.
            List<DeviceTypeName> deviceTypeNameList = getDeviceTypeNameDao().queryBuilder().where(DeviceTypeNameDao.Properties.Device_type.eq(deviceTypeName.getDevice_type())).list();
            if (deviceTypeNameList.size() == 0) {
                getDeviceTypeNameDao().insertOrReplace(deviceTypeName);
            }
            // Returns true both when a row is inserted and when the code already existed.
            result = true;
        }
        return result;
    }

    /**
     * 批量插入设备类型名称列表
     *
     * @param dataTypes 设备类型名称列表
     * @return 插入状态
     */
    @Override
    public boolean insertDeviceTypeNames(Iterable<DeviceTypeName> dataTypes) {
        boolean result = false;
        if (dataTypes == null) {
            result = false;
        } else {
            // Each item goes through the single insert, so null items are only logged, and items
            // whose codes already exist are skipped.
            for (DeviceTypeName deviceTypeName : dataTypes) {
                insertDeviceTypeName(deviceTypeName);
            }
            // Returns true whenever the iterable is non-null, whatever happened to each item.
            result = true;
        }
        return result;
    }

    /**
     * 根据设备SN号删除设备（独立模式），只删除Device表中该设备的信息
     *
     * @param deviceSn 设备SN
     * @return 删除状态
     */
    @Override
    public boolean deleteDeviceByDeviceSnBySingle(String deviceSn) {
        boolean result = false;
        if (!TextUtils.isEmpty(deviceSn)) {
            // The device must have a user_device row to be found.
            DataDevice dataDevice = queryDeviceBySnBySingle(deviceSn);
            if (dataDevice == null) {
                LogUtils.w(TAG, "delete device failed,cannot find device by sn = " + deviceSn);
            } else {
                // Only the device row is deleted; its user_device row is left unchanged by this
                // method.
                getDeviceDao().delete(dataDevice.getDeviceEntity());
                result = true;
            }
        }
        return result;
    }

}
