/*
 * Integer event codes, grouped into bands by a private base value for each feature: 100 for the
 * Alipay payment flow, 200 for data sync, 300 for user-info types, 400 for situation and shortcut
 * rules, 500 for control updates and 10000 for UI refreshes. Each public code is its band's base
 * plus a small offset. Codes from different bands cannot collide while offsets stay below 100, and
 * the largest offset used here is 10.
 */
package com.android.turingcatlogic.constant;

public class WatcherConst {
	
	/**
	 * Only offsets 8 to 10 are used in this band, so the control codes are 508, 509 and 510.
	 */
	private static final int BASE_CODE_CONTROL = 500;
	
	/**
	 * Listed first but has the highest value of the band: 500 + 10 = 510.
	 */
	public static final int CODE_UPDATA_ALL_DATA = BASE_CODE_CONTROL+10;
	public static final int CODE_UPDATA_CONTROL_ROOM = BASE_CODE_CONTROL+8;
	public static final int CODE_UPDATA_CONTROL_DEVICE = BASE_CODE_CONTROL+9;
	
	/**
	 * The base value of watcher's code for alipay
	 */
	private static final int BASE_CODE_ALIPAY = 100;
	
	/**
	 * 进入阿里支付的密码界面后，请求密码
	 */
	public static final int ALIPAY_PASSWORD = BASE_CODE_ALIPAY;
	
	
	/**
	 * 密码输入错误,重新输入密码
	 */
	public static final int ALIPAY_PASSWORD_ERROR = BASE_CODE_ALIPAY+1;
	
	
	/**
	 * Offsets in the payment band run from 0 to 9, giving 100 to 109 in the order declared here.
	 */
	public static final int ALIPAY_NOT_ENOUGH_MONEY = BASE_CODE_ALIPAY+2;
	
	
	public static final int ALIPAY_CONFIRM_PAY = BASE_CODE_ALIPAY+3;//确认支付
	
	
	public static final int ALIPAY_RECHARGE = BASE_CODE_ALIPAY+4;
	
	
	public static final int ALIPAY_LOADING = BASE_CODE_ALIPAY+5;
	
	
	public static final int ALIPAY_FINISH_PAY = BASE_CODE_ALIPAY+6;
	
	
	/**
	 * 107 and the following 108 are separate codes, so callers can tell the fifth wrong password
	 * apart from later ones.
	 */
	public static final int ALIPAY_PASSWORD_ERROR_FIVE = BASE_CODE_ALIPAY+7;
	
	
	public static final int ALIPAY_PASSWORD_ERROR_MORE = BASE_CODE_ALIPAY+8;
	
	
	public static final int ALIPAY_PAY_SUCCESS = BASE_CODE_ALIPAY+9;//支付成功
	
	
	/**
	 * The base itself is the first code, so situation codes run from 400 to 410.
	 */
	private static final int BASE_CODE_SITUATION = 400;
	
	public static final int SITUATION_ADD_SHORTCUT_RULE = BASE_CODE_SITUATION;//用户想添加快捷方式
	
	
	public static final int SITUATION_RENAME_SHORTCUT_RULE = BASE_CODE_SITUATION+1;//快捷方式创建成功或更改名字
	
	public static final int SITUATION_DELETE_SHORTCUT_RULE = BASE_CODE_SITUATION+2;//添加场景时候，选择 删除场景 按钮
	
	public static final int SITUATION_REMOVE_SHORTCUT_RULE = BASE_CODE_SITUATION+3;//删除成功
	
	public static final int SITUATION_EDIT_RULE_ICON = BASE_CODE_SITUATION+4;
	
	public static final int SITUATION_MANAGER_PASSWROD_SUCCESS = BASE_CODE_SITUATION+5;
	
	public static final int SITUATION_MANAGER_CALL_BACK = BASE_CODE_SITUATION+6;
	
	public static final int SITUATION_HOME_ENTER = BASE_CODE_SITUATION+7;
	
	public static final int SITUATION_SHOW_CHOOSE_RULE_DIALOG = BASE_CODE_SITUATION+8;
	
	public static final int SITUATION_DESTROY_CHOOSE_RULE_DIALOG = BASE_CODE_SITUATION+9;
	
	public static final int SITUATION_EXCUTE_RULE = BASE_CODE_SITUATION+10;		//执行情景学习情景
	
	
	
	/**
	 * User-info type codes run from 300 to 307, again starting at the base itself.
	 */
	private static final int BASE_CODE_USERINFO = 300;
	
	public static final int TYPE_ASSOCIATE_ACCOUNT = BASE_CODE_USERINFO;
	
	public static final int TYPE_QQ_THINGS = BASE_CODE_USERINFO+1;
	
	public static final int TYPE_WEIXIN = BASE_CODE_USERINFO+2;
	
	public static final int TYPE_TERMINAL_EQUIPMENT = BASE_CODE_USERINFO+3;
	
	public static final int TYPE_PRIMARY_ACCOUNT = BASE_CODE_USERINFO+4;
	
	public static final int TYPE_DEPUTY_ACCOUNT = BASE_CODE_USERINFO+5;
	
	public static final int TYPE_THIRD_SOFTWARE = BASE_CODE_USERINFO+6;
	
	public static final int TYPE_THIRD_SOFTWARE_SUB = BASE_CODE_USERINFO+7;
	
	/**
	 * This band starts at offset 1, so its codes are 201 and 202.
	 */
	private static final int BASE_CODE_DATA_SYNC = 200;
	
	public static final int REFRESH_USER_INFO_DATA_BACKUP = BASE_CODE_DATA_SYNC+1;
	
	public static final int REFRESH_USER_INFO_DATA_RESTORE = BASE_CODE_DATA_SYNC+2;
	
	
	/**
	 * The base is set far above the other bands, leaving room for them to grow; its codes are
	 * 10001 to 10007.
	 */
	private static final int BASE_CODE_OTHERS = 10000;
	
	public static final int CODE_REFLASH_WALLET_UI = BASE_CODE_OTHERS+1;
	
	public static final int CODE_REFLASH_USER_INFO = BASE_CODE_OTHERS+2;
	
	public static final int CODE_REFLASH_WALLET_UI_NO_NETWORK = BASE_CODE_OTHERS+3;
	
	public static final int CODE_SHOW_ALL_ROOM = BASE_CODE_OTHERS+4;
	
	public static final int CODE_UPDATA_ALL_ROOM = BASE_CODE_OTHERS+5;
	
	public static final int CODE_UPDATA_DOUBLE_CLICK = BASE_CODE_OTHERS+6;
	
	public static final int CODE_UPDATA_SERVICE = BASE_CODE_OTHERS+7;
	
}
