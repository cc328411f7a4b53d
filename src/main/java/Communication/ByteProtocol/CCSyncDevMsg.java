/*
 * Reads and writes a device sync request carrying a 6-byte MAC, then an old and a new 2-byte
 * frequency spot. Parsing runs only when the full fixed length is present after pos; otherwise
 * every field stays unset. The building constructor sets the header's body length to 10, and
 * getBytes writes header, MAC, old spot and new spot in the order parsing reads them.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

public class CCSyncDevMsg extends IByteMsg {

    final short cmdID=ByteMsgDef.BYTEMSG_CC_SYNCDEV_REQ;
    static final int CCREGMSG_LEN=ByteMsgHead.BYTEMSGHEAD_LENGTH+6+4;

    ByteMsgHead m_Head;

    byte[] m_Mac;
    short m_OldFrequencySpot;
    short m_NewFrequencySpot;

    public CCSyncDevMsg(byte[] msgBytes,int pos){

        // Fewer bytes after pos leave m_Head and every field unset.
        if(msgBytes.length-pos>=CCREGMSG_LEN){
            m_Head=new ByteMsgHead(msgBytes, pos);
            int nPos = pos + ByteMsgHead.headLength();

            m_Mac=new byte[6];
            System.arraycopy(msgBytes, nPos, m_Mac, 0, 6);
            nPos+=6;

            m_OldFrequencySpot=BytesUtil.getShort(msgBytes, nPos);
            nPos+=2;

            // The new spot follows the old one, so swapping these reads would swap the two values.
            m_NewFrequencySpot=BytesUtil.getShort(msgBytes, nPos);
        }
    }

    public CCSyncDevMsg(byte[] mac,short oldFrequencySpot,short newFrequencySpot){

        m_Mac=mac;

        m_OldFrequencySpot=oldFrequencySpot;
        m_NewFrequencySpot=newFrequencySpot;

        // Total minus header length leaves the 10-byte body: 6 MAC, 2 old spot, 2 new spot.
        m_Head=new ByteMsgHead(CCREGMSG_LEN - ByteMsgHead.BYTEMSGHEAD_LENGTH, cmdID);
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

        byte[] msg=new byte[CCREGMSG_LEN];

        int nPos=0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos+=ByteMsgHead.headLength();

        System.arraycopy(m_Mac, 0, msg, nPos, 6);
        nPos+=6;

        System.arraycopy(BytesUtil.getBytes(m_OldFrequencySpot), 0, msg, nPos, 2);
        nPos+=2;

        System.arraycopy(BytesUtil.getBytes(m_NewFrequencySpot), 0, msg, nPos, 2);

        return msg;

    }

}
