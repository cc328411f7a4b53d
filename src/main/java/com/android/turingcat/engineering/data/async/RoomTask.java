/*
 * Loads one room by id on a background thread, wraps it as RoomData and delivers it to a callback
 * on the main thread unless release() has cleared it.
 */
package com.android.turingcat.engineering.data.async;

import android.os.AsyncTask;

import com.android.turingcat.engineering.data.model.RoomData;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;

public class RoomTask extends AsyncTask<Integer, Void, RoomData> {

    public interface CallBack {
        void useRoomData(RoomData data);
    }

    CallBack mCallBack;

    public RoomTask(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    protected RoomData doInBackground(Integer... params) {
        int roomId = params[0];
        DatabaseOperate db = DatabaseOperate.instance();
        RoomContent content = db.roomQueryFromRoomId(roomId);
        // If the query returns null, the callback gets the empty instance whose room id is
        // INVALIB_ROOM_ID rather than null.
        return RoomData.instance(content);
    }

    @Override
    protected void onPostExecute(RoomData roomData) {
        super.onPostExecute(roomData);
        if (mCallBack != null) {
            mCallBack.useRoomData(roomData);
        }
    }

    public void release() {
        this.mCallBack = null;
    }
}
