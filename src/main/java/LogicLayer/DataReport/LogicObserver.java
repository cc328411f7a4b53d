/*
 * Callback contract delivering a device, a command byte and an integer value.
 */
package LogicLayer.DataReport;

import LogicLayer.DeviceManager.SensorDevInfo;

/*
逻辑层观察者模式
 */
public interface LogicObserver {
    public void update(SensorDevInfo sensorDevInfo, byte cmd , int value);
}
