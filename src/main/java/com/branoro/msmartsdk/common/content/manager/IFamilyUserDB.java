/*
 * Declares CRUD for FamilyUser membership rows, found by family id alone or by the family and user
 * id pair; writes report success as a boolean.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.FamilyUser;

import java.util.List;

/**
 * Methods of IFamilyUserDB, as its implementations declare them.
 */
public interface IFamilyUserDB {

    FamilyUser queryFamilyUserByFamilyIdAndUserId(long familyId, long userId);

    List<FamilyUser> queryFamilyUsersByFamilyId(long familyId);

    boolean insertFamilyUser(FamilyUser familyUser);

    boolean insertFamilyUsers(Iterable<FamilyUser> familyUsers);

    boolean updateFamilyUser(FamilyUser familyUser);

    boolean deleteFamilyUser(long familyId, long userId);
}
