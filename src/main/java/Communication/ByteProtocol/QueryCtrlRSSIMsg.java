/*
 * Sends the RSSI query as a message made only of a sequenced head with an empty body. The built
 * head has length 0, parsing reads just the head, and getBytes returns exactly headLength() bytes.
 */
package Communication.ByteProtocol;

/**
 * 查询空开信号Rssi消息
 * id: 0x100b
 * Head
 */

public class QueryCtrlRSSIMsg extends IByteMsg{
    final short cmdID = ByteMsgDef.BYTEMSG_CC_GET_CTRL_RSSI;

    ByteMsgHead m_Head;

    public QueryCtrlRSSIMsg() {
        m_Head = new ByteMsgHead(0,cmdID);
    }

    public QueryCtrlRSSIMsg(byte[] msgBytes, int pos) {
        if (msgBytes != null) {
            // With a null buffer the head stays null, so the setters and getBytes would then
            // throw.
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
