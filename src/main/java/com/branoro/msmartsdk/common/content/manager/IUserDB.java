/*
 * Declares user storage: DataUser lookups by account string or user id, and insert, delete,
 * nick-name change and full update, each returning a success flag.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.User;
import com.branoro.msmartsdk.common.datas.DataUser;

/**
 * Methods of IUserDB, as its implementations declare them.
 */
public interface IUserDB {

    DataUser queryUserByAccount(String account);

    DataUser queryUserByUserId(Long userId);

    boolean insertUser(User user);

    boolean deleteUser(Long userId);

    boolean updateNickName(Long userId, String nickName);

    boolean updateUser(User user);
}
