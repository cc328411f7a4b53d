/*
 * Stores one health measurement as a type code, an integer value and a creation time string, and
 * converts it to and from rows of the Health table. toBean reads by the COLUMN_* indexes, so the
 * query must use CONTENT_PROJECTION, and toContentValues writes every column except _id.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class HealthContent extends TuringCatContent {
    public static final String TABLE_NAME = "Health";
    public static final Uri CONTENT_URI =
            Uri.parse(TuringCatContent.CONTENT_URI + "/health");
    public static final String[] CONTENT_PROJECTION =
            new String[]{"_id", "type", "value","createTime"};

    //以下定义的INT型，将会成为数据库字段，不可更改！！！！
    public static final int COLUMN_ID=0;
    public static final int COLUMN_TYPE=1;
    public static final int COLUMN_VALUE=2;
    public static final int COLUMN_CREATETIME=3;

    /**
     * Codes stored in the type column; for example, a step count of 8000 is kept as type 7 with
     * value 8000.
     */
    public static final int TYPE_WEIGHT = 1;
    public static final int TYPE_HEIGHT = 2;
    public static final int TYPE_PEDOMETER = 3;//步数计
    public static final int TYPE_WAISTLINE = 4;//腰围
    public static final int TYPE_BLOODGLUCOSE = 5;//血糖
    public static final int TYPE_BLOODPRESSURE = 6;//血压
    public static final int TYPE_STEP_COUNT = 7;//步数
    public static final int TYPE_STEP_DISTANCE = 8;//里程
    public static final int TYPE_STEP_CALORIES = 9;//热量
    public static final int TYPE_SLEEP_TIME = 10;//睡眠时间
    public static final int TYPE_SLEEP_DEEPTIME = 11;//深度睡眠时间
    public static final int TYPE_SLEEP_WAKETIME = 12;//唤醒次数
    public int id;
    public int value;
    /**
     * type is private and has no getter in this class, so outside code can set it only through the
     * constructors.
     */
    private int type;
    public String createTime;

    public HealthContent(){}

    /**
     * toBean uses this constructor to keep the row id, while the three-argument form leaves id at
     * 0 for a record not yet inserted.
     */
    public HealthContent(int id, int type, int value,String createTime) {
        super();
        this.id=id;
        this.type = type;
        this.value = value;
        this.createTime=createTime;
    }

    public HealthContent( int type, int value,String createTime) {
        super();
        this.type = type;
        this.value = value;
        this.createTime=createTime;
    }

    /**
     * id is omitted, so an insert gets its key from the database and this object's id is left
     * unchanged.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("value", value);
        cv.put("createTime", createTime);
        return cv;
    }

    /**
     * Reads the cursor's current row, and a null cursor throws NullPointerException.
     */
    public static HealthContent toBean(Cursor cursor) {
        int id=cursor.getInt(COLUMN_ID);
        int value=cursor.getInt(COLUMN_VALUE);
        String createTime=cursor.getString(COLUMN_CREATETIME);
        int type=cursor.getInt(COLUMN_TYPE);
        return new HealthContent(id,type,value,createTime) ;
    }

}
