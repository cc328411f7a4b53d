/*
 * Keeps one handler per 485 device sub-type, creating it on the first lookup and caching it for
 * later calls. saveDevice only reaches a handler that get485Handler has already created, so
 * get485Handler must run for a sub-type first. Otherwise saving returns false.
 */
package LogicLayer.DataReport.Dev485;

import LogicLayer.DataReport.IDev485AddResult;
import LogicLayer.DeviceManager.SensorTypeDef;

import java.util.HashMap;
import java.util.Map;

public class Dev485Manager {

    Map<Integer,IDev485Handler> handlerMap = new HashMap<Integer, IDev485Handler>();

    /**
     * A cached handler keeps the result callback it was first built with, and the result passed on
     * later calls is ignored.
     */
    public IDev485Handler get485Handler(int subType, IDev485AddResult result) {
        IDev485Handler dev485Handler = handlerMap.get(subType);
        if (dev485Handler == null) {
            dev485Handler = make485Handler(subType, result);
            if (dev485Handler != null) {
                handlerMap.put(subType, dev485Handler);
            }
        }

        return dev485Handler;
    }

    /**
     * Only the floor-heating sub-type yields a handler. Any other sub-type returns null and is not
     * cached, so each later lookup tries again.
     */
    IDev485Handler make485Handler(int subType, IDev485AddResult result) {
        IDev485Handler dev485Handler = null;
        switch (subType) {
            case SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING: // 地暖
                dev485Handler = new FloorHeatingHandler(result);
                break;
        }
        return dev485Handler;
    }

    public boolean saveDevice(int bindNodeID, int deviceID,int subType, byte[] mac) {
        IDev485Handler dev485Handler = handlerMap.get(subType);
        if (dev485Handler != null) {
            return dev485Handler.saveDevice(bindNodeID, deviceID,mac);
        }
        return false;
    }
}
