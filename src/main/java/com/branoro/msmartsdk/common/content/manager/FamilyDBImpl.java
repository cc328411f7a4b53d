/*
 * Maintains local family records and their links to users and devices through the family,
 * family-user and family-device DAOs inherited from BaseDBImpl. Family rows hold the family
 * itself, while family-user link rows carry each user's role and default-family flag. Query
 * methods join the two tables by family ID and return DataFamily wrappers. Inserts look for an
 * existing row before writing, so repeated calls add no duplicates. Setting the default family
 * rewrites the flag on every link row of a user in one transaction. Deleting a family also removes
 * its users, its links and its activated devices through the user, device and family-device
 * helpers.
 */
package com.branoro.msmartsdk.common.content.manager;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.Family;
import com.branoro.msmartsdk.common.content.FamilyDao;
import com.branoro.msmartsdk.common.content.FamilyDevice;
import com.branoro.msmartsdk.common.content.FamilyDeviceDao;
import com.branoro.msmartsdk.common.content.FamilyUser;
import com.branoro.msmartsdk.common.content.FamilyUserDao;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataFamilyDevice;
import com.branoro.msmartsdk.common.datas.DataFamilyUser;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 家庭信息表操作接口实现类
 */
public class FamilyDBImpl extends BaseDBImpl implements IFamilyDB {

    /**
     * Log tag used when errors are reported through LogUtils.
     */
    private static final String TAG ="FamilyDBImpl";

    /**
     * 插入家庭相关信息
     * @param userId 用户ID
     * @param roleId 家庭成员ID
     * @param familyEntity 家庭实体
     * @param isDefaultFamily 是否设置为当前默认家庭
     * @return 是否插入成功
     */
    @Override
    public boolean insertFamily(Long userId ,int roleId ,Family familyEntity,boolean isDefaultFamily) {
        if(familyEntity == null){
            return false;
        }
        //防止添加重复数据
        DataFamilyUser dataFamilyUser = queryFamilyUser(userId, familyEntity.getFamily_id());
        // Both lookups run before any write. A family that is already stored is left untouched,
        // and only a missing link row for this user is added. The method returns true in either
        // case, even when nothing was written.
        DataFamily dataFamily = queryFamilyByFamilyId(familyEntity.getFamily_id());
        if(dataFamily == null) {
            getFamilyDao().insertOrReplace(familyEntity);
        }
        if(dataFamilyUser == null) {
            // Role and default flag are stored on this link row and not on the family row, so the
            // same family can be the default for one user and not for another.
            FamilyUser familyUser = new FamilyUser(null, familyEntity.getFamily_id(), userId, roleId, isDefaultFamily);
            getFamilyUserDao().insertOrReplace(familyUser);
        }
        return true;
    }

    /**
     * 查询用户所有家庭信息
     * @param userId 用户ID
     * @return 家庭实体集合
     */
    @Override
    public List<DataFamily> queryAllFamilies(Long userId) {
        // Walks the user's link rows and resolves each one to a family. Links whose family row is
        // missing are skipped, so the result can be shorter than the link count. It is an empty
        // list, not null, when the user has no families.
        List<DataFamily> families = new ArrayList<>();
        List<DataFamilyUser> allFamilyUser = queryAllFamilyUsersByUserId(userId);
        for(DataFamilyUser fu : allFamilyUser){
            DataFamily dataFamily = queryFamilyByFamilyId(fu.getFamilyId(), userId);
            if(dataFamily!=null) {
                families.add(dataFamily);
            }
        }
        return families;
    }

    /**
     * 根据家庭ID查询家庭
     * @param familyId 家庭ID
     * @return 家庭
     */
    @Override
    public DataFamily queryFamilyByFamilyId(Long familyId, Long userId) {
        DataFamily family = null;
        List<Family> list = getFamilyDao().queryBuilder().where(FamilyDao.Properties.Family_id.eq(familyId)).list();
        List<FamilyUser> familyUserlist = getFamilyUserDao().queryBuilder()
                .where(FamilyUserDao.Properties.Family_id.eq(familyId))
                .where(FamilyUserDao.Properties.User_id.eq(userId))
                .list();
        // A result is built only when both the family row and this user's link row exist. If the
        // user is not linked, null is returned even though the family is stored. When several rows
        // match, the first of each list is used.
        if(list.size()>0 && familyUserlist.size()>0){
            family = new DataFamily(list.get(0));
            family.setIsDefaultFamily(familyUserlist.get(0).getIs_default_family());
            // isParent is true only when the link's role equals DataFamilyUser.ROLE_PARENT; any
            // other role gives false.
            family.setIsParent(familyUserlist.get(0).getRole_id() == DataFamilyUser.ROLE_PARENT);
        }
        return family;
    }

