/*
 * Hosts a WebView that loads the URL passed in its arguments and reports each page title to the
 * host activity when that activity implements Callback. instance() must be used so that
 * getArguments() is non-null in onCreateView. goBack() lets the host step back through the page
 * history and tells it whether it did.
 */
package com.android.turingcat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.turingcat.R;

/**
 * 网页页面:加载地址,把网页标题交给宿主(Callback),goBack 在网页历史中后退
 */
public class WebPagerFragment extends Fragment {

    public interface Callback {
        void updateTitle(String title);
    }

    private static final String ARG_URL = "url";

    private WebView mWebView;
    private Callback mCallback;

    public static WebPagerFragment instance(String url) {
        WebPagerFragment fragment = new WebPagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is optional: a host without it still shows the page, and titles are simply
        // not reported.
        if (activity instanceof Callback) {
            mCallback = (Callback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_pager, container, false);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mCallback != null) {
                    mCallback.updateTitle(title);
                }
            }
        });
        mWebView.loadUrl(getArguments().getString(ARG_URL));
        return view;
    }

    /**
     * @return true when the page went back in its history, false when there was nothing to go back to
     */
    public boolean goBack() {
        // Before onCreateView runs, mWebView is null, so this returns false rather than throwing.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
