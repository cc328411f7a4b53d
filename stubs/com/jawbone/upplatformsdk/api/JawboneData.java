/*
 * Stand-in for the health-band SDK (see ApiManager): one day's figures from a trends reply, read
 * from a JSON object whose keys are the field names below.
 */
package com.jawbone.upplatformsdk.api;

import org.json.JSONException;
import org.json.JSONObject;

public class JawboneData {
    /** Day start in milliseconds, as text. */
    public String date;
    public String month;
    public String day;
    public int weight;
    public int moveStep;
    public int moveDistance;
    public int moveTotalCalories;
    public int sleepTime;
    public int sleepSoundTime;
    public int sleepAwakeTimes;

    public JawboneData(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        date = o.optString("date", "0");
        month = o.optString("month");
        day = o.optString("day");
        weight = o.optInt("weight");
        moveStep = o.optInt("moveStep");
        moveDistance = o.optInt("moveDistance");
        moveTotalCalories = o.optInt("moveTotalCalories");
        sleepTime = o.optInt("sleepTime");
        sleepSoundTime = o.optInt("sleepSoundTime");
        sleepAwakeTimes = o.optInt("sleepAwakeTimes");
    }
}
