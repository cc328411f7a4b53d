/*
 * Stores manager records through the inherited manager DAO and hands them to callers as
 * DataManager wrappers. A lookup by manager ID loads the whole table and scans it in memory.
 * insertManager uses that lookup to skip IDs already stored, and insertManagers feeds each item
 * through the same path.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.Manager;
import com.branoro.msmartsdk.common.datas.DataManager;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public  class ManagerDBImpl extends BaseDBImpl implements IManagerDB {

    private static final String TAG ="ManagerDBImpl";

    /**
     * 批量插入管家信息（manager表）
     * @param managers Manager集合
     * @return 是否插入成功
     */
    @Override
    public boolean insertManagers(Iterable<Manager> managers) {
        // Per-item results are ignored. A null element is logged by insertManager and the loop
        // continues, so true is returned for any non-null iterable.
        boolean status = false;
        if(managers == null){
            LogUtils.e(TAG, "insert Manager failed : Manager is null!");
        }else {
            for(Manager manager: managers){
                insertManager(manager);
            }
            status = true;
        }
        return status;
    }

    /**
     * 插入管家信息（manager表）
     * @param manager Manager实例
     * @return 是否插入成功
     */
    @Override
    public boolean insertManager(Manager manager) {
        boolean status = false;
        if(manager == null){
            LogUtils.e(TAG, "insert manager failed : manager is null!");
        }else {
            DataManager dataManager = queryManagerByManagerId(manager.getManager_id());
            // An existing ID keeps its stored row rather than being replaced, yet status is still
            // true.
            if(dataManager == null) {
                getManagerDao().insertOrReplace(manager);
            }
            status = true;
        }
        return status;
    }

    /**
     * 查询所有的管家信息
     * @return 管家数据集合
     */
    @Override
    public List<DataManager> queryAllManagers() {
        List<DataManager> dataManagerList = new ArrayList<>();
        // loadAll reads every row, and each row is wrapped one-to-one in the order the DAO returns
        // them.
        List<Manager> managers = getManagerDao().loadAll();
        Iterator<Manager> iterator = managers.iterator();
        while (iterator.hasNext()){
            DataManager dataManager = new DataManager(iterator.next());
            dataManagerList.add(dataManager);
        }
        return dataManagerList;
    }

    /**
     * 根据管家ID查询管家信息
     * @param managerId 管家ID
     * @return DataManager实例
     */
    @Override
    public DataManager queryManagerByManagerId(long managerId) {
        // Performs a linear scan over a fresh full load on every call, so a batch insert of n
        // managers reads the whole table n times.
        List<DataManager> dataManagerList = queryAllManagers();
        Iterator<DataManager> iterator = dataManagerList.iterator();
        while (iterator.hasNext()){
            DataManager manager = iterator.next();
            if(manager.getManagerId().equals(managerId)){
                return manager;
            }
        }
        return null;
    }
}
