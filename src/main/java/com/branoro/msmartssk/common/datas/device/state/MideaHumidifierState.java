package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.List;
import java.util.Map;

/**
 * MideaHumidifierState 加湿器状态
 * <p>
 * State body: byte 0 the command, then power (1 byte), mode (1 byte), fanspeed (1 byte), setHumidity (1 byte).
 */
public class MideaHumidifierState extends DataDeviceState {

    private static final int BODY_LENGTH = 5;

    private byte power;
    private byte mode;
    private byte fanspeed;
    private byte setHumidity;  // 设定湿度

    public MideaHumidifierState() {
        deviceType = (byte) 0xfd;
    }

    public void setPower(byte power) {
        this.power = power;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setFanspeed(byte fanspeed) {
        this.fanspeed = fanspeed;
    }

    public void setSetHumidity(byte setHumidity) {
        this.setHumidity = setHumidity;
    }

    @Override
    public int compare(DataDeviceState dataDeviceState) {
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        MideaHumidifierState other = (MideaHumidifierState) dataDeviceState;
        return power != other.power || mode != other.mode || fanspeed != other.fanspeed || setHumidity != other.setHumidity ? 1 : 0;
    }

    @Override
    public byte[] getBytes() {
        byte[] body = new byte[BODY_LENGTH];
        body[0] = BODY_CONTROL;
        body[1] = power;
        body[2] = mode;
        body[3] = fanspeed;
        body[4] = setHumidity;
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
        power = data[1];
        mode = data[2];
        fanspeed = data[3];
        setHumidity = data[4];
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
                if ("power".equals(propertyName)) {
                    power = (byte) value;
                } else if ("mode".equals(propertyName)) {
                    mode = (byte) value;
                } else if ("fanspeed".equals(propertyName)) {
                    fanspeed = (byte) value;
                } else if ("setHumidity".equals(propertyName)) {
                    setHumidity = (byte) value;
                }
            }
        }
        uartData.messageTypeCode = 2;
        uartData.message = getBytes();
        return uartData.toBytes();
    }
}
