/*
 * Holds one SensorRanking row and converts it between a database cursor, ContentValues and JSON.
 * toBean reads by the COLUMN_ indices, which match CONTENT_PROJECTION order, while toContentValues
 * writes the four data columns without _id. getJsonObject and the JSONObject constructor use the
 * same five keys, so an object written by one can be read back by the other.
 */
package LogicLayer.DeviceManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.database.TuringCatContent;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorRankingContent extends TuringCatContent {

    public int ID;
    public int roomId;
    public int sensorApplianceId;
    public int mode;
    public int currentRoomId;

    /* Constructors */
    public SensorRankingContent() {
    }

    /**
     * Null input leaves every field 0. getInt throws on a missing or non-numeric key, and the
     * catch stops the assignments at that point: JSON lacking "roomId" keeps the parsed ID but
     * leaves roomId, sensorApplianceId, mode and currentRoomId at 0.
     */
    public SensorRankingContent(JSONObject json) {
        if (json != null){
            try {
                this.ID = json.getInt("ID");
                this.roomId = json.getInt("roomId");
                this.sensorApplianceId = json.getInt("sensorApplianceId");
                // optInt gives 0 for an absent mode instead of throwing, so mode is the only key
                // that may be left out without cutting the parse short.
                this.mode = json.optInt("mode");
                this.currentRoomId = json.getInt("currentRoomId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* Override Methods */
    @Override
    public ContentValues toContentValues() {
        // ID is not written, so only the four data columns go to the row.
        ContentValues value = new ContentValues();
        value.put(SensorRankingColumn.ROOMID, roomId);
        value.put(SensorRankingColumn.SENSORAPPLIANCEID, sensorApplianceId);
        value.put(SensorRankingColumn.MODE, mode);
        value.put(SensorRankingColumn.CURRENTROOMID, currentRoomId);
        return value;
    }

    @Override
    public String toString() {
        return "SensorRanking{" +
                "RoomId='" + roomId +
                ", SensorApplianceId=" + sensorApplianceId +
                ", Mode=" + mode +
                ", CurrentRoomId=" + currentRoomId +
                "}";
    }


    /* Table Name */
    public static final String TABLE_NAME = "SensorRanking";

    /* Content_uri */
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

    /* COLUMN INDEX */
    public static final int COLUMN_ID = 0;
    /**
     * Positions follow CONTENT_PROJECTION below; toBean depends on the two staying in step.
     */
    public static final int COLUMN_ROOMID = 1;
    public static final int COLUMN_SENSORAPPLIANCEID = 2;
    public static final int COLUMN_MODE = 3;
    public static final int COLUMN_CURRENT_ROOMID = 4;

    /* COLUMN PROJECTION */
    public static final String[] CONTENT_PROJECTION = {
            SensorRankingColumn.ID,
            SensorRankingColumn.ROOMID,
            SensorRankingColumn.SENSORAPPLIANCEID,
            SensorRankingColumn.MODE,
            SensorRankingColumn.CURRENTROOMID
    };

    //Get instance by Cursor
    public static SensorRankingContent toBean(Cursor cursor) {
        SensorRankingContent sensorranking = new SensorRankingContent();
        sensorranking.ID = cursor.getInt(COLUMN_ID);
        sensorranking.roomId = cursor.getInt(COLUMN_ROOMID);
        sensorranking.sensorApplianceId = cursor.getInt(COLUMN_SENSORAPPLIANCEID);
        sensorranking.mode = cursor.getInt(COLUMN_MODE);
        sensorranking.currentRoomId = cursor.getInt(COLUMN_CURRENT_ROOMID);
        return sensorranking;
    }

    /**
     * Puts the five fields under the keys the JSON constructor reads; on a JSONException the trace
     * is printed and whatever keys were already put are returned.
     */
    public JSONObject getJsonObject(){
        String tag1 = "ID";
        String tag2 = "roomId";
        String tag3 = "sensorApplianceId";
        String tag4 = "mode";
        String tag5 = "currentRoomId";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(tag1, this.ID);
            jsonObject.put(tag2, this.roomId);
            jsonObject.put(tag3, this.sensorApplianceId);
            jsonObject.put(tag4, this.mode);
            jsonObject.put(tag5, this.currentRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
