/*
 * File-transfer ack payload of 5 bytes: a 4-byte file position followed by a one-byte error
 * number, parsed from a buffer offset or written into a fresh array in the same order.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

/*
*********************************************************
                   传输文件应答数据结构
*********************************************************
    文件发送位置(起始位置)----错误号
 */
public class TransferFileAckParam extends ISensorParam {
    public TransferFileAckParam(int position,byte errno)
    {
        this.position=position;
        this.errno=errno;
    }

    public TransferFileAckParam(byte[] param,int pos,int length)
    {
        position= BytesUtil.getInt(param,pos);
        // The error number sits right after the 4-byte position, at pos+4; length is not used.
        errno=param[pos+4];
    }


    public int getPosition()
    {
        return position;
    }
    public byte getErrno()
    {
        return errno;
    }

    int position;
    byte errno;
    static final int DATA_LENGTH = 5;

    @Override
    public byte[] getBytes() {
        byte[] data = new byte[DATA_LENGTH];
        int pos = 0;
        System.arraycopy(BytesUtil.getBytes(position), 0, data,pos, 4);
        pos += 4;
        data[pos++] = errno;
        return data;
    }

    @Override
    public int length() {
        return DATA_LENGTH;
    }
}
