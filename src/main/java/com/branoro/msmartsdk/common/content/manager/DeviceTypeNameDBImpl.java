/*
 * Keeps a table of device-type codes and their names, inserting a code only when it is not yet
 * stored. Single inserts check for the code through queryDeviceTypeByDeviceType, which loads every
 * row and scans them in order for the code, so a batch insert reads the whole table once per item.
 * A null entity or null iterable is logged and returns false.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.DeviceTypeName;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.List;

public class DeviceTypeNameDBImpl extends BaseDBImpl implements IDeviceTypeNameDB {

    private final String TAG = DeviceTypeNameDBImpl.class.getSimpleName();

    /**
     * 批量插入设备类型和类型名称，类型和名称相对应
     *
     * @param deviceTypeNames 类型依赖实体列表
     * @return 批量插入的状态
     */
    @Override
    public boolean insertDeviceTypeNames(Iterable<DeviceTypeName> deviceTypeNames) {
        boolean result = false;
        if (deviceTypeNames == null) {
            LogUtils.e(TAG, "insert DeviceTypeNameList failed : DeviceTypeNameList is null!");
            result = false;
        } else {
            for (DeviceTypeName deviceTypeName : deviceTypeNames) {
                // Each item goes through the single insert, so null items are logged and skipped
                // without stopping the loop.
                insertDeviceTypeName(deviceTypeName);
            }
            result = true;
        }
        return result;
    }

    /**
     * 插入一个设备类型和类型名称单项
     *
     * @param deviceTypeName 类型依赖实体
     * @return 插入类型依赖的状态
     */
    @Override
    public boolean insertDeviceTypeName(DeviceTypeName deviceTypeName) {
        boolean result = false;
        if (deviceTypeName == null) {
            LogUtils.e(TAG, "insert DeviceTypeName failed : DeviceTypeName is null!");
            result = false;
        } else {
            // A code that is already present keeps its stored name; the incoming entity is not
            // written.
            DeviceTypeName deviceTypeInDB = queryDeviceTypeByDeviceType(deviceTypeName.getDevice_type());
            if (deviceTypeInDB == null) {
                getDeviceTypeNameDao().insertOrReplace(deviceTypeName);
            }
            // Returns true both when the entity was inserted and when its code already existed.
            result = true;
        }
        return result;
    }

    /**
     * 获取全部的类型名称信息
     *
     * @return 类型列表
     */
    @Override
    public List<DeviceTypeName> queryAllDeviceTypeNames() {
        List<DeviceTypeName> deviceTypeNameList = getDeviceTypeNameDao().loadAll();
        return deviceTypeNameList;
    }

    /**
     * 根据设备类型获取对应的类型名称信息
     *
     * @param deviceType 设备类型
     * @return 类型名称依赖实体信息
     */
    @Override
    public DeviceTypeName queryDeviceTypeByDeviceType(byte deviceType) {
        // The whole table is loaded and scanned in order instead of queried by type.
        List<DeviceTypeName> deviceTypeNameList = queryAllDeviceTypeNames();
        for (DeviceTypeName deviceTypeName : deviceTypeNameList) {
            // The first row with an equal type code is returned; null is returned when none
            // matches.
            if (deviceTypeName.getDevice_type() == deviceType) {
                return deviceTypeName;
            }
        }
        return null;
    }

}
