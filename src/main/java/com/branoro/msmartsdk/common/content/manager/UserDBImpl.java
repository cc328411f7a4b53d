/*
 * Reads and writes user rows through the user DAO supplied by BaseDBImpl and wraps query hits in
 * DataUser. Every write path first looks the user up by user id through queryUserByUserId. That
 * check turns an insert into an update when the id already exists, and makes updates and nickname
 * changes return false when it does not. Lookups return only the first matching row, or null when
 * none match.
 */
package com.branoro.msmartsdk.common.content.manager;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.User;
import com.branoro.msmartsdk.common.content.UserDao;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.RegularManager;

import java.util.ArrayList;
import java.util.List;

public class UserDBImpl extends BaseDBImpl implements IUserDB {

    private static final String TAG = "UserDBImpl";

    /**
     * 根据Account 查询用户
     *
     * @param account 登录账号 邮箱 / 手机号
     */
    @Override
    public DataUser queryUserByAccount(String account) {
        // Starts as an empty list so an account that is neither a valid mail address nor a valid
        // mobile number skips the query and ends in the null return.
        List<User> userList = new ArrayList<>();
        // Mail is checked before mobile, so an account that passes both checks is matched only
        // against the email column.
        if (RegularManager.checkMailRegular(account)) {
            userList = getUserDao().queryBuilder()
                    .where(UserDao.Properties.User_email.eq(account))
                    .list();
        } else if (RegularManager.checkMobileNumber(account)) {
            userList = getUserDao().queryBuilder()
                    .where(UserDao.Properties.User_mobile.eq(account))
                    .list();
        }
        return userList.size() > 0 ? new DataUser(userList.get(0)) : null;
    }

    /**
     * 根据 userId 查询用户
     */
    @Override
    public DataUser queryUserByUserId(Long userId) {
        // If several rows share the same user id, only the first is used.
        List<User> userList = getUserDao().queryBuilder().where(UserDao.Properties.User_id.eq(userId)).list();
        return userList.size() > 0 ? new DataUser(userList.get(0)) : null;
    }

    /**
     * 插入用户
     */
    @Override
    public boolean insertUser(User user) {
        if (user == null) {
            return false;
        }
        // The existence check by user id decides between inserting and updating; both branches
        // return true, so false means only a null argument.
        DataUser dataUser = queryUserByUserId(user.getUser_id());
        if (dataUser == null) {
            getUserDao().insertOrReplace(user);
        } else {
            //防止数据重复
            getUserDao().update(user);
        }
        return true;
    }

    /**
     * 删除用户
     */
    @Override
    public boolean deleteUser(Long userId) {
        // Returns true whether or not a row with that key existed.
        getUserDao().deleteByKey(userId);
        return true;
    }

    /**
     * 更新用户昵称
     */
    @Override
    public boolean updateNickName(Long userId, String nickName) {

        // A null or empty nickname is rejected before any lookup and returns false.
        if (!TextUtils.isEmpty(nickName)) {
            DataUser dataUser = queryUserByUserId(userId);
            if (dataUser == null) {
                LogUtils.e(TAG, "update user nickName failed : cannot find user by userId=" + userId);
                return false;
            }
            dataUser.setNickName(nickName);
            getUserDao().update(dataUser.getUserEntity());
            return true;
        }

        return false;
    }

    @Override
    public boolean updateUser(User user) {
        if (user != null){
            // Unlike insertUser, an unknown user id makes this return false without writing
            // anything.
            DataUser storedUser = queryUserByUserId(user.getUser_id());
            if (storedUser != null){
                getUserDao().update(user);
                return true;
            }
        }
        return false;
    }

}
