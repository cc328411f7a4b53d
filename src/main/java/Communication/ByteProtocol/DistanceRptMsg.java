/*
 * Reports one byte of mid-air control information after a head built without a sequence field,
 * which is why sizes and offsets use noSeqHeadLength(). The value constructor gives the head a
 * 1-byte body, the parsing constructor reads the head and the single byte, and getBytes writes
 * both back.
 */
package Communication.ByteProtocol;

public class DistanceRptMsg extends IByteMsg{
    //id: 0x0005
    final short cmdID = ByteMsgDef.BYTEMSG_CCD_DISTENSE_INFO;
    ByteMsgHead m_Head;
    byte m_DistanceInfo;     //隔空操控信息

    public DistanceRptMsg(byte distanceInfo) {
        m_DistanceInfo = distanceInfo;
        // The false argument selects the head form without a sequence number.
        m_Head = new ByteMsgHead(1,cmdID,false);
    }

    public DistanceRptMsg(byte[] msgBytes, int pos) {
        if (msgBytes != null) {
            // A null buffer leaves every field unset.
            m_Head = new ByteMsgHead(msgBytes,pos,false);
            int nPos = pos + ByteMsgHead.noSeqHeadLength();

            m_DistanceInfo = msgBytes[nPos++];
        }
    }

    public byte getDistanceInfo(){
        return m_DistanceInfo;
    }

    public byte[] getBytes() {
        byte[] msg = new byte[ByteMsgHead.noSeqHeadLength() + 1];

        int nPos = 0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.noSeqHeadLength());
        nPos += ByteMsgHead.noSeqHeadLength();

        msg[nPos] = m_DistanceInfo;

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
