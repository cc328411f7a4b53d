package com.android.turingcatlogic.database;

/**
 * Column names of the SmartLinkRuleMap table. SmartLinkRuleMapContent also uses the same strings
 * as its JSON keys, so renaming a column changes the JSON format too.
 */
public class SmartLinkRuleMapColumn {
	
	/**
	* Primary key
	*/
	public static final String ID = "_id";
	
	/**
	*  Main rule id of the rule map
	*/
    public static final String RULEMAP_MAIN_ID = "rulemapmainid";
    
	/**
	*  Trigger id of the rule map
	*/
    public static final String RULE_TRIGGER_ID = "ruletriggerid";
    
    /**
     * Rule relation
     * 
     * <P>
     * Type: TEXT
     * </P>
     */
	public static final String RULEMAP_RELATION = "rulemaprelation";

	/**
	 * Rule name
	 * 
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String RULEMAP_NAME = "rulemapname";

	/**
	 * Rule usable
	 * 
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String RULEMAP_USABLE = "rulemapusable";

	/**
	 * Rule enable
	 * 
	 * <P>
	 * Type: INTEGER
	 * </P>
	 */
	public static final String RULEMAP_ENABLE = "rulemapenable";
    
    /**
	 * Created time
	 * 
	 * <P>
	 * Type: TEXT
	 * </P>
	 */

	public static final String CREATE_TIME = "createtime";
	
    /**
	 * Modified time
	 * 
	 * <P>
	 * Type: TEXT
	 * </P>
	 */	
	
	public static final String MODIFY_TIME = "modifytime";
	
	/**
	* defend
	*/
	public static final String RULEMAP_DEFEND = "defend";
	
	/**
	* icon
	*/
	public static final String RULEMAP_ICON = "icon";
	
	/**
	* shortcutenable
	*/
	public static final String RULEMAP_SHORTCUT_ENABLE =  "shortcutenable";
	
	/**
	* shortcutindex
	*/
	public static final String RULEMAP_SHORTCUT_INDEX =   "shortcutindex";
    
    /**
     * INTEGER, written from the int field hasToastExceptionHint.
     */
    public static final String RULEMAP_HAS_TOAST_EXCEPTION_HINT = "toastexceptionhint";
    
    /**
     * INTEGER, holding the creator id.
     */
    public static final String RULEMAP_CREATOR = "rulemapcreator";
    
    /**
     * INTEGER, holding the modifier id.
     */
    public static final String RULEMAP_MODIFYER = "rulemapmodifyer";
}
