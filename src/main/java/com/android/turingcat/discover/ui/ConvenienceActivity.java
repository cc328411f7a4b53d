/*
 * Shows convenience services from a server in a grid and opens the tapped one in a web page. init
 * builds the views, shows the refresh spinner and calls refresh after one second. The same refresh
 * runs on each swipe: it checks connectivity and then calls requestData. requestData parses the
 * JSON reply into ConvenienceData items or shows an error or no-data warning. A tap first fetches
 * a fresh access token, then openConvenience appends it and an optional phone number to the item's
 * URL and opens WebActivity.
 */
package com.android.turingcat.discover.ui;

import Communication.log.Logger;

import LogicLayer.Util.SPUtils;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.WebActivity;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.discover.adapter.ConvenienceAdapter;
import com.android.turingcat.discover.data.model.ConvenienceData;
import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.android.turingcatlogic.net.api.ServiceApi;
import com.android.turingcatlogic.net.bean.TokenBean;
import com.android.turingcatlogic.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import LogicLayer.Util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvenienceActivity extends BaseActivity {
    public static final String TAG = "ConvenienceActivity";
    private ConvenienceAdapter mAdapter;
    private SwipeRefreshLayout mRefreshV;
    private TextView mTvWarning;

    @Override
    protected void init() {
        setContentView(R.layout.activity_convenience);
        findViewById(R.id.initial_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.initial_top_title)).setText(R.string.main_discover_item_convenience);
        mTvWarning = (TextView) findViewById(R.id.tv_warning);
        // The warning is visible with the no-data text until a load succeeds and hides it.
        setWarning(true, R.string.convenience_no_data);
        RecyclerView rvConvenience = (RecyclerView) findViewById(R.id.rv_convenience);
        // The grid has four columns.
        rvConvenience.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new ConvenienceAdapter(this, null);
        mAdapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // A new token is requested on every tap. The item is looked up only after the
                // token arrives.
                ServiceApi.getAccessTokenByToken(new OkHttpClientManager.ResultCallback<TokenBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Logger.e(TAG, e.toString());
                        ToastUtils.getInstance().showToast(ConvenienceActivity.this, R.string.open_convenience_error);
                    }

                    @Override
                    public void onResponse(TokenBean response) {
                        // A null or unsuccessful token reply shows a toast and opens nothing.
                        if (response == null || !response.isSuccess()) {
                            ToastUtils.getInstance().showToast(ConvenienceActivity.this, R.string.open_convenience_error);
                            return;
                        }
                        String token = response.answer;
                        // The position is read against the adapter's data at response time, so a
                        // refresh in between would map it onto the new list.
                        ConvenienceData data = mAdapter.getItemData(position);
                        openConvenience(token, data);
                    }
                }, TAG);
            }
        });

        rvConvenience.setAdapter(mAdapter);
        rvConvenience.setHasFixedSize(true);

        mRefreshV = (SwipeRefreshLayout) findViewById(R.id.reflash);
        mRefreshV.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mRefreshV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Setting the spinner is posted to the view's queue, so it runs after the layout is
        // attached rather than during init.
        mRefreshV.post(new Runnable() {
            @Override
            public void run() {
                mRefreshV.setRefreshing(true);
            }
        });
        // The first load starts one second after init. Later loads come from pull-to-refresh.
        mRefreshV.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 1000);
    }

    private void openConvenience(String token, ConvenienceData data) {
        String url = data.url;
        url = UrlHandler.addParam(url, "trd_ac=" + token);
        // The flags are read from the service's own URL. needPhone=true makes it append the stored
        // phone, and hiddenHeader=true tells WebActivity to hide its header.
        if (UrlHandler.neadPhone(url)) {
            // With no saved phone this yields "", so "phone=" is appended with an empty value.
            String phone = SPUtils.getPrefString("phone", "");
            url = UrlHandler.addParam(url, "phone=" + phone);
        }
        Boolean hideHend = UrlHandler.hideHead(url);
        Intent intent = WebActivity.obtainIntent(this, data.name, url, hideHend);
        startActivity(intent);
    }

    private static class UrlHandler {
        private static final String ADD_PHONE = "needPhone=true";
        private static final String HIDE_HEAD = "hiddenHeader=true";
        private static final String PARAM_TOKEN = "trd_ac=";
        private static final String PARAM_PHONE = "phone=";

        public static boolean hideHead(String url) {
            return url != null && url.contains(HIDE_HEAD);
        }

        public static boolean neadPhone(String url) {
            return url != null && url.contains(ADD_PHONE);
        }

        public static String addParam(String url, String param) {
            return appendParam(url, param);
        }

        /**
         * The separator depends on whether the URL already has a query string: "&" if it has one,
         * "?" otherwise.
         */
        private static String appendParam(String url, String paramStr) {
            if (url != null && url.contains("?")) {
                url = url + '&' + paramStr;
            } else {
                url = url + '?' + paramStr;
            }
            return url;
        }
    }

    /**
     * When offline, the network warning is shown and no request is made.
     */
    private void refresh() {
        boolean isConnect = NetworkUtil.dataConnected(this);
        if (isConnect) {
            setWarning(false, 0);
            requestData();
        } else {
            setWarning(true, R.string.network_useless);
        }
    }

    private void requestData() {
        int deviceType = 5;
        String language = getResources().getConfiguration().locale.getLanguage();
        // The device language is passed along with the request.
        ServiceApi.getConvenientService(deviceType, null, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.d(TAG, "onError");
                mRefreshV.setRefreshing(false);
                setWarning(true, R.string.convenience_error);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "onResponse");
                mRefreshV.setRefreshing(false);
                // The warning is hidden before parsing and shown again by the no-data and JSON
                // error paths.
                setWarning(false, 0);
                // data stays null unless errorCode is "0", so any other code falls through to the
                // no-data warning.
                List<ConvenienceData> data = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException if errorCode or data is missing, which leads
                    // to the error warning below.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        String arr = jsonObject.getString("data");
                        data = new Gson().fromJson(arr,
                                new TypeToken<List<ConvenienceData>>() {
                                }
                                        .getType());
                    }
                    //确保生活服务信息不为空
                    if (data != null && data.size() > 0) {
                        // The adapter is replaced only with a non-empty list, so a failed or empty
                        // reply keeps the last shown services.
                        mAdapter.setDatas(data);
                    } else {
                        setWarning(true, R.string.convenience_no_data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.d(TAG, e.getMessage());
                    setWarning(true, R.string.convenience_error);
                }
            }
        }, language, TAG);
    }

    /**
     * A textId of 0 only toggles visibility and keeps the text already shown.
     */
    public void setWarning(boolean showWarning, @StringRes int textId) {
        mTvWarning.setVisibility(showWarning ? View.VISIBLE : View.GONE);
        if (textId != 0) {
            mTvWarning.setText(textId);
        }
    }
}
