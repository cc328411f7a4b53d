package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.datas.DataAccount;

/**
 * Methods of IAccountDB, as its implementations declare them.
 */
public interface IAccountDB {

    boolean insertDataAccount(DataAccount dataAccount);

    DataAccount queryDataAccountByUserId(long userId);
}
