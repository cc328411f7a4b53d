/*
 * Reply payload to a file-info query: a 4-byte start position followed by an MD5 string, decoded
 * from a received buffer or encoded into a fixed 36-byte block.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

/*
*********************************************************
                   查询文件信息应答数据结构
*********************************************************
  文件发送位置(起始位置)---文件的md5码
*/
public class QueryFileInfoAckParam extends ISensorParam {
    public QueryFileInfoAckParam(int position,String md5)
    {
        this.position=position;
        this.md5=md5;
    }

    public QueryFileInfoAckParam(byte[] param,int pos,int length)
    {
        position= BytesUtil.getInt(param,pos);
        // The MD5 text takes every byte after the 4-byte position, so length must count those 4
        // bytes; length 36 yields 32 bytes of text.
        md5=BytesUtil.getString(param,pos+4 , length-4, "utf-8");
    }

    public int getPosition()
    {
        return position;
    }
    public String getMd5()
    {
        return md5;
    }

    int position;
    String md5;
    static final int DATA_LENGTH = 36;

    @Override
    public byte[] getBytes() {
        byte[] data = new byte[DATA_LENGTH];
        int pos = 0;
        System.arraycopy(BytesUtil.getBytes(position), 0, data, pos, 4);
        pos += 4;
        // Exactly 32 bytes are copied: a longer encoded MD5 is cut off, and a shorter one makes
        // System.arraycopy throw.
        System.arraycopy(BytesUtil.getBytes(md5,"utf-8"), 0, data, pos, 32);
        return data;
    }

    @Override
    public int length() {
        return DATA_LENGTH;
    }
}
