/*
 * Message carrying a 433 power level: a ByteMsgHead built with command BYTEMSG_CC_SET_433_POWER,
 * followed by one power byte, either built from a value or parsed from received bytes. The
 * sequence, protocol version and command ID are all read and written through that head.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.ByteProtocol.ByteMsgDef;
import Communication.ByteProtocol.ByteMsgHead;
import Communication.ByteProtocol.IByteMsg;

public class Send433PowerMsg extends IByteMsg {
	
	/**********************************************************
     * 消息体格式:
     * 消息头(16字节)||功率(1字节)
     * 
     */

	public Send433PowerMsg(byte pow) {
		m_Head = new ByteMsgHead(1,ByteMsgDef.BYTEMSG_CC_SET_433_POWER);
		power = pow;
	}

	 /** * 解析字节数组中的消息
     * @param msgBytes 消息数组
     * @param nPos 起始位置
     */
	public Send433PowerMsg(byte[] msgBytes, int nPos){

    	// A buffer shorter than a header returns early, leaving m_Head null and power 0.
    	if (msgBytes.length < ByteMsgHead.BYTEMSGHEAD_LENGTH) return;

        //消息头
        m_Head = new ByteMsgHead(msgBytes, nPos, false);
        nPos += ByteMsgHead.headLength();
        
        // When the buffer ends right after the header, power stays 0.
        if (nPos < msgBytes.length) {
            power = msgBytes[nPos];
        }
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

        // One byte beyond the header holds the power value.
        byte msg[] = new byte[ByteMsgHead.BYTEMSGHEAD_LENGTH + 1];

        nPos = 0;

        //消息头
        System.arraycopy(m_Head.getBytes(), 0, msg, nPos,
                ByteMsgHead.headLength());
        nPos += ByteMsgHead.headLength();

        //功率
        msg[nPos] = power;
        
        return msg;
	}

    public ByteMsgHead getM_Head() {
		return m_Head;
	}
    
    public byte getPower() {
    	return power;
    }
    
    public void setPower(byte val) {
    	this.power = val;
    }
    
    ByteMsgHead m_Head;
    byte power;
}
