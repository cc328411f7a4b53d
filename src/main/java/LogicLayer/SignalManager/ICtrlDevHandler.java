/*
 * Callbacks for received control events, located by room and wall, and for sending control signals
 * to a device.
 */
package LogicLayer.SignalManager;

import LogicLayer.Domain.DeviceState;

public interface ICtrlDevHandler {
	void handleRecvCtrlEvent(short roomType, short roomID, short wall, int deviceID,
			int value, short type, DeviceState deviceState);
	
	void handleSendCtrlEvent(int sendSignalType, int start, short RF, short RepeatNum, int id,
	     int operate, short type, DeviceState deviceState, boolean bSimpleSignal);
}
