/*
 * View-side room model, filled from a RoomContent database record; deleteRoomLogic removes a room
 * locally and then asks the controller to delete it.
 */
package com.android.turingcatlogic;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间
 * 用于显示界面的房间
 */
public class Room implements Serializable {

    /**
     * Copied from RoomContent.id, which is distinct from roomId, the database room id.
     */
    public int id;
    public int roomId;//数据库中的房间id
    public int type;
    /**
     * 房间描述
     */
    public String comment;

    public String typeName;

    public String name;

    public int forceSensor;

    /**
     * 中控id
     */
    public int ctrlNode;
    /**
     * 主插件
     */
    public String motherPlug;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 修改时间
     */
    public String modifyTime;
    public int hintRemoteControl;
    public int hintHome;

    public List<SensorApplianceContent> appliances;
    public ArrayList<SensorApplianceContent> sensors;
    public Room() {

    }

    /**
     * Copies the scalar columns, renaming roomType to type and description to comment; appliances
     * and sensors are not filled here and stay null.
     */
    public Room(RoomContent roomContent) {
        id = roomContent.id;
        roomId = roomContent.roomId;
        type = roomContent.roomType;
        comment = roomContent.description;
        name = roomContent.name;
        typeName = roomContent.typeName;
        forceSensor = roomContent.forceSensor;
        motherPlug = roomContent.motherPlug;
        ctrlNode = roomContent.ctrlNode;
        createTime =roomContent.createTime;
        modifyTime = roomContent.modifyTime;
        hintRemoteControl =roomContent.hintRemoteControl;
        hintHome = roomContent.hintHome;

    }

    /**
     * Deletes the room row, then its sensor ranking rows, then sends the delete command for the
     * current controller id with no callback, so the controller's result is not observed.
     */
    public static void deleteRoomLogic(int roomId){
    	 DatabaseOperate.instance().roomDelete(roomId);
        DatabaseOperate.instance().deleteSensorRankingContentByCurrentRoomId(roomId);
        CmdInterface.instance().deleteOneRoom(SystemSetting.getInstance().getCtrlId(),   roomId, null);
    }
}
