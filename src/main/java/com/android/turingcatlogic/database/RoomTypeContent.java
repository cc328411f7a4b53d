/*
 * Keeps the RoomType table, which holds a numbered type and display name for each room type.
 * initLocalRoomType rebuilds the table from the roomtype string array in resources and passes the
 * list to DatabaseOperate.roomTypeUpdate. The Cursor constructor reads a row back by the COLUMN_
 * indexes, and toContentValues writes type, name and createTime.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.android.turingcatlogic.util.Utils;
import com.example.ryanlee.logiclayer.R;

import java.util.ArrayList;
import java.util.List;

public class RoomTypeContent extends  TuringCatContent{
    public static final String TABLE_NAME = "RoomType";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/roomtype");
    public static final int ROOM_TYPE_PARLOUR=1;

    public static final int COLUMN_ID=0;
    public static final int COLUMN_INDEX=1;
    public static final int COLUMN_NAME=2;
    public static final int COLUMN_CREATETIME=3;
    /**
     * The type column sits at COLUMN_INDEX (1); constructors take it as the parameter index and
     * store it in type.
     */
    public static final String[] CONTENT_PROJECTION = {"_id",
            "type", "name", "createTime"};

    public int type;
    public String name;
    public long createTime;

    public RoomTypeContent(int index, String name, long createTime) {
        this.type = index;
        this.name = name;
        this.createTime = createTime;
    }

    /**
     * createTime is left at 0.
     */
    public RoomTypeContent(int index, String name) {
        this.type = index;
        this.name = name;
    }
    public RoomTypeContent(Cursor cursor){
        this.type=cursor.getInt(COLUMN_INDEX);
        this.name=cursor.getString(COLUMN_NAME);
        this.createTime=cursor.getLong(COLUMN_CREATETIME);
    }
    public String getRoomName(){
        return this.name;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values=new ContentValues();
        values.put("type",type);
        values.put("name",name);
        values.put("createTime",createTime);
        return values;
    }

    /**
     * Deletes every RoomType row, then resolves each array entry through Utils.getResourceByName
     * and keeps only non-empty names. The type is the entry's 1-based position, so skipped entries
     * leave gaps: with three entries and an empty second name, types 1 and 3 are saved. createTime
     * is always 0. The delete and the later roomTypeUpdate are separate calls, so the table stays
     * empty if the update does not run.
     */
    public static void initLocalRoomType(Context context){
        TuringCatDatabaseHelper mDbHelper = TuringCatDatabaseHelper.getInstance(context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL("delete from "+RoomTypeContent.TABLE_NAME);
        String[] roomTypeStrings=context.getResources().getStringArray(R.array.roomtype);
        List<RoomTypeContent> roomTypeContents=new ArrayList<>();
        for(int i=0;i<roomTypeStrings.length;i++){
            String name = Utils.getResourceByName(context, roomTypeStrings[i]);
            if(!TextUtils.isEmpty(name)){
                RoomTypeContent roomTypeContent=new RoomTypeContent(i+1,name,0);
                roomTypeContents.add(roomTypeContent);
            }
        }
        DatabaseOperate.instance().roomTypeUpdate(roomTypeContents);
    }
}
