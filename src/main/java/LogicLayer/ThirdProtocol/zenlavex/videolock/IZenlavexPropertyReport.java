/*
 * Callback for device property reports; startReport relays each SDK report to it argument for
 * argument.
 */
package LogicLayer.ThirdProtocol.zenlavex.videolock;

import com.zenlavex.homemate.bo.PayloadData;

public interface IZenlavexPropertyReport {
	void onPropertyReport(String uid, String deviceId, int deviceType, int ctrlKey, int cmd, int endpoint, int PNumber,
			int PValue, int deviceStatus, int supportEndpoins, PayloadData PayloadData);
}
