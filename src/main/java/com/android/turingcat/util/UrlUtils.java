package com.android.turingcat.util;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 取第三方授权 token 的 URL 参数;拼接交给 com.android.turingcatlogic.net.utils.UrlUtils
 */
public class UrlUtils {

    public static String appendParams2(String url, Map<String, String> params) {
        return com.android.turingcatlogic.net.utils.UrlUtils.appendParams2(url, params);
    }

    /**
     * The same parameters ServiceApi sends to the token service: token (when set), sender, timeout
     * and times.
     */
    public static Map<String, String> getParams(String token, int sender, int timeout, int requestNumber) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        map.put("sender", "" + sender);
        map.put("timeout", "" + timeout);
        map.put("times", "" + requestNumber);
        return map;
    }
}
