/*
 * Declares the sync requests a client can make for rooms, devices, situations, the user, the
 * controller, rules, cards and type lists. Every method returns void, so results must come back
 * another way; BaseSync uses its callback handler for this.
 */
package com.android.turingcatlogic.sync;

public interface ISync {
     void getRoomList();

    void getDeviceList();

     void getSituationList(int start);

     void getSituationDetailList(int start);

     void getOneRoom(int roomId);

     void getOneDevice(int deviceId);

     void getOneSituation(int situationId);

     void getOneSituationDetail(int situationDetailId);

     void getUserInfo();

     void getTemplateList();

     void getRoomSituation();

     void getCtrlInfo();

     void getSmartLinkRuleList();

     void getRoomSetList();

     void getCardList();

     void getRoomTypeList();

     void getDeviceTypeList();
}
