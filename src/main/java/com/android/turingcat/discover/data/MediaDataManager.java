/*
 * Loads media lists for the discover screen from a source item and passes the results to one
 * Callback. The public methods build or reuse a MediaData, and the private loadData picks a loader
 * from the runtime type of mSourceData. Three loaders request the item's mUrl through
 * MediaApiService and parse a "data" JSON array into child items. Category-detail sources instead
 * copy their already parsed sub items. Paged sources (channels and sub-categories) keep the
 * current page inside the source item. loadMoreData advances that page before the request, and the
 * error path steps it back. Results are appended to mMediaItemDatas and reported with the LOAD or
 * LOAD_MORE tag that started the request.
 */
package com.android.turingcat.discover.data;

import Communication.log.Logger;

import android.support.annotation.NonNull;

import com.android.turingcat.discover.data.model.MediaData;
import com.android.turingcat.discover.data.model.MediaDetail;
import com.android.turingcat.discover.data.model.MediaItemCategoryData;
import com.android.turingcat.discover.data.model.MediaItemCategoryDetailData;
import com.android.turingcat.discover.data.model.MediaItemCategorySubData;
import com.android.turingcat.discover.data.model.MediaItemChannelData;
import com.android.turingcat.discover.data.model.MediaItemData;
import com.android.turingcat.discover.utils.MediaApiService;
import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaDataManager {

    public static final String TAG = "MediaDataManager";
    /**
     * These tags are passed through to Callback.onLoadData so the receiver can tell a first load,
     * which starts from an empty list, from an appended page.
     */
    public static final String LOAD = "load";
    public static final String LOAD_MORE = "load_more";

    /**
     * Receives every result and error; it is set once in the constructor, and each loader calls it
     * from its response handler.
     */
    private Callback mCallBack = null;

    public MediaDataManager(@NonNull Callback callBack) {
        mCallBack = callBack;
    }

    //    LOAD   ===>  1 2 3 4 5
    //  REFRESH  ===>
    //    LOAD   ===>  1 2
    //    LOAD   ===>  1 2 3
    public void loadData(MediaItemData mediaItemData, String refUrl) {
        // A new wrapper is made for each first load, so its list starts empty and the source item
        // keeps whatever page it currently has.
        MediaData mediaData = new MediaData();
        mediaData.mSourceData = mediaItemData;
        mediaData.mMediaItemDatas = new ArrayList<>();
        loadData(mediaData, refUrl, LOAD);
    }

    public void refreshData(MediaData mediaData, String refUrl) {
        // Paged sources go back to page 1 before loading. The existing items in
        // mediaData.mMediaItemDatas are cleared first so the reloaded results replace them.
        final MediaItemData mediaItemData = mediaData.mSourceData;
        // Only the two paged source types have a page to reset; other sources reload as they are.
        if (mediaItemData instanceof MediaItemChannelData) {
            ((MediaItemChannelData) mediaItemData).setCurpageAndRefreshUrl(1);
        } else if (mediaItemData instanceof MediaItemCategorySubData) {
            ((MediaItemCategorySubData) mediaItemData).setCurpageAndRefreshUrl(1);
        }
        // Because the list is cleared before the request, it stays empty while the request is in
        // flight and remains empty if the refresh fails.
        mediaData.mMediaItemDatas.clear();
        loadData(mediaData, refUrl, LOAD);
    }

    /**
     * Returns true only for the source types that loadMoreData can page, so callers can check this
     * before offering a load-more action.
     */
    public boolean canLoadMoreData(MediaData mediaData) {
        final MediaItemData mediaItemData = mediaData.mSourceData;
        return mediaItemData instanceof MediaItemChannelData
                || mediaItemData instanceof MediaItemCategorySubData;
    }

    public void loadMoreData(MediaData mediaData, String refUrl) {
        // A null wrapper is only logged, and neither onLoadData nor onError fires for it.
        if (mediaData == null) {
            Logger.d(TAG, "mediaData is null");
        } else {
            if (mediaData.mSourceData instanceof MediaItemChannelData) {
                MediaItemChannelData mMediaItemChannelData = (MediaItemChannelData) mediaData.mSourceData;
                // The page is advanced before the request so that mUrl already points at the next
                // page; for example, page 2 becomes page 3 and the URL ends in
                // curpage/3/pagesize/30. onError rolls the page back.
                mMediaItemChannelData.setCurpageAndRefreshUrl(mMediaItemChannelData.getCurpage() + 1);
                loadData(mediaData, refUrl, LOAD_MORE);
            } else if (mediaData.mSourceData instanceof MediaItemCategorySubData) {
                MediaItemCategorySubData mediaItemCategorySubData = (MediaItemCategorySubData) mediaData.mSourceData;
                mediaItemCategorySubData.setCurpageAndRefreshUrl(mediaItemCategorySubData.getCurpage() + 1);
                loadData(mediaData, refUrl, LOAD_MORE);
            } else {
                Logger.d(TAG, "无法加载更多");
            }
        }
    }

    /**
     * A source that matches none of the four types produces no request and no callback.
     */
    private void loadData(MediaData mediaData, String refUrl, String type) {
        if (mediaData.mSourceData instanceof MediaItemCategoryData) {
            loadDataFromCategoryData(mediaData, refUrl, type);
        } else if (mediaData.mSourceData instanceof MediaItemCategoryDetailData) {
            // This path runs synchronously, so onLoadData fires before loadData returns.
            loadDataFromCategoryDetailData(mediaData, refUrl, type);
        } else if (mediaData.mSourceData instanceof MediaItemCategorySubData) {
            loadDataFromCategorySubData(mediaData, refUrl, type);
        } else if (mediaData.mSourceData instanceof MediaItemChannelData) {
            loadDataFromChannelData(mediaData, refUrl, type);
        }
    }

    private void loadDataFromChannelData(MediaData mediaData, final String refUrl, final String type) {
        final MediaItemChannelData mediaItemChannelData = ((MediaItemChannelData) mediaData.mSourceData);
        MediaApiService.getDataFromApi(new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.d(TAG, e.getMessage());
                // Only a load-more failure steps the page back, so the next loadMoreData retries
                // the same page instead of skipping it. A failed first load or refresh leaves the
                // page unchanged.
                if (isLoadMore(type)) {
                    mediaItemChannelData.setCurpageAndRefreshUrl(mediaItemChannelData.getCurpage() - 1);
                }
                mCallBack.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "response \r\n " + response);
                // Items are collected locally and added with a single addAll after the loop, so a
                // parse error part-way through adds nothing.
                List<MediaItemData> mediaDetails = new ArrayList<>();
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    String datas = jsonObject.getString("data");
                    JSONArray jsonArray = new JSONArray(datas);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String jsonStr = jsonArray.getString(i);
                        // Each program takes the channel's icon URL, and the channel's name is
                        // stored as the program's artist.
                        MediaDetail mediaDetail = MediaDetail.fromJson(jsonStr, mediaItemChannelData.mIconUrl, mediaItemChannelData.mName);
                        // Entries that MediaDetail.fromJson cannot parse come back null and are
                        // skipped.
                        if (mediaDetail != null) {
                            mediaDetails.add(mediaDetail);
                        }
                    }
                    mediaData.mMediaItemDatas.addAll(mediaDetails);
                    mCallBack.onLoadData(mediaData, type);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.d(TAG, "onResponse \r\n " + response);
                    mCallBack.onLoadData(mediaData, type);
                }
            }
        }, mediaItemChannelData.mUrl, refUrl);
    }

    private void loadDataFromCategorySubData(MediaData mediaData, final String refUrl, final String type) {
        final MediaItemCategorySubData mediaItemCategorySubData = ((MediaItemCategorySubData) mediaData.mSourceData);
        MediaApiService.getDataFromApi(new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.d(TAG, e.getMessage());
                // This follows the same rollback rule as the channel loader: only a load-more
                // failure moves the page back by one.
                if (isLoadMore(type)) {
                    mediaItemCategorySubData.setCurpageAndRefreshUrl(mediaItemCategorySubData.getCurpage() - 1);
                }
                mCallBack.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "onResponse \r\n " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String datas = jsonObject.getString("data");
                    JSONArray jsonArray = new JSONArray(datas);
                    List<MediaItemData> mediaItemChannelDatas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String jsonStr = jsonArray.getString(i);
                        // Each entry becomes a channel item that starts at page 1 with its own
                        // programs URL; entries that fail to parse are skipped.
                        MediaItemChannelData channelData = MediaItemChannelData.fromJson(jsonStr);
                        if (channelData != null) {
                            mediaItemChannelDatas.add(channelData);
                        }
                    }
                    mediaData.mMediaItemDatas.addAll(mediaItemChannelDatas);
                    mCallBack.onLoadData(mediaData, type);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.d(TAG, e.getMessage());
                    mCallBack.onLoadData(mediaData, type);
                }
            }
        }, mediaItemCategorySubData.mUrl, refUrl);
    }

    private void loadDataFromCategoryDetailData(MediaData mediaData, final String refUrl, final String type) {
        MediaItemCategoryDetailData detailData = (MediaItemCategoryDetailData) mediaData.mSourceData;
        // No request is made because the sub items were parsed when this detail item was built.
        // Each call appends the same items again, and refreshData clears the list first so a
        // refresh does not duplicate them.
        mediaData.mMediaItemDatas.addAll(detailData.mSubDatas);
        mCallBack.onLoadData(mediaData, type);
    }

    private void loadDataFromCategoryData(final MediaData data, final String refUrl, final String type) {
        final MediaItemCategoryData categoryData = (MediaItemCategoryData) data.mSourceData;
        MediaApiService.getDataFromApi(new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Nothing is rolled back here because category sources have no page.
                Logger.d(TAG, "getCategoryDetailData :: onError \r\n " + e.getMessage());
                mCallBack.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                List<MediaItemData> categoryDetailDatas = new ArrayList<>();
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    String datas = jsonObject.getString("data");
                    final JSONArray jsonArray = new JSONArray(datas);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MediaItemCategoryDetailData mediaItemCategoryDetailData =
                                MediaItemCategoryDetailData.fromJson(jsonArray.getString(i), categoryData.mId);
                        if (mediaItemCategoryDetailData != null) {
                            categoryDetailDatas.add(mediaItemCategoryDetailData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.mMediaItemDatas.addAll(categoryDetailDatas);
                mCallBack.onLoadData(data, type);
            }
        }, categoryData.mUrl, refUrl);
    }

    public boolean isLoadMore(String type) {
        // Putting the constant first makes a null type return false instead of throwing.
        return LOAD_MORE.equals(type);
    }

    /**
     * onLoadData receives the same MediaData that was passed in, now holding the appended items.
     */
    public interface Callback {
        void onLoadData(MediaData mediaData, String type);

        void onError(Request request, Exception e);
    }
}
