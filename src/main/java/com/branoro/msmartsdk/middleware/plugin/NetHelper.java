/*
 * Posts form-encoded parameters to a fixed URL and returns the reply as a string. On HTTP 200 the
 * string is the raw response body; in every other case it is a Gson-serialized BaseResult carrying
 * an error code and message. request checks connectivity through isNetworkAvailable only when a
 * Context was supplied, then builds the form entity from MSmartParameters, executes the POST with
 * a new client and reads the body through convertStreamToString. Each call creates and shuts down
 * its own client, so between calls the instance holds only the URL, the optional Context and the
 * Gson instance.
 */
package com.branoro.msmartsdk.middleware.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.branoro.msmartsdk.common.net.http.MSmartParameters;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetHelper {

    /**
     * Null when built with the one-argument constructor, which makes request skip the connectivity
     * check.
     */
    private Context mContext;
    private String mUrl;
    private String mCommand;
    private Gson mGson;

    public NetHelper(String url) {
        this.mUrl = url;
        mGson = new Gson();
    }

    public NetHelper(Context context, String url, String command) {
        this.mContext = context;
        this.mUrl = url;
        this.mCommand = command;
        mGson = new Gson();
    }

    /**
     * 说明：判断是否有网络连接
     */
    public boolean isNetworkAvailable(Context context) {
        // Stays false when the connectivity service is unavailable or reports no networks. The
        // loop stops at the first CONNECTED entry, so one connected network of any type is enough.
        boolean result = false;
        ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 说明：转换返回流
     */
    private String convertStreamToString(InputStream is) {
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and a newline is added back after every line,
                // so a body "a\nb" becomes "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Wrapping the read failure in a RuntimeException lets it reach the generic catch in
            // request, which reports code 1004.
            throw new RuntimeException(e);
        } finally {
            try {
                // Runs whether or not reading failed; a failure to close is only printed, so it
                // cannot replace the text already read or the earlier read error.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 说明：请求到服务器
     */
    public String request(MSmartParameters parameters) {
        String result;
        // A null mContext counts as connected, so only instances created with a Context can return
        // code 1003.
        boolean isNetworkAvailable = mContext == null || isNetworkAvailable(mContext);
        if(isNetworkAvailable) {
            HttpClient httpClient = null;
            // Milliseconds, used below for both the connection timeout and the socket read
            // timeout.
            int httpTimeOut = 10000;
            try {
                LogUtils.i("请求url::" + mUrl);
                HttpPost httpPost = new HttpPost(mUrl);

                // 创建参数列表
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // 设置请求头
                httpPost.setHeader("Cache-Control", "no-store");
                httpPost.setHeader("Cache-Control", "no-cache");
                httpPost.setHeader("Pragma", "no-cache");
                httpPost.setHeader("Expires", "-1");

                /*设置传递参数*/
                Map<String, String> params = parameters.getParams();
                //遍历获取
                int len = params.size();
                if(params != null && len > 0){
                    Object[] set = params.keySet().toArray();
                    for(Object key : set){
                        // Pairs follow the key iteration order of the map, and each value is taken
                        // straight from the map.
                        nameValuePairs.add(new BasicNameValuePair((String)key, params.get(key)));
                        LogUtils.i("请求参数::"+key + "=" + params.get(key));
                    }
                }

                // Encodes the pairs as an application/x-www-form-urlencoded body in UTF-8; an
                // empty list gives an empty body.
                HttpEntity httpentity = new UrlEncodedFormEntity(nameValuePairs,"utf-8");
                httpPost.setEntity(httpentity);

                //  发送请求
                HttpParams httpParams = new BasicHttpParams();
                //  设置连接超时和 Socket 超时
                //  设置连接超时
                HttpConnectionParams.setConnectionTimeout(httpParams, httpTimeOut);
                //  设置 Socket 超时
                HttpConnectionParams.setSoTimeout(httpParams, httpTimeOut);
                //  实现对象
                httpClient = new DefaultHttpClient(httpParams);
                // Blocks for up to the two timeouts. On Android a network call on the main thread
                // throws NetworkOnMainThreadException, which the generic catch below would report
                // as 1004.
                HttpResponse response = httpClient.execute(httpPost);

                LogUtils.i("request == " + response.getStatusLine().getStatusCode());

                // Only exactly 200 counts as success. Any other status, including other 2xx codes,
                // yields error 1007 without reading the body.
                if (response.getStatusLine().getStatusCode() == 200) {
                    //如果状态码为200,就是正常返回
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    String content = convertStreamToString(is);
                    LogUtils.i("返回数据 == " + content);
                    result = content;
                } else {
                    BaseResult baseResult = new BaseResult(1007, "网络返回状态码错误.");
                    result = mGson.toJson(baseResult);
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                BaseResult baseResult = new BaseResult(1005, "请求超时.");
                result = mGson.toJson(baseResult);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                BaseResult baseResult = new BaseResult(1006, "服务器响应超时.");
                result = mGson.toJson(baseResult);
            } catch (Exception e) {
                e.printStackTrace();
                BaseResult baseResult = new BaseResult(1004, "网络错误.");
                result = mGson.toJson(baseResult);
            } finally {
                if (httpClient != null) {
                    // Shutting down the connection manager releases the sockets of this single-use
                    // client, whether the call succeeded or threw.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } else {
            BaseResult baseResult = new BaseResult(1003, "无法连接网络.");
            result = mGson.toJson(baseResult);
        }

        // Never null, because every branch assigns either the body or a JSON error object.
        return result;
    }
}
