/*
 * Sends the sync requests that ISync declares by passing each one to the CmdInterface singleton,
 * together with the one callback handler given to the constructor, so every request from an
 * instance gets the same handler. Requests about the home carry the bound controller id from
 * SystemSetting, which is read again on each call. The user id for getUserInfo is read only once,
 * at construction. The room type and device type list requests send a modify time stored through
 * SPUtils instead.
 */
package com.android.turingcatlogic.sync;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;

public class BaseSync implements ISync {

    /**
     * Passed to every request as its callback.
     */
    private ICallBackHandler handler;
    /**
     * Captured once when the object is built, so a later change of the logged-in user is not seen
     * here.
     */
    private int userId;

    public BaseSync(ICallBackHandler handler) {
        this.handler = handler;
        // The current user config and its login info must already exist when the object is built.
        userId = SystemSetting.getInstance().getCurrentUserConfig().getUserLoginInfo().getUserID();
    }

    /**
     * Read on every call rather than cached, so a change to the bound controller applies from the
     * next request on.
     */
    private int getCtrlId() {
        return SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
    }

    @Override
    public void getRoomList() {
        CmdInterface.instance().getAllRoomsList(getCtrlId(), handler);
    }

    @Override
    public void getDeviceList() {
        CmdInterface.instance().getAllDevicesList(getCtrlId(), handler);
    }

    @Override
    public void getSituationList(int start) {
        // The start value is passed through unchanged.
        CmdInterface.instance().getAllProfilesList(getCtrlId(), start, handler);
    }

    @Override
    public void getOneSituationDetail(int situationDetailId) {

    }

    @Override
    public void getSituationDetailList(int start) {

    }

    @Override
    public void getOneRoom(int roomId) {
        CmdInterface.instance().getOneRoom(getCtrlId(), roomId, handler);
    }

    @Override
    public void getOneDevice(int deviceId) {
        CmdInterface.instance().getOneAppliance(getCtrlId(), deviceId, handler);
    }

    @Override
    public void getOneSituation(int situationId) {
        CmdInterface.instance().getRoomProfile(getCtrlId(), situationId, handler);
    }

    @Override
    public void getUserInfo() {
        CmdInterface.instance().queryUserInfo(userId, handler);
    }

    @Override
    public void getTemplateList() {
        CmdInterface.instance().getProfileTemplateList(handler);
    }

    @Override
    public void getRoomSituation() {

    }

    @Override
    public void getCtrlInfo() {
        CmdInterface.instance().queryCtrlInfo(getCtrlId(), handler);
    }

    @Override
    public void getSmartLinkRuleList() {
        CmdInterface.instance().getSmartLinkRuleIDList(
            getCtrlId(), handler);
    }

    @Override
    public void getRoomSetList() {
        CmdInterface.instance().getActiveProfile(getCtrlId(), handler);
    }

    @Override
    public void getCardList() {
        CmdInterface.instance().getCardProfile(getCtrlId(), handler);
    }

    @Override
    public void getRoomTypeList() {
        // Sends the stored modify time, or 0 when that key has never been saved; the device type
        // list below works the same way with its own key.
        CmdInterface.instance().getRoomTypeList(
            SPUtils.getPrefLong("key_room_type_modify_time", 0), handler);
    }

    @Override
    public void getDeviceTypeList() {
        CmdInterface.instance().getDeviceTypeList(
            SPUtils.getPrefLong("key_device_type_modify_time", 0), handler);
    }


}
