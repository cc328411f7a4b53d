package com.android.turingcatlogic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import Communication.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络状态与简单的同步 HTTP 请求。请求都在调用线程上执行，不要在 UI 线程调用。
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    /** 当前有可用并已连接的网络。 */
    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 数据网络（任何类型）已连接。 */
    public static boolean dataConnected(Context context) {
        return hasInternet(context);
    }

    /** 当前连接的是 Wi-Fi。 */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 本机在 Wi-Fi 上的 IPv4 地址，如 "192.168.1.5"；没有时返回 "0.0.0.0"。 */
    public static String getIPByWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = 0;
        if (wm != null) {
            WifiInfo info = wm.getConnectionInfo();
            if (info != null) {
                ip = info.getIpAddress();
            }
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** GET url，返回响应体文本；失败或非 2xx 返回 null。 */
    public static String get(String url) {
        return get(url, DEFAULT_TIMEOUT);
    }

    public static String get(String url, int timeoutMs) {
        try {
            byte[] body = request(url, null, timeoutMs);
            return body == null ? null : new String(body, "UTF-8");
        } catch (IOException e) {
            Logger.e(TAG, "get " + url + " failed: " + e.getMessage());
            return null;
        }
    }

    /** GET url 并把响应解析为 JSON 对象。 */
    public static JSONObject getJsonObject(String url, Map<String, String> headers, int timeoutMs)
            throws IOException, JSONException {
        byte[] body = request(url, headers, timeoutMs);
        if (body == null) {
            throw new IOException("no response from " + url);
        }
        return new JSONObject(new String(body, "UTF-8"));
    }

    /** 下载图片；请求失败抛出 IOException，内容不是图片时返回 null。 */
    public static Bitmap getHttpBitmap(String url, Map<String, String> headers, int timeoutMs) throws IOException {
        byte[] body = request(url, headers, timeoutMs);
        if (body == null) {
            throw new IOException("no response from " + url);
        }
        return BitmapFactory.decodeByteArray(body, 0, body.length);
    }

    /** 以表单 POST params（值做 URL 编码），返回响应体文本；失败或非 2xx 抛出 IOException。 */
    public static String post(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(DEFAULT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            String form = spliceUrl("", params);
            conn.getOutputStream().write((form.startsWith("?") ? form.substring(1) : form).getBytes("UTF-8"));
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** 把参数以 "?k=v&k2=v2" 接到 url 后（url 已有 "?" 时用 "&"），值做 URL 编码。 */
    public static String spliceUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static byte[] request(String url, Map<String, String> headers, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
