/*
 * Holds the five header bytes of a report frame and writes them at fixed offsets: version, command
 * code, a two-byte data length and the encryption type.
 */
package Communication.DataRptProtocol;

import Communication.Util.BytesUtil;

/**
 * 消息头
 * 
 * 	     *          上报协议消息结构：
 *  -------------------------------------------------------
 *  | MAIN_IN_VER |DATA_REPORT|len |encType |  data... |
 *  |    0        |    1      |2 3 |4       |          |
 *  -------------------------------------------------------
 *  
 *
 */
public class DataRptHead {

	static final int DATARPT_HEAD_SIZE = 5; 
	/**
	 * 上报系统编号MAIN_IN_VER
	 */
	public byte m_mainVersion;
	/** 上报命令码 DATA_REPORT */
	public byte m_cmdCode;
	/** 数据长度 len */
	public short m_dataLen;
	/** 加密类型 encType */
	public byte m_encType;

	/**
	 * m_dataLen is left at 0 here; DataRptMessage.getBytes fills it with the body length before it
	 * serialises the header.
	 */
	public DataRptHead(byte mainVersion, byte cmdCode, byte encType) {
		m_mainVersion = mainVersion;
		m_cmdCode = cmdCode;
		m_encType = encType;
	}

	public byte[] getBytes(){
		byte[] res = new byte[DATARPT_HEAD_SIZE];
		res[0] = m_mainVersion;
		res[1] = m_cmdCode;
		System.arraycopy(BytesUtil.getBytes(m_dataLen), 0, res, 2, 2);
		res[4] = m_encType;
		return res;
	}

	public int getSize(){
		return DATARPT_HEAD_SIZE;
	}

}
