/*
 * Runs AdUtil.queryAd on a background thread and hands the resulting list to a Callback on the
 * main thread in onPostExecute. queryAd is static, so the same query can also be run synchronously
 * without the task.
 */
package com.android.turingcat.discover.utils;

import android.os.AsyncTask;

import com.android.turingcatlogic.ad.AdUtil;
import com.android.turingcatlogic.database.AdContent;

import java.util.List;

public class AdAsyncTask extends AsyncTask<Void, Void, List<AdContent>> {

    Callback mCallback;

    public AdAsyncTask(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected List<AdContent> doInBackground(Void... params) {
        return queryAd();
    }

    @Override
    protected void onPostExecute(List<AdContent> deviceAdItems) {
        super.onPostExecute(deviceAdItems);
        // The query result is passed on unchanged.
        mCallback.onPostAdData(deviceAdItems);
    }

    public static List<AdContent> queryAd() {
        return AdUtil.queryAd(7);
    }

    public interface Callback{
        void onPostAdData(List<AdContent> adItems);
    }
}
