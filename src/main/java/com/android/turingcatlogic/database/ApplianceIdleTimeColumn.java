/*
 * Column names of the ApplianceIdleTime table. ApplianceIdleTimeContent relies on their order in
 * CONTENT_PROJECTION and reuses the same strings as JSON keys.
 */
package com.android.turingcatlogic.database;

import android.provider.BaseColumns;

public class ApplianceIdleTimeColumn {
	
	public static final String ID = BaseColumns._ID;
	
	public static final String DEVICEID = "deviceid";		//与主键ID不同,表示设备的ID
	
	public static final String DEVICETYPE = "devicetype";
	
	public static final String ROOMID = "roomid";
	
	public static final String ACTIONFROM = "actionfrom";  //动作产生来源
	
	public static final String ACTIONID = "actionid";
	
	public static final String LATESTTIME = "latesttime";
	

}
