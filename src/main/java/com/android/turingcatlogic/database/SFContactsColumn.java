/*
 * Column names of a contacts table. ID is the local row key _id, while TID maps to a separate
 * column named id; the rest hold phone, name, address parts, type and the default flag.
 */
package com.android.turingcatlogic.database;

public class SFContactsColumn {
    public static final String ID = "_id";
    public static final String TID = "id";
    public static final String PHONE = "phone";
    public static final String NAME = "name";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String DISTRICT = "district";
    public static final String DETAIL = "detail";
    public static final String TYPE = "type";
    public static final String ISDEFAULT = "isDefault";//0表示不是 1表示是
}
