/*
 * Base contract for binary messages: subclasses supply their link-layer head, body bytes and
 * command code, and they accept a sequence number and a protocol version. Level defaults to 1 and
 * wait time defaults to 0.
 */
package Communication.WifiByteProtocol;

public abstract class IWBPByteMsg 
{
	public abstract WBPLLHead getWBPLLHead();
	public abstract byte[] getBytes();
	public abstract short getCmdID();
	public abstract void setSequence(int index);
	public abstract void setProtocolVer(byte protocolVer);
	public int getLevel() {return 1;}
	public int getWaitTime(){return 0;}
}
