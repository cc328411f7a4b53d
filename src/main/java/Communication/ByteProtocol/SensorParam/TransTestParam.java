/*
 * Transmission-test payload holding a 16-bit sequence number, read from two bytes at a buffer
 * offset through BytesUtil and serialized back into two bytes; the setter can replace the
 * sequence.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

/*
********************************************************
 网关发送数据包，用于网关到指定灯的传输测试
********************************************************
*/

public class TransTestParam extends ISensorParam {
    short sequence;

    public TransTestParam(short sequence)
    {
        this.sequence=sequence;
    }

    public TransTestParam(byte[] param,int pos,int length)
    {
        // length is ignored; only the two bytes at pos are read.
        sequence= BytesUtil.getShort(param,pos);
    }

    @Override
    public byte[] getBytes( ) {
        return BytesUtil.getBytes(sequence);
    }

    @Override
    public int length() {
        return 2;
    }

    public short getSequence() {
        return sequence;
    }

    public void setSequence(short sequence) {
        this.sequence = sequence;
    }
}
