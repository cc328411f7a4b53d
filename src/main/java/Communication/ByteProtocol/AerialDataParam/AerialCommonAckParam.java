/*
 * One-byte parameter that carries an error code in a message body; the factory builds it for the
 * start-update acknowledgement.
 */
package Communication.ByteProtocol.AerialDataParam;

import Communication.ByteProtocol.SensorParam.ISensorParam;

public class AerialCommonAckParam extends ISensorParam {
    byte errorCode;

    public AerialCommonAckParam(byte errno) {
        this.errorCode = errno;
    }

    /**
     * Reads only the byte at nPos, so nPos must lie inside param.
     */
    public AerialCommonAckParam(byte[] param, int nPos) {
        errorCode = param[nPos];
    }

    public byte getErrorCode() {
        return errorCode;
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = new byte[1];
        bytes[0] = errorCode;
        return bytes;
    }

    @Override
    public int length() {
        return 1;
    }
}