    /**
     * 根据家庭ID查询家庭
     * @param familyId 家庭ID
     * @return 家庭
     */
    @Override
    public DataFamily queryFamilyByFamilyId(Long familyId) {
        // Reads only the family table, so the result carries no default or parent flags.
        // insertFamily, updateFamilyName and the delete methods use this overload to check that a
        // family exists regardless of user.
        DataFamily family = null;
        List<Family> list = getFamilyDao().queryBuilder().where(FamilyDao.Properties.Family_id.eq(familyId)).list();
        if(list.size()>0){
            family = new DataFamily(list.get(0));
        }
        return family;
    }

    /**
     * 根据家庭名称查询家庭
     * @param familyName 家庭名称
     * @return 家庭
     */
    @Override
    public List<DataFamily> queryFamilyByFamilyName(String familyName) {
        // Every family with a matching name is returned, one entry each. A family with no link
        // rows keeps the DataFamily defaults for its flags.
        List<DataFamily> dataFamilyList = new ArrayList<>();
        List<Family> list = getFamilyDao().queryBuilder().where(FamilyDao.Properties.Family_name.eq(familyName)).list();
        Iterator<Family> iterator = list.iterator();
        while (iterator.hasNext()) {
            Family f = iterator.next();
            List<FamilyUser> fuList = getFamilyUserDao().queryBuilder()
                    .where(FamilyUserDao.Properties.Family_id.eq(f.getFamily_id()))
                    .list();
            DataFamily family = new DataFamily(f);
            // The flags come from the first link row returned for the family, whichever user it
            // belongs to, because this query is not filtered by user.
            if (!fuList.isEmpty()) {
                family.setIsDefaultFamily(fuList.get(0).getIs_default_family());
                family.setIsParent(fuList.get(0).getRole_id() == DataFamilyUser.ROLE_PARENT);
            }
            dataFamilyList.add(family);
        }
        return dataFamilyList;
    }

    /**
     * 根据家庭号码查询家庭
     * @param familyNumber 家庭号码
     * @return 家庭
     */
    @Override
    public DataFamily queryFamilyByFamilyNumber(String familyNumber, Long userId) {
        DataFamily family = null;
        List<Family> list = getFamilyDao().queryBuilder().where(FamilyDao.Properties.Family_number.eq(familyNumber)).list();
        // Only the first family with this number is used. The user-aware overload then returns
        // null if this user is not linked to that family.
        if(list.size()>0){
            family = queryFamilyByFamilyId(list.get(0).getFamily_id(), userId);
        }
        return family;
    }

    /**
     * 查询当前默认家庭
     * @param userId 用户ID
     * @return 当前默认家庭
     */
    @Override
    public DataFamily queryDefaultFamily(Long userId) {
        // Returns the family of the first link flagged as default. Null comes back when no link is
        // flagged or when the flagged family row is missing. insertFamily can add a flagged link
        // next to an existing one, and in that case the first one found wins.
        List<DataFamilyUser> allFamilyUser = queryAllFamilyUsersByUserId(userId);
        for(DataFamilyUser fu : allFamilyUser){
            if(fu.getIsDefaultFamily()){
              return  queryFamilyByFamilyId(fu.getFamilyId(), userId);
            }
        }
        return null;
    }

    /**
     * 设置默认家庭
     * @param userId 用户id
     * @param familyId 家庭ID
     * @return 是否成功
     */
    @Override
    public boolean updateDefaultFamily(Long userId, Long familyId) {
        boolean status = false;
        // The target link must already exist. If the user is not linked to familyId, nothing
        // changes and false is returned.
        DataFamilyUser fu = queryFamilyUser(userId, familyId);
        List <FamilyUser> updateFU = new ArrayList<>();
        if(fu!=null){
            List<DataFamilyUser> allFamilyUser = queryAllFamilyUsersByUserId(userId);
            for(DataFamilyUser temp : allFamilyUser){
                // Every link of the user is rewritten. For example, with links to families 3, 5
                // and 7 and familyId 5, the flags become false, true, false. equals is used so the
                // boxed IDs compare by value.
                temp.setIsDefaultFamily(temp.getFamilyId().equals(familyId));
                updateFU.add(temp.getFamilyUserEntity());
            }
            // All flag changes are written in one transaction, so a failure partway through does
            // not leave the user with two defaults or none.
            getFamilyUserDao().updateInTx(updateFU);
            status = true;
        }
        return status;
    }

