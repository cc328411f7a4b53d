package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.List;
import java.util.Map;

/**
 * MideaElectricWaterHeaterState 电热水器状态
 * <p>
 * State body: byte 0 the command, then nothing.
 */
public class MideaElectricWaterHeaterState extends DataDeviceState {

    private static final int BODY_LENGTH = 1;

    public MideaElectricWaterHeaterState() {
        deviceType = (byte) 0xe2;
    }

    @Override
    public int compare(DataDeviceState dataDeviceState) {
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        return 0;
    }

    @Override
    public byte[] getBytes() {
        byte[] body = new byte[BODY_LENGTH];
        body[0] = BODY_CONTROL;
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
            }
        }
        uartData.messageTypeCode = 2;
        uartData.message = getBytes();
        return uartData.toBytes();
    }
}
