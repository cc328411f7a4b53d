/*
 * Carries the on/off flag for mid-air control as one byte after a sequenced head. The boolean
 * constructor encodes true as 1 and false as 0 and gives the head a 1-byte body. The parsing
 * constructor reads the head and the flag byte, and getBytes writes them back in that order.
 */
package Communication.ByteProtocol;

public class DistanceOpenFlagMsg extends IByteMsg{
    //id:0x1005
    final short cmdID =ByteMsgDef.BYTEMSG_CC_SETDISTANCE_OPEN_FLAG;
    ByteMsgHead m_Head;
    byte m_OpenFlag;     //是否开启隔空操控

    public DistanceOpenFlagMsg(boolean bOpenFlag) {
        m_OpenFlag = (byte) (bOpenFlag ? 1 : 0);
        m_Head = new ByteMsgHead(1,cmdID);
    }

    public DistanceOpenFlagMsg(byte[] msgBytes, int pos) {
        // With a null buffer nothing is read and m_Head stays null.
        if (msgBytes != null) {
            m_Head = new ByteMsgHead(msgBytes, pos);
            int nPos = pos + ByteMsgHead.headLength();

            m_OpenFlag = msgBytes[nPos++];
        }
    }

    public boolean isDistanceOpen() {
        // Only the value 1 counts as open; any other byte, such as 2, reads as closed.
        return (m_OpenFlag == (byte) (1));
    }

    public byte[] getBytes() {
        byte[] msg = new byte[ByteMsgHead.headLength() + 1];

        int nPos = 0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos += ByteMsgHead.headLength();

        msg[nPos] = m_OpenFlag;

        return msg;
    }

    public void setSequence(int seq) {
        m_Head.setSequence(seq);
    }

    public void setProtocolVer(byte version) {
        m_Head.setVersion(version);
    }

    public short getCmdID() {
        return cmdID;
    }
}
