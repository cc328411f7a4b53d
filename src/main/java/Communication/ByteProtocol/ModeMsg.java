/*
 * Encodes and decodes the set-mode command: a sequenced head, a 1-byte mode and a 2-byte frequency
 * fine-tune. The total size MODEMSG_LEN is fixed, so the built head's body length is MODEMSG_LEN
 * minus the head length, that is 3.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

//设置当前空开模式协议
//id : 0x1000
//head
//mode(1个字节)
//频率微调(2个字节)
public class ModeMsg extends IByteMsg{
    final short cmdID = ByteMsgDef.BYTEMSG_CC_SETMODE;
    /**
     * Fixed total size: the head plus 3 body bytes.
     */
    static final int MODEMSG_LEN = ByteMsgHead.BYTEMSGHEAD_LENGTH
                                    + 1 //mode
                                    + 2 //频率微调
                                    ;

    ByteMsgHead m_Head;
    byte m_Mode;   //模式
    short m_frequencySpot;

    public ModeMsg(byte mode,short frequencySpot) {
        m_Mode = mode;
        m_frequencySpot=frequencySpot;
        m_Head = new ByteMsgHead(MODEMSG_LEN - ByteMsgHead.BYTEMSGHEAD_LENGTH,cmdID);
    }

    public ModeMsg(byte[] msgBytes, int pos) {
        // The check compares the whole buffer length, not the bytes after pos; a shorter buffer
        // leaves the head null and both fields 0.
        if(msgBytes.length >= MODEMSG_LEN){
            m_Head = new ByteMsgHead(msgBytes, pos);

            int nPos = pos + ByteMsgHead.headLength();

            m_Mode = msgBytes[nPos++];
            m_frequencySpot = BytesUtil.getShort(msgBytes,nPos);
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
        // The array is sized with BYTEMSGHEAD_LENGTH while the head copy uses headLength(), so the
        // layout holds only when the two are equal.
        byte[] msg = new byte[MODEMSG_LEN];

        int nPos = 0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos += ByteMsgHead.headLength();

        msg[nPos++] = m_Mode;

        System.arraycopy(BytesUtil.getBytes(m_frequencySpot),0,msg,nPos,2);

        return msg;
    }

    public short getFrequencySpot(){
        return m_frequencySpot;
    }

    public byte getMode(){
        return m_Mode;
    }
}
