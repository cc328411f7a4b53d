/*
 * Hands the room type list response to CmdHandler.handleGetRoomTypeList and returns 0, adding no
 * pending work.
 */
package com.android.turingcat.sync;

import LogicLayer.CmdInterface.CmdHandler;

import com.android.turingcatlogic.sync.ISync;

import org.json.JSONObject;

public class RoomTypeListSync implements ISyncOperate {
    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        CmdHandler.handleGetRoomTypeList(jsonObject);
        return 0;
    }
}
