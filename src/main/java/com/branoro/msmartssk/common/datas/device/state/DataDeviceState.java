package com.branoro.msmartssk.common.datas.device.state;

import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * State of an appliance and its codec to and from the body of a UART frame (UartDataFormat).
 * A state body starts with a command byte; the values of the state follow from index 1.
 * <p>
 * A state built with the names of its values has that codec here: each value stands in the body
 * in the order of the names, one byte (signed), or two bytes low first where a width says so. A
 * state built without names reads and writes its body itself.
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
    private final String[] names;
    private final int[] widths;
    private final int[] values;

    /**
     * A state whose body carries one byte for each of these values, in this order.
     */
    protected DataDeviceState(String... names) {
        this(names, new int[names.length]);
        Arrays.fill(widths, 1);
    }

    /**
     * A state whose body carries these values, in this order, each as wide as its width in bytes
     * (1 or 2).
     */
    protected DataDeviceState(String[] names, int[] widths) {
        this.names = names;
        this.widths = widths;
        values = new int[names.length];
    }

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
     * The named values as "name=value" pairs in body order; "" for a state without names.
     */
    public String getValuesText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(names[i]).append('=').append(values[i]);
        }
        return sb.toString();
    }

    protected int value(String name) {
        return values[indexOf(name)];
    }

    protected void setValue(String name, int value) {
        put(indexOf(name), value);
    }

    private int indexOf(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A one-byte value keeps its low byte, signed; a wider one is kept whole.
     */
    private void put(int index, int value) {
        values[index] = widths[index] == 1 ? (byte) value : value;
    }

    private int bodyLength() {
        int length = 1;
        for (int width : widths) {
            length += width;
        }
        return length;
    }

    /**
     * @return 0 same state, 1 a value differs, 2 null or another appliance
     */
    public int compare(DataDeviceState dataDeviceState) {
        if (dataDeviceState == null || !dataDeviceState.getClass().equals(getClass())) {
            return 2;
        }
        return Arrays.equals(values, dataDeviceState.values) ? 0 : 1;
    }

    /**
     * Body of the control frame that sets this state.
     */
    public byte[] getBytes() {
        byte[] body = new byte[bodyLength()];
        body[0] = BODY_CONTROL;
        int at = 1;
        for (int i = 0; i < names.length; i++) {
            for (int b = 0; b < widths[i]; b++) {
                body[at++] = (byte) (values[i] >> (8 * b));
            }
        }
        return body;
    }

    /**
     * Reads a state body. A body shorter than the state's leaves the state as it was.
     *
     * @param transferType message type of the frame it came in
     */
    public void fromBytes(byte[] data, int transferType) {
        if (data == null || data.length < bodyLength()) {
            return;
        }
        int at = 1;
        for (int i = 0; i < names.length; i++) {
            int value = 0;
            for (int b = 0; b < widths[i]; b++) {
                value |= (data[at++] & 0xFF) << (8 * b);
            }
            put(i, value);
        }
    }

    /**
     * A UART frame from a list of {"name": property, "value": text}. Each value that is a number,
     * decimal or 0x hex, sets the value of that name, and the frame then carries the whole state
     * (message type 2). "read" as a value asks for the whole state instead (message type 3);
     * other values that are no number are skipped.
     */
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
                int index = indexOf(propertyName);
                if (index >= 0) {
                    put(index, value);
                }
            }
        }
        uartData.messageTypeCode = 2;
        uartData.message = getBytes();
        return uartData.toBytes();
    }
}
