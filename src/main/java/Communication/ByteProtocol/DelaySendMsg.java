/*
 * Encodes and decodes the delayed-send command: a sequenced head, a 6-byte MAC, a 2-byte seconds
 * count, a 1-byte last-message flag, 3 reserved bytes, then a run of DevMsgInfo records. One
 * constructor parses a received buffer and walks records until the head's length is used up. The
 * other builds an outgoing message and sizes the head from the 12 fixed body bytes plus the
 * records' total length. getBytes writes the fields back in the same order, so setSequence and
 * setProtocolVer take effect only if called before it.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

import java.util.Vector;

//延时发送命令
//id: 0x1008
//head
//mac地址(6个字节)
//秒数(2个字节)
//最后一条消息标记(1个字节)
//预留(3个字节)
//DevMsgInfo1...

public class DelaySendMsg extends IByteMsg {
    final short cmdID = ByteMsgDef.BYTEMSG_CC_DELAY_SEND;

    ByteMsgHead m_Head;
    byte[] m_Mac;
    short m_delayTime;
    byte m_lastSignalFlag;
    /**
     * Reserved bytes are zero on built messages and copied from the buffer on parsed ones.
     */
    byte[] m_reserved = new byte[3];
    Vector<DevMsgInfo> m_DevMsgInfoVec;

    public DelaySendMsg(byte[] msgBytes, int pos) {
        if (msgBytes != null) {
            int nPos = pos;
            // The head is read at pos, and its msgLength() bounds the record loop below.
            m_Head = new ByteMsgHead(msgBytes, nPos);
            nPos += ByteMsgHead.headLength();

            m_Mac = new byte[6];
            System.arraycopy(msgBytes, nPos, m_Mac, 0, 6);
            nPos += 6;

            m_delayTime = BytesUtil.getShort(msgBytes, nPos);
            nPos += 2;

            m_lastSignalFlag = msgBytes[nPos];
            nPos += 1;

            System.arraycopy(msgBytes, nPos, m_reserved, 0, 3);
            nPos += 3;

            m_DevMsgInfoVec = new Vector<DevMsgInfo>();
            DevMsgInfo devMsgInfo;
            // Each pass consumes one record (3 prefix bytes plus its body) and stops once the
            // bytes read since pos reach msgLength(); with 5-byte bodies each pass advances 8.
            while (nPos - pos < m_Head.msgLength()) {
                devMsgInfo = new DevMsgInfo(msgBytes, nPos);
                nPos += devMsgInfo.length();
                m_DevMsgInfoVec.add(devMsgInfo);
            }

        }
    }

    public DelaySendMsg(byte[] mac, short delayTime, byte lastSignalFlag,
                        Vector<DevMsgInfo> devMsgInfoVec) {
        // The record vector is not assigned here; getDevMsgInfoLength stores devMsgInfoVec into
        // m_DevMsgInfoVec as a side effect, so getBytes later sees the same records.
        m_Mac = mac;
        m_delayTime = delayTime;
        m_lastSignalFlag = lastSignalFlag;

        int devMsgInfoLength = getDevMsgInfoLength(devMsgInfoVec);
        // Body length is 6+2+1+3 = 12 fixed bytes plus the records; two 8-byte records give 28.
        m_Head = new ByteMsgHead(6  //mac
                + 2 //秒数
                + 1 //标记
                + 3 //预留
                + devMsgInfoLength, cmdID);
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
        // Recomputed from the current records so the array below has room for each one.
        int devMsgInfoLength = getDevMsgInfoLength(m_DevMsgInfoVec);

        byte[] msg = new byte[ByteMsgHead.headLength() + +6  //mac
                + 2  //秒数
                + 1 //标记
                + 3 //预留
                + devMsgInfoLength];
        int nPos = 0;

        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos += ByteMsgHead.headLength();

        System.arraycopy(m_Mac, 0, msg, nPos, 6);
        nPos += 6;

        System.arraycopy(BytesUtil.getBytes(m_delayTime), 0, msg, nPos, 2);
        nPos += 2;

        msg[nPos] = m_lastSignalFlag;
        nPos += 1;

        System.arraycopy(m_reserved, 0, msg, nPos, 3);
        nPos += 3;

        // A null vector writes no records after the reserved bytes.
        if (m_DevMsgInfoVec != null) {
            for (DevMsgInfo devMsgInfo : m_DevMsgInfoVec) {
                System.arraycopy(devMsgInfo.getBytes(), 0, msg, nPos, devMsgInfo.length());
                nPos += devMsgInfo.length();
            }
        }

        return msg;
    }

    /**
     * Sums length() of each record and returns 0 for null; when the vector is non-null it also
     * stores it in m_DevMsgInfoVec.
     */
    private int getDevMsgInfoLength(Vector<DevMsgInfo> devMsgInfoVec) {
        //计算DevMsgInfo长度
        int devMsgInfoLength = 0;
        if (devMsgInfoVec != null) {
            m_DevMsgInfoVec = devMsgInfoVec;
            for (DevMsgInfo devMsgInfo : devMsgInfoVec) {
                devMsgInfoLength += devMsgInfo.length();
            }
        }
        return devMsgInfoLength;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    public short getDelayTime(){
        return m_delayTime;
    }

    public void setDelayTime(short delayTime){
        m_delayTime=delayTime;
    }
}
