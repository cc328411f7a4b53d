/*
 * Maps one SF contact, either a sender or a receiver address, between three forms. The first is a
 * row of the SFContacts table, read through a Cursor or written as ContentValues. The second is a
 * JSON body built by toJson, and the third is JSON read back by parseObject. The Cursor
 * constructor works only when rows are queried with CONTENT_PROJECTION, whose order matches the
 * COLUMN_ constants. getAddress and getDistrict join address parts for display and are excluded
 * from fastjson serialization.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SFContactsContent extends TuringCatContent implements
		Serializable, Cloneable {

	public static final String TABLE_NAME = "SFContacts";

	public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/"
			+ TABLE_NAME);

	/**
	 * Each index equals its column's position in CONTENT_PROJECTION, so reordering either one
	 * breaks the Cursor constructor.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_TID = 1;
	public static final int COLUMN_NAME = 2;
	public static final int COLUMN_PHONE = 3;
	public static final int COLUMN_PROVINCE = 4;
	public static final int COLUMN_CITY = 5;
	public static final int COLUMN_DISTRICT = 6;
	public static final int COLUMN_DETAIL = 7;
	public static final int COLUMN_ISDEFAULT = 8;
	public static final int COLUMN_TYPE = 9;

	/**
	 * Index 0 is the table's own "_id" row key, while "id" holds the contact's record id; the
	 * Cursor constructor reads "id" and skips "_id".
	 */
	public static final String[] CONTENT_PROJECTION = { "_id", "id", "name",
			"phone", "province", "city", "district", "detail", "isDefault",
			"type" };

	/**
	 * 顺丰联系人类型，0 - 寄件人，1 - 收件人
	 */
	public static final int TYPE_SEND = 0;
	public static final int TYPE_RECRIVER = 1;

	public String id;
	public String name;
	public String phone;
	public String province;
	public String city;
	public String district;
	public String detail;
	/**
	 * 是否为默认地址
	 */
	public boolean isDefault = false;
	/**
	 * 联系人类型，0 - 寄件人，1 - 收件人
	 */
	public int type;

	public SFContactsContent() {
	}

	/**
	 * The cursor must already sit on a row and must have been queried with CONTENT_PROJECTION,
	 * because values are read by index, not by name. isDefault is true only for a stored 1, so any
	 * other number reads as false.
	 */
	public SFContactsContent(Cursor cur) {
		this.id = cur.getString(COLUMN_TID);
		this.name = cur.getString(COLUMN_NAME);
		this.phone = cur.getString(COLUMN_PHONE);
		this.province = cur.getString(COLUMN_PROVINCE);
		this.city = cur.getString(COLUMN_CITY);
		this.district = cur.getString(COLUMN_DISTRICT);
		this.detail = cur.getString(COLUMN_DETAIL);
		this.isDefault = cur.getInt(COLUMN_ISDEFAULT) == 1;
		this.type = cur.getInt(COLUMN_TYPE);
	}

	public SFContactsContent(String id, String name, String phone,
			String province, String city, String district, String detail,
			boolean isDefault, int type) {
		super();
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.province = province;
		this.city = city;
		this.district = district;
		this.detail = detail;
		this.isDefault = isDefault;
		this.type = type;
	}

	public SFContactsContent(String name, String phone, String province,
			String city, String district, String detail, boolean isDefault,
			int type) {
		super();
		this.name = name;
		this.phone = phone;
		this.province = province;
		this.city = city;
		this.district = district;
		this.detail = detail;
		this.isDefault = isDefault;
		this.type = type;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		values.put("phone", phone);
		values.put("province", province);
		values.put("city", city);
		values.put("district", district);
		values.put("detail", detail);
		// The flag is stored as 1 or 0 to match the == 1 test in the Cursor constructor.
		values.put("isDefault", isDefault ? 1 : 0);
		values.put("type", type);
		return values;
	}

	@JSONField(serialize = false, deserialize = false)
	public String getAddress() {
		StringBuffer buff = new StringBuffer();
		if (!TextUtils.isEmpty(province)) {
			buff.append(province);
		}

		if (!TextUtils.isEmpty(city)) {
			buff.append(city);
		}

		if (!TextUtils.isEmpty(district)) {
			buff.append(district);
		}

		if (!TextUtils.isEmpty(detail)) {
			buff.append(detail);
		}

		return buff.toString();
	}

	@JSONField(serialize = false, deserialize = false)
	public String getDistrict() {
		StringBuffer buff = new StringBuffer();
		if (!TextUtils.isEmpty(province)) {
			buff.append(province);
		}

		if (!TextUtils.isEmpty(city)) {
			buff.append(city);
		}

		if (!TextUtils.isEmpty(district)) {
			buff.append(district);
		}

		return buff.toString();
	}

	@JSONField(serialize = false, deserialize = false)
	private boolean isValid() {
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)
				&& !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(district) && !TextUtils.isEmpty(detail);
	}

	public String toJson(String ctrl_id) {
		JSONObject json = new JSONObject();

		try {
			// recordid is written only when an id exists, so a contact made with the constructor
			// that takes no id yields JSON without it.
			if (!TextUtils.isEmpty(id)) {
				json.put("recordid", id);
			}

			json.put("ctrl_id", ctrl_id);
			json.put("username", name);
			json.put("mobilenum", phone);
			json.put("province", province);
			json.put("addr_area", city);
			json.put("addr_zone", district);
			json.put("addr_detail", detail);
			json.put("addr_type", type);
			json.put("flag_default", isDefault ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * Returns null if src is not valid JSON or if any of the nine keys is missing or cannot be
	 * converted, since each getString or getInt then throws JSONException. Name and phone are read
	 * from "name" and "phone", while the address keys match the ones toJson writes.
	 */
	public static SFContactsContent parseObject(String src) {
		SFContactsContent content = null;
		try {
			content = new SFContactsContent();
			JSONObject item = new JSONObject(src);

			content.id = item.getString("recordid");
			content.name = item.getString("name");
			content.phone = item.getString("phone");
			content.province = item.getString("province");
			content.city = item.getString("addr_area");
			content.district = item.getString("addr_zone");
			content.detail = item.getString("addr_detail");
			content.type = item.getInt("addr_type");
			content.isDefault = item.getInt("flag_default") == 1;
		} catch (JSONException e) {
			e.printStackTrace();
			content = null;
		}

		return content;
	}

	@Override
	public SFContactsContent clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return (SFContactsContent) obj;
	}
}
