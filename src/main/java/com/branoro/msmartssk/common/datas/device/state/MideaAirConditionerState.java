package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.List;
import java.util.Map;

/**
 * MideaAirConditionerState 空调状态
 * <p>
 * State body: byte 0 the command, then power (1 byte), mode (1 byte), temperature (1 byte), fanspeed (1 byte), extraDry (1 byte), extraEco (1 byte), extraPurifier (1 byte), extraSwingUd (1 byte), extraSwingLr (1 byte), indoorTemperature (1 byte), outdoorTemperature (1 byte).
 */
public class MideaAirConditionerState extends DataDeviceState {

    private static final int BODY_LENGTH = 12;

    private byte power;
    private byte mode;  // 模式
    private byte temperature;  // 设定温度
    private byte fanspeed;  // 风速
    private byte extraDry;  // 干燥
    private byte extraEco;  // 节能
    private byte extraPurifier;  // 净化
    private byte extraSwingUd;  // 上下摆风
    private byte extraSwingLr;  // 左右摆风
    private byte indoorTemperature;  // 室内温度
    private byte outdoorTemperature;  // 室外温度

    public MideaAirConditionerState() {
        deviceType = (byte) 0xac;
    }

    public byte getPower() {
        return power;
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

    public byte getTemperature() {
        return temperature;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public byte getFanspeed() {
        return fanspeed;
    }

    public void setFanspeed(byte fanspeed) {
        this.fanspeed = fanspeed;
    }

    public byte getExtraDry() {
        return extraDry;
    }

    public void setExtraDry(byte extraDry) {
        this.extraDry = extraDry;
    }

    public byte getExtraEco() {
        return extraEco;
    }

    public void setExtraEco(byte extraEco) {
        this.extraEco = extraEco;
    }

    public byte getExtraPurifier() {
        return extraPurifier;
    }

    public void setExtraPurifier(byte extraPurifier) {
        this.extraPurifier = extraPurifier;
    }

    public byte getExtraSwingUd() {
        return extraSwingUd;
    }

    public void setExtraSwingUd(byte extraSwingUd) {
        this.extraSwingUd = extraSwingUd;
    }

    public byte getExtraSwingLr() {
        return extraSwingLr;
    }

    public byte getIndoorTemperature() {
        return indoorTemperature;
    }

    public byte getOutdoorTemperature() {
        return outdoorTemperature;
    }

    @Override
    public int compare(DataDeviceState dataDeviceState) {
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        MideaAirConditionerState other = (MideaAirConditionerState) dataDeviceState;
        return power != other.power || mode != other.mode || temperature != other.temperature || fanspeed != other.fanspeed || extraDry != other.extraDry || extraEco != other.extraEco || extraPurifier != other.extraPurifier || extraSwingUd != other.extraSwingUd || extraSwingLr != other.extraSwingLr || indoorTemperature != other.indoorTemperature || outdoorTemperature != other.outdoorTemperature ? 1 : 0;
    }

    @Override
    public byte[] getBytes() {
        byte[] body = new byte[BODY_LENGTH];
        body[0] = BODY_CONTROL;
        body[1] = power;
        body[2] = mode;
        body[3] = temperature;
        body[4] = fanspeed;
        body[5] = extraDry;
        body[6] = extraEco;
        body[7] = extraPurifier;
        body[8] = extraSwingUd;
        body[9] = extraSwingLr;
        body[10] = indoorTemperature;
        body[11] = outdoorTemperature;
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
        temperature = data[3];
        fanspeed = data[4];
        extraDry = data[5];
        extraEco = data[6];
        extraPurifier = data[7];
        extraSwingUd = data[8];
        extraSwingLr = data[9];
        indoorTemperature = data[10];
        outdoorTemperature = data[11];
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
                } else if ("temperature".equals(propertyName)) {
                    temperature = (byte) value;
                } else if ("fanspeed".equals(propertyName)) {
                    fanspeed = (byte) value;
                } else if ("extraDry".equals(propertyName)) {
                    extraDry = (byte) value;
                } else if ("extraEco".equals(propertyName)) {
                    extraEco = (byte) value;
                } else if ("extraPurifier".equals(propertyName)) {
                    extraPurifier = (byte) value;
                } else if ("extraSwingUd".equals(propertyName)) {
                    extraSwingUd = (byte) value;
                } else if ("extraSwingLr".equals(propertyName)) {
                    extraSwingLr = (byte) value;
                } else if ("indoorTemperature".equals(propertyName)) {
                    indoorTemperature = (byte) value;
                } else if ("outdoorTemperature".equals(propertyName)) {
                    outdoorTemperature = (byte) value;
                }
            }
        }
        uartData.messageTypeCode = 2;
        uartData.message = getBytes();
        return uartData.toBytes();
    }
}
