/*
 * Carries a PM2.5 reading as a 4-byte int after a head without a sequence field. The value
 * constructor gives the head a 4-byte body. Parsing reads the int right after noSeqHeadLength()
 * bytes, and getBytes writes the head and then the int through BytesUtil.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

public class PM25RptMsg extends IByteMsg {
    //id: 0x0016
    final short cmdID = ByteMsgDef.BYTEMSG_CCD_PM25_INFO;

    ByteMsgHead m_Head;
    int m_PM25;     //pm25 value


    public PM25RptMsg(int pm25) {
        m_PM25 = pm25;
        // 4 is the size of one int body; false selects the no-sequence head.
        m_Head = new ByteMsgHead(4, cmdID, false);
    }

    public PM25RptMsg(byte[] msgBytes, int pos) {
        if (msgBytes != null) {
            m_Head = new ByteMsgHead(msgBytes, pos, false);
            int nPos = pos + ByteMsgHead.noSeqHeadLength();

            // A null buffer skips parsing and leaves m_Head null and the reading 0.
            m_PM25 = BytesUtil.getInt(msgBytes, nPos);
        }
    }

    public int getPM25() {
        return m_PM25;
    }

    @Override
    public byte[] getBytes() {
        byte[] msg = new byte[ByteMsgHead.noSeqHeadLength() + 4];

        int nPos = 0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.noSeqHeadLength());
        nPos += ByteMsgHead.noSeqHeadLength();

        System.arraycopy(BytesUtil.getBytes(m_PM25), 0, msg, nPos, 4);

        return msg;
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
}
