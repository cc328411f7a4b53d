/*
 * Declares ManagerDevice storage: single and bulk inserts with a success flag, a full listing, and
 * single-row lookups by manager id or one-byte device type.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.ManagerDevice;

import java.util.List;

/**
 * Methods of IManagerDeviceDB, as its implementations declare them.
 */
public interface IManagerDeviceDB {

    boolean insertManagerDevices(Iterable<ManagerDevice> managerDevices);

    boolean insertManagerDevice(ManagerDevice managerDevice);

    List<ManagerDevice> queryAllManagerDevices();

    ManagerDevice queryManagerDeviceByManagerId(Long managerId);

    ManagerDevice queryManagerDeviceByType(byte type);
}
