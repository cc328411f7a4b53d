/*
 * Replaces the locally stored card list with the one in a response. It clears the list through
 * DatabaseOperate, converts each "cardPackage" element to a CardContent and inserts them all in
 * one batch. Returns 0, so it adds no pending work to the callback handler.
 */
package com.android.turingcat.sync;

import LogicLayer.Domain.CardProfile;

import com.alibaba.fastjson.JSON;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.sync.ISync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListSync implements ISyncOperate {

    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        DatabaseOperate databaseOperate = DatabaseOperate.instance();
        try {
            // The clear runs before the array is read, so if "cardPackage" is missing, the
            // JSONException comes after the clear and nothing is inserted.
            databaseOperate.clearCardList();
            //获取卡片列表
            JSONArray cardListJsonArray = jsonObject.getJSONArray("cardPackage");
            List<CardContent> cardContentList = new ArrayList<CardContent>();
            for (int i = 0; i < cardListJsonArray.length(); i++) {
                String strCardProfile = cardListJsonArray.get(i).toString();
                // Each element is turned back into a JSON string so fastjson can bind it to
                // CardProfile.
                CardProfile cardProfile = JSON.parseObject(strCardProfile, CardProfile.class);

                CardContent cardContent = cardProfile.toCardContent();
                cardContentList.add(cardContent);
            }

            databaseOperate.insertCardList(cardContentList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
