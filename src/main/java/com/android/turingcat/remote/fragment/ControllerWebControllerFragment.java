/*
 * Opens a device's mobile control page in a WebView, reading the address from the appliance's SN
 * field, which holds a JSON object. The appliance arrives through the arguments set by instance(),
 * so that factory must be used.
 */
package com.android.turingcat.remote.fragment;

import LogicLayer.SettingManager.server.WebControllerSettingHandler;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页控制器(1610):设备的 SN 中保存了手机端控制页地址,在 WebView 中打开
 */
public class ControllerWebControllerFragment extends Fragment {

	public static ControllerWebControllerFragment instance(SensorApplianceContent appliance) {
		ControllerWebControllerFragment fragment = new ControllerWebControllerFragment();
		Bundle args = new Bundle();
		args.putSerializable("appliance", appliance);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_controller_web, null);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		SensorApplianceContent appliance = (SensorApplianceContent) getArguments().getSerializable("appliance");
		String url = null;
		// Any missing piece leaves url null: no appliance, no SN, an SN that is not valid JSON, or
		// no URL_MOBILE key, since optString falls back to null.
		if (appliance != null && appliance.SN != null) {
			try {
				url = new JSONObject(appliance.SN).optString(WebControllerSettingHandler.URL_MOBILE, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no url the WebView stays blank instead of loading anything.
		if (url != null) {
			webView.loadUrl(url);
		}
		return view;
	}
}
