/*
 * Maps one row of the ConvienceService table to and from a Java object. toContentValues builds the
 * values written through the content provider, and toBean(Cursor) reads a row back.
 * toBean(ConvienceServiceBean) converts a network bean into the same shape before it is stored.
 * Reading by cursor relies on the query using CONTENT_PROJECTION, because every field is fetched
 * by a fixed column index.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.net.bean.ConvienceServiceBean;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConvienceServiceContent extends TuringCatContent implements Serializable {
    public static final String TABLE_NAME = "ConvienceService";
    /**
     * Content URI for this table, formed by appending "/convienceService" to the provider's base
     * URI.
     */
    public static final Uri CONTENT_URI =
            Uri.parse(TuringCatContent.CONTENT_URI + "/convienceService");

    /**
     * The column order here defines the COLUMN_* indexes below, so a cursor built from another
     * projection would make toBean read the wrong columns.
     */
    public static final String[] CONTENT_PROJECTION = new String[]{
            "_id",
            "thirdId",
            "goodId",
            "url",
            "logo",
            "createTime",
            "modifyTime",
            "price",
            "name",
            "serviceName",
            "address",
            "type",
            "extraContent",
            "min_count",
            "base_count",
            "stock",
            "goodsDesc",
    };

    /**
     * Each index is the position of its column in CONTENT_PROJECTION; for example, COLUMN_PRICE 7
     * is "price".
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_THIRDID = 1;
    public static final int COLUMN_GOODID = 2;
    public static final int COLUMN_URL = 3;
    public static final int COLUMN_LOGO = 4;
    public static final int COLUMN_CREATETIME = 5;
    public static final int COLUMN_MODIFYTIME = 6;
    public static final int COLUMN_PRICE = 7;
    public static final int COLUMN_NAME = 8;
    public static final int COLUMN_SERVICENAME = 9;
    public static final int COLUMN_ADDRESS = 10;
    public static final int COLUMN_TYPE = 11;
    public static final int COLUMN_EXTRA_CONTENT = 12;
    public static final int COLUMN_MIN_COUNT = 13;
    public static final int COLUMN_BASE_COUNT = 14;
    public static final int COLUMN_STOCK = 15;
    public static final int COLUMN_DESC = 16;

    /**
     * Row key read from "_id". toContentValues never writes it, so an insert leaves the key to the
     * database.
     */
    public int id;
    public int thirdId;//第三方平台id
    public int goodId;//代购服务对应的商品id
    public String url;//商品对应的url
    public String logo;//logo的url
    public String createTime;
    public String modifyTime;
    public float price;
    public String name;
    public String serviceName;
    public String address;
    public int type;
    public String extraContent;
    /**
     * The min_count and base_count columns use snake_case names while these fields use camelCase,
     * so the mapping is written by hand in toContentValues and toBean.
     */
    public int minCount;
    public int baseCount;
    public int stock;
    public String goodsDesc;

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("thirdId", thirdId);
        values.put("goodId", goodId);
        values.put("url", url);
        values.put("logo", logo);
        values.put("price", price);
        values.put("name", name);
        values.put("serviceName", serviceName);
        values.put("address", address);
        values.put("type", type);
        // A new formatter is built per call, and its pattern gives year-month-day with 24-hour
        // time to the second in the default time zone.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str_time = formatter.format(new Date());
        // modifyTime is always overwritten with the current time, whatever the field holds.
        values.put("modifyTime", str_time);
        // A createTime that is already set is kept. An object whose createTime is null gets the
        // same timestamp as modifyTime, so a fresh insert has equal create and modify times.
        values.put("createTime", createTime == null ? str_time : createTime);
        values.put("extraContent", extraContent);
        values.put("min_count",minCount);
        values.put("base_count",baseCount);
        values.put("stock",stock);
        values.put("goodsDesc",goodsDesc);
        return values;
    }

    /**
     * Returns null only for a null cursor, and the caller must already have moved the cursor to a
     * row.
     */
    public static ConvienceServiceContent toBean(Cursor cursor) {
        ConvienceServiceContent content = null;
        if (cursor != null) {
            content = new ConvienceServiceContent();
            content.id = cursor.getInt(COLUMN_ID);
            content.thirdId = cursor.getInt(COLUMN_THIRDID);
            content.goodId = cursor.getInt(COLUMN_GOODID);
            content.url = cursor.getString(COLUMN_URL);
            content.logo = cursor.getString(COLUMN_LOGO);
            content.createTime = cursor.getString(COLUMN_CREATETIME);
            content.modifyTime = cursor.getString(COLUMN_MODIFYTIME);
            content.price = cursor.getFloat(COLUMN_PRICE);
            content.name = cursor.getString(COLUMN_NAME);
            content.serviceName = cursor.getString(COLUMN_SERVICENAME);
            content.address = cursor.getString(COLUMN_ADDRESS);
            content.type = cursor.getInt(COLUMN_TYPE);
            content.extraContent = cursor.getString(COLUMN_EXTRA_CONTENT);
            content.minCount = cursor.getInt(COLUMN_MIN_COUNT);
            content.baseCount = cursor.getInt(COLUMN_BASE_COUNT);
            content.stock = cursor.getInt(COLUMN_STOCK);
            content.goodsDesc = cursor.getString(COLUMN_DESC);
        }

        return content;
    }

    /**
     * Copies the network fields under their renamed keys (third_id to thirdId, goods_url to url,
     * img_url to logo, server_name to serviceName, desc to goodsDesc). id, extraContent,
     * createTime and modifyTime stay at their defaults, so the first toContentValues call stamps
     * both times. Returns null for a null bean.
     */
    public static ConvienceServiceContent toBean(ConvienceServiceBean bean) {
        ConvienceServiceContent content = null;
        if (bean != null) {
            content = new ConvienceServiceContent();
            content.thirdId = bean.third_id;
            content.goodId = bean.good_id;
            content.url = bean.goods_url;
            content.logo = bean.img_url;
            content.price = bean.price;
            content.name = bean.name;
            content.serviceName = bean.server_name;
            content.address = bean.address;
            content.type = bean.type;
            content.minCount = bean.min_count;
            content.baseCount = bean.base_count;
            content.stock = bean.stock;
            content.goodsDesc = bean.desc;
        }
        return content;
    }
}
