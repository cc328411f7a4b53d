/*
 * One chunk of update data: a four-byte position, a one-byte count and that many data bytes. The
 * parsing constructor copies the data only when the count fits, and otherwise leaves data null.
 */
package Communication.ByteProtocol.AerialDataParam;

import Communication.ByteProtocol.SensorParam.ISensorParam;
import Communication.Util.BytesUtil;

public class AerialTransportDataParam extends ISensorParam {
    int position;
    byte dataLength;
    byte[] data;

    public AerialTransportDataParam(int position, byte dataLength, byte[] data) {
        this.position = position;
        this.dataLength = dataLength;
        this.data = data;
    }

    public AerialTransportDataParam(byte[] param, int nPos, int dataLen) {
        position = BytesUtil.getInt(param, nPos);
        nPos += 4;
        dataLength = param[nPos++];
        // Masking with 0xFF keeps counts 128-255 positive. nPos here is already past both header
        // fields, so with pos 0 and dataLen 20 there is room for up to 15 data bytes.
        if ((dataLength & 0xFF) <= dataLen-nPos) {
            data = new byte[dataLength & 0xFF];
            System.arraycopy(param, nPos, data, 0, dataLength & 0xFF);
        }
    }

    public int getPosition() {
        return position;
    }

    public byte getDataLength() {
        return dataLength;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public byte[] getBytes() {
        // The buffer is sized from data.length but the copy uses dataLength, so objects built with
        // the public constructor need the two to agree.
        byte[] bytes = new byte[data.length + 5];
        int nPos = 0;
        System.arraycopy(BytesUtil.getBytes(position), 0, bytes, nPos, 4);
        nPos += 4;
        bytes[nPos++] = dataLength;
        System.arraycopy(data, 0, bytes, nPos, dataLength);
        return bytes;
    }

    @Override
    public int length() {
        return data.length + 5;
    }
}
