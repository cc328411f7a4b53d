/*
 * Declares single and bulk Manager inserts returning a success flag, and lookups returning
 * DataManager views, either all or one by manager id.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.Manager;
import com.branoro.msmartsdk.common.datas.DataManager;

import java.util.List;

/**
 * Methods of IManagerDB, as its implementations declare them.
 */
public interface IManagerDB {

    boolean insertManagers(Iterable<Manager> managers);

    boolean insertManager(Manager manager);

    List<DataManager> queryAllManagers();

    DataManager queryManagerByManagerId(long managerId);
}
