/*
 * A channel of on-demand programs parsed from a JSON object, holding an icon URL from its
 * thumbnails and a paged programs URL. The page starts at 1 and changes only through
 * setCurpageAndRefreshUrl, which rebuilds mUrl. MediaDataManager uses this to move the page
 * forward on load more and back on error.
 */
package com.android.turingcat.discover.data.model;

import Communication.log.Logger;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcatlogic.util.imageLoader.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItemChannelData extends MediaItemData{

    private static final String TAG = "MediaItemChannelData";

    /**
     * These are the JSON keys fromJson reads; of the thumb keys, only KEY_400_THUMB is used there.
     */
    public static String KEY_TITLE = "title";
    public static String KEY_CATEGORY_ID = "category_id";
    public static String KEY_THUMBS = "thumbs";
    public static String KEY_200_THUMB = "200_thumb";
    public static String KEY_400_THUMB = "400_thumb";

    public int mCategoryId;
    public String mIconUrl;

    private int mCurpage = 1;

    @Override
    public void setIcon(@NonNull ImageView imageView) {
        // The big default drawable is shown first, and the remote icon is queued to replace it
        // when a context is available.
        imageView.setImageResource(R.drawable.icon_media_default_big);
        Context context = imageView.getContext();
        if (context != null) {
            ImageLoader.getInstance(context).addTask(mIconUrl, imageView);
        }
    }

    public static MediaItemChannelData fromJson(String json) {
        MediaItemChannelData channelData = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int id = jsonObject.getInt("id");
            String name = jsonObject.getString(KEY_TITLE);
            int categoryId = jsonObject.getInt(KEY_CATEGORY_ID);
            // thumbs is parsed again as its own object; a missing thumbs entry or KEY_400_THUMB
            // makes the whole result null.
            String thumbs = jsonObject.getString(KEY_THUMBS);
            JSONObject thumbsObj = new JSONObject(thumbs);
            String iconUrl = thumbsObj.getString(KEY_400_THUMB);
            channelData = new MediaItemChannelData();
            channelData.mId = id;
            channelData.mName = name;
            channelData.mCategoryId = categoryId;
            channelData.mIconUrl = iconUrl;
            // Every newly parsed channel starts at its first page of 30 programs; for example,
            // channel 42 gives channelondemands/42/programs/curpage/1/pagesize/30.
            channelData.mCurpage = 1;
            channelData.mUrl = "http://api.open.qingting.fm/v6/media/channelondemands/" + channelData.mId + "/programs/curpage/" + channelData.mCurpage + "/pagesize/30";
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG, e.getMessage());
        }
        return channelData;
    }

    /**
     * MediaDataManager calls this with getCurpage() + 1 before a load-more request and with
     * getCurpage() - 1 when that request fails; no lower bound is enforced.
     */
    public void setCurpageAndRefreshUrl(int curpage) {
        mCurpage = curpage;
        this.mUrl = "http://api.open.qingting.fm/v6/media/channelondemands/" + mId + "/programs/curpage/" + mCurpage + "/pagesize/30";
    }

    public int getCurpage() {
        return mCurpage;
    }
}
