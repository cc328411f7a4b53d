/*
 * Holds one public string constant whose value is "turingcat".
 */
package com.android.turingcat.constant;

public class FilePathConst {  
	public final static String CACHE_DIR_BASE = "turingcat";
}
