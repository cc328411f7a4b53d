/*
 * Holds a washer's state as nine named one-byte values stored by the parent DataDeviceState, read
 * through byte getters and written through setters keyed by the same names.
 */
package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaDurmWasherState 滚筒洗衣机状态
 * <p>
 * State body: byte 0 the command, then one byte each: power, workStatus, program (程序), temperature (水温档),
 * waterLevel (水位), soakCount (漂洗次数), dehydrationSpeed (脱水转速档), dehydrationMin (脱水分钟), lock (童锁).
 */
public class MideaDurmWasherState extends DataDeviceState {

    public MideaDurmWasherState() {
        // These names follow the order of the body bytes after the command, as listed above, so
        // inserting or moving one shifts every later field to another byte.
        super("power", "workStatus", "program", "temperature", "waterLevel", "soakCount", "dehydrationSpeed", "dehydrationMin", "lock");
        // 0xdb is 219, beyond the byte range, so the cast stores it as -37; compare against (byte)
        // 0xdb, not the int 0xdb.
        deviceType = (byte) 0xdb;
    }

    public byte getPower() {
        // The cast keeps the low eight bits of the stored int, so a value of 200 reads back as
        // -56.
        return (byte) value("power");
    }

    public void setPower(byte power) {
        setValue("power", power);
    }

    public byte getWorkStatus() {
        return (byte) value("workStatus");
    }

    public void setWorkStatus(byte workStatus) {
        setValue("workStatus", workStatus);
    }

    public byte getProgram() {
        return (byte) value("program");
    }

    public void setProgram(byte program) {
        setValue("program", program);
    }

    public byte getTemperature() {
        return (byte) value("temperature");
    }

    public void setTemperature(byte temperature) {
        setValue("temperature", temperature);
    }

    public byte getWaterLevel() {
        return (byte) value("waterLevel");
    }

    public void setWaterLevel(byte waterLevel) {
        setValue("waterLevel", waterLevel);
    }

    public byte getSoakCount() {
        return (byte) value("soakCount");
    }

    public void setSoakCount(byte soakCount) {
        setValue("soakCount", soakCount);
    }

    public byte getDehydrationSpeed() {
        return (byte) value("dehydrationSpeed");
    }

    public void setDehydrationSpeed(byte dehydrationSpeed) {
        setValue("dehydrationSpeed", dehydrationSpeed);
    }

    public void setDehydrationMin(byte dehydrationMin) {
        setValue("dehydrationMin", dehydrationMin);
    }

    public byte getLock() {
        return (byte) value("lock");
    }

    public void setLock(byte lock) {
        setValue("lock", lock);
    }
}
