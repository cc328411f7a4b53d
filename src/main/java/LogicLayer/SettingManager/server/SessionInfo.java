/*
 * Holds one setting session's IDs, handler and timing, with timeouts kept in nanoseconds, so
 * setTimeout(30) stores 30,000,000,000.
 */
package LogicLayer.SettingManager.server;

import java.util.concurrent.TimeUnit;

public class SessionInfo {
	public int clientID;
	public int sessionID;
	public int mobilID;
	public long nanoTimeout;
	public long beginTime;
	public ISessionHandler handler;
	
	public void setTimeout(int second){
		nanoTimeout = TimeUnit.NANOSECONDS.convert(second, TimeUnit.SECONDS);
	}
}
