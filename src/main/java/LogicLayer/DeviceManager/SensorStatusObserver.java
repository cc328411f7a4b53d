/*
 * Single-method listener taking a device type and a device key.
 */
package LogicLayer.DeviceManager;

public interface SensorStatusObserver {
    void handleDeviceStatusChanged(int deviceType, int deviceKey);
}
