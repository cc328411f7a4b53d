/*
 * Column-name constants for a table of goods offered through a service, covering identifiers,
 * display data, price and stock, counts, address, type, extra content, timestamps and a
 * description, with _id from BaseColumns.
 */
package com.android.turingcatlogic.database;

import android.provider.BaseColumns;

public class ConvienceServiceColumn {

    public final static String ID = BaseColumns._ID;
    public final static String GOODID = "goodId";
    public final static String THIRDID = "thirdId";
    public final static String NAME = "name";
    public final static String LOGO = "logo";
    public final static String URL = "url";
    public final static String PRICE = "price";
    public final static String STOCK = "stock";
    /**
     * These two names use snake_case while the others are camelCase, so queries must use these
     * exact strings.
     */
    public final static String BASECOUNT = "base_count";
    public final static String MINCOUNT = "min_count";
    public final static String ADDRESS  = "address";
    public final static String TYPE = "type";
    public final static String SERVICENAME = "serviceName";
    public final static String EXTRACONTENT = "extraContent";
    public final static String CREATETIME = "createTime";
    public final static String MODIFYTIME = "modifyTime";
    /**
     * The constant DESC maps to the column "goodsDesc", not "desc".
     */
    public final static String DESC = "goodsDesc";
}
