/*
 * Reads and writes the event report: a head without a sequence field, a 6-byte MAC, then
 * DevMsgInfo records. Parsing walks records from after the MAC until the consumed bytes reach the
 * head's msgLength() plus HEADTAG_LENGTH. Building sums the records' lengths and sizes the head as
 * 6 plus that total. getBytes lays the parts out in the same order and recomputes the record total
 * so the array fits the current vector.
 */
package Communication.ByteProtocol;

import java.util.Vector;

/**
 * 事件上报协议
 * id: 0x0003
 * Head
 * mac地址(6)
 * DevMsgInfo1 ...
 */

public class EventRptMsg extends IByteMsg {
    final short cmdID = ByteMsgDef.BYTEMSG_CCD_EVENT;

    ByteMsgHead m_Head;
    byte[] m_Mac;
    Vector<DevMsgInfo> m_DevMsgInfoVec;

    public EventRptMsg(byte[] msgBytes, int pos) {
        if (msgBytes != null) {
            int nPos = pos;

            // Read with false so the head is decoded in its no-sequence form; the offset then
            // advances by noSeqHeadLength().
            m_Head = new ByteMsgHead(msgBytes,pos,false);
            nPos += ByteMsgHead.noSeqHeadLength();

            m_Mac = new byte[6];
            System.arraycopy(msgBytes, nPos, m_Mac, 0, 6);
            nPos += 6;

            m_DevMsgInfoVec = new Vector<>();
            DevMsgInfo devMsgInfo;
            // The count runs from pos, so it includes the head and the MAC; adding HEADTAG_LENGTH
            // to msgLength() sets where the record run ends.
            while (nPos - pos < m_Head.msgLength() + ByteMsgHead.HEADTAG_LENGTH) {
                devMsgInfo = new DevMsgInfo(msgBytes, nPos);
                // Each record reports its own size (3 plus body), which moves nPos to the next
                // record.
                nPos += devMsgInfo.length();
                m_DevMsgInfoVec.add(devMsgInfo);
            }
        }
    }

    public EventRptMsg(byte[] mac, Vector<DevMsgInfo> devMsgInfoVec) {
        m_Mac = mac;
        int devMsgInfoLength = getDevMsgInfoLength(devMsgInfoVec);
        // Two 8-byte records give a head length of 6+16 = 22.
        m_Head = new ByteMsgHead(6  //mac
                + devMsgInfoLength, cmdID, false);
        m_DevMsgInfoVec = devMsgInfoVec;
    }

    public byte[] getMac(){
        return m_Mac;
    }

    public Vector<DevMsgInfo> getDevMsgInfoVec() {
        return m_DevMsgInfoVec;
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
        int devMsgInfoLength = getDevMsgInfoLength(m_DevMsgInfoVec);

        byte[] msg = new byte[ByteMsgHead.noSeqHeadLength() +
                + 6  //mac
                + devMsgInfoLength];
        int nPos = 0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.noSeqHeadLength());
        nPos += ByteMsgHead.noSeqHeadLength();

        System.arraycopy(m_Mac, 0, msg, nPos, 6);
        nPos += 6;

        // A null vector writes only the head and the MAC.
        if (m_DevMsgInfoVec != null) {
            for (DevMsgInfo devMsgInfo : m_DevMsgInfoVec) {
                System.arraycopy(devMsgInfo.getBytes(), 0, msg, nPos, devMsgInfo.length());
                nPos += devMsgInfo.length();
            }
        }

        return msg;
    }

    /**
     * Sums each record's length(), or returns 0 for null; unlike the delayed-send helper it does
     * not store the vector.
     */
    private int getDevMsgInfoLength(Vector<DevMsgInfo> devMsgInfoVec) {
        //计算DevMsgInfo长度
        int devMsgInfoLength = 0;
        if (devMsgInfoVec != null) {
            for (DevMsgInfo devMsgInfo : devMsgInfoVec) {
                devMsgInfoLength += devMsgInfo.length();
            }
        }
        return devMsgInfoLength;
    }
}
