/*
 * Reads and writes a registration result message whose body is a 6-byte MAC, a 2-byte frequency
 * spot and a 1-byte result. Parsing runs only when the input holds the full length; otherwise
 * every field stays unset. The building constructor gives the header the 9-byte body length, and
 * getBytes writes the fields in the same order as parsing, into an array of that fixed total
 * length.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

public class CCRegAckMsg extends IByteMsg {

    final short cmdID=ByteMsgDef.BYTEMSG_CC_REG_RESULT;
    static final int CCREGACKMSG_LEN=ByteMsgHead.BYTEMSGHEAD_LENGTH+6+2+1;

    ByteMsgHead m_Head;

    byte[] m_Mac;
    short m_FrequencySpot;
    byte m_Result;

    public CCRegAckMsg(byte[] msgBytes,int pos){

        // Fewer bytes after pos leave m_Head and every field unset.
        if(msgBytes.length-pos>=CCREGACKMSG_LEN){
            int nPos = pos;
            m_Head=new ByteMsgHead(msgBytes,nPos);
            nPos+=ByteMsgHead.headLength();

            m_Mac=new byte[6];
            System.arraycopy(msgBytes, nPos, m_Mac, 0, 6);
            nPos+=6;

            // The two spot bytes are copied out and decoded together by BytesUtil.getShort.
            byte[] frequencySpot=new byte[]{msgBytes[nPos],msgBytes[nPos+1]};
            m_FrequencySpot=  BytesUtil.getShort(frequencySpot);
            nPos+=2;

            m_Result=msgBytes[nPos];
        }
    }

    public CCRegAckMsg(byte[] mac,short frequencySpot,byte result){

        m_Mac=mac;
        m_FrequencySpot=frequencySpot;

        // Subtracting the header length from the total leaves the body length, 6 + 2 + 1 = 9.
        m_Head=new ByteMsgHead(CCREGACKMSG_LEN - ByteMsgHead.BYTEMSGHEAD_LENGTH, cmdID);

        m_Result=result;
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

        byte[] msg=new byte[CCREGACKMSG_LEN];

        int nPos=0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos+=ByteMsgHead.headLength();

        // Copies exactly 6 bytes, so the MAC array must hold at least 6.
        System.arraycopy(m_Mac, 0, msg, nPos, 6);
        nPos+=6;

        System.arraycopy(BytesUtil.getBytes(m_FrequencySpot), 0, msg, nPos, 2);
        nPos+=2;

        msg[nPos]=m_Result;

        return msg;
    }

}
