/*
 * Holds one device type's number with a Chinese name and an English name, plus a nullable Long id.
 * It only stores and returns the values set through its constructors and setters.
 */
package com.branoro.msmartsdk.common.content;

/**
 * 家电名称表实体类
 */
public class DeviceTypeName {

    /**
     * id is a Long so it can stay null until a key is assigned, while device_type is a primitive
     * byte that defaults to 0.
     */
    private Long id;
    /**
     * 家电类型号
     */
    private byte device_type;
    /**
     * 中文名称
     */
    private String device_type_chs_name;
    /**
     * 英文名称
     */
    private String device_type_eng_name;

    /**
     * Leaves device_type at 0 and both names null.
     */
    public DeviceTypeName() {
    }

    public DeviceTypeName(Long id) {
        this.id = id;
    }

    /**
     * Stores each argument as given, without checking that the names are non-null.
     */
    public DeviceTypeName(Long id, byte device_type, String device_type_chs_name, String device_type_eng_name) {
        this.id = id;
        this.device_type = device_type;
        this.device_type_chs_name = device_type_chs_name;
        this.device_type_eng_name = device_type_eng_name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public byte getDevice_type() {
        return device_type;
    }

    public void setDevice_type(byte device_type) {
        this.device_type = device_type;
    }

    public String getDevice_type_chs_name() {
        return device_type_chs_name;
    }

    public void setDevice_type_chs_name(String device_type_chs_name) {
        this.device_type_chs_name = device_type_chs_name;
    }

    public String getDevice_type_eng_name() {
        return device_type_eng_name;
    }

    public void setDevice_type_eng_name(String device_type_eng_name) {
        this.device_type_eng_name = device_type_eng_name;
    }
}
