/*
 * Serialisable message with a default level of 1 and zero wait time.
 */
package Communication.communit;

public abstract class IMessage {
	
	abstract public byte[] getBytes();

	public int getLevel(){
		return 1;
	}
	
	public int getWaitTime(){
		return 0;
	}
}
