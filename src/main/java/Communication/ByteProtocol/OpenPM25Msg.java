/*
 * Builds and parses the command that starts PM2.5 checking: a sequenced head followed by one
 * reserved byte. The built head carries a 1-byte body, and getBytes writes the head and that byte
 * into an array of MSG_LEN bytes.
 */
package Communication.ByteProtocol;

public class OpenPM25Msg extends IByteMsg {
    final short cmdID = ByteMsgDef.BYTEMSG_CC_SENSOR_OPEN_PM_CHECK;
    static final int MSG_LEN = ByteMsgHead.BYTEMSGHEAD_LENGTH + 1;

    ByteMsgHead m_Head;
    byte m_Reserve;   //预留

    //构造
    public OpenPM25Msg(byte reserve) {
        m_Reserve = reserve;
        m_Head = new ByteMsgHead(MSG_LEN - ByteMsgHead.BYTEMSGHEAD_LENGTH, cmdID);
    }

    public OpenPM25Msg(byte[] msgBytes, int pos) {
        // Only the buffer's total length is checked; when it is shorter than MSG_LEN, m_Head stays
        // null and the reserved byte stays 0.
        if (msgBytes.length >= MSG_LEN) {
            m_Head = new ByteMsgHead(msgBytes, pos);
            m_Reserve = msgBytes[pos + ByteMsgHead.headLength()];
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
        byte[] msg = new byte[MSG_LEN];

        int nPos = 0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos += ByteMsgHead.headLength();

        msg[nPos] = m_Reserve;

        return msg;
    }
}
