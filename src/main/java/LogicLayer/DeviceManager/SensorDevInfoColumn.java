/*
 * Column-name strings for the sensorDevInfo table, used by SensorDevInfo for both its query
 * projection and its written values. Only ID is final; the others are static fields that
 * SensorDevInfo reads by name. The macAddress name appears in the projection, but SensorDevInfo
 * never writes that column.
 */
package LogicLayer.DeviceManager;

public class SensorDevInfoColumn {
	public static final String ID = "_id";
	public static String SN = "SN";
	public static String MACADDRESS = "macAddress";
	public static String SENSORTYPE = "sensorType";
	public static String DEVICEID = "deviceID";
	public static String ONLINESTATUS = "onlineStatus";

	public static String ROOMTYPE = "roomType";
	public static String ROOMID = "roomID";
	public static String WALLID = "wallID";

	public static String BINDSTATUS = "bindStatus";
	public static String BINDOPENSTATUS = "bindOpenStatus";
	public static String DEVOPNSTATUS = "devOpenStatus";

	public static String BINDDEVID = "bindDevID";
	public static String BINDDEVTYPE = "bindDevType";
	public static String THRESHOLD = "threshold";
	public static String SOFTWARE = "software";
	public static String HARDWARE = "hardware";
	public static String REACHTHRESHOLDFLAG = "reachthresholflag";
	public static String ABILITY = "ability";
	/**
	 * The stored column name is bindNodeID, although the constant is named for the control node.
	 */
	public static String BINDCTRLNODEID = "bindNodeID";
	public static String RSSI = "rssi";
	public static String AERIALVER = "aerialVer";




}
