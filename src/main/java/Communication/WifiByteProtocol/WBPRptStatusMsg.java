/*
 * Status report body: the application head, a report type byte, a two-byte length and then the
 * sensor parameter bytes. Parsing decodes the length, checks it against the rest of the buffer and
 * passes the bytes to ParamFactory according to the report type. Building takes the length from
 * the given parameter.
 */
package Communication.WifiByteProtocol;

import Communication.ByteProtocol.SensorParam.ISensorParam;
import Communication.ByteProtocol.SensorParam.ParamFactory;
import Communication.Util.BytesUtil;

public class WBPRptStatusMsg extends IWBPByteMsg {

	public WBPLLHead llHead;
	public WBPAPLHead head;
	public byte rptType;
	public short rptLength;
	public ISensorParam param;
	public WBPRptStatusMsg(WBPLLHead llHead, WBPAPLHead head, int rptType, ISensorParam param)
	{
		this.llHead = llHead;
		this.head = head;
		this.rptType = (byte)rptType;
		// rptLength is fixed here from param.length(), so param must be non-null.
		rptLength = (short)param.length();
		this.param = param;
	}
	
	public WBPRptStatusMsg(WBPLLHead llHead, WBPAPLHead head, byte[] bytes, int offset, int length)
	{
		this.llHead = llHead;
		this.head = head;
		int nPos = offset;
		this.rptType = bytes[nPos++];
		rptLength = BytesUtil.getShort(bytes, nPos);
		nPos += 2;
		// Limits the declared length to the bytes left after the 3-byte type and length prefix, so
		// ParamFactory is not given a range past the end of the array.
		if(rptLength < 0 || rptLength > bytes.length - nPos)
		{
			throw new IllegalArgumentException("invalid report length: " + rptLength);
		}
		param = ParamFactory.parse(rptType, bytes, nPos, rptLength);
	}
	
	@Override
	public byte[] getBytes() 
	{
		// A 4-byte parameter gives 2 + 1 + 2 + 4 = 9 bytes; when rptLength is 0, the parameter
		// copy is skipped.
		byte[] msg = new byte[WBPAPLHead.WBPAPLHEAD_LENGTH + 2 + 1 + param.length()];
		int nPos = 0;
		System.arraycopy(head.getBytes(), 0, msg, nPos, WBPAPLHead.WBPAPLHEAD_LENGTH);
		nPos += WBPAPLHead.WBPAPLHEAD_LENGTH;
		msg[nPos++] = rptType;
		System.arraycopy(BytesUtil.getBytes(rptLength), 0, msg, nPos, 2);
		nPos += 2;
		//是否存在状态不一致的可能性？？
		if(rptLength > 0)
		{
			System.arraycopy(param.getBytes(), 0, msg, nPos, rptLength);
		}
		return msg;
	}

	@Override
	public void setSequence(int index) 
	{
		llHead.head.sequence = (byte)index;
	}

	@Override
	public void setProtocolVer(byte protocolVer) {
		head.protocolVersion = protocolVer;
	}

	@Override
	public short getCmdID() {
		return head.cmdID;
	}

	@Override
	public WBPLLHead getWBPLLHead() {
		return llHead;
	}

}
