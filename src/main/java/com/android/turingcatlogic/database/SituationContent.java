/*
 * Carries one situation record between three forms: a database row read through a Cursor queried
 * with CONTENT_PROJECTION, ContentValues for writing back, and the org.json object exchanged under
 * keys such as profileID and factorList. The JSON constructor and getJsonObject hand each nested
 * factor entry to SituationDetailContent. Each parsed entry is stamped with this situation's sid.
 * Timestamps that are empty at write time fall back to StringUtil.getDateString(), so callers need
 * not set them. The fastjson annotations expose the name under the key name and hide the helper
 * accessors.
 */
package com.android.turingcatlogic.database;

import LogicLayer.SystemSetting.SystemSetting;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.turingcatlogic.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 情景模式bean
 */


public class SituationContent extends TuringCatContent implements Serializable{
	public static final String TABLE_NAME = "Situation";
    /**
     * Appends /situation to the shared base URI from TuringCatContent.
     */
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/situation");
    /**
     * These are indices into CONTENT_PROJECTION. The cursor constructor reads by position, so a
     * cursor must be queried with exactly this projection in this order.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_SID = 1;
    public static final int COLUMN_SITUATIONNAME = 2;
    public static final int COLUMN_TID = 3;
    public static final int COLUMN_ROOMID = 4;
    public static final int COLUMN_ROOMTYPE = 5;
    public static final int COLUMN_ISEFFECTED = 6;
    public static final int COLUMN_CREATETIME = 7;
    public static final int COLUMN_MODIFYTIME = 8;

    static public final String[] CONTENT_PROJECTION = {
            "_id", "sId", "situationName", "tId", "roomId", "roomType", "isEffected", "createTime", "modifyTime"
    };
    
    public int roomId;			//房间号
	public int roomType;		//房间类型
	public int tid;				//情景模式模板id
	/**情景模式是否当前显示标记**/
	public int isEffected;		//情景
	
	public String createTime;	//创建时间
	public String modifyTime;  //修改时间
	
	public int sid;//情景id
	private String name;//情景名称
	/**
	 * Only the JSON constructor fills this list. The cursor constructor leaves it null, and
	 * getJsonObject then writes an empty factorList.
	 */
	public List<SituationDetailContent> situationDetailList;
	
	public SituationContent() {
		super();
	}

	
	/**
	 * Leaves createTime, modifyTime and situationDetailList null; toContentValues and
	 * getJsonObject supply the times when writing.
	 */
	public SituationContent(int situationId, String situationName, int tid, int roomId, int roomType, int isEffected) {
		super();
		this.sid = situationId;
		this.name = situationName;
		this.tid = tid;
		this.roomId = roomId;
		this.roomType = roomType;
		this.isEffected = isEffected;
	}

	
	/**
	 * Reads by fixed column index. The _id at index 0 is not read, and situationDetailList stays
	 * null.
	 */
	public SituationContent(Cursor cursor) {
        sid = cursor.getInt(COLUMN_SID);
        name = cursor.getString(COLUMN_SITUATIONNAME);
        tid = cursor.getInt(COLUMN_TID);
        roomId = cursor.getInt(COLUMN_ROOMID);
        roomType = cursor.getInt(COLUMN_ROOMTYPE);
        isEffected = cursor.getInt(COLUMN_ISEFFECTED);
        createTime = cursor.getString(COLUMN_CREATETIME);
        modifyTime = cursor.getString(COLUMN_MODIFYTIME);
    }

	@JSONField(name="name")
	public String getSituationName() {
		return name;
	}

	@JSONField(name="name")
	public void setSituationName(String situationName) {
		this.name = situationName;
	}
	
	/**
	 * Returns the same name as getSituationName, but fastjson neither writes nor reads it.
	 */
	@JSONField(serialize=false,deserialize=false)
	public String getSituationResourceName(){
		return name;
	}
	
	
	@Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("tId", tid);
        values.put("situationName", name);
        values.put("sId", sid);
        values.put("roomId", roomId);
        values.put("roomType", roomType);
        values.put("isEffected", isEffected);
        
        // Empty or null timestamps are replaced with StringUtil.getDateString() only in the
        // returned values; the fields themselves stay unchanged.
        values.put("createTime", TextUtils.isEmpty(createTime) ? StringUtil.getDateString() : createTime);
        values.put("modifyTime", TextUtils.isEmpty(modifyTime) ? StringUtil.getDateString() : modifyTime);
		return values;
    };

    /**
     * A missing required key or a type error is caught and printed. Fields assigned before the
     * failure stay set and the rest keep their defaults, so a partly filled object can result. A
     * null json yields an empty object.
     */
    public SituationContent(JSONObject json) {
		if (json != null) {
			try {
				sid = json.getInt("profileID");
				name = json.getString("profileName");
				tid = json.getInt("profileTemplateID");
				roomId = json.getInt("roomID");
				roomType = json.getInt("roomType");
				// isEffected is read from profileSetID and defaults to 0 when that key is absent;
				// getJsonObject writes it back under the same key.
				isEffected = json.optInt("profileSetID", 0);
		        /***
	        	 * 解析情景所包含的情景详细信息列表
	        	 */
				JSONArray jsonFactorInfos = json.getJSONArray("factorList");
				int count = jsonFactorInfos.length();
				// The list is created only after factorList is found, so a missing list leaves
				// situationDetailList null.
				situationDetailList = new ArrayList<SituationDetailContent>();
				for (int i = 0; i < count; i++) {
					// Null slots in the array are skipped, so the list can end up shorter than
					// count.
					if (jsonFactorInfos.isNull(i)) {
						continue;
					}
					
					JSONObject jsonFactorInfo = jsonFactorInfos.getJSONObject(i);
					SituationDetailContent mSituationDetailContent = new SituationDetailContent(jsonFactorInfo);
					// Each factor takes this situation's sid, replacing whatever sid its own JSON
					// carried.
					mSituationDetailContent.sid=sid;
					situationDetailList.add(mSituationDetailContent);
				}
				// These are read last, so any earlier parsing failure leaves both timestamps null.
				createTime = json.getString("createTime");
				modifyTime = json.getString("modifyTime");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    
    @JSONField(serialize=false,deserialize=false)
    public JSONObject getJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("profileID", sid);
			// The controller id comes from the SystemSetting singleton, not from this object.
			json.put("ctrolID", SystemSetting.getInstance().getCtrlId());
			json.put("profileName", name);
			json.put("profileSetID", isEffected);
			json.put("profileTemplateID", tid);
			json.put("roomID", roomId);
			json.put("roomType", roomType);
			JSONArray jsonFactorInfos = new JSONArray();
			if (situationDetailList != null) {
				for (SituationDetailContent situationDetailContent : situationDetailList) {
					JSONObject jsonFactorInfo = situationDetailContent.getJsonObject();
					// A factor whose serialization failed returns null and is dropped, so one bad
					// factor does not abort the whole object.
					if (jsonFactorInfo != null) {
						jsonFactorInfos.put(jsonFactorInfo);
					}
				}
			}
			json.put("factorList", jsonFactorInfos);
			json.put("createTime", TextUtils.isEmpty(createTime) ? StringUtil.getDateString() : createTime);
			json.put("modifyTime", TextUtils.isEmpty(modifyTime) ? StringUtil.getDateString() : modifyTime);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any failed put makes the method return null rather than a partial object.
			json = null;
		}
		return json;
	}
}
