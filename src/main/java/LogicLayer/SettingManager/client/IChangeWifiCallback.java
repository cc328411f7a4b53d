/*
 * Lets the connect policy ask whether Wi‑Fi has changed, and hands it a probed controller address.
 */
package LogicLayer.SettingManager.client;

public interface IChangeWifiCallback {
	/**
	 * 处理wifi变化,如wifi有变化返回true
	 * @return true-发生新的wifi连接
	 */
	public boolean handleWifiChanged();
	
	public void changeConnectIP(int deviceType,String ip);
}
