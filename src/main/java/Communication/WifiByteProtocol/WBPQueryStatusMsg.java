/*
 * Status query body of three bytes: the protocol version, the command code and a query type byte.
 * It is kept with a link-layer head, and setSequence sets that head's sequence number.
 */
package Communication.WifiByteProtocol;

public class WBPQueryStatusMsg extends IWBPByteMsg
{
	WBPAPLHead head;
	WBPLLHead llHead;
	byte queryType;
	
	public WBPQueryStatusMsg(WBPLLHead llHead, WBPAPLHead head, int queryType){
		this.llHead = llHead;
		this.head = head;
		// Only the low 8 bits of queryType are kept.
		this.queryType = (byte)queryType;
	}
	
	/**
	 * Parsing reads only the byte at offset as the query type. len is not used, so the buffer must
	 * hold at least one byte at that position.
	 */
	public WBPQueryStatusMsg(WBPLLHead llHead, WBPAPLHead head, byte[] bytes, int offset, int len) 
	{
		this.llHead = llHead;
		this.head = head;
		this.queryType = bytes[offset];
	}

	@Override
	public byte[] getBytes(){
		byte[] msg = new byte[WBPAPLHead.WBPAPLHEAD_LENGTH+1];
		int nPos = 0;
		System.arraycopy(head.getBytes(), 0, msg, nPos, WBPAPLHead.WBPAPLHEAD_LENGTH);
		nPos += WBPAPLHead.WBPAPLHEAD_LENGTH;
		
		msg[nPos] = queryType;
		return msg;
	}

	@Override
	public void setSequence(int index){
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
	public WBPLLHead getWBPLLHead(){
		return llHead;
	}

}
