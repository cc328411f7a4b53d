/*
 * Wraps a UserFriend entity holding a user id, a friend id and a note name for the friend, and
 * prints them for logging.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.UserFriend;
import com.branoro.msmartsdk.common.utils.ObjectToString;

import java.io.Serializable;

public class DataUserFriend implements Serializable{

       private UserFriend mUserFriend;

    public DataUserFriend(UserFriend mUserFriend) {
        this.mUserFriend = mUserFriend;
    }

    public DataUserFriend(long userId,long friendSetUserId,String friendNoteName) {
        // The three values pass to the entity unchanged. getFriendId reads them back through the
        // entity's getFriend_id.
        this.mUserFriend = new UserFriend(userId,friendSetUserId,friendNoteName);
    }

    public UserFriend getUserFriendEntity() {
        return mUserFriend;
    }

    public Long getUserId() {
        return mUserFriend.getUser_id();
    }
    public Long getFriendId() {
        return mUserFriend.getFriend_id();
    }



    @Override
    public String toString() {
        // String.valueOf turns a null id into "null" instead of failing.
        ObjectToString os = new ObjectToString("DataFamilyUser")
                .append("UserId", String.valueOf(getUserId()))
                .append("friendId", String.valueOf(getFriendId()))
                .append("friendNoteName", mUserFriend.getFriend_note_name());

        return os.build();
    }
}
