/*
 * Reads and writes family-device rows through the inherited family-device DAO, keyed by device
 * serial number and optionally by family ID. Every write method first looks the device up by
 * serial number alone, so each serial is treated as belonging to at most one row. Insert skips a
 * serial that is already stored, while update, activation change and delete act only when a row is
 * found.
 */
package com.branoro.msmartsdk.common.content.manager;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.FamilyDevice;
import com.branoro.msmartsdk.common.content.FamilyDeviceDao;

import java.util.List;

/**
 * 家庭设备信息表接口实现类
 */

public class FamilyDeviceDBImpl extends BaseDBImpl implements IFamilyDeviceDB {


    /**
     * A null or empty SN returns null without a query. When several rows match, the first is
     * returned.
     */
    @Override
    public FamilyDevice queryFamilyDeviceByFamilyIdAndSN(long familyId, String SN) {
        FamilyDevice familyDevice=null;
        if (!TextUtils.isEmpty(SN)){
            List<FamilyDevice> familyDevices = getFamilyDeviceDao().queryBuilder()
                    .where(FamilyDeviceDao.Properties.Family_id.eq(familyId))
                    .where(FamilyDeviceDao.Properties.Device_sn.eq(SN)).list();
            if (familyDevices!=null && !familyDevices.isEmpty()) {
                familyDevice=familyDevices.get(0);
            }
        }
        return familyDevice;
    }

    /**
     * Matches on SN across all families, so if the same SN is stored under more than one family,
     * the first row found wins. All write methods in this class go through this lookup.
     */
    @Override
    public FamilyDevice queryFamilyDeviceBySN(String SN) {
        FamilyDevice familyDevice= null;
        if (!TextUtils.isEmpty(SN)){
            List<FamilyDevice> familyDevices = getFamilyDeviceDao().queryBuilder()
                    .where(FamilyDeviceDao.Properties.Device_sn.eq(SN)).list();
            if (familyDevices!=null && !familyDevices.isEmpty()) {
                familyDevice=familyDevices.get(0);
            }
        }

        return familyDevice;
    }

    /**
     * Returns the DAO list directly. FamilyDBImpl's delete methods iterate over it to remove
     * activated devices.
     */
    @Override
    public List<FamilyDevice> queryFamilyDevicesByFamilyId(long familyId) {
        List<FamilyDevice> familyDevice = getFamilyDeviceDao().queryBuilder()
                .where(FamilyDeviceDao.Properties.Family_id.eq(familyId)).list();
        return familyDevice;
    }

    /**
     * Returns true for any non-null argument, even when a row with the same SN already exists and
     * nothing is written. The existing row is not replaced.
     */
    @Override
    public boolean insertFamilyDevice(FamilyDevice familyDevice) {
        boolean isSaveSuccess = false;
        if (familyDevice==null){
            return isSaveSuccess;
        }
        FamilyDevice queryFamilyDevice = this.queryFamilyDeviceBySN(familyDevice.getDevice_sn());
        if (queryFamilyDevice==null){
            getFamilyDeviceDao().insertOrReplace(familyDevice);
        }
        isSaveSuccess = true;
        return isSaveSuccess ;
    }

    /**
     * The results of the single inserts are ignored, so true is returned for any non-null
     * iterable, including an empty one.
     */
    @Override
    public boolean insertFamilyDevices(Iterable<FamilyDevice> familyDevices) {
        boolean isSaveSuccess = false;
        if (familyDevices==null){
            return isSaveSuccess;
        }
        for (FamilyDevice familyDevice : familyDevices) {
            insertFamilyDevice(familyDevice);
        }
        isSaveSuccess = true;
        return isSaveSuccess ;
    }

    /**
     * The existence check uses the SN, but update then writes the passed entity itself rather than
     * the row that was found.
     */
    @Override
    public boolean updateFamilyDevice(FamilyDevice familyDevice) {
        boolean isUpdateSuccess = false;
        if (familyDevice==null){
            return isUpdateSuccess;
        }
        FamilyDevice queryFamilyDevice = this.queryFamilyDeviceBySN(familyDevice.getDevice_sn());
        if (queryFamilyDevice!=null){
            getFamilyDeviceDao().update(familyDevice);
            isUpdateSuccess = true;
        }
        return isUpdateSuccess;
    }

    /**
     * Loads the row by SN, changes only is_activated and writes the row back. FamilyDBImpl's
     * delete methods remove only devices whose flag is true.
     */
    @Override
    public boolean updateFamilyDeviceActiveStatus(String SN, boolean isActiveStatus) {
        boolean isUpdateSuccess  = false;
        if (!TextUtils.isEmpty(SN)){
            FamilyDevice queryFamilyDevice = this.queryFamilyDeviceBySN(SN);
            if (queryFamilyDevice!=null){
                queryFamilyDevice.setIs_activated(isActiveStatus);
                getFamilyDeviceDao().update(queryFamilyDevice);
                isUpdateSuccess = true;
            }
        }
        return isUpdateSuccess;

    }

    /**
     * Deletes the first row found by SN. Returns false for an empty SN or when nothing matches.
     */
    @Override
    public boolean deleteFamilyDeviceBySN(String SN) {
        boolean isDeleteSuccess = false;
        if (!TextUtils.isEmpty(SN)){
            FamilyDevice queryFamilyDevice = this.queryFamilyDeviceBySN(SN);
            if (queryFamilyDevice!=null){
                getFamilyDeviceDao().delete(queryFamilyDevice);
                isDeleteSuccess=true;
            }
        }
        return isDeleteSuccess;
    }


}
