package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.List;
import java.util.Map;

/**
 * MideaDurmWasherState 滚筒洗衣机状态
 * <p>
 * State body: byte 0 the command, then power (1 byte), workStatus (1 byte), program (1 byte), temperature (1 byte), waterLevel (1 byte), soakCount (1 byte), dehydrationSpeed (1 byte), dehydrationMin (1 byte), lock (1 byte).
 */
public class MideaDurmWasherState extends DataDeviceState {

    private static final int BODY_LENGTH = 10;

    private byte power;
    private byte workStatus;
    private byte program;  // 程序
    private byte temperature;  // 水温档
    private byte waterLevel;  // 水位
    private byte soakCount;  // 漂洗次数
    private byte dehydrationSpeed;  // 脱水转速档
    private byte dehydrationMin;  // 脱水分钟
    private byte lock;  // 童锁

    public MideaDurmWasherState() {
        deviceType = (byte) 0xdb;
    }

    public byte getPower() {
        return power;
    }

    public void setPower(byte power) {
        this.power = power;
    }

    public byte getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(byte workStatus) {
        this.workStatus = workStatus;
    }

    public byte getProgram() {
        return program;
    }

    public void setProgram(byte program) {
        this.program = program;
    }

    public byte getTemperature() {
        return temperature;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public byte getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(byte waterLevel) {
        this.waterLevel = waterLevel;
    }

    public byte getSoakCount() {
        return soakCount;
    }

    public void setSoakCount(byte soakCount) {
        this.soakCount = soakCount;
    }

    public byte getDehydrationSpeed() {
        return dehydrationSpeed;
    }

    public void setDehydrationSpeed(byte dehydrationSpeed) {
        this.dehydrationSpeed = dehydrationSpeed;
    }

    public void setDehydrationMin(byte dehydrationMin) {
        this.dehydrationMin = dehydrationMin;
    }

    public byte getLock() {
        return lock;
    }

    public void setLock(byte lock) {
        this.lock = lock;
    }

    @Override
    public int compare(DataDeviceState dataDeviceState) {
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        MideaDurmWasherState other = (MideaDurmWasherState) dataDeviceState;
        return power != other.power || workStatus != other.workStatus || program != other.program || temperature != other.temperature || waterLevel != other.waterLevel || soakCount != other.soakCount || dehydrationSpeed != other.dehydrationSpeed || dehydrationMin != other.dehydrationMin || lock != other.lock ? 1 : 0;
    }

    @Override
    public byte[] getBytes() {
        byte[] body = new byte[BODY_LENGTH];
        body[0] = BODY_CONTROL;
        body[1] = power;
        body[2] = workStatus;
        body[3] = program;
        body[4] = temperature;
        body[5] = waterLevel;
        body[6] = soakCount;
        body[7] = dehydrationSpeed;
        body[8] = dehydrationMin;
        body[9] = lock;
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
        workStatus = data[2];
        program = data[3];
        temperature = data[4];
        waterLevel = data[5];
        soakCount = data[6];
        dehydrationSpeed = data[7];
        dehydrationMin = data[8];
        lock = data[9];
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
                } else if ("workStatus".equals(propertyName)) {
                    workStatus = (byte) value;
                } else if ("program".equals(propertyName)) {
                    program = (byte) value;
                } else if ("temperature".equals(propertyName)) {
                    temperature = (byte) value;
                } else if ("waterLevel".equals(propertyName)) {
                    waterLevel = (byte) value;
                } else if ("soakCount".equals(propertyName)) {
                    soakCount = (byte) value;
                } else if ("dehydrationSpeed".equals(propertyName)) {
                    dehydrationSpeed = (byte) value;
                } else if ("dehydrationMin".equals(propertyName)) {
                    dehydrationMin = (byte) value;
                } else if ("lock".equals(propertyName)) {
                    lock = (byte) value;
                }
            }
        }
        uartData.messageTypeCode = 2;
        uartData.message = getBytes();
        return uartData.toBytes();
    }
}
