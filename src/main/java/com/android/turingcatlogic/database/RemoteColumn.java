/*
 * Column name constants: row id, sensor appliance id, combine flag and name.
 */
package com.android.turingcatlogic.database;

public class RemoteColumn {

	public static final String ID = "_id";
	public static final String SENSORAPPLIANCE_ID = "sensorApplianceId";
	public static final String ISCOMBINE = "isCombine";
	public static final String NAME = "name";

}
