/*
 * Wraps the HTTP endpoints for the convenience-service store, goods lookup, quick-pay settings,
 * orders, payments, and repair reports in static helpers. Each helper builds a string parameter
 * map, usually seeded by addParams with the controller id and optionally the user id, name, and
 * phone. It then sends the map through requestGetAsyn, as a query string, or requestPostAsyn, as a
 * form body. Most helpers wrap the caller's callback so that a result code of 4101 triggers one
 * access-token fetch through getAccessTokenByToken. After that fetch, the new token is saved to
 * preferences under key_access_token, written into the same map as trd_ac, and the request is sent
 * again straight to the caller's callback. reportRepair follows the same pattern, keyed on
 * err_code 8003 and the access_token parameter.
 */
package com.android.turingcatlogic.net.api;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.net.bean.ConvienceServiceListBean;
import com.android.turingcatlogic.net.bean.ConvienceStoreListBean;
import com.android.turingcatlogic.net.bean.GoodListBean;
import com.android.turingcatlogic.net.bean.OrderBean;
import com.android.turingcatlogic.net.bean.OrderListBean;
import com.android.turingcatlogic.net.bean.ReportRepairResultBean;
import com.android.turingcatlogic.net.bean.ResultBean;
import com.android.turingcatlogic.net.bean.TokenBean;
import com.android.turingcatlogic.net.utils.UrlUtils;
import com.android.turingcatlogic.util.NetworkUtil;
import com.example.ryanlee.logiclayer.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @Title: ServiceApi
 * @Package com.android.turingcatlogic.net.api
 * @Description: 综合服务请求Api
 */
public class ServiceApi {
    /**
     * Log tag passed to Logger.d by getConvenientService.
     */
    public static final String TAG = "ServiceApi";

    public static final String ETAG_SERVICE = "etag_service";
    /**
     * Header name that getConvenientService uses to send a previously received etag, so the server
     * can answer a conditional GET.
     */
    public static final String IF_NONE_MATCH = "If-None-Match";
    public static final String ERROR_CODE = "errorCode";
    public static final String SERVICE_DATA = "data";
    private static final int REQUEST_NUMBER = 1;

    /**
     * The only result code that the wrappers below treat as a token failure is 4101. Every other
     * value, including 0, is passed straight through to the caller.
     */
    private static boolean tokenError(int errorCode) {
        if (errorCode == 4101) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Controller id from SystemSetting, turned into a string with String.valueOf. addParams sends
     * it as the cid parameter.
     */
    public static String getCid() {
        return String.valueOf(SystemSetting.getInstance().getCtrlId());
    }

    /**
     * User id from SystemSetting as a string. addParams sends it as openid when its openId flag is
     * set.
     */
    public static String getOpenid() {
        return String.valueOf(SystemSetting.getInstance().getUserId());
    }

    /**
     * Picks the first non-empty preference among name, phone, and niceName, in that order. For
     * example, an empty name with phone 123 returns 123. If all three are empty, the result is the
     * empty string, not null.
     */
    public static String getUserNmae() {
        String userName = SPUtils.getPrefString("name", "");
        if (TextUtils.isEmpty(userName)) {
            userName = SPUtils.getPrefString("phone", "");
        }
        if (TextUtils.isEmpty(userName)) {
            userName = SPUtils.getPrefString("niceName", "");
        }
        return userName;
    }

    public static String getUserPhone() {
        return SPUtils.getPrefString("phone", "");
    }

    /**
     * Mutates and returns the given map, so callers can pass a fresh HashMap or an OrderBean's map
     * and chain further puts. Each flag adds one fixed key: cid, openid, name, or phone. A key the
     * map already has is overwritten.
     */
    public static Map<String, String> addParams(Map<String, String> params, boolean cid, boolean openId, boolean userName, boolean userPhone) {
        if (cid) {
            params.put("cid", getCid());
        }
        if (openId) {
            params.put("openid", getOpenid());
        }
        if (userName) {
            params.put("name", getUserNmae());
        }
        if (userPhone) {
            params.put("phone", getUserPhone());
        }
        return params;
    }

    /**
     * Logs the return code and message under the "service" log tag. A null or empty message is
     * logged as an empty string, so the logged text never reads "null".
     */
    private static void inputLog(int errorCode, String errorMessage) {
        StringBuilder error = new StringBuilder();
        error.append("返回码：" + errorCode);
        error.append("   具体信息：" + (TextUtils.isEmpty(errorMessage) ? "" : errorMessage));
        Logger.d("service", error.toString());
    }

    /**
     * Reads the stored login token and hands it to CmdInterface.refreshUserToken before asking the
     * token endpoint for an access token. The overload is called with sender 1, timeout 1800, and
     * times -1. On success, the TokenBean's answer carries the new access token and errorCode is
     * 0.
     */
    public static void getAccessTokenByToken(OkHttpClientManager.ResultCallback<TokenBean> callback, String tag) {
        String token = SystemSetting.getInstance().getToken();
        CmdInterface.instance().refreshUserToken(token);
        getAccessTokenByToken(token, 1, 1800, -1, callback, tag);
    }

    /**
     * Builds the token URL from getSessionIdByToken's map using UrlUtils.appendParams2, not
     * appendParams, and fetches it with a GET through requestGetAsyn.
     */
    public static void getAccessTokenByToken(String token, int sender, int timeout, int requestNumber, OkHttpClientManager.ResultCallback<TokenBean> callback, String tag) {
        String url = UrlUtils.appendParams2("http://203.0.113.10:8080/ThirdPartyAuthToken/getToken/", getSessionIdByToken(token, sender, timeout, requestNumber));
        requestGetAsyn(url, callback, tag);
    }

    /**
     * The token is left out entirely when it is null or empty, while sender, timeout, and times
     * are always present. The ints are turned into strings by concatenation, so a requestNumber of
     * -1 becomes "-1".
     */
    private static Map<String, String> getSessionIdByToken(String token, int sender, int timeout, int requestNumber) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        map.put("sender", "" + sender);
        map.put("timeout", "" + timeout);
        map.put("times", "" + requestNumber);
        return map;
    }

