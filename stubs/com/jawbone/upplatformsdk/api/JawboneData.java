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
        JSONObject record = new JSONObject(json);
        date = record.optString("date", "0");
        month = record.optString("month");
        day = record.optString("day");
        weight = record.optInt("weight");
        moveStep = record.optInt("moveStep");
        moveDistance = record.optInt("moveDistance");
        moveTotalCalories = record.optInt("moveTotalCalories");
        sleepTime = record.optInt("sleepTime");
        sleepSoundTime = record.optInt("sleepSoundTime");
        sleepAwakeTimes = record.optInt("sleepAwakeTimes");
    }
}
