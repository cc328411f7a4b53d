/*
 * Holds a manager's id with Chinese and English names, which ManagerDao stores and then rebuilds
 * in constructor order.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 管理员表实体类
 */
public class Manager {

    /**
     * 管理员ID
     */
    private long manager_id;
    /**
     * 中文名
     */
    private String manager_chs_name;
    /**
     * 英文名
     */
    private String manager_eng_name;

    /**
     * Leaves manager_id at 0 and both names null. ManagerDao needs both names set before storing,
     * because bindString rejects null.
     */
    public Manager() {
    }

    public Manager(long manager_id) {
        this.manager_id = manager_id;
    }

    public Manager(long manager_id, String manager_chs_name, String manager_eng_name) {
        this.manager_id = manager_id;
        this.manager_chs_name = manager_chs_name;
        this.manager_eng_name = manager_eng_name;
    }

    public long getManager_id() {
        return manager_id;
    }

    /**
     * ManagerDao.updateKeyAfterInsert also calls this with the inserted row id.
     */
    public void setManager_id(long manager_id) {
        this.manager_id = manager_id;
    }

    public String getManager_chs_name() {
        return manager_chs_name;
    }

    public void setManager_chs_name(String manager_chs_name) {
        this.manager_chs_name = manager_chs_name;
    }

    public String getManager_eng_name() {
        return manager_eng_name;
    }

    public void setManager_eng_name(String manager_eng_name) {
        this.manager_eng_name = manager_eng_name;
    }
}
