/*
 * Pairs a key with a device state and a simple-signal flag.
 */
package LogicLayer.SignalManager;

import LogicLayer.Domain.DeviceState;

public class MatchSignalInfo {
	public KeyInfo keyInfo;
	public DeviceState deviceState;
	public boolean isSimpleSignal;
}
