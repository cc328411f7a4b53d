/*
 * Stop-report time payload: a 16-bit value that BytesUtil decodes from two bytes at a buffer
 * offset and encodes back into a two-byte array; it can be changed after construction.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

/*
*********************************************************
                  停报时间数据结构
*********************************************************
    停报时间(2)
 */
public class StopReportParam extends ISensorParam{
    short stopTime ;

    public StopReportParam( short stopTime)
    {
        this.stopTime = stopTime;
    }
    public StopReportParam(byte[] param,int pos,int length)
    {
        // Reads pos and pos+1 only; length is ignored.
        stopTime= BytesUtil.getShort(param,pos);
    }

    @Override
    public byte[] getBytes() {
        return BytesUtil.getBytes(stopTime);
        }

    @Override
    public int length() {
        return 2;
    }

    public short getStopTime() {
        return stopTime;
    }

    public void setStopTime(short stopTime) {
        this.stopTime = stopTime;
    }
}
