/*
 * Five-byte acknowledgement for one transport-data chunk: a four-byte position converted by
 * BytesUtil, then one error byte. The parsing constructor and getBytes use the same layout.
 */
package Communication.ByteProtocol.AerialDataParam;

import Communication.ByteProtocol.SensorParam.ISensorParam;
import Communication.Util.BytesUtil;

public class AerialTransportDataAckParam extends ISensorParam {
    int position;
    byte errorCode;

    public AerialTransportDataAckParam(int position, byte errorCode) {
        this.position = position;
        this.errorCode = errorCode;
    }

    /**
     * Needs five bytes from nPos: the position at nPos..nPos+3 and the error code at nPos+4.
     */
    public AerialTransportDataAckParam(byte[] param, int nPos) {
        position = BytesUtil.getInt(param, nPos);
        errorCode = param[nPos + 4];
    }

    static final int DATA_LENGTH = 5;

    public int getPosition() {
        return position;
    }

    public byte getErrno() {
        return errorCode;
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = new byte[DATA_LENGTH];
        int nPos = 0;
        System.arraycopy(BytesUtil.getBytes(position), 0, bytes, nPos, 4);
        nPos += 4;
        // After the four position bytes nPos is 4, so the error code fills the last slot.
        bytes[nPos] = errorCode;
        return bytes;
    }

    @Override
    public int length() {
        return DATA_LENGTH;
    }
}
