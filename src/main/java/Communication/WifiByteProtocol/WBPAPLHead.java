/*
 * Two-byte application head, holding the protocol version and then the command code. It is built
 * from a command code or parsed from a buffer at an offset, and it is written back in the same
 * order.
 */
package Communication.WifiByteProtocol;

public class WBPAPLHead {

	public static final int WBPAPLHEAD_LENGTH = 2;
	public byte protocolVersion;
	public byte cmdID;
	
	/**
	 * Leaves protocolVersion at 0 until a message's setProtocolVer assigns it.
	 */
	public WBPAPLHead(byte cmdID)
	{
		this.cmdID = cmdID;
	}
	
	public WBPAPLHead(byte[] data, final int nOffset)
	{
		int nPos = nOffset;
		protocolVersion = data[nPos++];
		cmdID = data[nPos++];
	}
	
	public byte[] getBytes()
	{
		byte[] data = new byte[WBPAPLHEAD_LENGTH];
		int nPos = 0;
		data[nPos++] = protocolVersion;
		data[nPos++] = cmdID;
		return data;
	}
}
