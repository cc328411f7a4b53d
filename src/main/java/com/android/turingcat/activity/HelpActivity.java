/*
 * Shows a help page in a WebView under a title bar. The title-bar back button and the hardware
 * back key both step back through the page history before leaving the screen. The action button
 * closes the screen at once.
 */
package com.android.turingcat.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.turingcat.R;
import com.android.turingcat.widget.TopTitleView;

public class HelpActivity extends BaseActivity {
	private TopTitleView mTopTitleView;
	private WebView mWebView;

	@Override
	protected void init() {
		setContentView(R.layout.activity_help);
		mTopTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTopTitleView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else
					onBackPressed();
			}
		});
		mTopTitleView.setActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});

		mWebView =  (WebView) findViewById(R.id.webview);
		// A color value of 0 is fully transparent in ARGB, so the layout behind the WebView shows
		// through.
		mWebView.setBackgroundColor(0);

		mWebView.loadUrl("http://agreement.vendor.example/");
		//设置支持Javascript
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Wide viewport together with overview mode makes the page's width fit the screen when it
		// loads.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		//关闭WebView的缩放工具
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);

		// Loading the URL here and returning true keeps every followed link inside this WebView
		// rather than passing it to another app.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 设置打开的网页在该网页内打开
				return true;
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When there is page history, back goes to the previous page and the event is consumed;
		// otherwise the default handling closes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