    /**
     * 根据家庭ID查询家庭相关用户信息
     * @param familyId 家庭ID
     * @return DataFamilyUser集合
     */
    @Override
    public List<DataFamilyUser> queryAllFamilyUsersByFamilyId(Long familyId) {
        // Wraps the raw link rows one-to-one. The list is empty when the family has no members.
        List<FamilyUser> list = getFamilyUserDao().queryBuilder().where(FamilyUserDao.Properties.Family_id.eq(familyId)).list();
        List<DataFamilyUser> familyUserList = new ArrayList<>();
        Iterator<FamilyUser> iterator = list.iterator();
        while (iterator.hasNext()){
            FamilyUser familyUser = iterator.next();
            DataFamilyUser dataFamilyUser = new DataFamilyUser(familyUser);
            familyUserList.add(dataFamilyUser);
        }
        return familyUserList;
    }

    /**
     * 根据用户ID查询相关的家庭信息
     * @param userId 用户ID
     * @return DataFamilyUser集合
     */
    @Override
    public List<DataFamilyUser> queryAllFamilyUsersByUserId(Long userId) {
        // Same wrapping as the family-ID variant but filtered by user. queryAllFamilies,
        // queryDefaultFamily and updateDefaultFamily all start from this list.
        List<DataFamilyUser> homeUsersList = new ArrayList<>();
        List<FamilyUser> queryHomes = getFamilyUserDao().queryBuilder()
                .where(FamilyUserDao.Properties.User_id.eq(userId))
                .list();
        Iterator<FamilyUser> familyUserIterator = queryHomes.iterator();
        while (familyUserIterator.hasNext()){
            FamilyUser familyUser = familyUserIterator.next();
            DataFamilyUser dataFamilyUser = new DataFamilyUser(familyUser);
            homeUsersList.add(dataFamilyUser);
        }
        return homeUsersList;
    }

    /**
     * 查询用户和家庭相关信息
     * @return DataFamilyUser实例
     */
    @Override
    public DataFamilyUser queryFamilyUser(Long userId, Long familyId) {
        DataFamilyUser dataFamilyUser = null;
        // Both where clauses must match. The first matching row is wrapped, or null is returned
        // when the pair is not linked. insertFamily, updateDefaultFamily and
        // unbindRelationshipBetweenUserAndFamily rely on that null to detect a missing link.
        List<FamilyUser> query = getFamilyUserDao().queryBuilder()
                .where(FamilyUserDao.Properties.Family_id.eq(familyId))
                .where(FamilyUserDao.Properties.User_id.eq(userId))
                .list();
        if(query.size()>0){
            dataFamilyUser = new DataFamilyUser(query.get(0));
        }
        return dataFamilyUser;
    }

    /**
     * 更新家庭名称
     * @param familyId 家庭ID
     * @param newFamilyName 新的家庭名称
     * @return 是否更新成功
     */
    @Override
    public boolean updateFamilyName(Long familyId, String newFamilyName) {
        boolean status = false;
        // A null name is rejected, but an empty string is written as is. The change is made on the
        // wrapped Family entity that was just loaded, so the family must already exist.
        if(newFamilyName != null ){
            DataFamily familyEntity = queryFamilyByFamilyId(familyId);
            if(familyEntity != null) {
                familyEntity.setFamilyName(newFamilyName);
                getFamilyDao().update(familyEntity.getFamilyEntity());
                status = true;
            }
        }
        return status;
    }

    /**
     * 更新家庭信息
     * @param family 新的家庭信息
     * @return 是否更新成功
     */
    @Override
    public boolean updateFamilyEntity(Family family) {
        boolean status = false;
            // Existence is checked by family ID only. The passed entity itself is then written
            // through update, replacing the stored row's columns.
            DataFamily familyEntity = queryFamilyByFamilyId(family.getFamily_id());
            if(familyEntity != null) {
                getFamilyDao().update(family);
                status = true;
            }
        return status;
    }

    /**
     * 解绑用户和家庭的关系（实际操作：仅删除该用户和家庭的关联表，用户数据不删除）
     * @param userId 用户ID
     * @param homeId 家庭ID
     * @return 解绑是否成功
     */
    @Override
    public boolean unbindRelationshipBetweenUserAndFamily(Long userId, Long homeId) {
        boolean status = false;
        DataFamilyUser homeUser = queryFamilyUser(userId, homeId);
        // Only the link row is deleted. The family and user rows remain, so the family can still
        // be found by ID but no longer through this user.
        if(homeUser == null){
            LogUtils.e(TAG, "unbind relationship between user and home failed : cannot find homeUser by " +
                    " userId = " + userId + "   homeId = "+ homeId);
        }else {
            getFamilyUserDao().delete(homeUser.getFamilyUserEntity());
            status = true;
        }
        return status;
    }

