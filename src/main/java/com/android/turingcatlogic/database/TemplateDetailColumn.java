/*
 * Names the columns of the TemplateDetail table as string constants; the same strings appear as
 * literals in TemplateDetailContent's projection and ContentValues, so a rename must change both.
 */
package com.android.turingcatlogic.database;

public class TemplateDetailColumn {
    public static final String ID = "_id";
    public static final String TEMPLATEDETAILID = "templateDetailId";
    public static final String TID = "tId";
    public static final String FACTORID = "factorId";
    public static final String ROOMTYPE = "roomType";
    public static final String UPPER = "upper";
    public static final String LOWER = "lower";
    public static final String OPERATOR = "operator";
    public static final String DESCRIPTION = "description";
    public static final String EFFECTED = "effected";
    public static final String CREATETIME = "createTime";
    public static final String MODIFYTIME = "modifyTime";
}
