/*
 * Holds one user-device link row: a nullable Long key, the owning user's id, a device serial
 * string and an optional bind_user_id, read and written by UserDeviceDao.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 用户设备表实体类
 */
public class UserDevice {

    private Long id;
    private long user_id;
    private String device_sn;
    /**
     * A Long so it can be null; UserDeviceDao stores null as SQL NULL in the nullable BIND_USER_ID
     * column.
     */
    private Long bind_user_id;

    public UserDevice() {
    }

    public UserDevice(Long id, long user_id, String device_sn, Long bind_user_id) {
        this.id = id;
        this.user_id = user_id;
        this.device_sn = device_sn;
        this.bind_user_id = bind_user_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public Long getBind_user_id() {
        return bind_user_id;
    }

    public void setBind_user_id(Long bind_user_id) {
        this.bind_user_id = bind_user_id;
    }
}
