/*
 * Error report payload holding a single error-number byte, which can be replaced after
 * construction and is serialized as a one-byte array.
 */
package Communication.ByteProtocol.SensorParam;

/*
*********************************************************
                   上报错误通知数据结构
*********************************************************
    错误编号(1)
 */
public class RptErrorParam extends ISensorParam {
    byte errorNo;
    public RptErrorParam(byte errorNo)
    {
        this.errorNo=errorNo;
    }
    /**
     * Copies param[pos] only; length is neither checked nor used.
     */
    public RptErrorParam(byte[] param,int pos,int length)
    {
        errorNo=param[pos];
    }

    @Override
    public byte[] getBytes( ) {
        byte []data=new byte[1];
        data[0]=errorNo;
        return data;
    }

    @Override
    public int length() {
        return 1;
    }

    public byte getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(byte errorNo) {
        this.errorNo = errorNo;
    }
}
