/*
 * Reads and writes a message carrying one 4-byte float RSSI value after the header. Parsing needs
 * the header plus 4 bytes and decodes the float with BytesUtil.getFloat; shorter input leaves the
 * header unset and the value at 0. The float constructor sets the header's command and a body
 * length of 4, and getBytes writes header then the float's bytes.
 */
package Communication.ByteProtocol;

import Communication.Util.BytesUtil;

/**
 * 类注释 : CTRL给CCD发送主机RSSI值消息
 */

public class CtrlRSSIMsg extends IByteMsg{
	
	 static final int CCDINFOMSG_LEN=ByteMsgHead.BYTEMSGHEAD_LENGTH+4;
	 ByteMsgHead m_Head;
	 float ctrlRssi;
	
    /**
     * Description: CtrlRSSIMsg的构造函数封装
     * @param msgBytes
     * @param pos
     */
    public CtrlRSSIMsg(byte[] msgBytes,int pos){

        int nPos = pos;

        // Fewer bytes after pos leave m_Head unset and ctrlRssi at 0.
        if(msgBytes.length-pos<CCDINFOMSG_LEN){
            return;
        }

        m_Head=new ByteMsgHead(msgBytes, nPos);
        nPos+=ByteMsgHead.headLength();
        ctrlRssi= BytesUtil.getFloat(msgBytes, nPos);
    }
    
    /**
     * 注释 : CtrlRSSIMsg构造函数封装
     * @param ctrlRssi
     */
    public CtrlRSSIMsg(float ctrlRssi){
    	// Total minus header length gives the 4-byte float body.
    	m_Head=new ByteMsgHead(CCDINFOMSG_LEN - ByteMsgHead.BYTEMSGHEAD_LENGTH, ByteMsgDef.BYTEMSG_CC_GET_CTRL_RSSI_ACK);
    	this.ctrlRssi = ctrlRssi;
    }
    
    /**
     * 注释 : 获取ctrlRssi值
     * @return 
     */
    public float getCtrlRssi(){
        return ctrlRssi;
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
		// Returns the constant 0 for every instance; the command stored in the header is not read
		// here.
		return 0;
	}
	
    @Override
    public byte[] getBytes() {
        byte[] msg=new byte[ByteMsgHead.BYTEMSGHEAD_LENGTH+4];

        int nPos=0;
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.headLength());
        nPos+=ByteMsgHead.headLength();

        // Exactly 4 bytes are copied, matching the float size reserved in the array.
        System.arraycopy(BytesUtil.getBytes(ctrlRssi), 0, msg, nPos, 4);

        return msg;
    }
	
}
