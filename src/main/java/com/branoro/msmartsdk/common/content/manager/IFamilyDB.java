/*
 * Declares family storage: creating a family together with the creating user's role and default
 * flag, lookups by id, name or number, and membership listings by family or by user. It also
 * covers renaming and updating, and removing either a user's link to a family or the family
 * itself. Results come back as DataFamily, DataFamilyUser or DataFamilyDevice views, and changes
 * report success as a boolean.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.Family;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataFamilyDevice;
import com.branoro.msmartsdk.common.datas.DataFamilyUser;

import java.util.List;

/**
 * Methods of IFamilyDB, as its implementations declare them.
 */
public interface IFamilyDB {

    boolean insertFamily(Long userId ,int roleId ,Family familyEntity,boolean isDefaultFamily);

    List<DataFamily> queryAllFamilies(Long userId);

    DataFamily queryFamilyByFamilyId(Long familyId, Long userId);

    DataFamily queryFamilyByFamilyId(Long familyId);

    /**
     * Returns a list because more than one family may share a name.
     */
    List<DataFamily> queryFamilyByFamilyName(String familyName);

    DataFamily queryFamilyByFamilyNumber(String familyNumber, Long userId);

    DataFamily queryDefaultFamily(Long userId);

    boolean updateDefaultFamily(Long userId, Long familyId);

    List<DataFamilyUser> queryAllFamilyUsersByFamilyId(Long familyId);

    List<DataFamilyUser> queryAllFamilyUsersByUserId(Long userId);

    DataFamilyUser queryFamilyUser(Long userId, Long familyId);

    boolean updateFamilyName(Long familyId, String newFamilyName);

    boolean updateFamilyEntity(Family family);

    boolean unbindRelationshipBetweenUserAndFamily(Long userId, Long homeId);

    boolean deleteFamily(Long familyId);

    boolean deleteFamilyKeepAssignUserInUserTable(Long userId, Long homeId);

    DataFamilyDevice queryFamilyDeviceByFamilyIdAndDeviceSN(Long homeId, String deviceSN);
}
