/*
 * Declares CRUD for FamilyDevice rows found by family id, serial number or both; queries return
 * entities directly, while inserts, updates, activation changes and deletes by serial report
 * success as a boolean.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.FamilyDevice;

import java.util.List;

/**
 * Methods of IFamilyDeviceDB, as its implementations declare them.
 */
public interface IFamilyDeviceDB {

    FamilyDevice queryFamilyDeviceByFamilyIdAndSN(long familyId, String SN);

    FamilyDevice queryFamilyDeviceBySN(String SN);

    List<FamilyDevice> queryFamilyDevicesByFamilyId(long familyId);

    boolean insertFamilyDevice(FamilyDevice familyDevice);

    boolean insertFamilyDevices(Iterable<FamilyDevice> familyDevices);

    boolean updateFamilyDevice(FamilyDevice familyDevice);

    boolean updateFamilyDeviceActiveStatus(String SN, boolean isActiveStatus);

    boolean deleteFamilyDeviceBySN(String SN);
}
