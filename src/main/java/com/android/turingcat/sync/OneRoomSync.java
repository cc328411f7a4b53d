/*
 * Stores one room: the "room" object becomes a RoomContent passed to roomUpdate. A missing key
 * prints the JSONException and skips the write. The return is 0 in both cases, adding no pending
 * work.
 */
package com.android.turingcat.sync;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.sync.ISync;

import org.json.JSONException;
import org.json.JSONObject;

public class OneRoomSync implements ISyncOperate {
    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        DatabaseOperate operate = DatabaseOperate.instance();
        try {

            JSONObject roomJson = jsonObject.getJSONObject("room");
            RoomContent roomContent = new RoomContent(roomJson);
            operate.roomUpdate(roomContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
