/*
 * Top-level media category parsed from an object with "id" and "name"; its URL is the category
 * endpoint ending in that id. Its icon is always the small default drawable.
 */
package com.android.turingcat.discover.data.model;

import Communication.log.Logger;

import android.widget.ImageView;

import com.android.turingcat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItemCategoryData extends MediaItemData {

    public static final String TAG = "MediaItemCategoryData";

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.icon_media_default_little);
    }

    public static MediaItemCategoryData fromJsonStr(String jsonStr) {
        MediaItemCategoryData categoryData = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int id = jsonObject.getInt("id");
            String name = jsonObject.getString("name");
            // The object is created only after both keys are read, so any JSON error returns null,
            // and callers skip it.
            categoryData = new MediaItemCategoryData();
            categoryData.mId = id;
            categoryData.mName = name;
            categoryData.mUrl = "http://api.open.qingting.fm/v6/media/categories/" + categoryData.mId;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG, e.getMessage());
        }
        return categoryData;
    }

}
