/*
 * Reconciles rooms against a "roomArray" listing in the same way as the device list. All received
 * room IDs go to roomMinus, and each ID that roomTimeCompare flags is fetched through
 * ISync.getOneRoom. The count returned is the number of those fetches, which the callback handler
 * adds to its pending counter.
 */
package com.android.turingcat.sync;

import Communication.log.Logger;

import LogicLayer.Domain.RoomSimpleInfo;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.sync.ISync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步房间列表
 */
public class RoomListSync implements ISyncOperate {
    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        int count = 0;
        DatabaseOperate operate = DatabaseOperate.instance();
        List<Integer> updateRoomList = new ArrayList<Integer>();
        List<Integer> roomList = new ArrayList<Integer>();
        try {
            JSONArray roomArray = jsonObject.getJSONArray("roomArray");
            Logger.d("sync", "sync room list: " + roomArray.length());
            for (int i = 0; i < roomArray.length(); i++) {
                JSONObject roomJsonObject = roomArray.getJSONObject(i);
                RoomSimpleInfo roomInfo = new RoomSimpleInfo(roomJsonObject);
                roomList.add(roomInfo.roomID);
                // roomID is recorded before the comparison, so every listed room reaches roomMinus
                // whether or not it is fetched again.
                if (operate.roomTimeCompare(roomInfo.roomID, roomInfo.modifyTime)) {
                    updateRoomList.add(roomInfo.roomID);
                }
            }
            operate.roomMinus(roomList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after a JSONException, so rooms queued before the failing element are
        // still requested.
        count += updateRoomList.size();
        for (Integer roomID : updateRoomList) {
            iSync.getOneRoom(roomID);
        }
        return count;
    }
}
