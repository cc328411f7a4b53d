/*
 * Three-byte record for one sub-device: an ID byte followed by a two-byte type decoded by
 * BytesUtil.getShort. The parsing constructor reads at nPos and getBytes writes the same order, so
 * length() is always 3.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

public class SubDevInfo {

    /**
     * devID  1
     * devType  2
     */
    static final int SUBDEVINFO_LEN = 3;

    byte m_DevID;
    short m_DevType;

    /**
     * Needs three bytes from nPos. nPos is a local copy, so the caller advances its own offset by
     * length().
     */
    public SubDevInfo(byte[] msgBytes, int nPos) {
        m_DevID = msgBytes[nPos++];
        byte[] byteDevType = new byte[2];
        byteDevType[0] = msgBytes[nPos++];
        byteDevType[1] = msgBytes[nPos++];
        m_DevType = BytesUtil.getShort(byteDevType);
    }

    public SubDevInfo(byte devID, short devType) {
        m_DevID = devID;
        m_DevType = devType;
    }

    public byte getDevID() {
        return m_DevID;
    }

    public short getDevType() {
        return m_DevType;
    }

    public int length() {
        return SUBDEVINFO_LEN;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[SUBDEVINFO_LEN];
        bytes[0] = m_DevID;
        System.arraycopy(BytesUtil.getBytes(m_DevType), 0, bytes, 1, 2);
        return bytes;
    }
}
