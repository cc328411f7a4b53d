/*
 * Message for BYTEMSG_CC_SENSOR_RPT_DATA made of a header and a six-byte MAC. The sending
 * constructor passes 12 to ByteMsgHead, matching the 12 bytes getBytes allocates after the header.
 * The MAC fills the first 6 of those bytes and the rest stay zero. The parsing constructor reads a
 * header at pos and copies the six bytes after it.
 */
package Communication.ByteProtocol;

/**
 * 系统查询传感器信息ACK
 * 命令:0x1017
 *
 */
public class SensorRptDataMsg extends IByteMsg {
    final short cmdID = ByteMsgDef.BYTEMSG_CC_SENSOR_RPT_DATA;

    byte[] m_Mac;
    ByteMsgHead m_Head;

    /**
     * 安要求组装bytes
     * @param mac
     */
    public SensorRptDataMsg(byte[] mac) {
        m_Mac = mac;
        m_Head = new ByteMsgHead(12, cmdID);
    }

    /**
     * 解析从bytes解析
     * @param msgBytes
     * @param pos
     */
    public SensorRptDataMsg(byte[] msgBytes, final int pos) {
        // With null msgBytes both fields stay null, so a later setSequence or getBytes call throws
        // NullPointerException.
        if (msgBytes != null) {
            int nPos = pos;
            m_Head = new ByteMsgHead(msgBytes, nPos);
            nPos += m_Head.headLength();
            m_Mac = new byte[6];
            System.arraycopy(msgBytes, nPos, m_Mac, 0, 6);
        }
    }

    @Override
    public void setSequence(int nSeq) {
        m_Head.setSequence(nSeq);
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
        byte[] msg = new byte[ByteMsgHead.headLength() + 12];
        System.arraycopy(m_Head.getBytes(), 0, msg, 0, ByteMsgHead.headLength());
        System.arraycopy(m_Mac, 0, msg, ByteMsgHead.headLength(), 6);

        return msg;
    }
}
