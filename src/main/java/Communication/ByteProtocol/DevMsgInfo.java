/*
 * Holds one sub-device message record laid out as a 1-byte sub-device id, a 2-byte body length,
 * then that many body bytes. The parsing constructor reads this layout from a buffer, the other
 * wraps supplied fields, and getBytes writes it back. length() gives the full prefix-plus-body
 * size that containing messages use to step from record to record.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

/**
 * 二进制消息内容类（可封装一条消息）
 */

public class DevMsgInfo {
    /**
     * Size of the id and length prefix.
     */
    static final int DEVMSGINFO_LEN = 3;
    public byte m_SubDevID;        // 子设备号
    public byte[] m_MsgBody;      // 具体子设备消息
    public short m_MsgLen;       // 消息体长度

    public DevMsgInfo(byte[] msgBytes, int pos) {
        int nPos = pos;
        m_SubDevID = msgBytes[nPos++];

        byte[] msgLen = new byte[2];
        msgLen[0] = msgBytes[nPos++];
        msgLen[1] = msgBytes[nPos++];
        m_MsgLen = BytesUtil.getShort(msgLen);

        // The body is copied into a new array, so later changes to the source buffer do not affect
        // it.
        m_MsgBody = new byte[m_MsgLen];
        System.arraycopy(msgBytes, nPos, m_MsgBody, 0, m_MsgLen);
    }

    public DevMsgInfo(byte subDevID, byte[] msgBody, short msgLen) {
        m_SubDevID = subDevID;
        // msgBody is kept as given; getBytes copies msgLen bytes from it, so it needs at least
        // that many.
        m_MsgBody = msgBody;
        m_MsgLen = msgLen;
    }

    public byte subDevID() {
        return m_SubDevID;
    }

    // 获取消息内容的长度
    public int msgLength() {
        return m_MsgLen;
    }

    // 获取消息内容
    public byte[] msgInfo() {
        return m_MsgBody;
    }

    // 获取DevMsgInfo结构体的长度
    public int length() {
        // A 5-byte body gives 8.
        return m_MsgLen + DEVMSGINFO_LEN;
    }

    public byte[] getBytes() {
        byte[] msg = new byte[m_MsgLen + DEVMSGINFO_LEN];

        int nPos = 0;
        msg[nPos++] = m_SubDevID;
        System.arraycopy(BytesUtil.getBytes(m_MsgLen), 0, msg, nPos, 2);
        nPos += 2;

        System.arraycopy(m_MsgBody, 0, msg, nPos, m_MsgLen);

        return msg;
    }
}
