/*
 * Reads and writes a one-byte delayed send-back message that uses the header form without a
 * sequence number. Parsing reads that header and the single byte after it, and getBytes writes
 * them back in the same order. The value can be changed with setBackInfo before getBytes is
 * called.
 */
package Communication.ByteProtocol;

public class DelaySendBackMsg extends IByteMsg {

	final short cmdID = ByteMsgDef.BYTEMSG_CC_DELAY_SEND_BACK;
	ByteMsgHead m_Head;
	byte m_backInfo;
	
	public DelaySendBackMsg(byte backInfo){
		m_backInfo = backInfo;
		// Body length 1, built with the no-sequence header form that getBytes copies.
		m_Head = new ByteMsgHead(1, cmdID, false);
	}
	
	public DelaySendBackMsg(byte[] msgBytes, int pos){
		if(msgBytes == null)
    		return;
		m_Head = new ByteMsgHead(msgBytes, pos, false);
		int nPos = pos + ByteMsgHead.noSeqHeadLength();
		
		// Reads the byte straight after the no-sequence header; there is no length check, so input
		// ending there throws.
		m_backInfo = msgBytes[nPos];
	}
	
	public byte getBackInfo(){
		return m_backInfo;
	}
	
	public void setBackInfo(byte backInfo){
	    m_backInfo = backInfo;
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
		// Array holds the no-sequence header plus the single body byte.
		byte[] msg = new byte[ByteMsgHead.noSeqHeadLength() + 1];
		
		
		int nPos = 0;
        
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos, ByteMsgHead.noSeqHeadLength());
        
        nPos += ByteMsgHead.noSeqHeadLength();
        
        msg[nPos] = m_backInfo;
		
		return msg;
	}

}
