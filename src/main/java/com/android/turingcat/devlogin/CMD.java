/*
 * Shared keys and action codes for the host-login flow. The FRAGMENT_ integers are actions that
 * fragments pass to DevLoginMainActivity.onFragmentCallback, which switches on them, so each value
 * must stay distinct. BIND_CTRL_TIMEOUT is 30 seconds, in milliseconds.
 */
package com.android.turingcat.devlogin;

public class CMD {

	public static final String MAP_WIFI_SSID = "Wifi_SSID";
	public static final String MAP_WIFI_SN = "Wifi_SN";

	/**
	 * 正在登录主机
	 */
	public static final int FRAGMENT_DEVLOGINING = 0;
	/**
	 * 登录主机
	 */
	public static final int FRAGMENT_DEVLOGIN = 1;
	/**
	 * 未登录主机
	 */
	public static final int FRAGMENT_DEVNOTLOGIN = 2;
	/**
	 * wifi未连接
	 */
	public static final int FRAGMENT_WIFINOTCONNECT = 3;
	/**
	 * 帮助
	 */
	public static final int FRAGMENT_HELP = 4;
	/**
	 * 返回
	 */
	public static final int FRAGMENT_BACK = 5;
	/**
	 * 主机登录成功
	 */
	public static final int FRAGMENT_CTRL_LOGIN_SUCCESS = 6;
	/**
	 * 重置帮助
	 */
	public static final int FRAGMENT_CTRL_RESET_HELP = 7;
	/**
	 * 用户退出登录
	 */
	public static final int FRAGMENT_USER_LOGOUT = 8;
	/**
	 * 绑定主机
	 */
	public static final int FRAGMENT_BIND_CTRL_STEP_2 = 9;
	/**
	 * Later binding steps, then a retry, finishing the activity, and replacing the header title
	 * with a String extra.
	 */
	public static final int FRAGMENT_BIND_CTRL_STEP_3 = 10;
	public static final int FRAGMENT_BIND_CTRL_STEP_4 = 11;
	public static final int FRAGMENT_BIND_CTRL_RETRY = 12;
	public static final int FRAGMENT_FINISH_ACTIVITY = 13;
	public static final int FRAGMENT_EDIT_TITLE = 14;
	public static final int BIND_CTRL_TIMEOUT = 30 * 1000;
	/**
	 * Argument keys for the Wi-Fi name and password passed between binding steps.
	 */
	public static final String BIND_CTRL_ARG_SSID_NAME = "ssid_name";
	public static final String BIND_CTRL_ARG_SSID_PWD = "ssid_pwd";
	
}
