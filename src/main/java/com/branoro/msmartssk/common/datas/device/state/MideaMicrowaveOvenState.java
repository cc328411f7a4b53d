package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.List;
import java.util.Map;

/**
 * MideaMicrowaveOvenState 微波炉状态
 * <p>
 * State body: byte 0 the command, then workStatus (1 byte), mode (1 byte), gear (1 byte), minute (1 byte), second (1 byte).
 */
public class MideaMicrowaveOvenState extends DataDeviceState {

    private static final int BODY_LENGTH = 6;

    private byte workStatus;
    private byte mode;
    private byte gear;  // 火力
    private byte minute;  // 剩余分
    private byte second;  // 剩余秒

    public MideaMicrowaveOvenState() {
        deviceType = (byte) 0xb0;
    }

    public byte getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(byte workStatus) {
        this.workStatus = workStatus;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getGear() {
        return gear;
    }

    public void setGear(byte gear) {
        this.gear = gear;
    }

    public byte getMinute() {
        return minute;
    }

    public void setMinute(byte minute) {
        this.minute = minute;
    }

    public byte getSecond() {
        return second;
    }

    public void setSecond(byte second) {
        this.second = second;
    }

    @Override
    public int compare(DataDeviceState dataDeviceState) {
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        MideaMicrowaveOvenState other = (MideaMicrowaveOvenState) dataDeviceState;
        return workStatus != other.workStatus || mode != other.mode || gear != other.gear || minute != other.minute || second != other.second ? 1 : 0;
    }

    @Override
    public byte[] getBytes() {
        byte[] body = new byte[BODY_LENGTH];
        body[0] = BODY_CONTROL;
        body[1] = workStatus;
        body[2] = mode;
        body[3] = gear;
        body[4] = minute;
        body[5] = second;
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
        workStatus = data[1];
        mode = data[2];
        gear = data[3];
        minute = data[4];
        second = data[5];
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
                if ("workStatus".equals(propertyName)) {
                    workStatus = (byte) value;
                } else if ("mode".equals(propertyName)) {
                    mode = (byte) value;
                } else if ("gear".equals(propertyName)) {
                    gear = (byte) value;
                } else if ("minute".equals(propertyName)) {
                    minute = (byte) value;
                } else if ("second".equals(propertyName)) {
                    second = (byte) value;
                }
            }
        }
        uartData.messageTypeCode = 2;
        uartData.message = getBytes();
        return uartData.toBytes();
    }
}
