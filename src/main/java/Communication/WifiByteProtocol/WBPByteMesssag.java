/*
 * Builds a complete frame from an optional 26-byte link-layer head, the body bytes and a 2-byte
 * CRC16. The CRC covers everything from index 11 up to the CRC itself.
 */
package Communication.WifiByteProtocol;

import Communication.Util.BytesUtil;
import Communication.Util.CRCUtil;
import Communication.communit.IMessage;

public class WBPByteMesssag extends IMessage {

	byte[] bytes;
	final int PARTITY_BIT_LENGTH = 2; //CRC
	
	public WBPByteMesssag(WBPLLHead llHead, byte[] msg, int offset, int length)
	{
		int nPos = 0;
		if(llHead != null)
		{
			int headLength = 26;
			// the length field excludes the first 3 header bytes
			llHead.head.length = (byte)(length + headLength + PARTITY_BIT_LENGTH - 3);
			bytes = new byte[headLength + length+PARTITY_BIT_LENGTH];
			System.arraycopy(llHead.getBytes(), 0, bytes, nPos, headLength);
			nPos += headLength;
		}
		else
		{
			// Without a link-layer head, the body itself is passed to WBPHead.updateLength with
			// the body length plus the CRC length, less 3.
			WBPHead.updateLength(msg, (byte)(length + PARTITY_BIT_LENGTH - 3));
			bytes = new byte[length+PARTITY_BIT_LENGTH];
		}
		
		System.arraycopy(msg, offset, bytes, nPos, length);
		nPos += length;
		
		// With a head and a 5-byte body the array is 33 bytes, so the CRC covers indices 11 to 30
		// (33 - 2 - 11 = 20 bytes) and is written at indices 31 and 32.
		int HeadACrcLength = 11;
		short crc = (short)CRCUtil.CRC16(bytes, HeadACrcLength, bytes.length - PARTITY_BIT_LENGTH - HeadACrcLength);
		System.arraycopy(BytesUtil.getBytes(crc), 0, bytes, nPos, PARTITY_BIT_LENGTH);
	}
	
	public byte[] getBytes() 
	{
		return bytes;
	}

}
