/*
 * Fetches a fresh access token through ServiceApi and stores it in shared preferences under
 * key_access_token. getQuickPayment chains a second request on the token it has just received and
 * records whether one-key payment is set, as the boolean key_quick_payment. Both requests are
 * asynchronous, so the stored values change only when a callback runs, after the method has
 * returned.
 */
package com.android.turingcatlogic.net.utils;

import Communication.log.Logger;

import LogicLayer.Util.SPUtils;

import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.android.turingcatlogic.net.api.ServiceApi;
import com.android.turingcatlogic.net.bean.ResultBean;
import com.android.turingcatlogic.net.bean.TokenBean;
import com.android.turingcatlogic.net.cons.ServiceConst;
import com.squareup.okhttp.Request;

/**
 * Description:　获取token的工具
 */
public class AccessTokenUtils {

    /**
     * volatile, so a thread that reads a non-null value at the unlocked check sees a fully built
     * instance.
     */
    private static volatile AccessTokenUtils singleton;

    private AccessTokenUtils() {}

    public static AccessTokenUtils getSingleton() {
        if (singleton == null) {
            synchronized (AccessTokenUtils.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (singleton == null) {
                    singleton = new AccessTokenUtils();
                }
            }
        }
        return singleton;
    }

    /**
     * 获取并更新AccessToken
     */
    public   void updataAccessToken() {
        ServiceApi.getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.e("service", "token更新失败");
            }

            @Override
            public void onResponse(TokenBean response) {
                // Overwrites any previously stored token with the answer field of the reply.
                SPUtils.setPrefString("key_access_token", response.answer);
                Logger.e("service", "token updated");

            }
        }, "");
    }


    public void getQuickPayment(){
        ServiceApi.getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(TokenBean response) {
                SPUtils.setPrefString("key_access_token", response.answer);
                // Runs only after the token request succeeds, because it sends that new token.
                ServiceApi.getQuickPayment(response.answer, new OkHttpClientManager.ResultCallback<ResultBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(ResultBean response) {

                        // Any keypay value other than KEYPAY_ALRAEDY_SET (1), including
                        // KEYPAY_NO_SET (0), stores false.
                        if (ServiceConst.KEYPAY_ALRAEDY_SET == response.keypay) {
                            SPUtils.setPrefBoolean("key_quick_payment", true);
                        } else {
                            SPUtils.setPrefBoolean("key_quick_payment", false);
                        }
                    }
                }, "");
            }
        }, "");

    }
}
