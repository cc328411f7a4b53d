/*
 * Progress reply holding one four-byte position, read and written through BytesUtil. The factory
 * builds it for AERIAL_PARAM_QUERY_PROGRESS_ACK, and length() is fixed at four.
 */
package Communication.ByteProtocol.AerialDataParam;

import Communication.ByteProtocol.SensorParam.ISensorParam;
import Communication.Util.BytesUtil;

public class QueryProgressAckParam extends ISensorParam {
    int position;

    public QueryProgressAckParam(int position) {
        this.position = position;
    }

    /**
     * Needs four readable bytes starting at nPos.
     */
    public QueryProgressAckParam(byte[] param, int nPos) {
        position = BytesUtil.getInt(param, nPos);
    }

    static final int DATA_LENGTH = 4;

    public int getPosition() {
        return position;
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = new byte[DATA_LENGTH];
        int nPos = 0;
        System.arraycopy(BytesUtil.getBytes(position), 0, bytes, nPos, 4);
        return bytes;
    }

    @Override
    public int length() {
        return DATA_LENGTH;
    }
}
