/*
 * Shows one web page whose URL comes from the arguments set by instance(), so that factory must be
 * used before the fragment is shown.
 */
package com.android.turingcat.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingBaseFragment;

/**
 * 显示一个网页(产品介绍、服务条款)
 */
public class SettingWebFragment extends SettingBaseFragment {

    private static final String ARG_URL = "url";

    public static SettingWebFragment instance(String url) {
        SettingWebFragment fragment = new SettingWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_web, null);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        // Without a WebViewClient, links would be handed to another app. JavaScript is left at the
        // WebView default, which is off.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        return view;
    }
}
