/*
 * Passes device control events to LocalTrigger. For received events, the key ID is used as the key
 * type, unless a DeviceState is given: then onOff 0 becomes 501 and any other value 502. Sent
 * events pass the key ID and sender straight through.
 */
package LogicLayer.SignalManager;

import LogicLayer.Domain.DeviceState;
import LogicLayer.Trigger.LocalTrigger;

public class TrigerCtrlHandler implements ICtrlDevHandler {

    @Override
    public void handleRecvCtrlEvent(short roomType, short roomID, short wallID, int deviceID, int deviceType,
                                    short keyID, DeviceState devState) {
        int keyType = keyID;
        if (devState != null) {
            if (devState.onOff == 0)
                keyType = 501;
            else
                keyType = 502;
        }
        LocalTrigger.handleKeyEvent(roomID, roomType, wallID, deviceID, deviceType, keyType);
    }

    @Override
    public void handleSendCtrlEvent(int ctrlID, int sender, short roomID, short wallID, int deviceID, int deviceType,
                                    short keyID, DeviceState devState, boolean needReport) {
        LocalTrigger.handleControllerKeyEvent(roomID, wallID, deviceID, deviceType, keyID, sender);
    }
}
