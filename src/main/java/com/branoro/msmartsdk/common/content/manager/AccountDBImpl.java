/*
 * Stores and looks up account records by user id, converting between the DataAccount wrapper and
 * the Account entity that the DAO persists. An insert first queries for the same user id and
 * writes only when nothing is found.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.Account;
import com.branoro.msmartsdk.common.content.AccountDao;
import com.branoro.msmartsdk.common.datas.DataAccount;

import java.util.List;

public class AccountDBImpl extends BaseDBImpl implements IAccountDB {

    private static final String TAG = "AccountDBImpl";

    public AccountDBImpl() {
    }

    /**
     * 插入Account账号表记录
     * 
     * @param dataAccount
     * @return true:success;false:failed;
     */
    @Override
    public boolean insertDataAccount(DataAccount dataAccount) {
        boolean flag = false;
        if (dataAccount != null) {
            // A null argument and an existing account for this user id both leave flag false, so
            // false means nothing was written.
            DataAccount existingAccount = queryDataAccountByUserId(dataAccount.getUserId());
            if (existingAccount == null) {
                getAccountDao().insertOrReplace(dataAccount.getAccountEntity());
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 根据用户id，查询Account账号表对象
     * 
     * @param userId
     * @return null if not found;
     */
    @Override
    public DataAccount queryDataAccountByUserId(long userId) {
        List<Account> accountList = getAccountDao().queryBuilder().where(AccountDao.Properties.User_id.eq(userId)).list();
        // Only the first matching row is wrapped; an empty result returns null.
        return accountList != null && accountList.size() > 0 ? new DataAccount(accountList.get(0)) : null;
    }
}
