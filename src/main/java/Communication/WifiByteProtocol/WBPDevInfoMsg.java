/*
 * Carries a list of device info records behind a link-layer head and a two-byte application head.
 * The message can be built from parts or parsed from a buffer, where the records are read back to
 * back until the end is reached. getBytes emits only the application head and the records; the
 * link-layer head is returned separately through getWBPLLHead.
 */
package Communication.WifiByteProtocol;

import Communication.ByteProtocol.DevMsgInfo;

import java.util.Vector;

public class WBPDevInfoMsg extends IWBPByteMsg 
{
	public WBPAPLHead head;
	public WBPLLHead llHead;
	public Vector<DevMsgInfo> devMsgInfoVec;
	
	/**
	 * Builds both heads from the MAC addresses and the command code; the protocol version stays 0
	 * until setProtocolVer is called.
	 */
	public WBPDevInfoMsg(int cmdID, byte[] srcMac, byte[] dstMac, Vector<DevMsgInfo> devMsgInfoVec)
	{
		llHead = new WBPLLHead(srcMac, dstMac);
		head = new WBPAPLHead((byte)cmdID);
		this.devMsgInfoVec = devMsgInfoVec;
	}
	
	public WBPDevInfoMsg(WBPLLHead llHead, WBPAPLHead head, Vector<DevMsgInfo> devMsgInfoVec)
	{
		this.llHead = llHead;
		this.head = head;
		this.devMsgInfoVec = devMsgInfoVec;
	}

	public WBPDevInfoMsg(WBPLLHead llHead, WBPAPLHead head, byte[] bytes, int offset, int length) 
	{
		this.head = head;
		this.llHead = llHead;
		devMsgInfoVec = new Vector<DevMsgInfo>();
		// Each record reports its own length, which advances nPos. The loop compares nPos with
		// length as an end index rather than a count, and it also stops at the end of the array.
		for(int nPos = offset; nPos < length && nPos < bytes.length;)
		{
			DevMsgInfo devMsgInfo = new DevMsgInfo(bytes, nPos);
			int nInfoLength = devMsgInfo.length();
			// A non-positive length would stall the loop and a length past the array end would
			// overrun it, so both cases abort parsing with an exception.
			if(nInfoLength <= 0 || nInfoLength > bytes.length - nPos)
			{
				throw new IllegalArgumentException("invalid device info length: " + nInfoLength);
			}
			nPos += nInfoLength;
			devMsgInfoVec.add(devMsgInfo);
		}
	}
	
	@Override
	public void setSequence(int index) 
	{
		// Only the low 8 bits of index are kept, so an index of 256 wraps to 0.
		llHead.head.sequence = (byte)index;
	}

	@Override
	public void setProtocolVer(byte protocolVer) 
	{
		head.protocolVersion = protocolVer;
	}

	@Override
	public short getCmdID() {
		return head.cmdID;
	}
	
	@Override
	public WBPLLHead getWBPLLHead() 
	{
		return llHead;
	}

	@Override
	public byte[] getBytes() 
	{
		// Records of 5 and 7 bytes give a 14-byte array plus the 2 head bytes, 16 in all; a null
		// list gives just the 2 head bytes.
		int nDevMsgInfoLength = getDevMsgInfoLength(devMsgInfoVec);
		byte[] msg = new byte[nDevMsgInfoLength + WBPAPLHead.WBPAPLHEAD_LENGTH];
		int nPos = 0;
		System.arraycopy(head.getBytes(), 0, msg, nPos, WBPAPLHead.WBPAPLHEAD_LENGTH);
		nPos += WBPAPLHead.WBPAPLHEAD_LENGTH;
		if(devMsgInfoVec != null)
		{
			for(int nIndex = 0; nIndex < devMsgInfoVec.size(); nIndex++)
			{
				DevMsgInfo devMsgInfo = devMsgInfoVec.get(nIndex);
				System.arraycopy(devMsgInfo.getBytes(), 0, msg, nPos, devMsgInfo.length());
				nPos += devMsgInfo.length();
			}
		}
		return msg;
	}
		
	private int getDevMsgInfoLength(Vector<DevMsgInfo> devMsgInfoVec) 
	{
		int nDevMsgInfoLength = 0;
		if(devMsgInfoVec != null)
		{
			for(int nIndex = 0; nIndex < devMsgInfoVec.size(); nIndex++)
			{
				nDevMsgInfoLength += devMsgInfoVec.get(nIndex).length();
			}
		}
		return nDevMsgInfoLength;
	}

}
