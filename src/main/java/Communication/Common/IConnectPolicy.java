/*
 * Contract for deciding whether and when a connection attempt may be made, with hooks before and
 * after each attempt and a heartbeat interval.
 */
package Communication.Common;

public interface IConnectPolicy {
	
	 public boolean shouldAutoReconnect();
	 
     public boolean needConnect(AddrInfo addInfo);
     
     public void beforeConnect(AddrInfo addrInfo);
     
     public void afterConnect(boolean connected);

     public int getHeartBeatInterval();
}
