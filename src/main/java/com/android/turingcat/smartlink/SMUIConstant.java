/*
 * Holds shared intent-extra keys, a handler message code and display units for sensor values, used
 * by the smart-link screens.
 */
package com.android.turingcat.smartlink;

public class SMUIConstant {
	//规则ID的TAG
	public static final String RULE_MAP_ID_TAG = "ruleMapID";
	/**
	 * These keys carry the rule edit data and the atom condition/task lists between
	 * SmartLinkAttrActivity and its fragments.
	 */
	public static final String RULE_EDIT_DATA_TAG = "ruleEditData";
	public static final String RULE_ATOM_DATA_TAG = "ruleAtomData";
	//编辑联动规则页面处理消息
	public static final int MSG_DATE_TIME_UPDATE = 100;
	
	public static final String ERROR_TAG = "error";
	
	public static final String UNIT_SOUND = "dB";
	public static final String UNIT_PM = "";
	public static final String UNIT_TEMPE = "\u2103";
	public static final String UNIT_LIGHT = "lx";
	public static final String UNIT_HUMIN = "%";
}
