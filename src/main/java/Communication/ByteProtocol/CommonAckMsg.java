/*
 * Reads and writes a reply holding one error byte after the header, usable for any command because
 * the command ID is supplied when building. Parsing reads the header and the error byte; input too
 * short sets the error to -1 and leaves the header null. A parsed instance never assigns cmdID, so
 * getCmdID returns 0 for it.
 */
package Communication.ByteProtocol;

/**
 * 类注释 : 通用返回消息协议的封装类
 */
public class CommonAckMsg extends IByteMsg {

    short cmdID;
    static final int CCOMMONACKMSG_LEN=ByteMsgHead.BYTEMSGHEAD_LENGTH+1;

    ByteMsgHead m_Head;

    byte m_ErrCode;

    public CommonAckMsg(byte[] msgBytes,int pos){

        if(msgBytes.length-pos>=CCOMMONACKMSG_LEN){

            m_Head=new ByteMsgHead(msgBytes, pos);
            int nPos = pos + ByteMsgHead.headLength();

            m_ErrCode=msgBytes[nPos];

        }else{
            // -1 marks input too short to contain the error byte.
            m_ErrCode=-1;
        }
    }

    public CommonAckMsg(byte errCode,short cmdId){
        cmdID = cmdId;
        m_ErrCode=errCode;
        // The header carries the caller's command and a body length of 1.
        m_Head=new ByteMsgHead(CCOMMONACKMSG_LEN - ByteMsgHead.BYTEMSGHEAD_LENGTH, cmdId);
    }

    public byte getError(){
        return m_ErrCode;
    }

    @Override
    public byte[] getBytes() {

        byte[] msg=new byte[CCOMMONACKMSG_LEN];

        int nPos=0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos+=ByteMsgHead.headLength();
        msg[nPos]=m_ErrCode;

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