    /**
     * 删除家庭信息（属于删除多表操作）
     * @param familyId 家庭ID
     * @return 是否删除成功
     */
    @Override
    public boolean deleteFamily(Long familyId) {
        boolean status = false;
        // Steps run in order: each member's user record and link row, then the family row, then
        // the activated devices in both the device table and the family-device table.
        // Family-device rows that are not activated are left in place.
        DataFamily familyEntity = queryFamilyByFamilyId(familyId);
        if(familyEntity != null){
            //1. 删除用户表（User）
            List<DataFamilyUser> familyUserList = queryAllFamilyUsersByFamilyId(familyId);
            Iterator<DataFamilyUser> iterator = familyUserList.iterator();
            while (iterator.hasNext()){
                DataFamilyUser user = iterator.next();
                // Removes the user record of every member, not only the caller's.
                // deleteFamilyKeepAssignUserInUserTable is the variant that spares one user.
                getUserDB().deleteUser(user.getUserId());
                getFamilyUserDao().delete(user.getFamilyUserEntity());
            }
            //2. 删除家庭表（Family）
            getFamilyDao().delete(familyEntity.getFamilyEntity());
            //3. 删除已激活的家庭设备
            List<FamilyDevice> familyDeviceList = getFamilyDeviceDB().queryFamilyDevicesByFamilyId(familyId);
            Iterator<FamilyDevice> deviceIterator = familyDeviceList.iterator();
            while (deviceIterator.hasNext()){
                FamilyDevice fd = deviceIterator.next();
                if(fd.getIs_activated()){
                    getDeviceDB().deleteDevice(fd.getFamily_id(), fd.getDevice_sn());
                    getFamilyDeviceDao().delete(fd);
                }
            }
            status = true;
        }
        return status;
    }

    /**
     * 删除家庭信息，不删除指定的某个用户数据（属于删除多表操作）
     * @param userId  保留该用户数据
     * @param homeId 家庭ID
     * @return 是否删除成功
     */
    @Override
    public boolean deleteFamilyKeepAssignUserInUserTable(Long userId, Long homeId) {
        boolean status = false;
        DataFamily familyEntity = queryFamilyByFamilyId(homeId);
        if(familyEntity != null){
            //1. 删除用户表（User）
            List<DataFamilyUser> familyUserList = queryAllFamilyUsersByFamilyId(homeId);
            Iterator<DataFamilyUser> iterator = familyUserList.iterator();
            while (iterator.hasNext()){
                DataFamilyUser user = iterator.next();
                // A null userId spares nobody, which makes this behave like deleteFamily. With
                // userId 42, every member except 42 loses its user record, while 42's link row is
                // still deleted.
                if(userId == null || !userId.equals(user.getUserId())){
                    getUserDB().deleteUser(user.getUserId());
                }
                getFamilyUserDao().delete(user.getFamilyUserEntity());
            }
            //2. 删除家庭表（Family）
            getFamilyDao().delete(familyEntity.getFamilyEntity());
            //3. 删除已激活的家庭设备
            List<FamilyDevice> familyDeviceList = getFamilyDeviceDB().queryFamilyDevicesByFamilyId(homeId);
            Iterator<FamilyDevice> deviceIterator = familyDeviceList.iterator();
            while (deviceIterator.hasNext()){
                FamilyDevice fd = deviceIterator.next();
                if(fd.getIs_activated()){
                    getDeviceDB().deleteDevice(fd.getFamily_id(), fd.getDevice_sn());
                    getFamilyDeviceDao().delete(fd);
                }
            }
            status = true;
        }
        return status;
    }

    /**
     * 根据家庭ID和设备SN查询家庭设备信息
     * @param homeId 家庭ID
     * @param deviceSN 设备SN
     * @return DataFamilyDevice实例
     */
    @Override
    public DataFamilyDevice queryFamilyDeviceByFamilyIdAndDeviceSN(Long homeId, String deviceSN) {
        DataFamilyDevice DataFamilyDevice = null;
        // A null or empty SN is logged and yields null without any query. Otherwise the first row
        // matching both family and SN is wrapped.
        if(TextUtils.isEmpty(deviceSN)){
            LogUtils.e(TAG, "query home group device by homeId and deviceSN failed： sn is invalid");
        }else {
            List<FamilyDevice> familyDeviceList =  getFamilyDeviceDao().queryBuilder()
                    .where(FamilyDeviceDao.Properties.Family_id.eq(homeId))
                    .where(FamilyDeviceDao.Properties.Device_sn.eq(deviceSN))
                    .list();
            if(familyDeviceList.size()>0){
                DataFamilyDevice = new DataFamilyDevice(familyDeviceList.get(0));
            }
        }
        return DataFamilyDevice;
    }
}
