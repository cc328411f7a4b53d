/*
 * Sub-controller state in 5 bytes: a flags byte with on/off in bit 0 and mode in bits 1–2, then
 * two 16-bit temperatures. It is decoded from a buffer and encoded back in the same layout.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

public class SubControllerInfoParam extends ISensorParam {
	//onOff,mode,temperature,enviTemperature
    public SubControllerInfoParam(byte []data, int pos)
    {
        // Example: flags 0x05 gives onOff 1 and mode (0x04>>>1) = 2; all other flag bits are
        // dropped.
        onOff=(byte)(data[pos]&0x01);
        mode=(byte)((data[pos ]&0x06)>>>1);
        temperature=BytesUtil.getShort(data,pos+1);
        enviTemperature=BytesUtil.getShort(data,pos+3);
    }

    @Override
    public byte[] getBytes() {
        byte[] data = new byte[DATA_LENGTH];

        int pos = 0;
        data[pos] = onOff;
        // Mode must stay within 0–3, since it is shifted without masking and larger values spill
        // into the higher bits.
        data[pos] |= mode << 1;
        pos += 1;
        System.arraycopy(BytesUtil.getBytes(temperature), 0, data, pos, 2);
        pos += 2;
		System.arraycopy(BytesUtil.getBytes(enviTemperature), 0, data, pos, 2);
        return data;
    }

    @Override
    public int length() {
        return DATA_LENGTH;
    }

    public int subID;
    public byte onOff;
    public byte mode;
    public short temperature;
	public short enviTemperature;

    public static final int DATA_LENGTH =5;
    public static final int SUBID_COUNT_MAX =6;
}
