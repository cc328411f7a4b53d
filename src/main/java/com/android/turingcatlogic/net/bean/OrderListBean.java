/*
 * Response wrapper holding a result code, a message and a list of orders.
 */
package com.android.turingcatlogic.net.bean;

import java.util.List;

public class OrderListBean {
	public int result;
	public List<OrderBean> order_detail;
	public String msg;
}
