/*
 * Envelope of a type code, a content string and a device_from number. It can be built directly or
 * parsed from JSON, and toString turns it back into JSON.
 */
package com.android.turingcatlogic.socket;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessage {
    public int type;
    public String content;
    public int device_from;

    /**
     * content starts empty rather than null, and device_from stays 0 in both int constructors.
     */
    public JsonMessage(int type) {
        this.type = type;
        this.content = "";
    }

    public JsonMessage(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public JsonMessage(String json) throws JSONException {
        JSONObject json_req;
        json_req = new JSONObject(json);
        // optInt and optString give 0 and an empty string for missing keys; only malformed JSON
        // throws.
        this.type = json_req.optInt("type");
        this.device_from = json_req.optInt("device_from");
        this.content = json_req.optString("content");
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("content", content);
            json.put("device_from", device_from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
