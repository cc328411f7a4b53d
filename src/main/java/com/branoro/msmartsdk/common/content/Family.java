/*
 * Holds one family's key, number, name, optional details and creator user id. FamilyDao reads and
 * writes it field by field, in the same order as its eight-argument constructor.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 家表实体类
 */
public class Family {

    /**
     * 家ID
     */
    private long family_id;
    /**
     * 家编号
     */
    private String family_number;
    /**
     * 家名称
     */
    private String family_name;
    /**
     * 家描述
     */
    private String family_description;
    /**
     * 家地址
     */
    private String family_address;
    /**
     * 坐标
     */
    private String family_coordinate;
    /**
     * 家创建时间
     */
    private String family_create_time;
    /**
     * 创建用户ID
     */
    private Long creator_user_id;

    /**
     * Leaves family_id at 0 and every other field null. Before FamilyDao stores such an object,
     * family_number and family_name must be set, since bindString rejects null. family_id is
     * stored exactly as given, so it is 0 if left unset.
     */
    public Family() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public Family(long family_id) {
        this.family_id = family_id;
    }

    /**
     * The argument order matches the FAMILY column order, which FamilyDao.readEntity relies on
     * when it passes cursor values by position.
     */
    public Family(long family_id, String family_number, String family_name, String family_description, String family_address, String family_coordinate, String family_create_time, Long creator_user_id) {
        this.family_id = family_id;
        this.family_number = family_number;
        this.family_name = family_name;
        this.family_description = family_description;
        this.family_address = family_address;
        this.family_coordinate = family_coordinate;
        this.family_create_time = family_create_time;
        this.creator_user_id = creator_user_id;
    }

    public long getFamily_id() {
        return family_id;
    }

    /**
     * FamilyDao.updateKeyAfterInsert also calls this with the row id SQLite reports after an
     * insert.
     */
    public void setFamily_id(long family_id) {
        this.family_id = family_id;
    }

    public String getFamily_number() {
        return family_number;
    }

    public void setFamily_number(String family_number) {
        this.family_number = family_number;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getFamily_description() {
        return family_description;
    }

    public void setFamily_description(String family_description) {
        this.family_description = family_description;
    }

    public String getFamily_address() {
        return family_address;
    }

    public void setFamily_address(String family_address) {
        this.family_address = family_address;
    }

    public String getFamily_coordinate() {
        return family_coordinate;
    }

    public void setFamily_coordinate(String family_coordinate) {
        this.family_coordinate = family_coordinate;
    }

    public String getFamily_create_time() {
        return family_create_time;
    }

    public void setFamily_create_time(String family_create_time) {
        this.family_create_time = family_create_time;
    }

    /**
     * May return null, and FamilyDao then leaves CREATOR_USER_ID as NULL.
     */
    public Long getCreator_user_id() {
        return creator_user_id;
    }

    public void setCreator_user_id(Long creator_user_id) {
        this.creator_user_id = creator_user_id;
    }
}
