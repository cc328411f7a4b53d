/*
 * Holds one room and converts it between four forms: a Room table row (toContentValues, toBean),
 * org.json objects (the JSONObject constructor and both getJsonObject methods), a Room object, and
 * fastjson serialization. The fastjson annotations keep id and modifyTime out of fastjson output.
 * mergeWithNewContent updates a stored bean from a newer one, treating null strings and zero ints
 * as absent. toContentValues fills missing create and modify times and keeps them on the bean.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class RoomContent extends TuringCatContent implements Serializable {
    public static final String TABLE_NAME = "Room";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/room");
    public static final int FORCE_SENSOR_OFF = 0;
    public static final int FORCE_SENSOR_ON = 1;

    public static final int TYPE_ALL = 0xFF;

    /**
     * Indexes follow CONTENT_PROJECTION, where hintRemoteControl (11) comes before hintHome (12),
     * the reverse of their order in RoomColumn.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_ROOMID = 1;
    public static final int COLUMN_ROOMTYPE = 2;
    public static final int COLUMN_DESCRIPTION = 3;
    public static final int COLUMN_ROOMNAME = 4;
    public static final int COLUMN_ROOMTYPENAME = 5;
    public static final int COLUMN_FORCESENSOR = 6;
    public static final int COLUMN_MOTHERPLUG = 7;
    public static final int COLUMN_CREATETIME = 8;
    public static final int COLUMN_MODIFYTIME = 9;
    public static final int COLUMN_CTRLNODE = 10;
    public static final int COLUMN_HINTREMOTECONTROL = 11;
    public static final int COLUMN_HINTHOME = 12;


    public static final String[] CONTENT_PROJECTION = {"_id", RoomColumn.ROOMID, RoomColumn.ROOMTYPE, RoomColumn.DESCRIPTION
            , RoomColumn.ROOMNAME, RoomColumn.ROOMTYPENAME, RoomColumn.FORCESENSOR, RoomColumn.MOTHERPLUG,
            RoomColumn.CREATETIME, RoomColumn.MODIFYTIME, RoomColumn.CTRLNODE, RoomColumn.HINTREMOTECONTROL, RoomColumn.HINTHOME};

    /**
     * fastjson skips this field in both directions, so a bean built by fastjson keeps id at 0;
     * modifyTime below is treated the same way.
     */
    @JSONField(deserialize = false, serialize = false)
    public int id;
    public int roomId;
    public int roomType;
    public String description;
    public String name;
    public String typeName;
    public int forceSensor;
    public String motherPlug;
    public int ctrlNode;

    public String createTime;
    @JSONField(deserialize = false, serialize = false)
    public String modifyTime;
    public int hintRemoteControl;
    public int hintHome;


    public RoomContent() {
    }

    /**
     * Used by toBean; it is the only constructor here that sets id.
     */
    public RoomContent(int id, int roomId, int roomType, String description, String name, String typeName, int forceSensor, String motherPlug) {
        this.id = id;
        this.roomId = roomId;
        this.roomType = roomType;
        this.description = description;
        this.name = name;
        this.typeName = typeName;
        this.forceSensor = forceSensor;
        this.motherPlug = motherPlug;
    }

    /**
     * Sets every field except id; the parameter ctrolNode goes into ctrlNode.
     */
    public RoomContent(int roomId, int roomType, String description, String name, String typeName, int forceSensor, String motherPlug, int ctrolNode, String createTime, String modifyTime, int hintRemoteControl, int hintHome) {
        this.roomId = roomId;
        this.roomType = roomType;
        this.description = description;
        this.name = name;
        this.typeName = typeName;
        this.forceSensor = forceSensor;
        this.motherPlug = motherPlug;
        this.ctrlNode = ctrolNode;
        this.modifyTime = modifyTime;
        this.createTime = createTime;
        this.hintRemoteControl = hintRemoteControl;
        this.hintHome = hintHome;
    }

    public RoomContent(int roomId, int roomType, String description, String name, String typeName, int forceSensor, String motherPlug) {
        this.roomId = roomId;
        this.roomType = roomType;
        this.description = description;
        this.name = name;
        this.typeName = typeName;
        this.forceSensor = forceSensor;
        this.motherPlug = motherPlug;
    }

    /**
     * A null createTime or modifyTime is set from StringUtil.getDateString() and kept on the bean,
     * so a second call writes the same times. A bean built from JSON has "" instead of null, which
     * is written as is. id is not written.
     */
    public ContentValues toContentValues() {
        if (createTime == null) {
            createTime = StringUtil.getDateString();
        }
        if (modifyTime == null) {
            modifyTime = StringUtil.getDateString();
        }
        ContentValues values = new ContentValues();
        values.put(RoomColumn.ROOMID, roomId);
        values.put(RoomColumn.ROOMTYPE, roomType);
        values.put(RoomColumn.DESCRIPTION, description);
        values.put(RoomColumn.ROOMNAME, name);
        values.put(RoomColumn.ROOMTYPENAME, typeName);
        values.put(RoomColumn.FORCESENSOR, forceSensor);
        values.put(RoomColumn.MOTHERPLUG, motherPlug);
        values.put(RoomColumn.CTRLNODE, ctrlNode);
        values.put(RoomColumn.MODIFYTIME, modifyTime);
        values.put(RoomColumn.CREATETIME, createTime);
        values.put(RoomColumn.HINTREMOTECONTROL, hintRemoteControl);
        values.put(RoomColumn.HINTHOME, hintHome);
        return values;
    }

    /**
     * Keys are roomID with a capital ID and the spaced " roomTypeName". Android's optInt gives 0
     * and optString gives "" for a missing key, so absent values end up as 0 or an empty string,
     * never null.
     */
    public RoomContent(JSONObject jsonObject) {
        try {
            roomId = jsonObject.optInt("roomID");
            roomType = jsonObject.optInt("roomType");
            description = jsonObject.optString("description");
            name = jsonObject.optString("roomName");
            typeName = jsonObject.optString(" roomTypeName");
            forceSensor = jsonObject.optInt("forceSensor");
            motherPlug = jsonObject.optString("motherPlug", "");
            ctrlNode = jsonObject.optInt("ctrlNode");
            createTime = jsonObject.optString("createTime", "");
            modifyTime = jsonObject.optString("modifyTime", "");
            hintRemoteControl = jsonObject.optInt("hintRemoteControl");
            hintHome = jsonObject.optInt("hintHome");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Copies field by field: room.type becomes roomType and room.comment becomes description. id
     * is not set.
     */
    public RoomContent(Room room) {
        this.roomId = room.roomId;
        this.roomType = room.type;
        this.description = room.comment;
        this.name = room.name;
        this.typeName = room.typeName;
        this.forceSensor = room.forceSensor;
        this.motherPlug = room.motherPlug;
        this.ctrlNode = room.ctrlNode;
        this.createTime = room.createTime;
        this.modifyTime = room.modifyTime;
        this.hintRemoteControl = room.hintRemoteControl;
        this.hintHome = room.hintHome;
    }

    /**
     * Adds the given controller id under the key ctrolID, spelled as shown, plus ctrlNode.
     * description and forceSensor are left out. Android's JSONObject.put removes the key when the
     * value is null, so null strings are absent from the result.
     */
    @JSONField(deserialize = false, serialize = false)
    public JSONObject getJsonObject(int ctrolID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomID", roomId);
            jsonObject.put("roomName", name);

            jsonObject.put("ctrolID", ctrolID);
            jsonObject.put("ctrlNode", ctrlNode);
            jsonObject.put("roomType", roomType);
            jsonObject.put(" roomTypeName", typeName);
            jsonObject.put("motherPlug", motherPlug);
            jsonObject.put("createTime", createTime);
            jsonObject.put("modifyTime", modifyTime);
            jsonObject.put("hintRemoteControl", hintRemoteControl);
            jsonObject.put("hintHome", hintHome);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonObject;
    }

    /**
     * Unlike the variant above, this adds description and leaves out ctrolID and ctrlNode;
     * forceSensor is again missing.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomID", roomId);
            jsonObject.put("roomName", name);
            jsonObject.put("roomType", roomType);
            jsonObject.put(" roomTypeName", typeName);
            jsonObject.put("description", description);
            jsonObject.put("motherPlug", motherPlug);
            jsonObject.put("createTime", createTime);
            jsonObject.put("modifyTime", modifyTime);
            jsonObject.put("hintRemoteControl", hintRemoteControl);
            jsonObject.put("hintHome", hintHome);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonObject;
    }

    /**
     * A string field is replaced when the incoming value is non-null, and an int field when it is
     * non-zero, so null and 0 mean keep the current value. For example, incoming roomType 0 and
     * ctrlNode 3 keep roomType and set ctrlNode to 3. An empty string counts as a value and
     * replaces the current one. forceSensor, the hint fields and the times are never merged.
     */
    public void mergeWithNewContent(RoomContent roomContent) {
        if (roomContent.name != null && roomContent.name != name) {
            name = roomContent.name;
        }
        if (roomContent.roomType != 0 && roomContent.roomType != roomType) {
            roomType = roomContent.roomType;
        }
        if (roomContent.description != null && roomContent.description != description) {
            description = roomContent.description;
        }
        if (roomContent.typeName != null && roomContent.typeName != typeName) {
            typeName = roomContent.typeName;
        }
        if (roomContent.motherPlug != null && roomContent.motherPlug != motherPlug) {
            motherPlug = roomContent.motherPlug;
        }
        if (roomContent.ctrlNode != 0 && roomContent.ctrlNode != ctrlNode) {
            ctrlNode = roomContent.ctrlNode;
        }
    }


    /**
     * Needs a cursor on a row queried with CONTENT_PROJECTION. It builds the bean from the first
     * eight columns through the id-setting constructor, then assigns ctrlNode, the times and the
     * hint fields one by one.
     */
    public static RoomContent toBean(Cursor cursor) {
        int id = cursor.getInt(COLUMN_ID);
        int roomID = cursor.getInt(COLUMN_ROOMID);
        int roomType = cursor.getInt(COLUMN_ROOMTYPE);
        String description = cursor.getString(COLUMN_DESCRIPTION);
        String name = cursor.getString(COLUMN_ROOMNAME);
        String typeName = cursor.getString(COLUMN_ROOMTYPENAME);
        int forceSensor = cursor.getInt(COLUMN_FORCESENSOR);

        String motherPlug = cursor.getString(COLUMN_MOTHERPLUG);
        RoomContent roomContent = new RoomContent(id, roomID, roomType, description, name, typeName, forceSensor, motherPlug);
        roomContent.ctrlNode = cursor.getInt(COLUMN_CTRLNODE);
        roomContent.createTime = cursor.getString(COLUMN_CREATETIME);
        roomContent.modifyTime = cursor.getString(COLUMN_MODIFYTIME);
        roomContent.hintRemoteControl = cursor.getInt(COLUMN_HINTREMOTECONTROL);
        roomContent.hintHome = cursor.getInt(COLUMN_HINTHOME);
        return roomContent;
    }

}
