/*
 * Passes an appliance type straight to DeviceProcessorFactory.getSupportDeviceId and returns that
 * code-library device ID unchanged.
 */
package LogicLayer.Util;

import com.android.turingcat.device.processor.DeviceProcessorFactory;

/**
 * 家电类型到红外码库设备ID的对应，表在DeviceProcessorFactory.getSupportDeviceId
 */
public class DeviceProcessUtil {

    /**
     * @return 码库设备ID，不支持时为-1
     */
    public static int getSupportDeviceId(int type) {
        return DeviceProcessorFactory.getSupportDeviceId(type);
    }
}
