/*
 * Reads and writes the message in which a CCD reports its serial number, frequency spot and RF433
 * version byte. The parsing constructor reads the header, the 6-byte SN and the 2-byte frequency
 * spot, and reads the version byte only when the header's length field says the body is 9 bytes.
 * The building constructor stores the three values and creates a header sized for the 9-byte body.
 * getBytes writes the header, SN, spot and version in that same order, so its output can be read
 * back by the parsing constructor.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;
import Communication.log.Logger;

/**
 * 类注释 : CCD给CTR发送自身的频点和RF版本号消息封装类
 */
public class CCDInfoMsg extends IByteMsg{

    final short cmdID=ByteMsgDef.BYTEMSG_CCD_INFO;
    static final int CCDINFOMSG_BODY_LEN=9;
    /**
     * Minimum input for parsing: header plus 6 SN bytes plus 2 spot bytes, one byte shorter than a
     * full message, so input without the version byte still parses.
     */
    static final int CCDINFOMSG_LEN=ByteMsgHead.BYTEMSGHEAD_LENGTH+6+2;

    ByteMsgHead m_Head;

    byte[] m_SN;
    short m_FrequencySpot;
    
    /*
     * 整形取值为 0-255
     */
    int m_RF433Version;


    /**
     * 函数注释 : CCDInfoMsg构造函数封装
     * @param msgBytes
     * @param pos
     */
    public CCDInfoMsg(byte[] msgBytes,int pos){

        int nPos = pos;

        // Fewer bytes after pos leave every field unset, including m_Head.
        if(msgBytes.length-pos<CCDINFOMSG_LEN){
            return;
        }

        m_Head=new ByteMsgHead(msgBytes, nPos);
        nPos+=ByteMsgHead.headLength();

        m_SN=new byte[6];
        System.arraycopy(msgBytes, nPos, m_SN, 0, 6);
        nPos+=6;

        m_FrequencySpot= BytesUtil.getShort(msgBytes, nPos);
        nPos+=2;

        // RF433 version byte is only present when the body carries it
        if (m_Head.m_MsgLength - (ByteMsgHead.BYTEMSGHEAD_LENGTH - ByteMsgHead.HEADTAG_LENGTH) == CCDINFOMSG_BODY_LEN) {
            // Masking with 0xFF keeps the byte unsigned, so a stored byte of -1 becomes 255; when
            // the length test fails the field stays 0.
            m_RF433Version = msgBytes[nPos]&0X000000FF;
        }

        Logger.i("|UPDATE| ", "Local Frequency spot : "+m_FrequencySpot+", Local aerial version : "+m_RF433Version);
    }

    /**
     * 函数注释 : 发送设备信息和频点值时的组包构造函数
     * @param sn
     * @param frequencySpot
     * @param rf433Version
     */
    public CCDInfoMsg(byte[] sn,short frequencySpot, byte rf433Version){
        m_SN=sn;
        m_FrequencySpot=frequencySpot;
        // The header is given the body length 9 (6 SN, 2 spot, 1 version), and getBytes writes
        // exactly that many body bytes.
        m_Head=new ByteMsgHead(CCDINFOMSG_BODY_LEN, cmdID);
        m_RF433Version=rf433Version & 0X000000FF;
    }


    /**
     * 注释 : 获取CCD的SN码
     * @return 
     */
    public byte[] getSN(){
        return m_SN;
    }

    /**
     * 注释 : 获取CCD频点值
     * @return 
     */
    public short getFrequencySpot(){
        return m_FrequencySpot;
    }
    
    /**
     * 注释 : 获取RF433版本号
     * @return 
     */
    public int getRF433Version(){
    	return m_RF433Version;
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
        byte[] msg=new byte[ByteMsgHead.BYTEMSGHEAD_LENGTH+CCDINFOMSG_BODY_LEN];

        int nPos=0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos+=ByteMsgHead.headLength();

        // Copies exactly 6 bytes, so m_SN must hold at least 6.
        System.arraycopy(m_SN, 0, msg, nPos, 6);
        nPos+=6;

        System.arraycopy(BytesUtil.getBytes(m_FrequencySpot), 0, msg, nPos, 2);
        nPos+=2;

        // The cast keeps the low 8 bits, turning the 0-255 value back into the single version
        // byte.
        msg[nPos]=(byte) m_RF433Version;

        return msg;
    }
}
