/*
 * Stores one situation: the "profile" object becomes a SituationContent written with
 * situationUpdateWithDetails. A missing key prints the JSONException and skips the write. The
 * return is always 0, so no pending work is added.
 */
package com.android.turingcat.sync;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.sync.ISync;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步指定情景模式
 */
public class OneSituationSync implements ISyncOperate {
    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        try {
            JSONObject situationJson = jsonObject.getJSONObject("profile");
            SituationContent situationContent = new SituationContent(situationJson);
            DatabaseOperate operate = DatabaseOperate.instance();
            operate.situationUpdateWithDetails(situationContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
