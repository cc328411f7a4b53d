/*
 * Defines the lifecycle of a setting session: startHandle opens it, handleResult passes in steps,
 * and stopHandle or handleTimeout closes it.
 */
package LogicLayer.SettingManager.server;

public interface ISessionHandler 
{
	/**
	 * 1:开启session
	 */
	public int startHandle(int clientID, int sessionID);
	
	/**
	 * 2:执行具体过程
	 */
	public void handleResult(int receiveType, int result);
	
	/**
	 * 3:结束session，参数记录结果
	 */
	public void stopHandle(boolean isSuccess);
	
	/**
	 * 添加超时处理
	 */
	public void handleTimeout();
	
	
}
