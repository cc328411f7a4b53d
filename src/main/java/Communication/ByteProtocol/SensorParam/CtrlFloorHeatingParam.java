/*
 * Four-byte floor-heating control body: a sub-device byte, a packed flags byte and a two-byte
 * temperature. Bit 0 of the flags byte is on/off and bits 1-2 hold the mode, so parsing and
 * getBytes must keep the same packing.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

public class CtrlFloorHeatingParam extends ISensorParam {
    static final int DATA_LENGTH = 4;

    public static final int FLOOR_HEAT_MODE_AUTO = 0;
    public static final int FLOOR_HEAT_MODE_MANURAL = 1;
    public static final int FLOOR_HEAT_MODE_TEMP = 2;
    public static final int FLOOR_HEAT_MODE_LOCK = 3;

    public byte subID;  //子设备的序列号
    public byte onOff;
    public byte mode;
    public short temperature;

    public CtrlFloorHeatingParam(byte subID, byte onOff, byte mode, short temperature) {
        this.subID = subID;
        this.onOff = onOff;
        this.mode = mode;
        this.temperature = temperature;
    }

    public CtrlFloorHeatingParam(byte[] data, int pos) {
        subID = data[pos++];
        onOff = (byte) (data[pos] & 0x01);
        // The mask 0x6 keeps bits 1 and 2. For example, flags 0x05 give onOff 1 and mode
        // (0x04>>>1)=2, which is FLOOR_HEAT_MODE_TEMP.
        mode = (byte) ((data[pos++] & 0x6) >>> 1);
        temperature = BytesUtil.getShort(data, pos);
    }

    @Override
    public byte[] getBytes() {
        byte[] data = new byte[DATA_LENGTH];
        int pos = 0;
        data[pos++] = subID;
        data[pos] = onOff;
        // onOff is written without a mask, so callers keep onOff at 0 or 1 and mode within 0-3 to
        // avoid overlapping bits.
        data[pos++] |= mode << 1;
        System.arraycopy(BytesUtil.getBytes(temperature), 0, data, pos, 2);
        return data;
    }

    @Override
    public int length() {
        return DATA_LENGTH;
    }
}
