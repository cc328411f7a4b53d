/*
 * Query payload for file info carrying one reserved byte, written out unchanged as a one-byte
 * array whose length() is always 1.
 */
package Communication.ByteProtocol.SensorParam;

/*
*********************************************************
                   查询文件信息数据结构
*********************************************************
    预留(1)
 */
public class QueryFileInfoParam extends ISensorParam {
    byte reverse;

    public QueryFileInfoParam(byte reverse)
    {
        this.reverse=reverse;
    }

    @Override
    public byte[] getBytes( ) {
        byte data[]=new byte[1];
        data[0]=reverse;
        return data;
    }

    @Override
    public int length() {
        return 1;
    }
}
