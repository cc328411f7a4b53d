/*
 * Holds one row of the manager-device table: a nullable Long key, a manager id and a one-byte
 * device type, with the accessors ManagerDeviceDao uses when reading and writing rows.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 品类设备类型表实体类
 */
public class ManagerDevice {

    /**
     * Null until inserted.
     */
    private Long id;
    private long manager_id;
    private byte device_type;

    public ManagerDevice() {
    }

    public ManagerDevice(Long id, long manager_id, byte device_type) {
        this.id = id;
        this.manager_id = manager_id;
        this.device_type = device_type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getManager_id() {
        return manager_id;
    }

    public void setManager_id(long manager_id) {
        this.manager_id = manager_id;
    }

    public byte getDevice_type() {
        return device_type;
    }

    public void setDevice_type(byte device_type) {
        this.device_type = device_type;
    }
}
