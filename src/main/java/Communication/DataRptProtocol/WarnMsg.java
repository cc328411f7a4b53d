/*
 * Encodes one warning item as a fixed 15-byte record of data type, seconds, milliseconds,
 * madeFrom, warning type, severity and mode, in that order.
 */
package Communication.DataRptProtocol;

import Communication.Util.BytesUtil;

/**
 * 报警消息
 * 
 */
public class WarnMsg implements IDataRptMsg {
	public WarnMsg(byte dataType, int secTime, short msTime, short madeFrom, short warnType, short severity, short mode) {
		m_dataType = dataType;
		m_secTime = secTime;
		m_msTime = msTime;
		m_madeFrom = madeFrom;
		m_warnType = warnType;
		m_severity = severity;
		m_mode = mode;
	}

	byte m_dataType;
	int m_secTime;
	short m_msTime;
	short m_madeFrom;
	short m_warnType;
	short m_severity;
	short m_mode;
	
	/**
	 * Equals 1 + 4 + 2 + 2 + 2 + 2 + 2; getBytes allocates exactly this much.
	 */
	final static int MAX_WARMSG_SIZE = 15;
	
	public byte[] getBytes(){
		byte[] res = new byte[getSize()];
		int nLen = 0;
		System.arraycopy(BytesUtil.getBytes(m_dataType), 0, res, nLen, 1);
		nLen++;
		System.arraycopy(BytesUtil.getBytes(m_secTime), 0, res, nLen, 4);
		nLen += 4;
		System.arraycopy(BytesUtil.getBytes(m_msTime), 0, res, nLen, 2);
		nLen += 2;
		System.arraycopy(BytesUtil.getBytes(m_madeFrom), 0, res, nLen, 2);
		nLen += 2;
		System.arraycopy(BytesUtil.getBytes(m_warnType), 0, res, nLen, 2);
		nLen += 2;
		System.arraycopy(BytesUtil.getBytes(m_severity), 0, res, nLen, 2);
		nLen += 2;
		// The mode lands at bytes 13–14, the last two of the record, so no further offset advance
		// is needed.
		System.arraycopy(BytesUtil.getBytes(m_mode), 0, res, nLen, 2);
		return res;
	}

	public int getSize(){
		return MAX_WARMSG_SIZE;
	}
}
