package com.android.turingcatlogic.database;

/**
 * Column names of the SmartLinkTask table. CTR_ID and TRIGGER_ID have the same values as the
 * "ctrolid" and "triggerid" literals in SmartLinkConditionContent.
 */
public class SmartLinkTaskColumn {

	/**
	 * Primary key
	 */
	public static final String ID = "_id";

	/**
	 * Control id
	 * 
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String CTR_ID = "ctrolid";
	
	/**
	 * Trigger id
	 * 
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String TRIGGER_ID = "triggerid";

	/**
	 * Reaction type
	 * 
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String REACTION_TYPE = "reacttype";

	/**
	 * position
	 * 
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String POSITION = "position";

	/**
	 * targetid
	 */

	public static final String TARGET_ID = "targetid";
	
	/**
	 * deviceid
	 * 
	 */
	public static final String DEVICE_ID = "deviceid";

	
	/**
	 * Delay
	 * 
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String DELAY = "delay";

	/**
	 * React way
	 * 
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String REACT_WAY = "reactway";

	/**
	 * extra_content
	 * 
	 */
	public static final String EXTRA_CONTENT = "extracontent";
}
