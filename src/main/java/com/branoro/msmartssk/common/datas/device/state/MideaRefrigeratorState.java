/*
 * Holds a refrigerator's state as twelve named one-byte values in DataDeviceState, for the
 * refrigerating, freezing and variable compartments; setters exist only for the power, mode and
 * set-temperature fields, while current temperatures and door states have getters only.
 */
package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaRefrigeratorState 冰箱状态
 * <p>
 * State body: byte 0 the command, then one byte each: storagePower (冷藏室开关), storageMode, storageTemperature
 * (冷藏室设定温度), storageCurTemp, storgeDoorStatus, freezingMode, freezingCurTemp, freezingDoorStatus,
 * variablePower (变温室开关), variableMode, variableDoorStatus, freezingTemperature (冷冻室设定温度).
 */
public class MideaRefrigeratorState extends DataDeviceState {

    public MideaRefrigeratorState() {
        // The byte order follows this list, so freezingTemperature is the last body byte even
        // though its setter sits beside freezingMode.
        super("storagePower", "storageMode", "storageTemperature", "storageCurTemp", "storgeDoorStatus", "freezingMode", "freezingCurTemp", "freezingDoorStatus", "variablePower", "variableMode", "variableDoorStatus", "freezingTemperature");
        // 0xca is 202, stored as -54 after the cast.
        deviceType = (byte) 0xca;
    }

    public byte getStoragePower() {
        return (byte) value("storagePower");
    }

    public void setStoragePower(byte storagePower) {
        setValue("storagePower", storagePower);
    }

    public byte getStorageMode() {
        return (byte) value("storageMode");
    }

    public void setStorageMode(byte storageMode) {
        setValue("storageMode", storageMode);
    }

    /**
     * Set temperatures have no getter, so a value written here is not read back through this
     * class.
     */
    public void setStorageTemperature(byte storageTemperature) {
        setValue("storageTemperature", storageTemperature);
    }

    public byte getStorageCurTemp() {
        return (byte) value("storageCurTemp");
    }

    public byte getStorageDoorStatus() {
        // The key must match the constructor's name letter for letter, storgeDoorStatus, although
        // the getter is spelled differently.
        return (byte) value("storgeDoorStatus");
    }

    public byte getFreezingMode() {
        return (byte) value("freezingMode");
    }

    public void setFreezingMode(byte freezingMode) {
        setValue("freezingMode", freezingMode);
    }

    public void setFreezingTemperature(byte freezingTemperature) {
        setValue("freezingTemperature", freezingTemperature);
    }

    public byte getFreezingCurTemp() {
        return (byte) value("freezingCurTemp");
    }

    public byte getFreezingDoorStatus() {
        return (byte) value("freezingDoorStatus");
    }

    public byte getVariablePower() {
        return (byte) value("variablePower");
    }

    public void setVariablePower(byte variablePower) {
        setValue("variablePower", variablePower);
    }

    public byte getVariableMode() {
        return (byte) value("variableMode");
    }

    public void setVariableMode(byte variableMode) {
        setValue("variableMode", variableMode);
    }

    public byte getVariableDoorStatus() {
        return (byte) value("variableDoorStatus");
    }
}
