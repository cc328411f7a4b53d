/*
 * Column-name strings for a table holding an appliance id, device id, extended address and device
 * type.
 */
package LogicLayer.DeviceManager;

public class SensorOrbColumn {
	public static final String ID = "_id";
    public static String SENSORAPPANCEID = "SensorApplianceId";
    public static String DEVICEID = "DeviceId";
    public static String EXTADDR = "ExtAddr";
    public static String DEVICETYPE = "DeviceType";
   

}
