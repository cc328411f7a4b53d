/*
 * Maps a value-added service result code to a user-facing message from resources. Codes not listed
 * fall back to the server's message, and if that is empty too, a generic failure text is used.
 */
package com.android.turingcatlogic.util;

import LogicLayer.Util.SPUtils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.example.ryanlee.logiclayer.R;

public class ConvenienceServiceUtils {

	/**
	 * 增值服务错误提示映射
	 */
	public static String getServiceResultInfo(int errorCode,
			Resources resources, String errorMsg) {
		String tip = "";
		switch (errorCode) {
		case 1:
			tip = resources.getString(R.string.alipay_pay_success);
			// Success also persists the "key_service_msg" flag as a side effect.
			SPUtils.setPrefBoolean("key_service_msg", true);
			break;
		case 4000:
		case 4001:
			tip = resources.getString(R.string.code_auth_token_error);
			break;
		case 4005:
			tip = resources.getString(R.string.alipay_not_enough_money);
			break;
		case 4101:
			tip = resources.getString(R.string.code_auth_token_empty);
			break;
		case 4102:
			tip = resources.getString(R.string.code_password_error);
			break;
		case 4103:
			tip = resources.getString(R.string.code_auth_token_invalid);
			break;
		case 4104:
			tip = resources.getString(R.string.code_wallet_is_not_active);
			break;
		case 4106:
			tip = resources.getString(R.string.code_password_error_five);
			break;
		case 4107:
			tip = resources.getString(R.string.code_password_error_more);
			break;
		default:
			if(!TextUtils.isEmpty(errorMsg)){
				tip = errorMsg;
			}
			break;
		}
		// Example: code 7 with an empty errorMsg leaves tip empty, so the generic payment failure
		// string is returned.
		if(TextUtils.isEmpty(tip)){
			tip = resources.getString(R.string.alipay_pay_fail);
		}
		return tip;
	}

}
