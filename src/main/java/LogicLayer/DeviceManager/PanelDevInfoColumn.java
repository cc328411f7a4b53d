/*
 * Column-name strings for the panelDevInfo table, shared by PanelDevInfo's projection, writes and
 * reads; only ID is final.
 */
package LogicLayer.DeviceManager;

public class PanelDevInfoColumn {
	public static final String ID = "_id";
	public static String SN = "SN";
	public static String DEVICEID = "deviceID";
	public static String KEYID = "keyID";
	public static String KEYNAME = "keyName";
	public static String GROUPID = "groupID";
	public static String TYPE = "type";
	public static String APPLIANCEID = "ApplianceID";	
	public static String KEYCOUNTS = "keyCounts";
}
