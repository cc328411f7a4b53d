/*
 * A group inside a category, parsed with its nested "values" array already turned into
 * sub-category items. When this group is the source, MediaDataManager lists those items directly
 * without a request.
 */
package com.android.turingcat.discover.data.model;

import Communication.log.Logger;

import android.widget.ImageView;

import com.android.turingcat.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaItemCategoryDetailData extends MediaItemData {

    public static final String TAG = "MediaItemCategoryDetailData";

    /**
     * fromJson fills this list; an instance made with the plain constructor leaves it null.
     */
    public List<MediaItemData> mSubDatas;
    public int mCategoryId;
    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.icon_media_default_little);
    }

    /**
     * id is the parent category's id. It is stored as mCategoryId and passed to each sub item for
     * its URL, while mId is the group's own id from the JSON.
     */
    public static MediaItemCategoryDetailData fromJson(String jsonStr, int id) {
        MediaItemCategoryDetailData data = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int sourceId = jsonObject.getInt("id");
            String sourceName = jsonObject.getString("name");
            String values = jsonObject.getString("values");
            JSONArray jsonArray = new JSONArray(values);
            List<MediaItemData> subDatas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaItemCategorySubData subData = MediaItemCategorySubData.fromJson(jsonArray.getString(i), id);
                // Sub items that fail to parse are dropped, but a missing "id", "name" or "values"
                // on the group makes the whole result null.
                if (subData != null) {
                    subDatas.add(subData);
                }
            }
            data = new MediaItemCategoryDetailData();
            data.mId = sourceId;
            data.mName = sourceName;
            data.mSubDatas = subDatas;
            data.mCategoryId = id;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG, e.getMessage());
        }
        return data;
    }
}
