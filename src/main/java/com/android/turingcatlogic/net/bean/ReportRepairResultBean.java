/*
 * Response holding an error code and message for a repair report.
 */
package com.android.turingcatlogic.net.bean;

public class ReportRepairResultBean {
	public int err_code;
	public String err_msg;
}
