/*
 * Writes the room-to-template pairing from each "activeProfile" entry. An ActiveProfile is parsed,
 * and its roomID and profileTemplateID go into a RoomSetContent saved with roomSetUpdate. Returns
 * 0, adding no pending work.
 */
package com.android.turingcat.sync;

import LogicLayer.Domain.ActiveProfile;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomSetContent;
import com.android.turingcatlogic.sync.ISync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSetListSync implements ISyncOperate {
    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        DatabaseOperate operate = DatabaseOperate.instance();

        try {
            JSONArray activeProfileArray = jsonObject.getJSONArray("activeProfile");
            for (int i = 0; i < activeProfileArray.length(); i++) {
                ActiveProfile activeProfile = new ActiveProfile(activeProfileArray.getJSONObject(i));
                RoomSetContent roomSetContent = new RoomSetContent(activeProfile.roomID, activeProfile.profileTemplateID);
                // Each entry is written as soon as it is read, so a JSONException keeps the
                // entries already saved and drops the rest.
                operate.roomSetUpdate(roomSetContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
