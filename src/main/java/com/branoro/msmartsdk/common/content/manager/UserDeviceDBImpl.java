/*
 * Manages the link rows between users and devices, keyed by user id and device serial number, and
 * keeps them in step with the device table reached through getDeviceDB and getDeviceDao.
 * insertDevice is the main write path: it checks that the user exists via getUserDB, inserts or
 * updates the device by serial, then adds a link only if none exists for that user and serial. The
 * pair lookup queryUserDeviceByUserIdAndSN backs every single-link insert, update and delete, and
 * it returns null for an empty serial. Deleting by user and serial removes the link and then the
 * device row; the other delete methods touch only links.
 */
package com.branoro.msmartsdk.common.content.manager;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.Device;
import com.branoro.msmartsdk.common.content.UserDevice;
import com.branoro.msmartsdk.common.content.UserDeviceDao;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.datas.DataUserDevice;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserDeviceDBImpl extends BaseDBImpl implements IUserDeviceDB {

    private final String TAG = UserDeviceDBImpl.class.getSimpleName();

    /**
     * 按用户id获得所绑定的device信息，得到SN号
     */
    @Override
    public List<UserDevice> queryUserDevicesByUserId(long userId) {
        List<UserDevice> userDeviceList = getUserDeviceDao().queryBuilder().where(UserDeviceDao.Properties.User_id.eq(userId)).list();
        return userDeviceList;
    }

    /**
     * 根据sn号查找用户设备关联,一个sn可能对应多条关联
     */
    @Override
    public List<UserDevice> queryUserDevicesByDeviceSN(String deviceSN) {
        // A null or empty serial returns null rather than an empty list, which
        // deleteUserDeviceBySN guards against.
        return !TextUtils.isEmpty(deviceSN) ? getUserDeviceDao().queryBuilder()
                .where(UserDeviceDao.Properties.Device_sn.eq(deviceSN)).list() : null;
    }

    @Override
    public DataUserDevice queryUserDeviceByUserIdAndSN(long userId, String deviceSN) {
        if (!TextUtils.isEmpty(deviceSN)) {
            List<UserDevice> userDeviceList = getUserDeviceDao().queryBuilder()
                    .where(UserDeviceDao.Properties.User_id.eq(userId))
                    .where(UserDeviceDao.Properties.Device_sn.eq(deviceSN))
                    .list();
            // When several links share the same user and serial, only the first is wrapped.
            return  userDeviceList != null && !userDeviceList.isEmpty() ? new DataUserDevice(userDeviceList.get(0)) : null;
        }
        return null;
    }

    @Override
    public boolean insertUserDevice(UserDevice userDevice) {
        if (userDevice == null) {
            return false;
        } else {
            // A link counts as a duplicate when the same user id and serial are already stored.
            // The stored row id is copied onto the incoming object so the update targets that row
            // instead of adding another.
            DataUserDevice dataUserDevice = queryUserDeviceByUserIdAndSN(userDevice.getUser_id(), userDevice.getDevice_sn());
            if (dataUserDevice == null) {
                // With an empty serial the pair lookup returns null, so such an entity always goes
                // straight to insertOrReplace.
                getUserDeviceDao().insertOrReplace(userDevice);
            } else {
                //防止数据重复
                userDevice.setId(dataUserDevice.getUserDeviceEntity().getId());
                getUserDeviceDao().update(userDevice);
            }
        }
        return true;
    }

    @Override
    public boolean insertUserDevices(Iterable<UserDevice> userDevices) {
        if (userDevices == null) {
            return false;
        }
        Iterator<UserDevice> userDeviceIterator = userDevices.iterator();
        while (userDeviceIterator.hasNext()) {
            // Each element goes through insertUserDevice in turn, so repeated user and serial
            // pairs with a non-empty serial end up as one row; null elements are skipped and the
            // result is still true.
            insertUserDevice(userDeviceIterator.next());
        }
        return true;
    }

    /**
     * 根据userId和SN号删除关联和device
     */
    @Override
    public boolean deleteDeviceByUserIdAndSN(long userId, String SN) {
        if (TextUtils.isEmpty(SN)) {
            return false;
        }
        // The link is looked up first, so a missing link returns false and leaves the device table
        // untouched.
        DataUserDevice userDevice = queryUserDeviceByUserIdAndSN(userId, SN);
        if (userDevice == null) {
            return false;
        }
        //删除关联
        getUserDeviceDao().delete(userDevice.getUserDeviceEntity());
        //删除设备表对应数据
        getDeviceDB().deleteDeviceByDeviceSnBySingle(SN);
        return true;
    }

    @Override
    public boolean updateUserDevice(UserDevice userDevice) {
        if (userDevice != null) {
            DataUserDevice dataUserDevice = queryUserDeviceByUserIdAndSN(userDevice.getUser_id(), userDevice.getDevice_sn());
            if (dataUserDevice != null) {
                // Returns false without writing when no link exists for the entity's user and
                // serial.
                getUserDeviceDao().update(userDevice);
                return true;
            }
        }
        return false;
    }

    /**
     * 根据SN号删除此设备的所有关联
     */
    @Override
    public boolean deleteUserDeviceBySN(String SN) {
        if (TextUtils.isEmpty(SN)) {
            return false;
        }
        List<UserDevice> userDevices = queryUserDevicesByDeviceSN(SN);
        if (userDevices != null && userDevices.size() > 0) {
            // Every link with this serial is removed, whichever user it belongs to, while the
            // device row stays.
            for (UserDevice userDevice : userDevices) {
                getUserDeviceDao().delete(userDevice);
            }
        }
        // True is returned even when no link matched.
        return true;
    }

    /**
     * 查询此用户绑定设备
     * @param userId 用户id
     */
    @Override
    public List<DataDevice> queryAllDevicesByUserId(long userId) {
        List<UserDevice> userDevices = queryUserDevicesByUserId(userId);
        List<DataDevice> dataDeviceList = new ArrayList<>();
        if (userDevices == null || userDevices.size() <= 0) {
            return dataDeviceList;
        } else {
            for (UserDevice userDevice : userDevices) {
                // Links whose serial has no device row are skipped, so the result can be shorter
                // than the link list; for example, three links with one missing device give two
                // entries.
                DataDevice dataDevice = getDeviceDB().queryDeviceBySnBySingle(userDevice.getDevice_sn());
                if (dataDevice != null){
                    dataDeviceList.add(dataDevice);
                }
            }
        }
        return dataDeviceList;
    }

    /***
     * 本地库中，插入设备及用户关联，bindUserId可以为空
     */
    @Override
    public boolean insertDevice(long userId, Device device, Long bindUserId) {
        if (device == null) {
            LogUtils.e(TAG, "insert device failed : device is null");
            return false;
        }
        // The user must already be stored locally; otherwise neither table is written.
        DataUser dataUser = getUserDB().queryUserByUserId(userId);
        if (dataUser == null) {
            LogUtils.e(TAG, "insert device failed : cannot find user by userId = " + userId);
            return false;
        }
        //先在device表中插入device数据
        DataDevice dataDevice = getDeviceDB().queryDeviceBySnBySingle(device.getDevice_sn());
        // Device rows are kept unique by serial: an existing row is updated in place through
        // updateDeviceBySingle, which reuses its id.
        if (dataDevice == null) {
            //查询到对应SN的device为空，则插入新device
            getDeviceDao().insertOrReplace(device);
        } else {
            //防止数据重复
            updateDeviceBySingle(device);
        }
        //插入关联
        DataUserDevice dataUserDevice = queryUserDeviceByUserIdAndSN(userId, device.getDevice_sn());
        // An existing link is left as it is, so a different bindUserId passed for an already
        // linked pair is not stored.
        if (dataUserDevice == null) {
            UserDevice userDevice = new UserDevice(null, userId, device.getDevice_sn(), bindUserId);
            insertUserDevice(userDevice);
        }
        return true;
    }

    /**
     * 根据SN号更新device，直接更新device表
     */
    private boolean updateDeviceBySingle(Device device) {
        // Looks the serial up again so the stored row id can be copied onto the incoming device
        // before the update; returns false when no device has that serial.
        DataDevice dataDevice = getDeviceDB().queryDeviceBySnBySingle(device.getDevice_sn());
        if (dataDevice == null) {
            return false;
        }
        device.setId(dataDevice.getDeviceEntity().getId());
        getDeviceDao().update(device);
        return true;
    }

    /**
     * 本地库中，删除用户与设备的关联
     */
    @Override
    public boolean deleteUserDeviceByUserIdAndSn(long userId, String SN) {
        if (TextUtils.isEmpty(SN)) {
            return false;
        } else {
            // Only the link is removed here, unlike deleteDeviceByUserIdAndSN, which also deletes
            // the device row.
            DataUserDevice userDevice = queryUserDeviceByUserIdAndSN(userId, SN);
            if (userDevice != null) {
                //删除关联
                getUserDeviceDao().delete(userDevice.getUserDeviceEntity());
                return true;
            }
        }
        return false;
    }
}
