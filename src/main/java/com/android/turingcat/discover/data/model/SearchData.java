/*
 * A search hit parsed from "id", "cover" and "title", paged through the same programs URL pattern
 * as a channel, 30 items per page.
 */
package com.android.turingcat.discover.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchData {

    public int mCurpage;
    public int mId;
    public String mCover;
    public String mTitle;
    public String mUrl;

    public static SearchData fromJson(String json) {
        SearchData data = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int id = jsonObject.getInt("id");
            String cover = jsonObject.getString("cover");
            String title = jsonObject.getString("title");
            // The object is built only after all three keys are read, so a JSON error returns
            // null. The URL is then set through setCurpageAndRefreshUrl so it matches page 1.
            data = new SearchData();
            data.mId = id;
            data.mCover = cover;
            data.mTitle = title;
            data.mCurpage = 1;
            data.setCurpageAndRefreshUrl(data.mCurpage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void setCurpageAndRefreshUrl(int curpage) {
        mCurpage = curpage;
        this.mUrl = "http://api.open.qingting.fm/v6/media/channelondemands/" + mId + "/programs/curpage/" + mCurpage + "/pagesize/30";
    }

    public int getCurpage() {
        return mCurpage;
    }
}
