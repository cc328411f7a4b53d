/*
 * Outlet status report payload: one status byte, read from a buffer or given directly, and written
 * back as a single byte.
 */
package Communication.ByteProtocol.SensorParam;

/*
*********************************************************
                  上报插座状态数据结构
*********************************************************
    插座状态(1)
 */
public class RptOutletStatusParam extends ISensorParam {
    byte status;

    public RptOutletStatusParam(byte status)
    {
        this.status=status;
    }

    /**
     * Only param[pos] is read; the length argument has no effect.
     */
    public RptOutletStatusParam(byte[] param,int pos,int length)
    {
        status=param[pos];
    }

    public byte getStatus()
    {
        return status;
    }

    @Override
    public byte[] getBytes( ) {
        byte []data=new byte[1];
        data[0]=status;
        return data;
    }

    @Override
    public int length() {
        return 1;
    }
}
