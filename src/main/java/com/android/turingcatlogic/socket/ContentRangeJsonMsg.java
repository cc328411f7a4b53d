/*
 * Parses and rebuilds a small JSON object holding a url and an integer range. Missing keys become
 * an empty string and 0, and toString writes both fields back as JSON.
 */
package com.android.turingcatlogic.socket;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentRangeJsonMsg {
    public String url;
    public int range;

    public ContentRangeJsonMsg(String json) throws JSONException {
        JSONObject json_req;
        json_req = new JSONObject(json);
        this.url = json_req.optString("url");
        this.range = json_req.optInt("range");
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("range", range);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
