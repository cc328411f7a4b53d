/*
 * Declares storage for UserDevice links between users and device serials: listings by user or by
 * serial, a DataUserDevice lookup by both, and inserts, updates and deletes.
 * queryAllDevicesByUserId and insertDevice work with whole devices instead, returning DataDevice
 * views or taking a Device plus an optional bind user id.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.Device;
import com.branoro.msmartsdk.common.content.UserDevice;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataUserDevice;

import java.util.List;

/**
 * Methods of IUserDeviceDB, as its implementations declare them.
 */
public interface IUserDeviceDB {

    List<UserDevice> queryUserDevicesByUserId(long userId);

    List<UserDevice> queryUserDevicesByDeviceSN(String deviceSN);

    DataUserDevice queryUserDeviceByUserIdAndSN(long userId, String deviceSN);

    boolean insertUserDevice(UserDevice userDevice);

    boolean insertUserDevices(Iterable<UserDevice> userDevices);

    boolean deleteDeviceByUserIdAndSN(long userId, String SN);

    boolean updateUserDevice(UserDevice userDevice);

    boolean deleteUserDeviceBySN(String SN);

    List<DataDevice> queryAllDevicesByUserId(long userId);

    boolean insertDevice(long userId, Device device, Long bindUserId);

    boolean deleteUserDeviceByUserIdAndSn(long userId, String SN);
}
