/*
 * A sub-category within a category whose URL lists its channels one page of 30 at a time. The page
 * number is kept in mCurpage and built into mUrl.
 */
package com.android.turingcat.discover.data.model;

import Communication.log.Logger;

import android.widget.ImageView;

import com.android.turingcat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItemCategorySubData extends MediaItemData {

    public static final String TAG = "MediaItemCategorySubData";

    public int mCategoryId;
    /**
     * The page starts at 1, and fromJson builds the first URL from this value.
     */
    private int mCurpage = 1;

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.icon_media_default_little);
    }

    public static MediaItemCategorySubData fromJson(String jsonStr, int categoryId) {
        MediaItemCategorySubData subData = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int id = jsonObject.getInt("id");
            String name = jsonObject.getString("name");
            subData = new MediaItemCategorySubData();
            subData.mId = id;
            subData.mName = name;
            subData.mCategoryId = categoryId;
            // For example, category 5, id 12 and page 1 give a path ending in
            // categories/5/channels/order/0/attr/12/curpage/1/pagesize/30.
            subData.mUrl = "http://api.open.qingting.fm/v6/media/categories/" + categoryId + "/channels/order/0/attr/" + subData.mId + "/curpage/" + subData.mCurpage + "/pagesize/30";
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG, e.getMessage());
        }
        return subData;
    }

    /**
     * This is the only way to change the page, and it rebuilds mUrl from mCategoryId and mId.
     * Changing those fields directly leaves mUrl out of date until this is called. No range check
     * is applied to curpage.
     */
    public void setCurpageAndRefreshUrl(int curpage) {
        mCurpage = curpage;
        this.mUrl = "http://api.open.qingting.fm/v6/media/categories/" + mCategoryId + "/channels/order/0/attr/" + mId + "/curpage/" + mCurpage + "/pagesize/30";
    }

    public int getCurpage() {
        return mCurpage;
    }
}
