package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.List;
import java.util.Map;

/**
 * MideaHoodState 油烟机状态
 * <p>
 * State body: byte 0 the command, then workstatus (1 byte), gear (1 byte), floodlight (1 byte).
 */
public class MideaHoodState extends DataDeviceState {

    private static final int BODY_LENGTH = 4;

    private byte workstatus;  // 工作状态
    private byte gear;  // 风档
    private byte floodlight;  // 照明灯, 0x80 开

    public MideaHoodState() {
        deviceType = (byte) 0xb6;
    }

    public byte getWorkstatus() {
        return workstatus;
    }

    public void setWorkstatus(byte workstatus) {
        this.workstatus = workstatus;
    }

    public byte getGear() {
        return gear;
    }

    public void setGear(byte gear) {
        this.gear = gear;
    }

    public byte getFloodlight() {
        return floodlight;
    }

    public void setFloodlight(byte floodlight) {
        this.floodlight = floodlight;
    }

    @Override
    public int compare(DataDeviceState dataDeviceState) {
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        MideaHoodState other = (MideaHoodState) dataDeviceState;
        return workstatus != other.workstatus || gear != other.gear || floodlight != other.floodlight ? 1 : 0;
    }

    @Override
    public byte[] getBytes() {
        byte[] body = new byte[BODY_LENGTH];
        body[0] = BODY_CONTROL;
        body[1] = workstatus;
        body[2] = gear;
        body[3] = floodlight;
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
        workstatus = data[1];
        gear = data[2];
        floodlight = data[3];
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
                if ("workstatus".equals(propertyName)) {
                    workstatus = (byte) value;
                } else if ("gear".equals(propertyName)) {
                    gear = (byte) value;
                } else if ("floodlight".equals(propertyName)) {
                    floodlight = (byte) value;
                }
            }
        }
        uartData.messageTypeCode = 2;
        uartData.message = getBytes();
        return uartData.toBytes();
    }
}
