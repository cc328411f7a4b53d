/*
 * Stores friend entries for the currently logged-in user, whose id getLoginUserId reads from
 * shared preferences on each query. Every lookup filters on that user id, so inserts, updates,
 * note-name changes and deletes act only among friends of the current login. Single-friend
 * operations all go through queryUserFriendByFriendId, which takes the first row matching the
 * login user id and the friend id.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.UserFriend;
import com.branoro.msmartsdk.common.content.UserFriendDao;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Iterator;
import java.util.List;

public class UserFriendDBImpl extends BaseDBImpl implements IUserFriendDB {

    @Override
    public UserFriend queryUserFriendByFriendId(long friendId) {
        // When no user id is stored, the DataUser.INVALID_USER_ID default becomes the filter
        // value.
        List<UserFriend> userFriendList = getUserFriendDao().queryBuilder()
                .where(UserFriendDao.Properties.User_id.eq(getLoginUserId()))
                .where(UserFriendDao.Properties.Friend_id.eq(friendId))
                .list();
        return userFriendList != null && !userFriendList.isEmpty() ? userFriendList.get(0) : null;
    }

    @Override
    public List<UserFriend> queryUserFriends() {
        List<UserFriend> userFriendList = getUserFriendDao().queryBuilder()
                .where(UserFriendDao.Properties.User_id.eq(getLoginUserId()))
                .list();
        return userFriendList;
    }

    @Override
    public boolean insertUserFriend(UserFriend userFriend) {
        if (userFriend == null) {
            return false;
        }
        // The duplicate check uses the login user id rather than the user id on the passed entity,
        // so the entry is compared against the current user's friends.
        UserFriend mUserFriend = queryUserFriendByFriendId(userFriend.getFriend_id());
        if (mUserFriend == null) {
            getUserFriendDao().insertOrReplace(userFriend);
        } else {
            //防止数据重复
            getUserFriendDao().update(userFriend);
        }
        return true;
    }

    @Override
    public boolean insertUserFriend(Iterable<UserFriend> userFriends) {
        if (userFriends == null) {
            return false;
        }
        Iterator<UserFriend> it = userFriends.iterator();
        while (it.hasNext()) {
            // Elements go through insertUserFriend in turn; null elements are skipped and the
            // result is still true.
            insertUserFriend(it.next());
        }
        return true;
    }

    @Override
    public boolean updateUserFriend(UserFriend userFriend) {
        if (userFriend != null) {
            UserFriend mUserFriend = queryUserFriendByFriendId(userFriend.getFriend_id());
            if (mUserFriend != null) {
                getUserFriendDao().update(userFriend);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean updateUserFriendNoteName(long friendId, String noteName) {
        // An unknown friend id returns false; a null note name is not rejected before the update.
        UserFriend userFriend = queryUserFriendByFriendId(friendId);
        if (userFriend != null) {
            userFriend.setFriend_note_name(noteName);
            getUserFriendDao().update(userFriend);
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteUserFriendByFriendId(long friendId) {
        UserFriend userFriend = queryUserFriendByFriendId(friendId);
        if (userFriend != null) {
            // Deletes the stored row found for the current login, not an object supplied by the
            // caller.
            getUserFriendDao().delete(userFriend);
            return true;
        }
        return false;
    }

    private Long getLoginUserId() {
        // The stored value is cast to Long, so it must have been saved as a long;
        // DataUser.INVALID_USER_ID is the default when no value is stored.
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(),
                Const.SP_KEY_USER_ID,
                DataUser.INVALID_USER_ID);
    }
}
