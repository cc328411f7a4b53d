/*
 * Payload naming one sensor data type as a single byte, built directly or taken from a received
 * buffer, and serialized back to one byte.
 */
package Communication.ByteProtocol.SensorParam;

/*
*********************************************************
                   上报单个传感器数据类型
*********************************************************
    数据类型(1)
 */
public class ReportOneDataParam extends ISensorParam {

    public ReportOneDataParam(byte dataType)
    {
        this.dataType = dataType;
    }
    /**
     * Takes only the byte at pos; length is ignored.
     */
    public ReportOneDataParam(byte[] param,int pos,int length)
    {
         dataType = param[pos];
    }


    byte dataType;

    @Override
    public byte[] getBytes() {
        byte []data = new byte[1];
        data[0]=dataType;
        return data;

    }

    @Override
    public int length() {
        return 1;
    }
}
