/*
 * One-byte progress query body whose byte is carried unchanged in both directions. The factory
 * builds it for AERIAL_PARAM_QUERY_PROGRESS.
 */
package Communication.ByteProtocol.AerialDataParam;

import Communication.ByteProtocol.SensorParam.ISensorParam;

public class QueryProgressParam extends ISensorParam {
    byte reverse;

    public QueryProgressParam(byte reverse) {
        this.reverse = reverse;
    }

    /**
     * Reads the byte at nPos and ignores anything after it.
     */
    public QueryProgressParam(byte[] param, int nPos) {
        reverse = param[nPos];
    }

    public byte getReverse() {
        return reverse;
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = new byte[1];
        bytes[0] = reverse;
        return bytes;
    }

    @Override
    public int length() {
        return 1;
    }
}
