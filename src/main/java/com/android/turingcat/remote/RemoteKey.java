/*
 * Describes one remote button as its display text plus an integer keyType code.
 */
package com.android.turingcat.remote;

public class RemoteKey implements java.io.Serializable {

	public static final int KEYTYPE_OPEN = 0;
	public static final int KEYTYPE_CLOSE = 1;

	public static final int KEYTYPE_FAN_SCANSTART = 2;
	public static final int KEYTYPE_FAN_SCANSTOP = 3;

	public static final int KEYTYPE_PURIFIER_START = 4;
	public static final int KEYTYPE_PURIFIER_STOP = 5;

	public static final int KEYTYPE_MIRROR_START = 6;
	public static final int KEYTYPE_MIRROR_STOP = 7;

	public static final int KEYTYPE_SWEEPER_START = 8;
	public static final int KEYTYPE_SWEEPER_STOP = 9;

	public static final int KEYTYPE_DOORLOCKER_LOCK = 10;
	public static final int KEYTYPE_DOORLOCKER_UNLOCK = 11;

	/**
	 * Codes 10 and 11 are reused by locks, alerters, window wipers, the doorbell, security
	 * devices, the toilet and the perfuming machine, so a keyType only has meaning together with
	 * the device type whose remote produced it.
	 */
	public static final int KEYTYPE_ALERTER_START = 10;
	public static final int KEYTYPE_ALERTER_STOP = 11;

	public static final int KEYTYPE_WINDOWIPER_START = 10;
	public static final int KEYTYPE_WINDOWIPER_STOP = 11;

	public static final int KEYTYPE_CLOSESTOOL_RUN = 11;
	
	public static final int KEYTYPE_FLAVOURING_RUN = 11;
	
	public static final int KEYTYPE_DOORBELL_START = 10;
	
	/**
	 * The stop code 23 stands apart from the pairs; RemoteManager uses it for windows and
	 * curtains.
	 */
	public static final int KEYTYPE_STOP = 23;
	
	public static final int KEYTYPE_SECURITY_START = 10; // 门磁、热释电，CO，燃气
	public static final int KEYTYPE_SECURITY_STOP = 11;

	public String text;

	public int keyType;

	public RemoteKey(String text, int keyType) {
		this.keyType = keyType;
		this.text = text;
	}

}
