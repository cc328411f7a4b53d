/*
 * Holds one row of the family membership table: a nullable Long key plus family, user and role ids
 * and a default-family flag. The no-arg and all-fields constructors let FamilyUserDao build it
 * from a cursor, and its getters supply the values bound on insert or update.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 家庭成员表实体类
 */
public class FamilyUser {

    /**
     * Null until the row is inserted; FamilyUserDao then sets it from the SQLite row id.
     */
    private Long id;
    private long family_id;
    private long user_id;
    private int role_id;
    private boolean is_default_family;

    public FamilyUser() {
    }

    public FamilyUser(Long id, long family_id, long user_id, int role_id, boolean is_default_family) {
        this.id = id;
        this.family_id = family_id;
        this.user_id = user_id;
        this.role_id = role_id;
        this.is_default_family = is_default_family;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFamily_id() {
        return family_id;
    }

    public void setFamily_id(long family_id) {
        this.family_id = family_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public boolean getIs_default_family() {
        return is_default_family;
    }

    public void setIs_default_family(boolean is_default_family) {
        this.is_default_family = is_default_family;
    }
}
