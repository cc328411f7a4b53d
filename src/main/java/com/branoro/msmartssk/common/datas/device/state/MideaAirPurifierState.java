package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.List;
import java.util.Map;

/**
 * MideaAirPurifierState 空气净化器状态
 * <p>
 * State body: byte 0 the command, then power (1 byte), mode (1 byte), fanspeed (1 byte), anion (1 byte), pm25 (2 bytes, low first), tvoc (2 bytes, low first).
 */
public class MideaAirPurifierState extends DataDeviceState {

    private static final int BODY_LENGTH = 9;

    private byte power;
    private byte mode;
    private byte fanspeed;
    private byte anion;  // 负离子
    private int pm25;
    private int tvoc;

    public MideaAirPurifierState() {
        deviceType = (byte) 0xfc;
    }

    public byte getPower() {
        return power;
    }

    public byte getMode() {
        return mode;
    }

    public byte getFanspeed() {
        return fanspeed;
    }

    public byte getAnion() {
        return anion;
    }

    public int getPm25() {
        return pm25;
    }

    public int getTvoc() {
        return tvoc;
    }

    @Override
    public int compare(DataDeviceState dataDeviceState) {
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        MideaAirPurifierState other = (MideaAirPurifierState) dataDeviceState;
        return power != other.power || mode != other.mode || fanspeed != other.fanspeed || anion != other.anion || pm25 != other.pm25 || tvoc != other.tvoc ? 1 : 0;
    }

    @Override
    public byte[] getBytes() {
        byte[] body = new byte[BODY_LENGTH];
        body[0] = BODY_CONTROL;
        body[1] = power;
        body[2] = mode;
        body[3] = fanspeed;
        body[4] = anion;
        body[5] = (byte) pm25;
        body[6] = (byte) (pm25 >> 8);
        body[7] = (byte) tvoc;
        body[8] = (byte) (tvoc >> 8);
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
        anion = data[4];
        pm25 = (data[5] & 0xFF) | ((data[6] & 0xFF) << 8);
        tvoc = (data[7] & 0xFF) | ((data[8] & 0xFF) << 8);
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
                } else if ("anion".equals(propertyName)) {
                    anion = (byte) value;
                } else if ("pm25".equals(propertyName)) {
                    pm25 = value;
                } else if ("tvoc".equals(propertyName)) {
                    tvoc = value;
                }
            }
        }
        uartData.messageTypeCode = 2;
        uartData.message = getBytes();
        return uartData.toBytes();
    }
}
