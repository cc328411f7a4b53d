package LogicLayer.ThirdProtocol.zenlavex.videolock;

import com.zenlavex.homemate.bo.Device;

/**
 * Receives each new device reported during a search started by ZenlavexInterface.searchDevice.
 */
public interface IZenlavexDeviceSearchResult {
	void onSearchResult(Device device);
}
