/*
 * Builds one spectrum report item: a 12-byte header (type, seconds, milliseconds, device ID, value
 * count) followed by each queued AudioSpeMsgValue in insertion order. getSize and getBytes both
 * walk the first m_valueNum entries, so the count and the vector must move together.
 */
package Communication.DataRptProtocol;

import Communication.Util.BytesUtil;

import java.util.Vector;

/**
 * 频谱数据消息
 * 
 */
public class AudioSpeMsg implements IDataRptMsg {


	AudioSpeMsg(byte dataType, int secTime, short msTime, int devID) {
		m_dataType = dataType;
		m_secTime = secTime;
		m_msTime = msTime;
		m_devID = devID;
		m_valueNum = 0;
		m_vecValue = new Vector<AudioSpeMsgValue>();
	}
	byte m_dataType;
	int m_secTime;
	short m_msTime;
	int m_devID;
	
	/**
	 * Kept equal to m_vecValue.size() by addAudioSpeMsgValue; values appended to the vector any
	 * other way are left out of the size and the bytes.
	 */
	byte m_valueNum;
	Vector<AudioSpeMsgValue> m_vecValue;
	
	final static int MAX_VALUE_SIZE = 5;
	
	public boolean addAudioSpeMsgValue(AudioSpeMsgValue audioSpeMsgValue) {
		if (m_vecValue.size() > MAX_VALUE_SIZE)
			return false;
		m_vecValue.addElement(audioSpeMsgValue);
		m_valueNum++;
		return true;
	}

	public byte[] getBytes() {
		byte[] res = new byte[getSize()];
		int nLen = 0;
		System.arraycopy(BytesUtil.getBytes(m_dataType), 0, res, nLen, 1);
		nLen++;
		System.arraycopy(BytesUtil.getBytes(m_secTime), 0, res, nLen, 4);
		nLen += 4;
		System.arraycopy(BytesUtil.getBytes(m_msTime), 0, res, nLen, 2);
		nLen += 2;
		System.arraycopy(BytesUtil.getBytes(m_devID), 0, res, nLen, 4);
		nLen += 4;
		System.arraycopy(BytesUtil.getBytes(m_valueNum), 0, res, nLen, 1);
		nLen += 1;
		for (int k = 0; k < m_valueNum; k++) {
			AudioSpeMsgValue val = m_vecValue.get(k);
			System.arraycopy(val.getBytes(), 0, res, nLen, val.getSize());
			nLen += val.getSize();
		}
		return res;
	}


	/**
	 * With two values this gives 12 + 2 × 10 = 32 bytes, the buffer length getBytes allocates.
	 */
	public int getSize() {
		// dataType(1) + secTime(4) + msTime(2) + devID(4) + valueNum(1)
		int nSize = 12;
		for (int k = 0; k < m_valueNum; k++) {
			AudioSpeMsgValue val = m_vecValue.get(k);
			nSize += val.getSize();
		}
		return nSize;
	}
}