    /**
     * Posts the controller id, the access token, and the password to the password-check endpoint.
     * The params map is captured by the wrapper below, so a retry can reuse it with only trd_ac
     * replaced.
     */
    public static void verifyPassword(String trdAc, final String password, final OkHttpClientManager.ResultCallback<ResultBean> resultCallback, final String tag) {
        final Map<String, String> params = new HashMap<>();
        addParams(params, true, false, false, false);
        params.put("trd_ac", trdAc);
        params.put("passwd", password);

        final OkHttpClientManager.ResultCallback<ResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request, e);
            }

            @Override
            public void onResponse(ResultBean response) {
                // A 4101 result does not reach the caller yet. The caller hears either the retried
                // request's answer or, if the token fetch fails, this original response.
                if (tokenError(response.result)) {
                    final ResultBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if (response.errorCode == 0) {
                                SPUtils.setPrefString("key_access_token", response.answer);
                                // Replaces the stale access token in the same params map that was
                                // first posted, so the retry carries identical fields apart from
                                // trd_ac.
                                params.put("trd_ac", response.answer);
                                // The retry goes to the caller's callback, not the wrapper. A
                                // second 4101 on the retry is therefore handed to the caller
                                // without another token fetch, which keeps the loop to one
                                // attempt.
                                requestPostAsyn("http://shop-gateway.example/devices/checkPasswd", params, resultCallback, tag);
                            } else {
                                // The token endpoint answered, but with a non-zero errorCode. The
                                // caller gets the first 4101 response so it can react to the token
                                // failure.
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    }, tag);
                } else {
                    resultCallback.onResponse(response);
                }
                // Runs after the response has been dispatched or the token fetch started, so the
                // logged result is always the first response's, even when a retry follows.
                inputLog(response.result, response.msg);
            }
        };

        // Sends the first attempt through the wrapping callback; the caller's callback is only
        // reached through that wrapper.
        requestPostAsyn("http://shop-gateway.example/devices/checkPasswd", params, resultCallbackNew, tag);
    }

    /**
     * Fetches the service catalogue for this controller and device type, with the path joined by
     * File.separator and the language in the lang query parameter. The callback receives the raw
     * body as a String, not a parsed bean, and there is no token retry here.
     */
    public static void getConvenientService(int deviceType,String etag, OkHttpClientManager.ResultCallback<String> callback, String language, String tag) {
        String url = "http://service-catalog.example/api/newservices/apiservices/showServices_G2" + File.separator + getCid()
                + File.separator + deviceType + "?lang=" + language;
        Logger.d(TAG,url);
        Map<String, String> header = null;
        // A null or empty etag leaves header null, so the GET carries no If-None-Match header at
        // all.
        if (etag != null && !etag.isEmpty()) {
            header = new HashMap<>();
            header.put(IF_NONE_MATCH, etag);
        }
        Logger.d(TAG, "url = " + url);
        // This uses the four-argument getAsyn that takes extra headers, not requestGetAsyn.
        OkHttpClientManager.getAsyn(url, callback, header, tag);
    }

    /**
     * Pages through services and goods. offset and number are sent as decimal strings, for example
     * offset 20 and number 10 ask for the page after the first twenty items. The parameters are
     * also kept in finalMap, so a token refresh can rebuild the URL.
     */
    public  static void  getConvenientServiceAndGoods(int offset, int number, String key, final String trdAc, final int type,
                                                     final OkHttpClientManager.ResultCallback<ConvienceStoreListBean> resultCallback, final String tag){
        Map<String , String> map = addParams(new HashMap<String, String>(),true,false,false,false);
        map.put("offset",offset+"");
        map.put("number",number+"");
        map.put("trd_ac",trdAc);
        // Only a positive type is sent. A type of 0 or less omits the parameter and so does not
        // filter by type.
        if(type > 0){
            map.put("type",type+"");
        }
        try {
            // The search key is URL-encoded as UTF-8 before it goes into the map, so a space
            // becomes "+". If the key is empty or the encoding throws, no key parameter is sent
            // and the request still goes out.
            if(!TextUtils.isEmpty(key)){
                map.put("key", URLEncoder.encode(key, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The query string is fixed at this point. A retry after a token refresh must therefore
        // call appendParams again, since changing the map alone does not change this url.
        String url = UrlUtils.appendParams("http://shop-gateway.example/devices/getServicesAndGoods",map);
        final Map<String,String> finalMap = map;
        final OkHttpClientManager.ResultCallback<ConvienceStoreListBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ConvienceStoreListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request,e);
            }

            @Override
            public void onResponse(ConvienceStoreListBean response) {
                if(tokenError(response.result)){
                    final ConvienceStoreListBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if(response.errorCode == 0){
                                SPUtils.setPrefString("key_access_token",response.answer);
                                // mapNew is the same object as finalMap, not a copy, so this put
                                // also changes the parameters held by the outer request.
                                Map<String,String> mapNew = finalMap;
                                mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                String urlNew = UrlUtils.appendParams("http://shop-gateway.example/devices/getServicesAndGoods",mapNew);
                                // The rebuilt URL is sent straight to the caller's callback, so at
                                // most one token refresh happens per call.
                                requestGetAsyn(urlNew,resultCallback,tag);
                            }else{
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    },tag);
                }else{
                    resultCallback.onResponse(response);
                }
                inputLog(response.result, response.msg);
            }
        };
        requestGetAsyn(url,resultCallbackNew,tag);
    }

    /**
     * Fetches details for one or more goods under a third-party id. goods_id is sent as a
     * bracketed list, and a 4101 answer triggers the single token refresh, after which the query
     * string is rebuilt.
     */
    public static void getServiceAndGoodsDetail(String goodIdsList, String thirdId, final String trdAc,final OkHttpClientManager.ResultCallback<ConvienceServiceListBean> resultCallback, final String tag){
        Map<String, String> map = addParams(new HashMap<String, String>(),true,false,false,false);
        map.put("trd_ac",trdAc);
        map.put("third_id",thirdId);
        // The list is kept as given only when it already contains both "[" and "]". Otherwise it
        // is wrapped, so "12,15" is sent as "[12,15]" and "[12,15]" is left as is.
        map.put("goods_id", goodIdsList.contains("]") && goodIdsList.contains("[") ? goodIdsList : "[" + goodIdsList + "]");
        String url = UrlUtils.appendParams("http://shop-gateway.example/devices/getGoodsDetail",map);
        final Map<String,String> finalMap = map;
        final OkHttpClientManager.ResultCallback<ConvienceServiceListBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ConvienceServiceListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request,e);
            }

            @Override
            public void onResponse(ConvienceServiceListBean response) {
                if(tokenError(response.result)){
                    final ConvienceServiceListBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if(response.errorCode == 0){
                                SPUtils.setPrefString("key_access_token",response.answer);
                                Map<String,String> mapNew = finalMap;
                                mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                String urlNew = UrlUtils.appendParams("http://shop-gateway.example/devices/getGoodsDetail",mapNew);
                                requestGetAsyn(urlNew,resultCallback,tag);
                            }else{
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    },tag);
                }else{
                    resultCallback.onResponse(response);
                }
                inputLog(response.result, response.msg);
            }
        };
        requestGetAsyn(url,resultCallbackNew,tag);
    }

    /**
     * Posts a quick-pay setting, with cid, openid, the access token, the int key, and the password
     * as form fields. On a 4101 answer, it refreshes the token and posts the same map once more.
     */
    public static void setQuickPayment(final String trdAc, final int strKey, String password, final OkHttpClientManager.ResultCallback<ResultBean> resultCallback, final String tag){
        Map<String,String> map = new HashMap<>();
        map = addParams(map,true,true,false,false);
        map.put("trd_ac",trdAc);
        // The int key is sent as its decimal text, for example 1 becomes "1".
        map.put("key",strKey+"");
        map.put("passwd",password);
        final Map<String,String> finalMap = map;
        final OkHttpClientManager.ResultCallback<ResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request,e);
            }

            @Override
            public void onResponse(ResultBean response) {
                if(tokenError(response.result)){
                    final ResultBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if(response.errorCode == 0){
                                SPUtils.setPrefString("key_access_token",response.answer);
                                Map<String,String> mapNew = finalMap;
                                mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                requestPostAsyn("http://shop-gateway.example/devices/setKeyPay",mapNew,resultCallback,tag);
                            }else{
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    },tag);
                }else{
                    resultCallback.onResponse(response);
                }
                inputLog(response.result, response.msg);
            }
        };
        // First attempt; the form body comes from map, which is the same object the retry later
        // updates.
        requestPostAsyn("http://shop-gateway.example/devices/setKeyPay",map,resultCallbackNew,tag);
    }

    /**
     * Reads the current quick-pay setting with a GET carrying cid, openid, and the access token.
     * On 4101, it refreshes the token and fetches the rebuilt URL once more.
     */
    public static void getQuickPayment(final String trdAc,final OkHttpClientManager.ResultCallback<ResultBean> resultCallback,final String tag){
        Map<String,String> map = new HashMap<>();
        map = addParams(map,true,true,false,false);
        map.put("trd_ac",trdAc);
        String url = UrlUtils.appendParams("http://shop-gateway.example/devices/getKeyPay",map);
        final Map<String,String> finalMap = map;
        final OkHttpClientManager.ResultCallback<ResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request,e);
            }

            @Override
            public void onResponse(ResultBean response) {
                if(tokenError(response.result)){
                    final ResultBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if(response.errorCode == 0){
                                SPUtils.setPrefString("key_access_token",response.answer);
                                Map<String,String> mapNew = finalMap;
                                mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                String urlNew = UrlUtils.appendParams("http://shop-gateway.example/devices/getKeyPay",mapNew);
                                requestGetAsyn(urlNew,resultCallback,tag);
                            }else{
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    },tag);
                }else{
                    resultCallback.onResponse(response);
                }
                inputLog(response.result, response.msg);
            }
        };
        requestGetAsyn(url,resultCallbackNew,tag);
    }

    /**
     * Pages through order history for this controller and user. offet and number become the offset
     * and number query values.
     */
    public static void getOrderHistory(int offet, int number,final String trdAc,final OkHttpClientManager.ResultCallback<OrderListBean> resultCallback, final String tag){
        Map<String,String> map = new HashMap<>();
        map = addParams(map,true,true,false,false);
        map.put("offset",offet+"");
        map.put("number",number+"");
        map.put("trd_ac",trdAc);
        String url = UrlUtils.appendParams("http://shop-gateway.example/devices/getOrderHistory",map);
        final Map<String,String> finalMap = map;
        final OkHttpClientManager.ResultCallback<OrderListBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<OrderListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request,e);
            }

            @Override
            public void onResponse(OrderListBean response) {
                if(tokenError(response.result)){
                    final OrderListBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if(response.errorCode == 0){
                                SPUtils.setPrefString("key_access_token",response.answer);
                                Map<String,String> mapNew = finalMap;
                                mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                String urlNew = UrlUtils.appendParams("http://shop-gateway.example/devices/getOrderHistory",mapNew);
                                requestGetAsyn(urlNew,resultCallback,tag);
                            }else{
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    },tag);
                }else{
                    resultCallback.onResponse(response);
                }
                inputLog(response.result, response.msg);
            }
        };
        requestGetAsyn(url,resultCallbackNew,tag);
    }

    /**
     * Submits a new order. Its fields come from orderBean.toUrlParams, plus all four user fields,
     * the access token, and the goods_obj payload. When orderBean is null, nothing is sent and
     * neither callback method is called.
     */
    public static void  requestOrder(OrderBean orderBean,final String trdAc, final String goodsObj, final OkHttpClientManager.ResultCallback<ResultBean> resultCallback, final String tag){
        if(orderBean != null){
            Map<String, String> params = orderBean.toUrlParams();
            // All four flags are set, so cid, openid, name, and phone are added to the order's own
            // fields and replace any of those keys the order map already held.
            params = addParams(params,true,true,true,true);
            params.put("trd_ac",trdAc);
            params.put("goods_obj",goodsObj);
            final Map<String,String> finalParams = params;
            final OkHttpClientManager.ResultCallback<ResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ResultBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    resultCallback.onError(request,e);
                }

                @Override
                public void onResponse(ResultBean response) {
                    if(tokenError(response.result)){
                        final ResultBean tokenResponse = response;
                        getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                resultCallback.onError(request,e);
                            }

                            @Override
                            public void onResponse(TokenBean response) {
                                if(response.errorCode == 0){
                                    SPUtils.setPrefString("key_access_token",response.answer);
                                    Map<String,String> mapNew = finalParams;
                                    mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                    requestPostAsyn("http://shop-gateway.example/devices/submitOrder",mapNew,resultCallback,tag);
                                }else{
                                    resultCallback.onResponse(tokenResponse);
                                }
                            }
                        },tag);
                    }else{
                        resultCallback.onResponse(response);
                    }
                    inputLog(response.result, response.msg);
                }
            };
            requestPostAsyn("http://shop-gateway.example/devices/submitOrder",params,resultCallbackNew,tag);
        }
    }

    /**
     * Pays for an order by posting its fields with cid, openid, the access token, the source
     * terminal, the fee type, and a fixed busynessnum. When orderBean is null, nothing is sent and
     * the callback is never called.
     */
    public static void payForOrder(OrderBean orderBean, final String trdAc, String password, String srcTerminal, String feeType, final OkHttpClientManager.ResultCallback<ResultBean> resultCallback, final String tag){
        if(orderBean != null){
            Map<String, String> params = orderBean.toUrlParams();
            params = addParams(params,true,true,false,false);
            params.put("trd_ac",trdAc);
            params.put("srcTerminal", srcTerminal);
            params.put("feetype", feeType);
            params.put("busynessnum", "turingcatService");
            // The password is optional. With a null or empty password, passwd is left out of the
            // form rather than sent empty.
            if(!TextUtils.isEmpty(password)){
                params.put("passwd",password);
            }
            final Map<String, String> finalParams = params;
            final OkHttpClientManager.ResultCallback<ResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ResultBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    resultCallback.onError(request,e);
                }

                @Override
                public void onResponse(ResultBean response) {
                    if(tokenError(response.result)){
                        final ResultBean tokenResponse = response;
                        getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                resultCallback.onError(request,e);
                            }

                            @Override
                            public void onResponse(TokenBean response) {
                                if(response.errorCode == 0){
                                    SPUtils.setPrefString("key_access_token",response.answer);
                                    Map<String,String> mapNew = finalParams;
                                    mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                    requestPostAsyn("http://shop-gateway.example/devices/payForOrder",mapNew,resultCallback,tag);
                                }else{
                                    resultCallback.onResponse(tokenResponse);
                                }
                            }
                        },tag);
                    }else{
                        resultCallback.onResponse(response);
                    }
                    inputLog(response.result, response.msg);
                }
            };
            requestPostAsyn("http://shop-gateway.example/devices/payForOrder",params,resultCallbackNew,tag);
        }
    }

    /**
     * Posts a key-pay purchase for a third-party id and a goods_obj payload. The response is
     * parsed as GoodListBean, and on result 4101 it is retried once with a fresh token.
     */
    public static void keyPay(String thirdId, String goodObj, final String trdAc,final OkHttpClientManager.ResultCallback<GoodListBean> resultCallback,final String tag){
        Map<String,String> params = new HashMap<>();
        params = addParams(params,true,true,false,false);
        params.put("third_id",thirdId);
        params.put("goods_obj", goodObj);
        params.put("trd_ac",trdAc);
        final Map<String,String> finalParams = params;
        final OkHttpClientManager.ResultCallback<GoodListBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<GoodListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request,e);
            }

            @Override
            public void onResponse(GoodListBean response) {
                if(tokenError(response.result)){
                    final GoodListBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if(response.errorCode == 0){
                                SPUtils.setPrefString("key_access_token",response.answer);
                                Map<String,String> mapNew = finalParams;
                                mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                requestPostAsyn("http://shop-gateway.example/devices/key_pay",mapNew,resultCallback,tag);
                            }else{
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    },tag);
                }else{
                    resultCallback.onResponse(response);
                }
                inputLog(response.result, response.msg);
            }
        };
        requestPostAsyn("http://shop-gateway.example/devices/key_pay",params,resultCallbackNew,tag);
    }

    /**
     * Looks up keywords for a spoken or typed operation word, with the word URL-encoded as UTF-8.
     * An empty word, or an encoding failure, leaves keyword out of the query.
     */
    public static void getKeyWords(final String trdAc, final String operationWord,final OkHttpClientManager.ResultCallback<ResultBean> resultCallback,final  String tag){
        Map<String,String> params = addParams(new HashMap<String, String>(),true,false,false,false);
        params.put("trd_ac",trdAc);
        try {
            if(!TextUtils.isEmpty(operationWord)){
                params.put("keyword",URLEncoder.encode(operationWord,"UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlUtils.appendParams("http://shop-gateway.example/devices/getKeyWords",params);
        final Map<String,String> finalParams = params;
        final OkHttpClientManager.ResultCallback<ResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request,e);
            }

            @Override
            public void onResponse(ResultBean response) {
                if(tokenError(response.result)){
                    final ResultBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if(response.errorCode == 0){
                                SPUtils.setPrefString("key_access_token",response.answer);
                                Map<String,String> mapNew = finalParams;
                                mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                String urlNew = UrlUtils.appendParams("http://shop-gateway.example/devices/getKeyWords",mapNew);
                                requestGetAsyn(urlNew,resultCallback,tag);
                            }else{
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    },tag);
                }else{
                    resultCallback.onResponse(response);
                }
                inputLog(response.result, response.msg);
            }
        };
        requestGetAsyn(url,resultCallbackNew,tag);
    }

    /**
     * Cancels an order with the acknowledgement type, the reason text, the reason code, the
     * terminal, and a fixed busynessnum. When orderBean is null, no request is made and the
     * callback stays silent.
     */
    public static void cancerlOrder(OrderBean orderBean, String trdAc, String ackType, String reasonDescription, String ackReaSon, String srcTerminal, final OkHttpClientManager.ResultCallback<ResultBean> resultCallback,final String tag){
        if(orderBean != null){
            // Starts from the order's own parameter map and adds only cid, so a cid already in
            // that map is overwritten by the controller id.
            Map<String,String> params = addParams(orderBean.toUrlParams(),true,false,false,false);
            params.put("trd_ac",trdAc);
            params.put("acktype",ackType);
            params.put("reasondesc",reasonDescription);
            params.put("ackreason",ackReaSon);
            params.put("srcTerminal",srcTerminal);
            params.put("busynessnum","turingcatService");
            final Map<String,String> finalParams = params;
            final OkHttpClientManager.ResultCallback<ResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ResultBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    resultCallback.onError(request,e);
                }

                @Override
                public void onResponse(ResultBean response) {
                    if(tokenError(response.result)){
                        final ResultBean tokenResponse = response;
                        getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                resultCallback.onError(request, e);
                            }

                            @Override
                            public void onResponse(TokenBean response) {
                                if(response.errorCode == 0){
                                    SPUtils.setPrefString("key_access_token",response.answer);
                                    Map<String,String> mapNew = finalParams;
                                    mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                    requestPostAsyn("http://shop-gateway.example/devices/cancelOrder",mapNew,resultCallback,tag);
                                }else{
                                    resultCallback.onResponse(tokenResponse);
                                }
                            }
                        },tag);
                    }else{
                        resultCallback.onResponse(response);
                    }
                    inputLog(response.result, response.msg);
                }
            };
            requestPostAsyn("http://shop-gateway.example/devices/cancelOrder",params,resultCallbackNew,tag);
        }
    }

    /**
     * Posts a delete request for one order id with cid and the access token, and retries once
     * after a token refresh on 4101.
     */
    public static void deletelOrder(String trdAc, String orderId,final OkHttpClientManager.ResultCallback<ResultBean> resultCallback,final String tag){
        Map<String ,String> params = addParams(new HashMap<String, String>(),true,false,false,false);
        params.put("trd_ac",trdAc);
        params.put("turingcat_order_id",orderId);
        final Map<String,String> finalParams = params;
        final OkHttpClientManager.ResultCallback<ResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request,e);
            }

            @Override
            public void onResponse(ResultBean response) {
                if(tokenError(response.result)){
                    final ResultBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if(response.errorCode == 0){
                                SPUtils.setPrefString("key_access_token",response.answer);
                                Map<String,String> mapNew = finalParams;
                                mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                requestPostAsyn("http://shop-gateway.example/devices/deleteOrder",mapNew,resultCallback,tag);
                            }else{
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    },tag);
                }else{
                    resultCallback.onResponse(response);
                }
                inputLog(response.result, response.msg);
            }
        };
        requestPostAsyn("http://shop-gateway.example/devices/deleteOrder",params,resultCallbackNew,tag);
    }

    /**
     * Submits the unpaid remainder of an order, using that order's parameters plus cid and the
     * access token. The caller's callback is a raw ResultCallback, while the wrapper parses the
     * response as ResultBean.
     */
    public static void unpaidAllMoney(OrderBean orderPayRestBean, String trdAc, final OkHttpClientManager.ResultCallback resultCallback, final String tag){
        if(orderPayRestBean != null){
            Map<String,String> params = addParams(orderPayRestBean.toUrlParams(),true,false,false,false);
            params.put("trd_ac",trdAc);
            final Map<String, String> finalParams = params;
            final OkHttpClientManager.ResultCallback<ResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ResultBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    resultCallback.onError(request,e);
                }

                @Override
                public void onResponse(ResultBean response) {
                    if(tokenError(response.result)){
                        final ResultBean tokenResponse = response;
                        getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                resultCallback.onError(request, e);
                            }

                            @Override
                            public void onResponse(TokenBean response) {
                                if(response.errorCode == 0){
                                    SPUtils.setPrefString("key_access_token",response.answer);
                                    Map<String,String> mapNew = finalParams;
                                    mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                    requestPostAsyn("http://shop-gateway.example/devices/submitRestOrder",mapNew,resultCallback,tag);
                                }else{
                                    resultCallback.onResponse(tokenResponse);
                                }
                            }
                        },tag);
                    }else{
                        resultCallback.onResponse(response);
                    }
                    inputLog(response.result, response.msg);
                }
            };

            requestPostAsyn("http://shop-gateway.example/devices/submitRestOrder",params,resultCallbackNew,tag);
        }
    }

    /**
     * Confirms consumption of an order. The url, acktype, money, and reason fields are sent
     * exactly as given, with cid, the access token, a fixed busynessnum, and the terminal. The
     * retry is the usual single refresh on result 4101.
     */
    public static void confirmPay(String trdAc, String url, String ackType, String money, String resonDesc, String ackReason, String turingcatOrderId, String srcTerminal, final OkHttpClientManager.ResultCallback resultCallback, final String tag){
        Map<String,String> params = addParams(new HashMap<String, String>(),true,false,false,false);
        params.put("trd_ac",trdAc);
        params.put("url",url);
        params.put("acktype",ackType);
        params.put("money",money);
        params.put("reasondesc",resonDesc);
        params.put("ackreason",ackReason);
        params.put("turingcat_order_id",turingcatOrderId);
        params.put("busynessnum","turingcatService");
        params.put("srcTerminal",srcTerminal);
        final Map<String ,String> finalParams = params;
        final OkHttpClientManager.ResultCallback<ResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request,e);
            }

            @Override
            public void onResponse(ResultBean response) {
                if(tokenError(response.result)){
                    final ResultBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if(response.errorCode == 0){
                                SPUtils.setPrefString("key_access_token",response.answer);
                                Map<String,String> mapNew = finalParams;
                                mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                requestPostAsyn("http://shop-gateway.example/devices/confirmConsume",mapNew,resultCallback,tag);
                            }else{
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    },tag);
                }else{
                    resultCallback.onResponse(response);
                }
                inputLog(response.result, response.msg);
            }
        };
        requestPostAsyn("http://shop-gateway.example/devices/confirmConsume",params,resultCallbackNew,tag);
    }

    /**
     * Fetches one order's details by turingcat_order_id and parses them as
     * ConvienceServiceListBean. The query is rebuilt after a token refresh, with all other
     * parameters left unchanged.
     */
    public static void getOrderDetail(String orderId, String strCid, String trdAc, final OkHttpClientManager.ResultCallback<ConvienceServiceListBean> resultCallback,final String tag){
        Map<String,String> params = addParams(new HashMap<String, String>(),true,false,false,false);
        params.put("turingcat_order_id",orderId);
        // This put comes after addParams, so the caller's strCid replaces the controller id as the
        // cid value; a null strCid is stored as null.
        params.put("cid",strCid);
        params.put("trd_ac",trdAc);

        String url = UrlUtils.appendParams("http://shop-gateway.example/devices/getOrderDetailById",params);
        final Map<String ,String> finalParams = params;
        final OkHttpClientManager.ResultCallback<ConvienceServiceListBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ConvienceServiceListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallback.onError(request,e);
            }

            @Override
            public void onResponse(ConvienceServiceListBean response) {
                if(tokenError(response.result)){
                    final ConvienceServiceListBean tokenResponse = response;
                    getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            resultCallback.onError(request, e);
                        }

                        @Override
                        public void onResponse(TokenBean response) {
                            if(response.errorCode == 0){
                                SPUtils.setPrefString("key_access_token",response.answer);
                                Map<String,String> mapNew = finalParams;
                                mapNew.put("trd_ac",response.answer);//再次获取到token后，重新生成请求数据
                                String urlNew = UrlUtils.appendParams("http://shop-gateway.example/devices/getOrderDetailById",mapNew);
                                requestGetAsyn(urlNew,resultCallback,tag);
                            }else{
                                resultCallback.onResponse(tokenResponse);
                            }
                        }
                    },tag);

                }else{
                    resultCallback.onResponse(response);
                }
                inputLog(response.result, response.msg);
            }
        };
        requestGetAsyn(url,resultCallbackNew,tag);
    }

    /**
     * Reports a repair action to the estate service with a GET carrying action and access_token.
     * Unlike the other helpers, it can fetch a token before the first request and uses err_code
     * 8003 as its retry trigger.
     */
    public static void reportRepair(final String action, String accessToken, final OkHttpClientManager.ResultCallback<ReportRepairResultBean> resultCallback, final String tag){
        // With no access token in hand, a token is fetched first and this method is entered again,
        // so the request itself is only made in the else branch.
        if(TextUtils.isEmpty(accessToken)){
            getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    resultCallback.onError(request, e);
                }

                @Override
                public void onResponse(TokenBean response) {
                    if(response.errorCode == 0){
                        SPUtils.setPrefString("key_access_token",response.answer);
                        // Re-enters with the freshly fetched token, so the else branch builds and
                        // sends the request.
                        reportRepair(action,response.answer, resultCallback,tag);
                    }else{
                        // A failed token fetch is reported as a normal response with err_code 8003
                        // and the token endpoint's errorMsg. The caller sees the same code as a
                        // server-side token rejection.
                        ReportRepairResultBean tokenErrorBean = new ReportRepairResultBean();
                        tokenErrorBean.err_code = 8003;
                        tokenErrorBean.err_msg = response.errorMsg;
                        resultCallback.onResponse(tokenErrorBean);
                    }
                }
            },tag);
        }else{
            Map<String ,String> map = new HashMap<>();
            map.put("action",""+action);
            map.put("access_token",accessToken);
            String url = UrlUtils.appendParams("http://estate-service.example/api/centerControl/postRepair",map);
            final Map<String ,String> finalMap = map;
            final OkHttpClientManager.ResultCallback<ReportRepairResultBean> resultCallbackNew = new OkHttpClientManager.ResultCallback<ReportRepairResultBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    resultCallback.onError(request, e);
                }

                @Override
                public void onResponse(ReportRepairResultBean response) {
                    // 8003 is the only err_code that starts a refresh. Other codes, including
                    // success, go straight to the caller.
                    if(8003 == response.err_code){
                        getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                resultCallback.onError(request, e);
                            }

                            @Override
                            public void onResponse(TokenBean response) {
                                if(response.errorCode == 0){
                                    SPUtils.setPrefString("key_access_token",response.answer);
                                    Map<String,String> mapNew = finalMap;
                                    // Only access_token changes. action stays as first sent,
                                    // because mapNew and finalMap are the same object.
                                    mapNew.put("access_token",response.answer);//再次获取到token后，重新生成请求数据
                                    String urlNew = UrlUtils.appendParams("http://estate-service.example/api/centerControl/postRepair",mapNew);
                                    requestGetAsyn(urlNew,resultCallback,tag);
                                }else{
                                    ReportRepairResultBean tokenErrorBean = new ReportRepairResultBean();
                                    tokenErrorBean.err_code = 8003;
                                    tokenErrorBean.err_msg = response.errorMsg;
                                    resultCallback.onResponse(tokenErrorBean);
                                }

                            }
                        },tag);
                    }else{
                        resultCallback.onResponse(response);
                    }
                    // This logs err_code and err_msg, since this bean has no result or msg fields.
                    inputLog(response.err_code, response.err_msg);
                }
            };
            requestGetAsyn(url,resultCallbackNew,tag);
        }

    }

    /**
     * Thin pass-through to OkHttpClientManager.getAsyn, used by most GET helpers above so that
     * every call carries the caller's tag.
     */
    public static void requestGetAsyn(String url, OkHttpClientManager.ResultCallback callback, String tag) {
        OkHttpClientManager.getAsyn(url, callback, tag);
    }

    /**
     * Passes the map to OkHttpClientManager.postAsyn as the request parameters. The POST helpers
     * above depend on it for their first attempt and their retry alike.
     */
    public static void requestPostAsyn(String url, Map<String, String> params, OkHttpClientManager.ResultCallback callback, String tag) {
        OkHttpClientManager.postAsyn(url, params, callback, tag);
    }

    /**
     * Posts a raw string body through the postAsyn overload that takes a String, with no network
     * check.
     */
    public static void requestPostStringAysn(String url,String bodStr,OkHttpClientManager.ResultCallback callback, String tag){
        OkHttpClientManager.postAsyn(url, bodStr, callback, tag);
    }
    /**
     * Posts a raw string with an explicit media type, through the manager's post delegate, only
     * when NetworkUtil reports a connection.
     */
    public static void requestPostStringAysn(String url,String bodStr, MediaType type,OkHttpClientManager.ResultCallback callback, String tag){
        if(NetworkUtil.hasInternet(App.context)){
            OkHttpClientManager.getInstance().getPostDelegate().postAsynWithMediaType(url,bodStr,type,callback,tag);
        } else{
            // Without a connection, only a short no_net toast is shown. The callback is not
            // called, so the caller gets neither onError nor onResponse.
            Toast.makeText(App.context,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for the community id with cid and the access token. There is no tag and no
     * token-refresh wrapper, so a 4101 answer reaches the caller's callback unchanged.
     */
    public static void requestCommunityId(String trdAc, OkHttpClientManager.ResultCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("cid",getCid());
        params.put("trd_ac",trdAc);
        String url = UrlUtils.appendParams("http://shop-gateway.example/devices/getCommunityId",params);
        // Uses the two-argument getAsyn, without a tag, unlike requestGetAsyn.
        OkHttpClientManager.getAsyn(url,callback);

    }

}
