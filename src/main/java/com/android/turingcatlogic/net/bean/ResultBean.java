/*
 * Shared response shape with fields for several request kinds, such as keyword lists, payment
 * codes, order ids and counts.
 */
package com.android.turingcatlogic.net.bean;

import java.util.List;

public class ResultBean {
    public List<String> keywords;
    public int result;
    public String msg;
    public String errMsg;
    public String error;
    public int keypay;
	public String return_url;
	public String turingcat_order_id;
	public String pay_code;
	public String time;
	public String count;
	public String orderid;
	public int third_level;
}
