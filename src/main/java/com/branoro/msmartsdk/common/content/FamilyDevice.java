/*
 * Pairs a family_id with a device_sn and an is_activated flag, plus a nullable Long id. It only
 * stores and returns the values set through its constructors and setters. Nothing in it checks
 * that the family or the serial number exists.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 家设备表实体类
 */
public class FamilyDevice {

    /**
     * id can be null, while family_id and is_activated are primitives that default to 0 and false
     * when the no-argument constructor is used.
     */
    private Long id;
    /**
     * 家ID
     */
    private long family_id;
    /**
     * 设备序列号
     */
    private String device_sn;
    /**
     * 设备是否被激活
     */
    private boolean is_activated;

    public FamilyDevice() {
    }

    public FamilyDevice(Long id) {
        this.id = id;
    }

    public FamilyDevice(Long id, long family_id, String device_sn, boolean is_activated) {
        this.id = id;
        this.family_id = family_id;
        this.device_sn = device_sn;
        this.is_activated = is_activated;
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

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public boolean getIs_activated() {
        return is_activated;
    }

    public void setIs_activated(boolean is_activated) {
        this.is_activated = is_activated;
    }
}
