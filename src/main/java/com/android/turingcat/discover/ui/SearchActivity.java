/*
 * Lets the user search for media, open a search result, page through that result's media items,
 * and return the chosen item to the caller. An access token is fetched on every resume, and the
 * search box stays disabled until that token arrives; both the search request and the media
 * requests send it. A search replaces the list's adapter with search results, and clicking one
 * stores it in mData and loads its first media page. Scrolling to the end loads further pages only
 * while the media adapter is shown. Recent keywords are kept as one space-separated preference
 * string that the history panel reads and rewrites.
 */
package com.android.turingcat.discover.ui;

import LogicLayer.Util.SPUtils;
import LogicLayer.Util.ToastUtils;
import LogicLayer.Util.SPConst;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.adapter.FootSimpleRecyclerAdapter;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.dialogfragment.WaitingDialog;
import com.android.turingcat.discover.data.model.MediaDetail;
import com.android.turingcat.discover.data.model.SearchData;
import com.android.turingcat.discover.ui.widget.LinearLoadMoreRecyclerView;
import com.android.turingcat.discover.utils.MediaApiService;
import com.android.turingcat.util.RecycleViewDivider;
import com.android.turingcat.util.ViewHelper;
import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.imageLoader.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    /**
     * Extra key under which a clicked MediaDetail is put into the RESULT_OK intent.
     */
    public static final String DATA = "data";
    private LinearLoadMoreRecyclerView mRy;
    /**
     * Search result last clicked; its URL and page counter drive loadMediaData, and the load-more
     * listener passes it again to fetch the next page.
     */
    private SearchData mData;


    /**
     * Shown when a search with text starts and dismissed only by that search's callbacks.
     */
    private WaitingDialog mWaittingDialog;

    private EditText mEdSearch;

    private View mLlHistroy;
    private OptionAdapter mAdapter;
    private View mWarningV;
    private TextView mTvWarning;

    /**
     * Filled by the token response and sent with every search and media request; it stays null
     * until then, which is why the search box is disabled before it arrives.
     */
    String mAccessToken;

    /**
     * Builds the views and wires the listeners; no request is made here, only from onResume and
     * user input.
     */
    @Override
    protected void init() {
        setContentView(R.layout.activity_search);
        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen with RESULT_CANCELED and no data intent.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mEdSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.ic_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdSearch.setText("");
            }
        });
        mEdSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter reacts, so a single press does not start two searches
                // for its down and up events.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchText = mEdSearch.getText().toString().trim();
                    search(searchText);
                }
                // Returning false lets the EditText go on handling the key as usual.
                return false;
            }
        });
        mEdSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the search box reopens the history panel and rereads the keywords
                // from preferences, so it reflects searches made since it was last shown.
                mLlHistroy.setVisibility(View.VISIBLE);
                ArrayList<String> datas = getHistory();

                mAdapter.setDatas(datas);
                // Returning false lets the touch still reach the EditText for focus and cursor
                // placement.
                return false;
            }
        });

        mRy = (LinearLoadMoreRecyclerView) findViewById(R.id.ry_search);
        mRy.setLayoutManager(new LinearLayoutManager(this));
        mRy.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.common_divide_vertical));
        mRy.setHasFixedSize(true);

        // Load-more only applies to media pages: while search results are shown the adapter check
        // skips the call, and search also turns load-more off.
        mRy.setLoadMoreListener(new LinearLoadMoreRecyclerView.loadMoreListener() {
            @Override
            public void onLoadMore() {
                RecyclerView.Adapter adapter = mRy.getAdapter();
                if (adapter instanceof SearchMediaAdapter) {
                    loadMediaData(mData);
                }
            }
        });
        mRy.initLoadMore();
        mRy.setLoadMoreView(R.layout.item_footer_media_fragment);
        mWarningV = findViewById(R.id.ll_warning);
        mTvWarning = (TextView) findViewById(R.id.tv_warning);

        mLlHistroy = findViewById(R.id.ll_history);
        mLlHistroy.setVisibility(View.GONE);
        RecyclerView ry = (RecyclerView) findViewById(R.id.rv);
        ry.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OptionAdapter(this, new ArrayList<String>());
        mAdapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A history keyword is searched at once and copied into the box so the box matches
                // the shown results.
                String searchText = mAdapter.getItemData(position);
                search(searchText);
                mEdSearch.setText(searchText);
            }
        });
        // The footer row under the history list clears it; its click is wired in
        // OptionAdapter.setFootView.
        View footView = LayoutInflater.from(this).inflate(R.layout.foot_search_history, ry, false);
        mAdapter.setFootView(footView);
        ry.setAdapter(mAdapter);

        mWaittingDialog = new WaitingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network is checked on each resume; with internet a fresh token is requested, otherwise
        // the result list is hidden behind the warning.
        if (NetworkUtil.hasInternet(this)) {
            mWarningV.setVisibility(View.GONE);
            mRy.setVisibility(View.VISIBLE);

            getAccessToken();

        } else {
            mWarningV.setVisibility(View.VISIBLE);
            mTvWarning.setText(R.string.network_useless);
            mRy.setVisibility(View.GONE);
        }
        // The box is disabled on every resume, online or not; only a parsed token response enables
        // it again, so offline or a token error leaves it disabled.
        mEdSearch.setEnabled(false);
    }

    private void search(String content) {
        mLlHistroy.setVisibility(View.GONE);
        // the dialog is only dismissed by the request callbacks, so show it only when a request is made
        if (!TextUtils.isEmpty(content) && !mWaittingDialog.isShowing()) {
            mWaittingDialog.show();
        }
        // The keyword is stored before any response arrives; changeHistory ignores empty input
        // itself.
        changeHistory(content);

        if (!TextUtils.isEmpty(content)) {
            MediaApiService.getSearchDatas(new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    mWaittingDialog.dismiss();
                    ToastUtils.getInstance().showToast(SearchActivity.this, R.string.media_search_error);
                }

                @Override
                public void onResponse(String response) {
                    mWaittingDialog.dismiss();

                    ArrayList<SearchData> searchDatas = new ArrayList<>();
                    try {
                        // Results are read from data[0].doclist.docs; any missing level throws
                        // JSONException, so the adapter gets the entries parsed so far, possibly
                        // none, and the no-data warning shows.
                        JSONArray docs = new JSONObject(response).getJSONArray("data").getJSONObject(0).
                                getJSONObject("doclist").getJSONArray("docs");
                        for (int i = 0; i < docs.length(); i++) {
                            String json = docs.getString(i);
                            SearchData searchData = SearchData.fromJson(json);
                            // Entries for which fromJson gives null are dropped.
                            if (searchData != null) {
                                searchDatas.add(searchData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final SearchAdapter searchAdapter = new SearchAdapter(SearchActivity.this, searchDatas);
                    searchAdapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The clicked result is kept in mData so later load-more pages
                            // continue the same result.
                            mData = searchAdapter.getItemData(position);
                            loadMediaData(mData);
                        }
                    });
                    mRy.setAdapter(searchAdapter);
                    // Search results come in one response, so load-more stays off until a media
                    // page arrives.
                    mRy.setCanLoadMore(false);

                    if (searchDatas.size() > 0) {
                        mWarningV.setVisibility(View.GONE);
                    } else {
                        mWarningV.setVisibility(View.VISIBLE);
                        mTvWarning.setText(R.string.no_data);
                    }

                }
            }, content, mAccessToken);
        }
    }

    /**
     * Splits the stored string on spaces and drops empty tokens, so the leading space and doubled
     * spaces that changeHistory writes add no blank rows; an empty preference gives an empty list.
     */
    private ArrayList<String> getHistory() {
        String keywords = SPUtils.getPrefString(SPConst.KEY_KEYWORDS, "");
        ArrayList<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(keywords)) {
            String[] strings = keywords.split(" ");
            for (int i = 0; i < strings.length; i++) {
                String temp = strings[i];
                if (!TextUtils.isEmpty(temp)) {
                    result.add(temp);
                }
            }
        }
        return result;
    }

    /**
     * 最近搜索3条记录
     */
    private void changeHistory(String content) {
        // The new keyword goes first, then stored tokens not yet in the list, until the list holds
        // four entries. Example: stored " a b c", new "d": split gives "", a, b, c; the list grows
        // to d, "", a, b and stops; " d  a b" is stored and getHistory reads it back as d, a, b.
        if (!TextUtils.isEmpty(content)) {
            final String target = content.trim();
            String[] strings = SPUtils.getPrefString(SPConst.KEY_KEYWORDS, "").split(" ");
            final LinkedList<String> list = new LinkedList<>();
            list.add(target);
            for (int i = 0; i < strings.length; i++) {
                String temp = strings[i];
                // The contains check keeps a token from being stored twice, so searching an older
                // keyword again moves it to the front.
                if (!list.contains(temp) && list.size() <= 3) {
                    list.add(temp.trim());
                }
            }
            String result = "";
            for (String s : list) {
                // Each entry is prefixed with a space, so the stored string always starts with
                // one.
                result = result + " " + s;
            }
            SPUtils.setPrefString(SPConst.KEY_KEYWORDS, result);
        }
    }

    /**
     * Storing an empty string makes getHistory return an empty list.
     */
    private void clearHistory() {
        SPUtils.setPrefString(SPConst.KEY_KEYWORDS, "");

    }

    /**
     * Requests the media page at searchData.mUrl; a null searchData makes no request.
     */
    private void loadMediaData(final SearchData searchData) {
        if (searchData != null) {
            MediaApiService.getDataFromApi(new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    // On error only the load-more indicator is stopped; the shown list is kept and
                    // no message appears.
                    if (mRy.isLoading()) {
                        mRy.onLoadFinish();
                    }
                }

                @Override
                public void onResponse(String response) {
                    if (mRy.isLoading()) {
                        mRy.onLoadFinish();
                    }
                    List<MediaDetail> mediaItemDatas = new ArrayList<MediaDetail>();
                    try {
                        final JSONObject o = new JSONObject(response);
                        String dataStr = o.getString("data");
                        JSONArray array = new JSONArray(dataStr);
                        for (int i = 0; i < array.length(); i++) {
                            String data = array.getString(i);
                            // Each item is built from its own JSON plus the parent result's cover
                            // and title.
                            MediaDetail itemChannelDetailData = MediaDetail.fromJson(data, searchData.mCover, searchData.mTitle);
                            if (itemChannelDetailData != null) {
                                mediaItemDatas.add(itemChannelDetailData);
                            }
                        }
                        // A result's first page gets a new adapter that replaces the result list;
                        // a load-more page is added to the media list shown, which keeps the
                        // earlier pages and the scroll position.
                        RecyclerView.Adapter shown = mRy.getAdapter();
                        final SearchMediaAdapter mediaAdapter = shown instanceof SearchMediaAdapter ? (SearchMediaAdapter) shown
                                : new SearchMediaAdapter(SearchActivity.this, new ArrayList<MediaDetail>());
                        mediaAdapter.getDatas().addAll(mediaItemDatas);
                        if (mediaAdapter == shown) {
                            mediaAdapter.notifyDataSetChanged();
                        } else {
                            mRy.setAdapter(mediaAdapter);
                        }
                        // A media click returns the item to the caller with RESULT_OK and closes
                        // the screen; a null item is ignored.
                        mediaAdapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                MediaDetail itemData = mediaAdapter.getItemData(position);
                                if (itemData != null) {
                                    Intent i = new Intent();
                                    i.putExtra(DATA, itemData);
                                    setResult(RESULT_OK, i);
                                    finish();
                                }
                            }
                        });

                        mRy.setCanLoadMore(true);
                        // mCurpage + 1 is passed to setCurpageAndRefreshUrl on mData, so the next
                        // load-more asks for the following page; on a JSON error this call is
                        // skipped.
                        mData.setCurpageAndRefreshUrl(mData.mCurpage + 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, searchData.mUrl, mAccessToken);
        }
    }


    /**
     * Intent that starts this screen; the picked item comes back under DATA in the result.
     */
    public static Intent obtainIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    /**
     * Adapter for the history panel: each row shows the history icon and one keyword, with the
     * clear-history footer below.
     */
    private class OptionAdapter extends FootSimpleRecyclerAdapter<String> {

        @Override
        protected void bind(ViewHelper viewHelper, String itemData, int position) {
            // The text is taken from mDatas at the given position.
            String s = mDatas.get(position);
            viewHelper.setImageResource(R.id.iv_icon, R.drawable.ic_history).setText(R.id.tv_title, s);
        }

        public OptionAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        protected int createLayoutId() {
            return R.layout.layout_media_item;
        }

        @Override
        public void setFootView(View footView) {
            super.setFootView(footView);
            // The footer click wipes the stored keywords and reloads the list, which then shows
            // only the footer.
            if (footView != null) {
                footView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearHistory();
                        mAdapter.setDatas(getHistory());
                    }
                });
            }
        }
    }

    /**
     * Adapter for one result's media items, showing each item's name and icon with the arrow
     * hidden.
     */
    class SearchMediaAdapter extends FootSimpleRecyclerAdapter<MediaDetail> {

        @Override
        protected void bind(ViewHelper viewHelper, MediaDetail itemData, int position) {
            viewHelper.setText(R.id.tv_title, itemData.mName).isVisible(R.id.iv_arrow, false);
            ImageView imageView = (ImageView) viewHelper.getView(R.id.iv_icon);
            // The placeholder is set before queueing the image load so a recycled row does not
            // keep a previous row's icon while the new one loads.
            imageView.setImageResource(R.drawable.icon_media_default_big);
            ImageLoader.getInstance(mContext).addTask(itemData.mIconUrl, imageView);
        }

        @Override
        protected int createLayoutId() {
            return R.layout.layout_media_item;
        }

        public SearchMediaAdapter(Context context, List<MediaDetail> datas) {
            super(context, datas);
        }
    }

    /**
     * Adapter for search results, showing each result's title and cover with the arrow hidden.
     */
    class SearchAdapter extends FootSimpleRecyclerAdapter<SearchData> {

        @Override
        protected void bind(ViewHelper viewHelper, SearchData itemData, int position) {
            viewHelper.setText(R.id.tv_title, itemData.mTitle).isVisible(R.id.iv_arrow, false);
            ImageView imageView = (ImageView) viewHelper.getView(R.id.iv_icon);
            imageView.setImageResource(R.drawable.icon_media_default_big);
            // Same placeholder-then-load order as the media adapter, using the result's cover URL.
            ImageLoader.getInstance(mContext).addTask(itemData.mCover, imageView);
        }

        @Override
        protected int createLayoutId() {
            return R.layout.layout_media_item;
        }

        public SearchAdapter(Context context, List<SearchData> datas) {
            super(context, datas);
        }

    }

    /**
     * On success stores the token and enables the search box; on a request or JSON error it shows
     * a toast and the box stays disabled until a later resume succeeds.
     */
    private void getAccessToken() {
        MediaApiService.getAccessToken(new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getInstance().showToast(SearchActivity.this, R.string.media_fragment_get_token_error);
            }


            @Override
            public void onResponse(String response) {
                try {
                    JSONObject o = new JSONObject(response);
                    mAccessToken = o.getString("access_token");
                    mEdSearch.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getInstance().showToast(SearchActivity.this, R.string.media_fragment_get_token_json_error);

                }
            }
        });
    }
}
