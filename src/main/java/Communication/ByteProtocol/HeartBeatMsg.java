/*
 * Builds and parses the heartbeat: a head without a sequence field followed by the sender's 6-byte
 * MAC. The value constructor stores the MAC and creates the head with 0 as its length argument.
 * The parsing constructor copies the 6 bytes after the head, and getBytes writes the head and then
 * those 6 bytes.
 */
package Communication.ByteProtocol;

/**
 * 心跳协议
 * id: 0x0002
 * Head
 * mac地址（6）
 */

public class HeartBeatMsg extends IByteMsg{
    //id:0x0002
    final short cmdID = ByteMsgDef.BYTEMSG_HEARTBEAT;
    ByteMsgHead m_Head;
    byte[] m_mac;

    public HeartBeatMsg(byte[] mac){
        m_Head = new ByteMsgHead(0,cmdID,false);
        // The array is stored as given; getBytes copies its first 6 bytes, so it needs at least 6.
        m_mac=mac;
    }

    public HeartBeatMsg(byte[] msgBytes, int pos){
        if (msgBytes != null) {
            m_Head = new ByteMsgHead(msgBytes,pos,false);
            int nPos = pos + ByteMsgHead.noSeqHeadLength();
            m_mac = new byte[6];
            // Copied into a new array, so it does not depend on the source buffer.
            System.arraycopy(msgBytes, nPos, m_mac, 0, 6);
        }
    }

    public byte[] getMac(){
        return m_mac;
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
    public byte[] getBytes(){
        byte[] msg = new byte[ByteMsgHead.noSeqHeadLength()+6];
        int nPos = 0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.noSeqHeadLength());
        nPos+=ByteMsgHead.noSeqHeadLength();
        System.arraycopy(m_mac,0,msg,nPos,6);
        return msg;
    }
}
