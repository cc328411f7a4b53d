/*
 * Declares storage of friend records keyed by friend id: lookup of one or all, insert of one or a
 * batch, full update, note-name-only update and delete, with each write returning a boolean.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.UserFriend;

import java.util.List;

/**
 * Methods of IUserFriendDB, as its implementations declare them.
 */
public interface IUserFriendDB {

    UserFriend queryUserFriendByFriendId(long friendId);

    List<UserFriend> queryUserFriends();

    boolean insertUserFriend(UserFriend userFriend);

    boolean insertUserFriend(Iterable<UserFriend> userFriends);

    boolean updateUserFriend(UserFriend userFriend);

    boolean updateUserFriendNoteName(long friendId, String noteName);

    boolean deleteUserFriendByFriendId(long friendId);
}
