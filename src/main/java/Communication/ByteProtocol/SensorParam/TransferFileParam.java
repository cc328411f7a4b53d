/*
 * File-transfer chunk payload: a 4-byte start position, a one-byte chunk length, then that many
 * bytes of file data; only serialization is provided.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

/*
*********************************************************
                   传输文件数据结构
*********************************************************
    文件发送位置(起始位置)
    文件数据
 */
public class TransferFileParam extends ISensorParam {
    public TransferFileParam(int position,byte length,byte[] fileData)
    {
        this.position=position;
        this.length=length;
        this.fileData=fileData;
    }

    int position;
    byte length;
    byte[] fileData;
    static final int DATA_LENGTH = 5;

    @Override
    public byte[] getBytes() {
        // The length byte is signed, so a chunk must be 0–127 bytes, and fileData must hold at
        // least that many bytes or the copy throws.
        byte[] data = new byte[DATA_LENGTH+length];

        int pos = 0;
        System.arraycopy(BytesUtil.getBytes(position), 0, data, pos, 4);
        pos += 4;
        data[pos++] =length;
        System.arraycopy(fileData, 0, data,pos, length);
        return data;
    }

    @Override
    public int length() {
        return DATA_LENGTH+length;
    }
}
