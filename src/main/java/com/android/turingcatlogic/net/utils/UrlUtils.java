/*
 * Builds request URLs by joining map entries as key=value pairs separated by '&', with each value
 * URL-encoded as UTF-8 and each key left as given; a null or empty map returns the URL untouched.
 */
package com.android.turingcatlogic.net.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 把参数拼到 URL 上，值做 URL 编码。
 */
public class UrlUtils {

    /** url + "?k1=v1&k2=v2"（url 已有 "?" 时接 "&"）。 */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Example: "a?x=1" with {y: "b c"} gives "a?x=1&y=b+c", since URLEncoder turns a space
        // into '+'.
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + join(params);
    }

    /** url + "k1=v1&k2=v2"：url 以 "/" 结尾，参数直接作为最后一段路径。 */
    public static String appendParams2(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + join(params);
    }

    private static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty value, as in "k=".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
