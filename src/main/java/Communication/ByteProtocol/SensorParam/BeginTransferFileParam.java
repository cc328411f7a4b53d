/*
 * Encode-only body for starting a file transfer: 38 bytes made of a four-byte size, a two-byte crc
 * and 32 bytes of the md5 string encoded as UTF-8.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

public class BeginTransferFileParam extends ISensorParam {
    int fileSize;
    short crc;
    String md5;

    public BeginTransferFileParam(int fileSize, short crc, String md5) {
        this.fileSize = fileSize;
        this.crc = crc;
        this.md5 = md5;
    }

    static final int DATA_LENGTH = 38;

    @Override
    public byte[] getBytes() {
        byte[] data = new byte[DATA_LENGTH];
        int nPos = 0;
        System.arraycopy(BytesUtil.getBytes(fileSize), 0, data, nPos, 4);
        nPos += 4;
        System.arraycopy(BytesUtil.getBytes(crc), 0, data, nPos, 2);
        nPos += 2;
        // The copy takes exactly 32 bytes, so the UTF-8 form of md5 must be at least 32 bytes
        // long, as a 32-character hex digest is.
        System.arraycopy(BytesUtil.getBytes(md5, "utf-8"), 0, data, nPos, 32);
        return data;
    }

    @Override
    public int length() {
        return DATA_LENGTH;
    }
}
