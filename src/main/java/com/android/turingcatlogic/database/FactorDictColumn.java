/*
 * Column names of the FactorDict table, used by FactorDictContent's projection and ContentValues
 * keys. MEASURETYPE's constant name differs from its stored column name "msType", so code should
 * use the constant instead of spelling out the name.
 */
package com.android.turingcatlogic.database;

public class FactorDictColumn {
    public static final String ID = "_id";
    public static final String FACTORID = "factorId";
    public static final String FACTORNAME = "factorName";
    public static final String TYPE = "type";
    public static final String TYPENAME = "typeName";
    public static final String SUBTYPE = "subType";
    public static final String SUBTYPENAME = "subTypeName";
    public static final String ISSWITCH = "isSwitch";
    public static final String MEASUREMENT = "measurement";
    public static final String MEASURETYPE = "msType";
    public static final String DESCRIPTION = "description";
    public static final String CREATETIME = "createTime";
    public static final String MODIFYTIME = "modifyTime";
}
