/*
 * Process-wide store for health data fetched by the runnables: trend lists keyed by bucket code,
 * plus the user's profile fields. handleData and handlerBaseData parse response maps into this
 * state and then notify the registered listener. The getters and status() read that state back.
 * Two init flags record whether week trends and base data have arrived, and reset clears both
 * flags and all trend lists. No method is synchronized, so callback writers and readers share the
 * map without locking.
 */
package com.android.turingcatlogic.health;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.google.gson.internal.LinkedTreeMap;
import com.jawbone.upplatformsdk.api.JawboneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthDataProvider {

    private String firstName;
    private String lastName;
    private String imageUrl;
    private int weight;
    private int height;

    public static final String URL_PRE = "http://jawbone.com/";

    /**
     * These values are also the bucket_size codes the runnables send; KEY_WEEK's "d" matches the
     * base runnable's query.
     */
    public static final String KEY_WEEK = "d";
    public static final String KEY_MONTH = "w";
    public static final String KEY_YEAR = "m";

    public static final String[] CYCLE = {KEY_WEEK, KEY_MONTH, KEY_YEAR};

    /**
     * Codes returned by status(); loading is 0, below both settled states.
     */
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_NORMAL = 2;

    /**
     * Created eagerly; instance() always returns this same object.
     */
    private static HealthDataProvider singleton = new HealthDataProvider();
    /**
     * Maps a CYCLE key to the list parsed from the latest successful response for that key. A key
     * is absent until its first response, which status() reports as loading.
     */
    private Map<String, List<JawboneData>> healthData = new HashMap<>();

    private boolean baseDataInit = false;
    private boolean healthDataInit = false;
    private IHealthRefresh iHealthRefresh;
    private IHealthBaseRefresh iHealthBaseRefresh;

    public boolean isBaseDataInit() {
        return baseDataInit;
    }

    public boolean isHealthDataInit() {
        return healthDataInit;
    }

    public void setHealthRefresh(IHealthRefresh iHealthRefresh) {
        this.iHealthRefresh = iHealthRefresh;
    }

    public void setHealthBaseRefresh(IHealthBaseRefresh iHealthBaseRefresh) {
        this.iHealthBaseRefresh = iHealthBaseRefresh;
    }

    public static HealthDataProvider instance() {
        return singleton;
    }

    public void handleData(String flag, LinkedTreeMap data) {
        List<JawboneData> dataList = new ArrayList<>();

        // The body must hold a "data" object that itself has a "data" array; each array element's
        // string form builds one JawboneData.
        JSONObject jsonObject = new JSONObject(data);
        try {
            jsonObject = jsonObject.getJSONObject("data");
            // The value is discarded, but a missing "earliest" throws JSONException, so the whole
            // response is dropped before anything is stored.
            jsonObject.getString("earliest");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JawboneData jawboneData = new JawboneData(jsonArray.getString(i));
                dataList.add(jawboneData);
            }
            // Replaces any earlier list for this key. An empty array stores an empty list, which
            // status() turns into STATUS_EMPTY.
            healthData.put(flag, dataList);

            // The listener runs before healthDataInit is set, so on the first week response it
            // still sees isHealthDataInit() as false.
            if (iHealthRefresh != null) {
                iHealthRefresh.onRefresh();
            }
            if (flag.equals(KEY_WEEK)) {
                healthDataInit = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handlerBaseData(LinkedTreeMap data) {
        JSONObject jsonObject = new JSONObject(data);
        try {
            jsonObject = jsonObject.getJSONObject("data");
            // A missing field throws and stops here: fields already assigned keep their new
            // values, and baseDataInit and the listener are skipped.
            firstName = jsonObject.getString("first");
            lastName = jsonObject.getString("last");
            // The image value is appended to the URL_PRE prefix.
            imageUrl = URL_PRE + jsonObject.getString("image");
            weight = jsonObject.getInt("weight");
            height = jsonObject.getInt("height");

            if (iHealthBaseRefresh != null) {
                iHealthBaseRefresh.onBaseRefresh();
            }
            baseDataInit = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<JawboneData> getData(String key) {
        return healthData.get(key);
    }

    /**
     * Indexes the week list; throws if no week data has been stored yet or i is out of range.
     */
    public JawboneData getData(int i) {
        return healthData.get(KEY_WEEK).get(i);
    }

    public int getSize() {
        return healthData.get(KEY_WEEK).size();
    }

    /**
     * Checks run in order. Example: a stored token and key "w" never fetched gives 0 (loading); a
     * stored token with an empty "w" list gives 1.
     */
    public int status(String key) {
        String accessToken = PreferenceManager.getDefaultSharedPreferences(App.context).getString("access_token",
                null);

        if (accessToken == null) {
            return STATUS_EMPTY;
        } else if (healthData.get(key) == null) {
            return STATUS_LOADING;
        } else if (healthData.get(key).size() == 0) {
            return STATUS_EMPTY;
        }
        return STATUS_NORMAL;
    }

    public String getName() {
        // First and last names are joined with no separator; empty or null parts are skipped, so
        // both missing gives "".
        String name = "";
        if (!TextUtils.isEmpty(firstName)) {
            name += firstName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            name += lastName;
        }
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Profile fields and listeners are kept; only the flags and trend lists are cleared.
     */
    public void reset() {
        baseDataInit = false;
        healthDataInit = false;
        healthData.clear();
    }
}
