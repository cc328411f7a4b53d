package com.branoro.msmartssk.common.datas.device.state;

import java.util.List;
import java.util.Map;

/**
 * State of an appliance and its codec to and from the body of a UART frame (UartDataFormat).
 * A state body starts with a command byte; the values of the state follow from index 1.
 */
public abstract class DataDeviceState {

    /** First byte of a state body that a control frame (message type 2) carries. */
    public static final byte BODY_CONTROL = 0x02;
    /** First byte of a query body (message type 3) when the state sets no request type. */
    public static final byte BODY_QUERY = 0x03;

    protected byte deviceType;
    protected byte requestType;
    private String deviceId;
    private boolean isCache;

    public byte getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * A cached change is kept until the appliance is started (for example a washing program's
     * temperature); others act at once.
     */
    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    /**
     * Body of the query that asks the appliance for its whole state.
     */
    public byte[] getQueryMessage() {
        return new byte[]{requestType != 0 ? requestType : BODY_QUERY};
    }

    /**
     * @return 0 same state, 1 a value differs, 2 null or another appliance
     */
    public abstract int compare(DataDeviceState dataDeviceState);

    /**
     * Body of the control frame that sets this state.
     */
    public abstract byte[] getBytes();

    /**
     * Reads a state body.
     *
     * @param transferType message type of the frame it came in
     */
    public abstract void fromBytes(byte[] data, int transferType);

    /**
     * A UART frame from a list of {"name": property, "value": text}; the value "read" asks for the
     * whole state.
     */
    public abstract byte[] assemblyUart(List<Map<String, Object>> argList);
}
