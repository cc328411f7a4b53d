/*
 * Manages rooms as JSON for the CRUD contract and as RoomContent objects for direct callers,
 * keeping the database and the controller in step. Each change is written through DatabaseOperate
 * first and then pushed with a CmdInterface command; adding a room also inserts it into the stored
 * situations. New rooms are capped at MAX_ROOM_COUNT and named after their type with a number
 * suffix from setRoomName. The ctrlId given at construction goes into delete commands and into the
 * single-room JSON replies.
 */
package LogicLayer.Domain.DomainServices;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.DomainServices.Exceptions.DomainServiceException;
import LogicLayer.Domain.DomainServices.Exceptions.ExtendMaxException;
import LogicLayer.Domain.DomainServices.Exceptions.InvalidFieldValueException;
import LogicLayer.Domain.DomainServices.Exceptions.LackFieldException;

import android.text.TextUtils;

import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.RoomTypeContent;
import com.android.turingcatlogic.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomService implements ICrudService {
    /**
     * addRoom refuses once the room list holds 30 or more entries.
     */
    private static final int MAX_ROOM_COUNT = 30;
    /**
     * Used for delete commands and single-room JSON; addRoom takes its controller id as a
     * parameter instead.
     */
    private final int ctrlId;
    private final DatabaseOperate databaseOperate;

    public RoomService(int ctrlId, DatabaseOperate databaseOperate) {
        this.ctrlId = ctrlId;
        this.databaseOperate = databaseOperate;
    }

    /**
     * 根据ID获取单个房间信息
     */
    public RoomContent getRoomContentByRoomId(int roomId) {
        return databaseOperate.roomQueryFromRoomId(roomId);
    }

    public List<Room> getAllRooms() {
        return databaseOperate.roomQuery();
    }

    @Override
    public JSONObject getAllElements() throws DomainServiceException {
        // Uses the detail query and the no-argument getJsonObject, unlike the single-room replies
        // that pass ctrlId; an empty table gives {"rooms": []}.
        List<RoomContent> allRoomContents = databaseOperate.roomsDetailQuery();
        JSONArray roomJsons = new JSONArray();
        for (RoomContent roomContent : allRoomContents) {
            roomJsons.put(roomContent.getJsonObject());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rooms", roomJsons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 增加一间房间
     *
     * @param ctrlNodeId 主控ID
     */
    public RoomContent addRoom(RoomTypeContent type, int ctrlNodeId) throws DomainServiceException {
        List<Room> roomAll = getAllRooms();
        // With 30 rooms already stored this fails before any id is generated or any row is
        // written.
        if (roomAll.size() >= MAX_ROOM_COUNT) {
            throw new ExtendMaxException(
                    "There are already " + Integer.toString(roomAll.size()) + " rooms, you cannot add any more.");
        }
        int roomId = databaseOperate.generateRoomIdByType(type.type);
        String roomName = type.getRoomName();
        int roomNum = databaseOperate.roomTypeCountQuery(type.type);
        // 获取新增房间名称
        roomName += roomNum == 0 ? "" : setRoomName(roomAll, type);
        RoomContent room = new RoomContent(roomId, type.type, roomName, roomName, type.getRoomName(), 0, "",
                ctrlNodeId, StringUtil.getDateString(), StringUtil.getDateString(), 0, 0);
        databaseOperate.roomUpdate(room);
        //将新增房间加入所有json情景中去 先保证本地数据库为最新的
        databaseOperate.addRoomToSituationSet(room);
        // 更新指令
        CmdInterface.instance().setOneRoom(room, null);
        return room;
    }

    /**
     * 设置新房间的房间号
     *
     * @param roomList 所有房间列表
     * @param type     RoomType
     */
    private int setRoomName(List<Room> roomList, RoomTypeContent type) {
        // Keeps the last room, in list order, of the same type whose name is the base name
        // followed only by digits; an empty suffix counts as digits, so the bare base name also
        // matches. Example: rooms "Bedroom" then "Bedroom3" leave temp as "Bedroom3" and return 4;
        // only "Bedroom" returns 2; no match at all leaves temp as the base name and also returns
        // 2.
        String baseName = type.getRoomName();
        String temp = baseName;
        for (Room room : roomList) {
            if (type.type == room.type && room.name.startsWith(baseName)
                    && TextUtils.isDigitsOnly(room.name.substring(baseName.length()))) {
                temp = room.name;
            }
        }
        String tempCount = temp.substring(type.getRoomName().length());
        if (TextUtils.isEmpty(tempCount)) {
            return 2;
        } else {
            return Integer.valueOf(tempCount).intValue() + 1;
        }
    }

    @Override
    public JSONObject createElement(JSONObject json) throws DomainServiceException {
        int typeId;
        try {
            // A missing or non-int "typeId" becomes LackFieldException; an id with no room type
            // becomes InvalidFieldValueException.
            typeId = json.getInt("typeId");
        } catch (JSONException e) {
            throw new LackFieldException("\"typeId\" not found in the field");
        }
        RoomTypeContent roomTypeContent = databaseOperate.roomTypeQuery(typeId);
        if (roomTypeContent == null) {
            throw new InvalidFieldValueException("the value of \"typeId\" id invalid");
        }
        // Rooms created through the JSON path get controller node id 0.
        RoomContent roomContent = addRoom(roomTypeContent, 0);
        return roomContent.getJsonObject(ctrlId);
    }

    /**
     * 根据Id删除一个房间
     */
    public RoomContent deleteRoomContentByRoomId(int roomId) {
        // Read before deleting so the record can be returned; the delete and the command still run
        // when the id is unknown, and the null result then makes deleteElement throw.
        RoomContent roomContent = getRoomContentByRoomId(roomId);
        databaseOperate.roomDelete(roomId);
        // 指令
        CmdInterface.instance().deleteOneRoom(ctrlId, roomId, null);
        return roomContent;
    }

    /**
     * 修改一个房间
     */
    public RoomContent updateRoomContent(RoomContent content) {
        // Merges the new values into the stored room, then saves and sends the merged record. The
        // merged record is returned, or null when the id is unknown.
        RoomContent oldContent = databaseOperate.roomQueryFromRoomId(content.roomId);
        if (oldContent == null) {
            content = null;
        } else {
            oldContent.mergeWithNewContent(content);
            databaseOperate.roomUpdate(oldContent);
            // 指令
            CmdInterface.instance().setOneRoom(oldContent, null);
            content = oldContent;
        }
        return content;
    }

    @Override
    public JSONObject readElement(JSONObject json) throws DomainServiceException {
        int roomId;
        try {
            roomId = json.getInt("roomId");
        } catch (JSONException e) {
            throw new LackFieldException("\"roomId\" not found in the field");
        }
        RoomContent roomContent = getRoomContentByRoomId(roomId);
        if (roomContent == null) {
            throw new InvalidFieldValueException("the value of \"roomId\" id invalid");
        }
        return roomContent.getJsonObject(ctrlId);
    }


    @Override
    public JSONObject updateElement(JSONObject json) throws DomainServiceException {
        // The request is parsed into a RoomContent and passed to updateRoomContent; a null result
        // means no room has that roomId.
        RoomContent roomContent = new RoomContent(json);
        RoomContent updatedRoomContent = updateRoomContent(roomContent);
        if (updatedRoomContent == null) {
            throw new InvalidFieldValueException("the value of \"roomId\" id invalid");
        }
        return updatedRoomContent.getJsonObject(ctrlId);
    }

    @Override
    public JSONObject deleteElement(JSONObject json) throws DomainServiceException {
        int roomId;
        try {
            roomId = json.getInt("roomId");
        } catch (JSONException e) {
            throw new LackFieldException("\"roomId\" not found in the field");
        }
        RoomContent roomContent = deleteRoomContentByRoomId(roomId);
        if (roomContent == null) {
            throw new InvalidFieldValueException("the value of \"roomId\" id invalid");
        }
        return roomContent.getJsonObject(ctrlId);
    }
}
