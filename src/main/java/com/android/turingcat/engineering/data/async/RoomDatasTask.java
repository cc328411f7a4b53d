/*
 * Builds a RoomData for every room the database returns, on a background thread, and passes the
 * list to a callback on the main thread unless release() has cleared it.
 */
package com.android.turingcat.engineering.data.async;

import android.os.AsyncTask;

import com.android.turingcat.engineering.data.model.RoomData;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;

import java.util.ArrayList;
import java.util.List;

public class RoomDatasTask extends AsyncTask<Void, Void, List<RoomData>> {

    public interface CallBack {
        void useRoomDatas(List<RoomData> roomDatas);
    }

    private CallBack mCallBack;

    public RoomDatasTask(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    protected List<RoomData> doInBackground(Void... params) {
        List<RoomData> roomDatas = new ArrayList<>();

        DatabaseOperate db = DatabaseOperate.instance();
        List<RoomContent> contents = db.roomsDetailQuery();
        for (RoomContent content : contents) {
            // Each RoomData.instance call runs its own appliance query per wall, so this loop
            // makes one room query plus one query per room and wall, all off the main thread.
            RoomData roomData = RoomData.instance(content);
            roomDatas.add(roomData);
        }

        return roomDatas;
    }

    @Override
    protected void onPostExecute(List<RoomData> roomDatas) {
        super.onPostExecute(roomDatas);
        if (mCallBack != null) {
            mCallBack.useRoomDatas(roomDatas);
        }
    }

    public void release() {
        this.mCallBack = null;
    }
}
