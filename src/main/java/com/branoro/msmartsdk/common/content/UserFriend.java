/*
 * Holds one friend relation of a user: the user's id, the friend's id and a note name for the
 * friend. Both ids are primitive longs, so an unset id reads as 0, and the note name may be null.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 用户好友表实体类
 */
public class UserFriend {

    private long user_id;
    private long friend_id;
    private String friend_note_name;

    public UserFriend() {
    }

    public UserFriend(long user_id, long friend_id, String friend_note_name) {
        this.user_id = user_id;
        this.friend_id = friend_id;
        this.friend_note_name = friend_note_name;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(long friend_id) {
        this.friend_id = friend_id;
    }

    public String getFriend_note_name() {
        return friend_note_name;
    }

    public void setFriend_note_name(String friend_note_name) {
        this.friend_note_name = friend_note_name;
    }
}
