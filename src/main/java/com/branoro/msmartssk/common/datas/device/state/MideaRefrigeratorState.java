package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.List;
import java.util.Map;

/**
 * MideaRefrigeratorState 冰箱状态
 * <p>
 * State body: byte 0 the command, then storagePower (1 byte), storageMode (1 byte), storageTemperature (1 byte), storageCurTemp (1 byte), storgeDoorStatus (1 byte), freezingMode (1 byte), freezingCurTemp (1 byte), freezingDoorStatus (1 byte), variablePower (1 byte), variableMode (1 byte), variableDoorStatus (1 byte).
 */
public class MideaRefrigeratorState extends DataDeviceState {

    private static final int BODY_LENGTH = 12;

    private byte storagePower;  // 冷藏室开关
    private byte storageMode;
    private byte storageTemperature;  // 冷藏室设定温度
    private byte storageCurTemp;
    private byte storgeDoorStatus;
    private byte freezingMode;
    private byte freezingCurTemp;
    private byte freezingDoorStatus;
    private byte variablePower;  // 变温室开关
    private byte variableMode;
    private byte variableDoorStatus;

    public MideaRefrigeratorState() {
        deviceType = (byte) 0xca;
    }

    public byte getStoragePower() {
        return storagePower;
    }

    public void setStoragePower(byte storagePower) {
        this.storagePower = storagePower;
    }

    public byte getStorageMode() {
        return storageMode;
    }

    public void setStorageMode(byte storageMode) {
        this.storageMode = storageMode;
    }

    public void setStorageTemperature(byte storageTemperature) {
        this.storageTemperature = storageTemperature;
    }

    public byte getStorageCurTemp() {
        return storageCurTemp;
    }

    public byte getStorgeDoorStatus() {
        return storgeDoorStatus;
    }

    public byte getFreezingMode() {
        return freezingMode;
    }

    public void setFreezingMode(byte freezingMode) {
        this.freezingMode = freezingMode;
    }

    public byte getFreezingCurTemp() {
        return freezingCurTemp;
    }

    public byte getFreezingDoorStatus() {
        return freezingDoorStatus;
    }

    public void setVariablePower(byte variablePower) {
        this.variablePower = variablePower;
    }

    public byte getVariableMode() {
        return variableMode;
    }

    public void setVariableMode(byte variableMode) {
        this.variableMode = variableMode;
    }

    public byte getVariableDoorStatus() {
        return variableDoorStatus;
    }

    @Override
    public int compare(DataDeviceState dataDeviceState) {
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        MideaRefrigeratorState other = (MideaRefrigeratorState) dataDeviceState;
        return storagePower != other.storagePower || storageMode != other.storageMode || storageTemperature != other.storageTemperature || storageCurTemp != other.storageCurTemp || storgeDoorStatus != other.storgeDoorStatus || freezingMode != other.freezingMode || freezingCurTemp != other.freezingCurTemp || freezingDoorStatus != other.freezingDoorStatus || variablePower != other.variablePower || variableMode != other.variableMode || variableDoorStatus != other.variableDoorStatus ? 1 : 0;
    }

    @Override
    public byte[] getBytes() {
        byte[] body = new byte[BODY_LENGTH];
        body[0] = BODY_CONTROL;
        body[1] = storagePower;
        body[2] = storageMode;
        body[3] = storageTemperature;
        body[4] = storageCurTemp;
        body[5] = storgeDoorStatus;
        body[6] = freezingMode;
        body[7] = freezingCurTemp;
        body[8] = freezingDoorStatus;
        body[9] = variablePower;
        body[10] = variableMode;
        body[11] = variableDoorStatus;
        return body;
    }

    /**
     * A body shorter than BODY_LENGTH leaves the state as it was.
     */
    @Override
    public void fromBytes(byte[] data, int transferType) {
        if (data == null || data.length < BODY_LENGTH) {
            return;
        }
        storagePower = data[1];
        storageMode = data[2];
        storageTemperature = data[3];
        storageCurTemp = data[4];
        storgeDoorStatus = data[5];
        freezingMode = data[6];
        freezingCurTemp = data[7];
        freezingDoorStatus = data[8];
        variablePower = data[9];
        variableMode = data[10];
        variableDoorStatus = data[11];
    }

    /**
     * Each {"name": a field of this state, "value": a number, decimal or 0x hex} sets that field,
     * and the frame then carries the whole state. "read" as a value asks for the state instead;
     * other values that are no number are skipped.
     */
    @Override
    public byte[] assemblyUart(List<Map<String, Object>> argList) {
        UartDataFormat uartData = new UartDataFormat();
        uartData.deviceType = deviceType;
        if (argList != null) {
            for (Map<String, Object> arg : argList) {
                String propertyName = (String) arg.get("name");
                String propertyValue = (String) arg.get("value");
                if (propertyValue == null) {
                    continue;
                }
                if (propertyValue.equalsIgnoreCase("read")) {
                    uartData.message = getQueryMessage();
                    uartData.messageTypeCode = 3;
                    return uartData.toBytes();
                }
                int value;
                try {
                    value = Integer.decode(propertyValue);
                } catch (NumberFormatException e) {
                    continue;
                }
                if ("storagePower".equals(propertyName)) {
                    storagePower = (byte) value;
                } else if ("storageMode".equals(propertyName)) {
                    storageMode = (byte) value;
                } else if ("storageTemperature".equals(propertyName)) {
                    storageTemperature = (byte) value;
                } else if ("storageCurTemp".equals(propertyName)) {
                    storageCurTemp = (byte) value;
                } else if ("storgeDoorStatus".equals(propertyName)) {
                    storgeDoorStatus = (byte) value;
                } else if ("freezingMode".equals(propertyName)) {
                    freezingMode = (byte) value;
                } else if ("freezingCurTemp".equals(propertyName)) {
                    freezingCurTemp = (byte) value;
                } else if ("freezingDoorStatus".equals(propertyName)) {
                    freezingDoorStatus = (byte) value;
                } else if ("variablePower".equals(propertyName)) {
                    variablePower = (byte) value;
                } else if ("variableMode".equals(propertyName)) {
                    variableMode = (byte) value;
                } else if ("variableDoorStatus".equals(propertyName)) {
                    variableDoorStatus = (byte) value;
                }
            }
        }
        uartData.messageTypeCode = 2;
        uartData.message = getBytes();
        return uartData.toBytes();
    }
}
