/*
 * Stand-in for the health-band SDK's sign-in screen, a sign-in service that is not rebuilt: a
 * WebView that opens <service>/oauth/authorize and, when the page redirects to REDIRECT_URI with a
 * "code" parameter, hands the code to the hosting activity (an IOauthResult). The client id and
 * secret come from the system properties "jawbone.client.id" and "jawbone.client.secret".
 */
package com.jawbone.upplatformsdk.oauth;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jawbone.upplatformsdk.api.ApiManager;

public class OauthWebViewFragment extends Fragment {
    public static final String REDIRECT_URI = "http://localhost/oauth/callback";
    private static final String KEY_CLEAR = "clear_cookies";

    public static OauthWebViewFragment instance(boolean clearCookies) {
        OauthWebViewFragment fragment = new OauthWebViewFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_CLEAR, clearCookies);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String clientId = System.getProperty("jawbone.client.id", "");
        final String clientSecret = System.getProperty("jawbone.client.secret", "");
        WebView webView = new WebView(getActivity());
        if (getArguments() != null && getArguments().getBoolean(KEY_CLEAR)) {
            webView.clearCache(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(REDIRECT_URI)) {
                    String code = Uri.parse(url).getQueryParameter("code");
                    if (getActivity() instanceof IOauthResult) {
                        ((IOauthResult) getActivity()).onOauthResult(clientId, clientSecret, code == null ? 1 : 0, code);
                    }
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(Uri.parse(ApiManager.getBaseUrl() + "/oauth/authorize").buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .build().toString());
        return webView;
    }
}
