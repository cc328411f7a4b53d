/*
 * One order record from the server; toUrlParams flattens selected fields into string parameters
 * and leaves out goods_obj, paycode and rest_time.
 */
package com.android.turingcatlogic.net.bean;

import java.util.HashMap;
import java.util.Map;

public class OrderBean{
	
	public String phone;
	public String pay_time;
	public String third_order_id;
	public int pay_status;
	public String subject;
	public GoodListBean goods_obj;
	public float money;
	public String third_id;
	public String url;
	public String paycode;
	public int rest_time;
	public String turingcat_order_id;//本平台生成的订单号
	public String orderDesc;
	public String return_url;
	public int send_status;
	public String third_detail;
	public String body;
	public String logo_url;
	/**
	 * 用户是否领取业务服务
	 */
	public int is_receipt;
	
	/**
	 * Numbers become decimal strings, so money 12.5f gives "12.5"; null String fields go in as
	 * null values.
	 */
	public Map<String, String> toUrlParams(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("turingcat_order_id", turingcat_order_id);
		params.put("pay_status", pay_status + "");
		params.put("third_id", third_id);
		params.put("third_detail", third_detail);
		params.put("money", money + "");
		params.put("subject", subject);
		params.put("pay_time", pay_time);
		params.put("body", body);
		params.put("third_order_id", third_order_id);
		params.put("url", url);
		params.put("logo_url", logo_url);
		params.put("orderDesc", orderDesc);
		params.put("return_url", return_url);
		params.put("logo_url", logo_url);
		params.put("phone", phone);
		params.put("send_status", send_status + "");
		params.put("is_receipt", is_receipt + "");
		return params;
	}
}
