/*
 * Called by a session handler to tell its owner that the session with the given ID has ended.
 */
package LogicLayer.SettingManager.server;

public interface ISessionEndCallback 
{
	public void handleEnd(int sessionID);
}
