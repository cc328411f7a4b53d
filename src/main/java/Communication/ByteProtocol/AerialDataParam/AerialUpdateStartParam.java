/*
 * Start-update request body of six bytes: the image length as a four-byte int followed by a
 * two-byte crc, both converted by BytesUtil. Parsing and getBytes share this order.
 */
package Communication.ByteProtocol.AerialDataParam;

import Communication.ByteProtocol.SensorParam.ISensorParam;
import Communication.Util.BytesUtil;

public class AerialUpdateStartParam extends ISensorParam {
    int imageLength;
    short crc;

    public AerialUpdateStartParam(int imageLength, short crc) {
        this.imageLength = imageLength;
        this.crc = crc;
    }

    /**
     * Reads imageLength at nPos and crc at nPos+4, so six bytes from nPos must exist.
     */
    public AerialUpdateStartParam(byte[] param, int nPos) {
        imageLength = BytesUtil.getInt(param, nPos);
        crc = BytesUtil.getShort(param, nPos + 4);
    }

    static final int DATA_LENGTH = 6;

    public int getImageLength() {
        return imageLength;
    }

    public short getCrc() {
        return crc;
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = new byte[DATA_LENGTH];
        int nPos = 0;
        System.arraycopy(BytesUtil.getBytes(imageLength), 0, bytes, nPos, 4);
        nPos += 4;
        // The crc fills bytes 4 and 5, right after the length.
        System.arraycopy(BytesUtil.getBytes(crc), 0, bytes, nPos, 2);
        return bytes;
    }

    @Override
    public int length() {
        return DATA_LENGTH;
    }
}
