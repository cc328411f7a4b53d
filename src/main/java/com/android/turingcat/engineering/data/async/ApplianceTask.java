/*
 * Looks up appliance records for a list of device ids on a background thread and hands them to a
 * callback on the main thread; release() clears the callback so a result that arrives later is
 * dropped.
 */
package com.android.turingcat.engineering.data.async;

import android.os.AsyncTask;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

public class ApplianceTask extends AsyncTask<List<Integer>, Void, List<SensorApplianceContent>> {

    public interface CallBack {
        void useApplianceDatas(List<SensorApplianceContent> data);
    }

    CallBack mCallBack;

    public ApplianceTask(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    protected List<SensorApplianceContent> doInBackground(List<Integer>... params) {
        DatabaseOperate db = DatabaseOperate.instance();
        List<SensorApplianceContent> result = new ArrayList<>();
        // Only the first argument is read, and a null list yields an empty result.
        List<Integer> temp = params[0];
        if (temp != null) {
            for (Integer id : temp) {
                SensorApplianceContent applianceContent = db.deviceDetailQuery(id);
                // Ids with no stored record are skipped, so ids [3, 7] with only 3 stored give a
                // one-item list.
                if (applianceContent != null) {
                    result.add(applianceContent);
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<SensorApplianceContent> sensorApplianceContents) {
        super.onPostExecute(sensorApplianceContents);
        if (mCallBack != null) {
            mCallBack.useApplianceDatas(sensorApplianceContents);
        }
    }

    public void release() {
        this.mCallBack = null;
    }
}
