/*
 * Pairs an appliance id with a DeviceState, keeping the state object it was given.
 */
package LogicLayer.Domain;

public class DeviceStateBean {

    public int applianceId;// 红外ID或者QRID
    public DeviceState devState;

    public DeviceStateBean(int applianceId, DeviceState devState){
        this.applianceId = applianceId;
        this.devState = devState;
    }
}
