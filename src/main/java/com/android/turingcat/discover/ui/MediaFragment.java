/*
 * Shows a browsable media catalogue in a recycler list, letting the user step down into categories
 * and back up again. When the view is created it first fetches an access token, and the token's
 * response then triggers loading the top-level categories. Deeper pages are requested through
 * MediaDataManager, which answers through onLoadData or onError. Each newly opened page is chained
 * to the one before it via mPreMediaData, and mMediaData, the current page, is shared by the back,
 * click and load-more handlers. Picking a playable item hands the whole current list and the
 * clicked position to the host activity's Callback.
 */
package com.android.turingcat.discover.ui;

import Communication.log.Logger;

import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.dialogfragment.WaitingDialog;
import com.android.turingcat.discover.adapter.MediaItemAdapter;
import com.android.turingcat.discover.data.MediaDataManager;
import com.android.turingcat.discover.data.model.MediaData;
import com.android.turingcat.discover.data.model.MediaDetail;
import com.android.turingcat.discover.data.model.MediaItemCategoryData;
import com.android.turingcat.discover.data.model.MediaItemData;
import com.android.turingcat.discover.ui.widget.LinearLoadMoreRecyclerView;
import com.android.turingcat.discover.utils.MediaApiService;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.android.turingcatlogic.util.NetworkUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaFragment extends AbstractBaseFragment implements MediaDataManager.Callback {
    public static final String TAG = "MediaFragment";

    private LinearLoadMoreRecyclerView mRvDatas;

    /**
     * Set in onAttach by casting the host activity, so the host must implement Callback.
     */
    private Callback mCallBack;
    private MediaItemAdapter mAdapter;
    private WaitingDialog mWaitingDialog;

    /**
     * Current page and head of a chain that runs back through mPreMediaData; it stays null until
     * the category response arrives.
     */
    private MediaData mMediaData = null;
    private MediaDataManager mMediaDataManager;
    private View mWarningV;
    private TextView mTvWaring;

    private View mVClose;

    /**
     * Filled in by the token response and passed to every later data request made by this
     * fragment.
     */
    private  String mAccessToken;

    public static MediaFragment instance() {
        return new MediaFragment();
    }

    public interface Callback {
        void backFromMediaFragment();

        void playFromMediaFragment(List<MediaDetail> datas, int position);

        void searchFromMediaFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement Callback.
        mCallBack = (Callback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media, container, false);
    }

    private Button mSearchV;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMediaDataManager = new MediaDataManager(this);
        // bar
        view.findViewById(R.id.initial_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the current page has a predecessor, step back to it and redraw it; at the
                // root page, leave the fragment instead.
                if (backMediaData()) {
                    isShowCloseView(mMediaData);
                    refresh(mMediaData);
                } else {
                    mCallBack.backFromMediaFragment();
                }
            }
        });
        ((TextView) view.findViewById(R.id.initial_top_title)).setText(R.string.qingting_fm);
        // list
        mRvDatas = (LinearLoadMoreRecyclerView) view.findViewById(R.id.rv_datas);
        mRvDatas.setLayoutManager(new LinearLayoutManager(mContext));
        mRvDatas.setLoadMoreListener(new LinearLoadMoreRecyclerView.loadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more requests extend the current page; onLoadData sees a load-more type and
                // so does not push a new page.
                mMediaDataManager.loadMoreData(mMediaData, mAccessToken);
            }
        });
        mRvDatas.initLoadMore();
        mRvDatas.setLoadMoreView(R.layout.item_footer_media_fragment);

        mRvDatas.setHasFixedSize(true);//不必担心recyclerview大小的变化
        mAdapter = new MediaItemAdapter(mContext, null);
        mWaitingDialog = new WaitingDialog(mContext);
        mAdapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The close view is hidden on every click; only the back handler shows it again,
                // through isShowCloseView.
                mVClose.setVisibility(View.GONE);
                MediaItemData itemData = mAdapter.getItemData(position);
                // A MediaDetail is playable: the whole page becomes the play list, and position
                // indexes the same list because obtainPlayList keeps adapter order.
                if (itemData instanceof MediaDetail) {
                    List<MediaDetail> datas = obtainPlayList();
                    mCallBack.playFromMediaFragment(datas, position);
                } else {
                    // The dialog shown here is dismissed in onLoadData or in onError.
                    mWaitingDialog.show();
                    mMediaDataManager.loadData(itemData, mAccessToken);
                }
            }
        });
        mRvDatas.setAdapter(mAdapter);
        mWarningV = view.findViewById(R.id.ll_warning);
        mTvWaring = (TextView) view.findViewById(R.id.tv_warning);

        // close bt
        mVClose = view.findViewById(R.id.ic_close);
        mVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.backFromMediaFragment();
            }
        });

        // searchbt
        mSearchV = (Button) view.findViewById(R.id.initial_top_search);
        mSearchV.setVisibility(View.VISIBLE);
        mSearchV.setBackgroundResource(R.drawable.ic_search_bold);
        mSearchV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.searchFromMediaFragment();
            }
        });

        // Called last, after the dialog and adapter exist, because the token callback goes on to
        // use both through getCategoryData and refresh.
        getAccessToken();
    }

    /**
     * Shown only two or more levels below the root: in root ← A ← B, page B sees A and root and
     * shows it, while page A has no grandparent and hides it.
     */
    private void isShowCloseView(MediaData media) {
        if (media.mPreMediaData == null ||  media.mPreMediaData.mPreMediaData == null)
            mVClose.setVisibility(View.GONE);
        else
            mVClose.setVisibility(View.VISIBLE);
    }

    /**
     * Casts every item on the page, so a clicked page must hold only MediaDetail items; a mixed
     * page would throw ClassCastException here.
     */
    private List<MediaDetail> obtainPlayList() {
        List<MediaItemData> mediaItemDatas = mAdapter.getDatas();

        List<MediaDetail> playList = new ArrayList<>();
        for (MediaItemData d : mediaItemDatas) {
            MediaDetail de = (MediaDetail) d;
            playList.add(de);
        }
        return playList;
    }

    @Override
    public void onError(Request request, Exception e) {
        Logger.d(TAG, e.getMessage());
        mWaitingDialog.dismiss();
        // Ends the footer's loading state on failure so the list does not stay in loading mode.
        if (mRvDatas.isLoading()){
            mRvDatas.onLoadFinish();
        }
        ToastUtils.getInstance().showToast(mContext, R.string.media_get_data_error);
    }

    @Override
    public void onLoadData(MediaData data, String type) {
        mWaitingDialog.dismiss();
        // Only a fresh page is pushed onto the back chain; after a load-more, mMediaData keeps
        // pointing at the current page.
        if (!mMediaDataManager.isLoadMore(type)) {
            linkMediaData(data);
        }

        if (mRvDatas.isLoading()){
            mRvDatas.onLoadFinish();
        }

        refresh(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume; the same warning view is reused by refresh to show the no-data
        // message.
        if(NetworkUtil.hasInternet(mContext)) {
            mWarningV.setVisibility(View.GONE);
        } else {
            mWarningV.setVisibility(View.VISIBLE);
            mTvWaring.setText(R.string.network_useless);
        }
    }

    private void getAccessToken() {
        MediaApiService.getAccessToken(new OkHttpClientManager.ResultCallback<String>(){
            @Override
            public void onError(Request request, Exception e){
                Logger.d(TAG, "getAccessToken :: onError \r\n " + e.getMessage());
                ToastUtils.getInstance().showToast(mContext, R.string.media_fragment_get_token_error);
            }

            public void onResponse(String response){
                // the response carries the access token, so it is not logged
                Logger.d(TAG, "getAccessToken :: onResponse");
                try {
                    JSONObject o = new JSONObject(response);
                    // getString throws if the key is missing; the catch below then shows a toast
                    // and categories are never requested.
                    mAccessToken = o.getString("access_token");
                    getCategoryData(mAccessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.d(TAG, e.getMessage());
                    ToastUtils.getInstance().showToast(mContext, R.string.media_fragment_get_token_json_error);
                }
            }
        });
    }

    private void getCategoryData(String accessToken) {
        mWaitingDialog.show();
        MediaApiService.getCategoryData(new OkHttpClientManager.ResultCallback<String>(){
            @Override
            public void onError(Request request, Exception e){
                // On failure the dialog is dismissed and the error logged, but no toast is shown
                // and the list stays as it was.
                mWaitingDialog.dismiss();
                Logger.d(TAG, "getCategoryData :: onError \r\n " + e.getMessage());
            }

            public void onResponse(String response){
                mWaitingDialog.dismiss();

                Logger.d(TAG, "getCategoryData :: onResponse \t\n " + response);
                List<MediaItemData> mediaItemDatas = new ArrayList<MediaItemData>();
                try {
                    JSONObject object = new JSONObject(response);
                    String datas = object.getString("data");
                    JSONArray array = new JSONArray(datas);
                    // Entries for which fromJsonStr returns null are skipped instead of aborting
                    // the loop.
                    for (int i = 0; i < array.length(); i++) {
                        MediaItemCategoryData data = MediaItemCategoryData.fromJsonStr(array.getString(i));
                        if (data != null)
                            mediaItemDatas.add(data);
                    }
                } catch (JSONException e) {
                    // A parse error keeps whatever categories were parsed so far; the page is
                    // still built and may be empty, which shows the no-data warning.
                    e.printStackTrace();
                    Logger.d(TAG, e.getMessage());
                }
                MediaData mediaData = new MediaData();
                mediaData.mMediaItemDatas = mediaItemDatas;
                // With mMediaData still null, this becomes the root page of the chain.
                linkMediaData(mediaData);
                refresh(mMediaData);
            }
        }, accessToken);
    }

    /**
     * Moves mMediaData to the previous page and returns true only when one exists; the left page
     * is no longer referenced from here.
     */
    private boolean backMediaData() {
        boolean can = false;
        if (mMediaData != null && mMediaData.mPreMediaData != null) {
            can = true;
            mMediaData = mMediaData.mPreMediaData;
        }
        return can;
    }

    private void linkMediaData(MediaData data) {
        if (mMediaData != null) {
            // The new page points back to the current one, so backMediaData can return to it.
            data.mPreMediaData = mMediaData;
        }
        mMediaData = data;
    }

    private void refresh(MediaData data) {
        // An empty page shows the no-data warning; otherwise the warning is hidden, which also
        // hides a network warning set in onResume.
        if (data.mMediaItemDatas.size() == 0) {
            mWarningV.setVisibility(View.VISIBLE);
            mTvWaring.setText(R.string.no_data);
        } else {
            mWarningV.setVisibility(View.GONE);
        }
        // Reads mMediaData rather than data, so whether load-more is allowed always follows the
        // current page in the chain.
        mRvDatas.setCanLoadMore(mMediaDataManager.canLoadMoreData(mMediaData));
        mAdapter.setDatas(data.mMediaItemDatas);
    }
}
