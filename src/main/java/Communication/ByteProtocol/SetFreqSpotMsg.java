/*
 * Message carrying one frequency spot short under BYTEMSG_CC_SETFREQSPOT. The sending constructor
 * builds the header from the two-byte body length and cmdID, and the parsing constructor reads a
 * header at pos and then the two bytes after it. setSequence and setProtocolVer change only the
 * header, and getBytes writes the header and then the two spot bytes.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

public class SetFreqSpotMsg extends IByteMsg {

    final short cmdID = ByteMsgDef.BYTEMSG_CC_SETFREQSPOT;
    static final int FREQSPORTMSG_LEN = 2;

    ByteMsgHead m_Head;
    short m_FrequencySpot;

    /**
     * 安要求组装bytes
     * @param frequencySpot
     */
    public SetFreqSpotMsg(short frequencySpot) {
        m_Head = new ByteMsgHead(FREQSPORTMSG_LEN, cmdID);
        m_FrequencySpot = frequencySpot;
    }

    /**
     * 解析从bytes解析
     * @param msgBytes
     * @param pos
     */
    public SetFreqSpotMsg(byte[] msgBytes, final int pos) {
        if (msgBytes != null) {
            int nPos = pos;
            m_Head = new ByteMsgHead(msgBytes, nPos);
            nPos += m_Head.headLength();
            // The two bytes are copied into a scratch array so that BytesUtil.getShort(byte[])
            // reads them from index 0.
            byte[] frequencySpot = new byte[2];
            frequencySpot[0] = msgBytes[nPos++];
            frequencySpot[1] = msgBytes[nPos++];
            m_FrequencySpot = BytesUtil.getShort(frequencySpot);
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
        byte[] msg = new byte[ByteMsgHead.headLength() + FREQSPORTMSG_LEN];
        System.arraycopy(m_Head.getBytes(), 0, msg, 0, ByteMsgHead.headLength());
        int nPos = ByteMsgHead.headLength();
        byte [] bytes = BytesUtil.getBytes(m_FrequencySpot);
        System.arraycopy(bytes, 0, msg, nPos, FREQSPORTMSG_LEN);
        
        return msg;
    }
}
