/*
 * Adapts an IByteMsg to IMessage by delegating bytes, level and wait time; with no message it
 * gives null bytes, level 1 and wait 0.
 */
package Communication.ByteProtocol;

import Communication.communit.IMessage;

public class ByteMessage  extends IMessage
{
	IByteMsg byteMsg;
	public ByteMessage(IByteMsg msg)
	{
		this.byteMsg = msg;
	}
	
	@Override
	public byte[] getBytes()
	{
		return (byteMsg != null)?byteMsg.getBytes():null;
	}
	
	@Override
	public int getLevel()
	{		
		return (byteMsg != null)?byteMsg.getLevel():1;
	}
	
	@Override
	public int getWaitTime() 
	{
		return (byteMsg != null)?byteMsg.getWaitTime():0;
	}

}
