/*
 * Assembles a complete report frame: header, four-byte controller ID, one-byte item count, then
 * each IDataRptMsg payload in list order. getBytes sizes the frame from the items' getSize values
 * and writes the body length into the header before copying everything into one buffer.
 */
package Communication.DataRptProtocol;

import Communication.Util.BytesUtil;
import Communication.communit.IMessage;

import java.util.Vector;

/**
 * 上报协议消息 
 * 
 * 	     *          上报协议消息结构：
 *  -----------------------------------------------------------
 *  |消息头    |控制器ID |消息数量m_msgNum|arrays of DataRptMsg|
 *  | 0 - 4   |5 6 7 8   |    9       |       10       |
 *  -----------------------------------------------------------
 *  
 *
 */
public class DataRptMessage extends IMessage {
	public DataRptHead m_head;
	int m_ctrID;
	byte m_msgNum;
	Vector<IDataRptMsg> m_msgList;
	
	public DataRptMessage(int ctrID, DataRptHead rptHead, Vector<IDataRptMsg> msgList) {
		m_head = rptHead;
		m_ctrID = ctrID;
		m_msgList = msgList;
		// The list must be non-null; the count is fixed here from its size, so items added to the
		// vector later without addMsg are written but not counted.
		m_msgNum = (byte) m_msgList.size();
	}
	void addMsg(IDataRptMsg dataRptMsg) {
		m_msgList.addElement(dataRptMsg);
		m_msgNum += 1;
	}
	
	final static int DATARPT_MSGINFO_SIZE = 5;

	public byte[] getBytes() {
		int nPayloadSize = 0;
		for (IDataRptMsg itemMsg : m_msgList)
			nPayloadSize += itemMsg.getSize();
		int nMsgSize = m_head.getSize() + DATARPT_MSGINFO_SIZE + nPayloadSize;
		// The length excludes the header and must be set before m_head.getBytes is called; with
		// one SingleMsg it is 5 + 26 = 31 in a 36-byte frame.
		m_head.m_dataLen = (short) (nMsgSize - m_head.getSize());
		byte[] res = new byte[nMsgSize];
		int nStart = 0;

		System.arraycopy(m_head.getBytes(), 0, res, nStart, m_head.getSize());
		nStart += m_head.getSize();
		System.arraycopy(BytesUtil.getBytes(m_ctrID), 0, res, nStart, 4);
		nStart += 4;
		System.arraycopy(BytesUtil.getBytes(m_msgNum), 0, res, nStart, 1);
		nStart += 1;
		for (IDataRptMsg itemMsg : m_msgList) {	
			System.arraycopy(itemMsg.getBytes(), 0, res, nStart, itemMsg.getSize());
			nStart += itemMsg.getSize();
		}
		encodeProtocolData(res);
		return res;
	}
	
	private void encodeProtocolData(byte[] res) {
		switch (m_head.m_encType) {
		default:
			break;
		}
	}

}
