/*
 * Maps one row of the TemplateDetail table, linked to a template by tId, to and from an object.
 * toBean fills a blank instance from cursor positions that follow CONTENT_PROJECTION.
 * toContentValues writes the same fields back under their column names, leaving out _id,
 * createTime and modifyTime.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class TemplateDetailContent extends TuringCatContent {
    public static final String TABLE_NAME = "TemplateDetail";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/templatedetail");
    /**
     * Here lower comes before upper, matching COLUMN_LOWER 5 and COLUMN_UPPER 6; the constructor
     * also takes lower before upper.
     */
    public static final String[] CONTENT_PROJECTION = new String[]{"_id", "templateDetailId", "tId", "factorId", "roomType", "lower", "upper", "operator", "description", "effected", "createTime", "modifyTime"};

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_TEMPLATEDETAILID = 1;
    public static final int COLUMN_TID = 2;
    public static final int COLUMN_FACTORID = 3;
    public static final int COLUMN_ROOMTYPE = 4;
    public static final int COLUMN_LOWER = 5;
    public static final int COLUMN_UPPER = 6;
    public static final int COLUMN_OPERATOR = 7;
    public static final int COLUMN_DESCRIPTION = 8;
    public static final int COLUMN_EFFECTED = 9;
    public static final int COLUMN_CREATETIME = 10;
    public static final int COLUMN_MODIFYTIME = 11;

    public int templateDetailId;
    public int tid;
    public int factorId;
    public int roomType;
    public int upper;
    public int lower;
    /**
     * Holds the value of the operator column; because the field name differs from the column name,
     * toContentValues and toBean map it by hand.
     */
    public int compareAlgo;
    public String description;
    public int effected;

    /**
     * The operator argument is stored in compareAlgo.
     */
    public TemplateDetailContent(int templateDetailId, int tid, int factorId, int roomType, int lower, int upper, int operator, String description, int effected) {
        this.templateDetailId = templateDetailId;
        this.tid = tid;
        this.factorId = factorId;
        this.roomType = roomType;
        this.upper = upper;
        this.lower = lower;
        this.compareAlgo = operator;
        this.description = description;
        this.effected = effected;
    }


    /**
     * A blank instance for toBean, which then sets every mapped field from the cursor.
     */
    public TemplateDetailContent() {

    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("templateDetailId", templateDetailId);
        values.put("tId", tid);
        values.put("factorId", factorId);
        values.put("roomType", roomType);
        values.put("lower", lower);
        values.put("upper", upper);
        values.put("operator", compareAlgo);
        values.put("description", description);
        values.put("effected", effected);
        return values;
    }

    /**
     * Reads positions 1 to 9 and skips _id, createTime and modifyTime, so the cursor's first ten
     * columns must follow CONTENT_PROJECTION's order.
     */
    public static TemplateDetailContent toBean(Cursor cursor) {
        TemplateDetailContent contentItem = new TemplateDetailContent();
        contentItem.templateDetailId = cursor.getInt(1);
        contentItem.tid = cursor.getInt(2);
        contentItem.factorId = cursor.getInt(3);
        contentItem.roomType = cursor.getInt(4);
        contentItem.lower = cursor.getInt(5);
        contentItem.upper = cursor.getInt(6);
        contentItem.compareAlgo = cursor.getInt(7);
        contentItem.description = cursor.getString(8);
        contentItem.effected = cursor.getInt(9);
        return contentItem;
    }
}
