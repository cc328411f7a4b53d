/*
 * Reads and writes raw family-user link rows, each pairing a family ID with a user ID, through the
 * inherited family-user DAO. Insert, update and delete all look the pair up first with
 * queryFamilyUserByFamilyIdAndUserId. As a result, a pair is written at most once through this
 * class, and updates and deletes act only on a pair already stored.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.FamilyUser;
import com.branoro.msmartsdk.common.content.FamilyUserDao;

import java.util.List;

public class FamilyUserDBImpl extends BaseDBImpl implements IFamilyUserDB {

    private final String TAG = "FamilyUserDBImpl";

    /**
     * Both where clauses must match. The first row is returned, or null when the pair is not
     * linked.
     */
    @Override
    public FamilyUser queryFamilyUserByFamilyIdAndUserId(long familyId, long userId) {
        FamilyUser familyUser = null;
        List<FamilyUser> familyUserList = getFamilyUserDao().queryBuilder()
                .where(FamilyUserDao.Properties.Family_id.eq(familyId))
                .where(FamilyUserDao.Properties.User_id.eq(userId))
                .list();
        if(familyUserList!=null && !familyUserList.isEmpty()){
            familyUser = familyUserList.get(0);
        }
        return familyUser;
    }



    @Override
    public List<FamilyUser> queryFamilyUsersByFamilyId(long familyId) {
        List<FamilyUser> familyUsers = getFamilyUserDao().queryBuilder()
                .where(FamilyUserDao.Properties.Family_id.eq(familyId)).list();
        return familyUsers;
    }

    /**
     * Unlike insertFamilyDevice, this returns false when the pair already exists, so true means a
     * row was actually written.
     */
    @Override
    public boolean insertFamilyUser(FamilyUser familyUser) {
        boolean isSaveSuccess = false;
        if (familyUser!=null){
            FamilyUser mFamilyUser = queryFamilyUserByFamilyIdAndUserId(familyUser.getFamily_id(),familyUser.getUser_id());
            if (mFamilyUser == null){
                getFamilyUserDao().insertOrReplace(familyUser);
                isSaveSuccess = true;
            }
        }
        return isSaveSuccess;
    }

    /**
     * Per-item results are dropped, so true only means the iterable was non-null. Duplicate pairs
     * inside it are skipped one by one by insertFamilyUser.
     */
    @Override
    public boolean insertFamilyUsers(Iterable<FamilyUser> familyUsers) {
        boolean isSaveSuccess = false;
        if (familyUsers == null){
            return isSaveSuccess;
        }

        for (FamilyUser familyUser : familyUsers) {
            insertFamilyUser(familyUser);
        }

        isSaveSuccess = true;
        return isSaveSuccess;
    }

    /**
     * Updates only when the pair is already stored. The passed entity is written, not the row that
     * was found.
     */
    @Override
    public boolean updateFamilyUser(FamilyUser familyUser) {
        boolean isUpdateSuccess  = false;
        if (familyUser!=null){
            FamilyUser mFamilyUser = queryFamilyUserByFamilyIdAndUserId(familyUser.getFamily_id(),familyUser.getUser_id());
            if (mFamilyUser!=null){
                getFamilyUserDao().update(familyUser);
                isUpdateSuccess = true;
            }
        }
        return isUpdateSuccess;
    }

    /**
     * Looks the row up first so the stored entity is the one deleted. Returns false when no link
     * exists.
     */
    @Override
    public boolean deleteFamilyUser(long familyId, long userId) {
        boolean isDeleteSuccess = false;
        FamilyUser mFamilyUser = queryFamilyUserByFamilyIdAndUserId(familyId, userId);
        if (mFamilyUser==null){
            return isDeleteSuccess;
        }else {
            getFamilyUserDao().delete(mFamilyUser);
            isDeleteSuccess = true;
        }
        return isDeleteSuccess;
    }
}
