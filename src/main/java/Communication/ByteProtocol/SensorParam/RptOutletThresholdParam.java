/*
 * Outlet threshold report payload holding a 16-bit value that BytesUtil decodes from two bytes at
 * a buffer offset and encodes back into a two-byte array.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

/*
*********************************************************
                  上报插座阈值数据结构
*********************************************************
    插座阈值(2)
 */
public class RptOutletThresholdParam extends ISensorParam {
    short threshold;

    /**
     * 上报插座阈值
     * @param threshold 阈值
     */
    public RptOutletThresholdParam(short threshold)
    {
        this.threshold=threshold;
    }

    public RptOutletThresholdParam(byte[] param,int pos,int length)
    {
        // Reads the two bytes at pos and pos+1; length is ignored.
        threshold= BytesUtil.getShort(param,pos);
    }

    public short getThreshold()
    {
        return threshold;
    }

    @Override
    public byte[] getBytes() {
        return BytesUtil.getBytes(threshold);
    }

    @Override
    public int length() {
        return 2;
    }
}
