/*
 * Handles paged situation listings. One shared instance keeps every profile ID seen across pages.
 * Each page queues changed profiles for ISync.getOneSituation, and while "end" is 0 it asks for
 * the next page using the response's offset. On the last page the collected IDs go to
 * situationMinus and the list is reset. The returned count is the number of follow-up requests
 * made.
 */
package com.android.turingcat.sync;

import Communication.log.Logger;

import LogicLayer.Domain.RoomProfileSimpleInfo;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.sync.ISync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SituationListSync implements ISyncOperate {

    /**
     * Shared so that the ID list survives between page callbacks; SyncFactory hands out this
     * instance for its command.
     */
    private static SituationListSync instance;
    /**
     * 同步情景列表的时候，把所有情景ID放到这个列表里面
     */
    private List<Integer> situationList;


    // Private constructor prevents instantiation from other classes
    private SituationListSync() {
    }

    /**
     * Synchronized so that two first calls cannot build two instances with separate ID lists.
     */
    public synchronized static SituationListSync getInstance() {
        if (instance == null) {
            instance = new SituationListSync();
            instance.situationList = new ArrayList<Integer>();
        }
        return instance;
    }

    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        int count = 0;
        DatabaseOperate operate = DatabaseOperate.instance();
        List<Integer> updateProfileList = new ArrayList<Integer>();
        try {
            JSONArray profileList = jsonObject.getJSONArray("profileArray");
            // A page whose start (offset less its length) is 0 begins a new full sync: IDs left
            // from one whose last page never came are dropped.
            if (jsonObject.optInt("offset", 0) - profileList.length() <= 0) {
                // For example, offset 20 with 20 items gives 0 and clears the list; offset 40 with
                // 20 items gives 20 and keeps the earlier IDs.
                situationList.clear();
            }
            for (int i = 0; i < profileList.length(); i++) {
                JSONObject profileJSONObject = profileList.getJSONObject(i);
                RoomProfileSimpleInfo profileSimpleInfo = new RoomProfileSimpleInfo(profileJSONObject);
                int profileID = profileSimpleInfo.profileID;
                if (operate.situationCompare(profileID, profileSimpleInfo.modifyTime)) {
                    updateProfileList.add(profileID);
                }
                situationList.add(profileID);
            }
            // A missing "end" defaults to 1, so a page without it is treated as the last one.
            if (jsonObject.optInt("end", 1) == 0) {
                int offset = jsonObject.optInt("offset", 0);
                iSync.getSituationList(offset);
                // This counts the page just requested, on top of one for each changed profile.
                count += 1;
            } else {
                operate.situationMinus(situationList);
                situationList.clear();
            }
        } catch (JSONException e) {
            Logger.e("Tony", "SituationListSync Exception:" + jsonObject);
            e.printStackTrace();
        }
        count += updateProfileList.size();
        //同步更新的情景模式
        for (Integer profileID : updateProfileList) {
            iSync.getOneSituation(profileID);
        }
        return count;
    }
}
