/*
 * Holds one DEVICE row as a plain object, with a field, getter and setter for each column. No
 * method does more than store or return a field.
 */
package com.branoro.msmartsdk.common.content;

/**
 * Entity mapped to table "DEVICE".
 */
public class Device {

    /**
     * A Long rather than a long, so a device can exist with no id yet; both new Device() and
     * Device(Long) leave the other fields unset, and new Device() leaves id null.
     */
    private Long id;
    private String device_sn;
    private String device_id;
    private String device_name;
    private String device_ssid;
    /**
     * As Java bytes, device_type and device_protocol_version hold values from -128 to 127, so a
     * value such as 200 narrowed into a byte reads back as -56.
     */
    private byte device_type;
    private byte device_protocol_version;
    /**
     * A Java short, so the sub type ranges from -32768 to 32767.
     */
    private short device_sub_type;
    /**
     * Primitive booleans default to false, so a Device built by either short constructor reports
     * both links as offline until they are set.
     */
    private boolean is_lan_online;
    private boolean is_wan_online;
    private String device_description;

    public Device() {
    }

    public Device(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the same order as the column list that DaoMaster's migration selects from
     * DEVICE_TMP: id, serial, device id, name, SSID, type, protocol version, sub type, the two
     * online flags and the description.
     */
    public Device(Long id, String device_sn, String device_id, String device_name, String device_ssid, byte device_type, byte device_protocol_version, short device_sub_type, boolean is_lan_online, boolean is_wan_online, String device_description) {
        this.id = id;
        this.device_sn = device_sn;
        this.device_id = device_id;
        this.device_name = device_name;
        this.device_ssid = device_ssid;
        this.device_type = device_type;
        this.device_protocol_version = device_protocol_version;
        this.device_sub_type = device_sub_type;
        this.is_lan_online = is_lan_online;
        this.is_wan_online = is_wan_online;
        this.device_description = device_description;
    }

    /**
     * Returns null for a device built without an id.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_ssid() {
        return device_ssid;
    }

    public void setDevice_ssid(String device_ssid) {
        this.device_ssid = device_ssid;
    }

    public byte getDevice_type() {
        return device_type;
    }

    public void setDevice_type(byte device_type) {
        this.device_type = device_type;
    }

    public byte getDevice_protocol_version() {
        return device_protocol_version;
    }

    public void setDevice_protocol_version(byte device_protocol_version) {
        this.device_protocol_version = device_protocol_version;
    }

    public short getDevice_sub_type() {
        return device_sub_type;
    }

    public void setDevice_sub_type(short device_sub_type) {
        this.device_sub_type = device_sub_type;
    }

    public boolean getIs_lan_online() {
        return is_lan_online;
    }

    public void setIs_lan_online(boolean is_lan_online) {
        this.is_lan_online = is_lan_online;
    }

    public boolean getIs_wan_online() {
        return is_wan_online;
    }

    public void setIs_wan_online(boolean is_wan_online) {
        this.is_wan_online = is_wan_online;
    }

    public String getDevice_description() {
        return device_description;
    }

    public void setDevice_description(String device_description) {
        this.device_description = device_description;
    }

}
