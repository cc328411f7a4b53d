/*
 * Hook that DeviceManager's one-second loop calls with the current millisecond time.
 */
package LogicLayer.DeviceManager;

public interface IDeviceTaskTicker {
    void tick(long curtime);
}
