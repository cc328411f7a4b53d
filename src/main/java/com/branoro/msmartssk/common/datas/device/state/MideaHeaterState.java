package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.List;
import java.util.Map;

/**
 * MideaHeaterState 取暖器状态
 * <p>
 * State body: byte 0 the command, then power (1 byte), gear (1 byte), temperature (1 byte), mode (1 byte), curTemp (1 byte).
 */
public class MideaHeaterState extends DataDeviceState {

    private static final int BODY_LENGTH = 6;

    private byte power;
    private byte gear;  // 加热档
    private byte temperature;  // 设定温度
    private byte mode;
    private byte curTemp;  // 当前温度

    public MideaHeaterState() {
        deviceType = (byte) 0xfb;
    }

    public byte getPower() {
        return power;
    }

    public void setPower(byte power) {
        this.power = power;
    }

    public byte getGear() {
        return gear;
    }

    public void setGear(byte gear) {
        this.gear = gear;
    }

    public byte getTemperature() {
        return temperature;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public byte getMode() {
        return mode;
    }

    public byte getCurTemp() {
        return curTemp;
    }

    @Override
    public int compare(DataDeviceState dataDeviceState) {
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        MideaHeaterState other = (MideaHeaterState) dataDeviceState;
        return power != other.power || gear != other.gear || temperature != other.temperature || mode != other.mode || curTemp != other.curTemp ? 1 : 0;
    }

    @Override
    public byte[] getBytes() {
        byte[] body = new byte[BODY_LENGTH];
        body[0] = BODY_CONTROL;
        body[1] = power;
        body[2] = gear;
        body[3] = temperature;
        body[4] = mode;
        body[5] = curTemp;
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
        gear = data[2];
        temperature = data[3];
        mode = data[4];
        curTemp = data[5];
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
                } else if ("gear".equals(propertyName)) {
                    gear = (byte) value;
                } else if ("temperature".equals(propertyName)) {
                    temperature = (byte) value;
                } else if ("mode".equals(propertyName)) {
                    mode = (byte) value;
                } else if ("curTemp".equals(propertyName)) {
                    curTemp = (byte) value;
                }
            }
        }
        uartData.messageTypeCode = 2;
        uartData.message = getBytes();
        return uartData.toBytes();
    }
}
