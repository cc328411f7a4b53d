/*
 * Heartbeat frame of 24 bytes: an 11-byte head, the destination MAC, the source MAC and a frame
 * type byte. The parsing constructor reads only the MACs and the frame type and sets no head, so
 * getBytes returns null for a parsed heartbeat.
 */
package Communication.WifiByteProtocol;

public class WBPHeartBeat extends IWBPByteMsg {

	public byte[] srcMac;
	public byte[] dstMac;
	public byte frameType;  
	public final static int WBPHEARTBEAT_LENGTH = 24;
	public WBPHead head;
	
	public WBPHeartBeat(byte[] msg, int offset)
	{
		int nPos = offset;
		dstMac = new byte[6];
		System.arraycopy(msg, nPos, dstMac, 0,  6);
		nPos += 6;
		srcMac = new byte[6];
		System.arraycopy(msg, nPos, srcMac, 0, 6);
		nPos += 6;
		frameType = msg[nPos++];
		
	}
	
	public WBPHeartBeat(byte[] srcMac, byte[] dstMac)
	{
		head = new WBPHead();
		// 21 is the 24-byte frame less 3, which matches the rule that the length field excludes
		// the first 3 head bytes.
		head.length = 21;
		this.srcMac = new byte[6];
		// The MACs are copied into new arrays, so later changes to the caller's arrays do not
		// affect the frame; each source array must hold at least 6 bytes.
		System.arraycopy(srcMac, 0,  this.srcMac, 0,  6);
		this.dstMac = new byte[6];
		System.arraycopy(dstMac, 0, this.dstMac, 0, 6);
		frameType = 0x07;
	}
	
	@Override
	public byte[] getBytes() 
	{                                                                                
		if(head == null)
			return null;
		byte[] msg = new byte[WBPHEARTBEAT_LENGTH];
		
		int nPos = 0;
		System.arraycopy(head.getBytes(), 0, msg, nPos, 11);
		nPos += 11;
		
		System.arraycopy(dstMac, 0, msg, nPos, 6);
        nPos += 6;
        System.arraycopy(srcMac, 0, msg, nPos, 6);
        nPos += 6;
        msg[nPos++] = frameType;
		return msg;
	}

	public void setSequence(int index) {
		head.sequence = (byte)index;
	}

	@Override
	public void setProtocolVer(byte protocolVer) {
	}

	/**
	 * A heartbeat has no application head or link-layer head, so it reports command 0 and a null
	 * link-layer head.
	 */
	@Override
	public short getCmdID() {
		return 0;
	}

	@Override
	public WBPLLHead getWBPLLHead() {
		return null;
	}

}
