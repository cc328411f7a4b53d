/*
 * RSSI reply payload: a single float that BytesUtil reads from four bytes at a buffer offset and
 * writes back into a four-byte array.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

/*
*********************************************************
                  查询RSSI应答数据结构
*********************************************************
    RSSI(4)----float型
 */
public class QueryRSSIinfoAckParam extends ISensorParam {
    float rssi;
    public QueryRSSIinfoAckParam(float rssi)
    {
        this.rssi=rssi;
    }

    /**
     * Reads four bytes at pos as a float; the length argument is not consulted, so the buffer must
     * hold pos+4 bytes.
     */
    public QueryRSSIinfoAckParam(byte[] param,int pos,int length)
    {
        rssi=BytesUtil.getFloat(param,pos);
    }

    public float getRssi()
    {
        return rssi;
    }

    static final int DATA_LENGTH = 4;
    @Override
    public byte[] getBytes( ) {
        byte []data=new byte[DATA_LENGTH];
        int pos=0;
        System.arraycopy(BytesUtil.getBytes(rssi) ,0 ,data ,pos,4);
        return data;
    }

    @Override
    public int length() {
        return 4;
    }
}
