/*
 * Declares storage for DeviceTypeName rows: single and bulk inserts that report success as a
 * boolean, a full listing, and a lookup by one-byte device type.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.DeviceTypeName;

import java.util.List;

/**
 * Methods of IDeviceTypeNameDB, as its implementations declare them.
 */
public interface IDeviceTypeNameDB {

    boolean insertDeviceTypeNames(Iterable<DeviceTypeName> deviceTypeNames);

    boolean insertDeviceTypeName(DeviceTypeName deviceTypeName);

    List<DeviceTypeName> queryAllDeviceTypeNames();

    DeviceTypeName queryDeviceTypeByDeviceType(byte deviceType);
}
