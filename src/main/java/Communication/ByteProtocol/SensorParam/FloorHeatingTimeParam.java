/*
 * Three-byte time body of hour, minute and week, one byte each. They are converted with
 * BytesUtil.bcd2Int when parsing and BytesUtil.int2bcd when writing.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

public class FloorHeatingTimeParam extends ISensorParam {
    public static final int DATA_LENGTH = 3;
    public int hour;
    public int minute;
    public int week;

    public FloorHeatingTimeParam(int hour, int minute, int week) {
        this.hour = hour;
        this.minute = minute;
        this.week = week;
    }

    public FloorHeatingTimeParam(byte[] data, int pos) {
        hour = BytesUtil.bcd2Int(data, pos++, 1);
        minute = BytesUtil.bcd2Int(data, pos++, 1);
        week = BytesUtil.bcd2Int(data, pos++, 1);
    }

    @Override
    public byte[] getBytes() {
        byte[] data = new byte[DATA_LENGTH];
        int pos = 0;
        // Only the first byte of each int2bcd result is kept, so each field must fit in one byte
        // of that encoding.
        data[pos++] = BytesUtil.int2bcd(hour)[0];
        data[pos++] = BytesUtil.int2bcd(minute)[0];
        data[pos++] = BytesUtil.int2bcd(week)[0];
        return data;
    }

    @Override
    public int length() {
        return DATA_LENGTH;
    }
}
