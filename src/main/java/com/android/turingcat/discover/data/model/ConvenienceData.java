/*
 * Parses one JSON object into a named entry with a logo URL and a target URL, read from the keys
 * "name", "logo_url" and "url".
 */
package com.android.turingcat.discover.data.model;

import Communication.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvenienceData {

    public static final String TAG = "ConvenienceData";

    public static final String JSON_IMG_URL = "logo_url";
    public static final String JSON_NAME = "name";
    public static final String JSON_CONTENT_URL = "url";

    public String name;
    public String logo_url;
    public String url;

    public static ConvenienceData fromJson(String jsonStr){
        ConvenienceData data = null;
        try {
            // The object is created before parsing, so a JSON error still returns it. Fields read
            // before the failing key stay set and the rest stay null, and the method does not
            // return null.
            data = new ConvenienceData();
            JSONObject jsonObject = new JSONObject(jsonStr);
            data.name = jsonObject.getString(JSON_NAME);
            data.logo_url = jsonObject.getString(JSON_IMG_URL);
            data.url = jsonObject.getString(JSON_CONTENT_URL);
            Logger.d(TAG, data.toString());
        } catch (JSONException e) {
            Logger.d(TAG, e.getMessage());
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public String toString() {
        return "name = " + name + " :: logo_url = " + logo_url + " :: url = " + url;
    }
}
