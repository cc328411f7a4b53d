/*
 * Stores manager-device rows, each pairing a manager ID with a device type, through the inherited
 * manager-device DAO. Both lookups, by manager ID and by device type, load the whole table and
 * return the first matching row. insertManagerDevice uses the manager-ID lookup so that a manager
 * already present keeps its stored row.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.ManagerDevice;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

public  class ManagerDeviceDBImpl extends BaseDBImpl implements IManagerDeviceDB {

    private static final String TAG = "ManagerDeviceDBImpl";

    /**
     * 批量插入管家设备信息（manager_device表）
     * @param managerDevices ManagerDevice集合
     * @return 是否插入成功
     */
    @Override
    public boolean insertManagerDevices(Iterable<ManagerDevice> managerDevices) {
        // Each element goes through insertManagerDevice, whose result is ignored. A null element
        // is skipped there without a log, so true is returned for any non-null iterable.
        boolean status = false;
        if(managerDevices == null){
            LogUtils.e(TAG, "insert ManagerDevices failed : ManagerDevices is null!");
        }else {
            for(ManagerDevice md: managerDevices){
                insertManagerDevice(md);
            }
            status = true;
        }
        return status;
    }

    /**
     * 插入管家设备信息（manager_device表）
     * @param managerDevice ManagerDevice实例
     * @return 是否插入成功
     */
    @Override
    public boolean insertManagerDevice(ManagerDevice managerDevice) {
        boolean status = false;
        // Returns true for any non-null argument, whether a new row was written or an existing row
        // for the same manager ID was kept.
        if(managerDevice != null){
            ManagerDevice storedManagerDevice = queryManagerDeviceByManagerId(managerDevice.getManager_id());
            if(storedManagerDevice == null) {
                getManagerDeviceDao().insertOrReplace(managerDevice);
            }
            status = true;
        }
        return status;
    }

    /**
     * 查询管家设备类型信息
     * @return ManagerDevice集合
     */
    @Override
    public List<ManagerDevice> queryAllManagerDevices() {
        // Returns the DAO list directly. Both lookups below scan this full list on every call.
        List<ManagerDevice> list = getManagerDeviceDao().loadAll();
        return list;
    }

    /**
     * 根据管家ID查找对应的设备类型
     * @param managerId 管家ID
     * @return ManagerDevice实例
     */
    @Override
    public ManagerDevice queryManagerDeviceByManagerId(Long managerId) {
        // Scans in table order and stops at the first match, so only the first row for a given
        // manager ID is ever returned. Returns null when the table is empty or nothing matches.
        List<ManagerDevice> allManagerDevices = queryAllManagerDevices();
        Iterator<ManagerDevice> iterator = allManagerDevices.iterator();
        while (iterator.hasNext()){
            ManagerDevice managerDevice = iterator.next();
            if(managerDevice.getManager_id() == managerId){
                return managerDevice;
            }
        }
        return null;
    }

    /**
     * 根据设备类型获取ManagerDevice
     *
     * @param type 设备类型
     * @return ManagerDevice实例，未找到时为null
     */
    @Override
    public ManagerDevice queryManagerDeviceByType(byte type) {
        // Compares each stored device type with the byte argument. Returns the first row of that
        // type, or null when none matches or the table is empty.
        List<ManagerDevice> allManagerDevices = queryAllManagerDevices();
        Iterator<ManagerDevice> iterator = allManagerDevices.iterator();
        while (iterator.hasNext()){
            ManagerDevice managerDevice = iterator.next();
            if(managerDevice.getDevice_type() == type){
                return managerDevice;
            }
        }
        return null;
    }
}
