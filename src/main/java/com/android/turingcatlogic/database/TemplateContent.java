/*
 * Maps one row of the Template table to and from an object: toBean reads a provider Cursor by
 * fixed column positions, and toContentValues writes the fields back under their column names. The
 * name is kept as the raw stored string. It becomes display text only when getTemplateName looks
 * it up through Utils against the application context.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.Utils;

public class TemplateContent extends TuringCatContent {
    public static final String TABLE_NAME = "Template";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/template");
    /**
     * The order here must match the COLUMN_ constants and the positions read in toBean, so a query
     * with another projection would shift every index.
     */
    public static final String[] CONTENT_PROJECTION = new String[]{"_id", "tId", "templateName", "description", "type", "pre", "createTime", "modifyTime"};

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_TID = 1;
    public static final int COLUMN_TEMPLATENAME = 2;
    public static final int COLUMN_DESCRIPTION = 3;
    public static final int COLUMN_TYPE = 4;
    public static final int COLUMN_PRE = 5;
    public static final int COLUMN_CREATETIME = 6;
    public static final int COLUMN_MODIFYTIME = 7;

    public int tid;
    private String situaionName;
    public String description;
    public int type;
    public int pre;
    public String createTime;
    public String modifyTime;

    /**
     * The type, createTime and modifyTime fields stay unset.
     */
    public TemplateContent(int id, String name, String description, int pres) {
        tid = id;
        situaionName = name;
        this.description = description;
        pre = pres;
    }

    public TemplateContent(int id, String name, String description, int pres, String modify) {
        tid = id;
        situaionName = name;
        this.description = description;
        pre = pres;
        modifyTime = modify;
    }

    /**
     * Looks up the stored name through the static overload on every call, and nothing is cached.
     */
    public String getTemplateName() {
        return getTemplateName(situaionName);
    }

    /**
     * Resolves a resource name to its text, falling back to the name itself.
     */
    public static String getTemplateName(String str) {
        String resource = Utils.getResourceByName(App.context, str);
        if (resource == null)
            resource = str;
        return resource;
    }

    @Override
    public ContentValues toContentValues() {
        // Only tId, templateName, description and pre are written, so type, createTime and
        // modifyTime are not set by these values.
        ContentValues value = new ContentValues();
        value.put("tId", tid);
        value.put("templateName", situaionName);
        value.put("description", description);
        value.put("pre", pre);
        return value;
    }

    public static TemplateContent toBean(Cursor cursor) {
        // Positions 1, 2, 3, 5 and 7 are tId, templateName, description, pre and modifyTime in
        // CONTENT_PROJECTION, so the cursor must use that projection; type and createTime are not
        // read.
        int id = cursor.getInt(1);
        String name = cursor.getString(2);
        String description = cursor.getString(3);
        int pres = cursor.getInt(5);
        String modify = cursor.getString(7);
        TemplateContent contentItem = new TemplateContent(id, name, description, pres, modify);
        return contentItem;
    }
}
