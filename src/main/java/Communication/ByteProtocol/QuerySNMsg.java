/*
 * Requests the device serial number with a message that is only a sequenced head. The built head
 * has body length 0, parsing reads just the head, and getBytes copies headLength() bytes into an
 * array of that size.
 */
package Communication.ByteProtocol;

/**
 * 查询设备序列号
 * id: 0x1004
 * Head
 */

public class QuerySNMsg extends IByteMsg {
    //id:0x1004
    final short cmdID = ByteMsgDef.BYTEMSG_CC_GETSN;
    ByteMsgHead m_Head;

    public QuerySNMsg(){
        m_Head = new ByteMsgHead(0,cmdID);
    }

    public QuerySNMsg(byte[] msgBytes, int pos) {
        if (msgBytes != null) {
            // A null buffer leaves m_Head null, so this object must not then be serialized or
            // sequenced.
            m_Head = new ByteMsgHead(msgBytes,pos);
        }
    }

    @Override
    public void setSequence(int seq) {
        m_Head.setSequence(seq);
    }

    @Override
    public void setProtocolVer(byte version) {
        m_Head.setVersion(version);
    }

    @Override
    public short getCmdID() {
        return cmdID;
    }

    @Override
    public byte[] getBytes() {
        byte[] msg = new byte[ByteMsgHead.headLength()];
        int nPos = 0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        return msg;
    }
}
