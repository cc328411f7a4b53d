/*
 * Header-only message with command BYTEMSG_CC_CLEAN_SEND_LIST. It has no body, so building,
 * parsing and serializing deal only with the ByteMsgHead, which also stores the sequence and
 * protocol version.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.ByteProtocol.ByteMsgDef;
import Communication.ByteProtocol.ByteMsgHead;
import Communication.ByteProtocol.IByteMsg;

public class SendListCleanMsg extends IByteMsg {
	
	/**********************************************************
     * 消息体格式:
     * 消息头(16字节)
     * 
     */

	public SendListCleanMsg() {
		m_Head = new ByteMsgHead(0,ByteMsgDef.BYTEMSG_CC_CLEAN_SEND_LIST);
	}

	 /** * 解析字节数组中的消息
     * @param msgBytes 消息数组
     * @param nPos 起始位置
     */
	public SendListCleanMsg(byte[] msgBytes, int nPos){

    	// Buffers shorter than a header return early and leave m_Head null.
    	if (msgBytes.length < ByteMsgHead.BYTEMSGHEAD_LENGTH) return;

        //消息头
        m_Head = new ByteMsgHead(msgBytes, nPos, false);
    }

	@Override
	public void setSequence (int seq) {
		m_Head.setSequence(seq);
	}

	@Override
	public void setProtocolVer(byte ver) {
		m_Head.setVersion(ver);
	}

	@Override
	public short getCmdID() {
		return m_Head.cmdID();
	}

	@Override
	public byte[] getBytes() {
		int nPos = 0;

        // The output is exactly one header long, since the message has no body.
        byte msg[] = new byte[ByteMsgHead.BYTEMSGHEAD_LENGTH];

        nPos = 0;

        //消息头
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos,
                ByteMsgHead.headLength());
        
        return msg;
	}

    public ByteMsgHead getM_Head() {
		return m_Head;
	}
    
    ByteMsgHead m_Head;
}
