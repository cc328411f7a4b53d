/*
 * Holds one factor setting of a situation and converts it between a database row, ContentValues
 * and the JSON used inside SituationContent. Two package flags, isStableVersion and
 * mIsModeVersion, record whether the source carried the stable/onOff and mode values.
 * toContentValues checks them and writes either those values or ones derived from upper plus a
 * fixed mode. On success, getJsonObject emits both layouts at once: a single minValue/maxValue
 * derived from onoff and stable, and the stable, onOff and mode keys. Cursor reads go by position,
 * so CONTENT_PROJECTION and the COLUMN_ indices must stay in step.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.turingcatlogic.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 情景模式详细
 */
public class SituationDetailContent extends TuringCatContent  implements Serializable {

	public static final String TABLE_NAME = "SituationDetail";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/situationdetail");
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_SID = 1;
    public static final int COLUMN_TEMPLATEDETAILID = 2;
    public static final int COLUMN_FACTORID = 3;
    public static final int COLUMN_DEVICEID = 4;
    public static final int COLUMN_ROOMTYPE = 5;
    public static final int COLUMN_ROOMID = 6;
    public static final int COLUMN_LOWER = 7;
    public static final int COLUMN_UPPER = 8;
    public static final int COLUMN_OPERATOR = 9;
    public static final int COLUMN_EFFECTED = 10;
    public static final int COLUMN_DESCRIPTION = 11;
    public static final int COLUMN_ISUNION = 12;
    public static final int COLUMN_CREATETIME = 13;
    public static final int COLUMN_MODIFYTIME = 14;
    public static final int COLUMN_STABLE = 15;
    public static final int COLUMN_ONOFF = 16;
    public static final int COLUMN_MODE = 17;

    /**
     * This order defines the positions used by the COLUMN_ constants. Adding or moving a column
     * means renumbering them, because both the cursor constructor and toBean read by index.
     */
    static public final String[] CONTENT_PROJECTION = {
            SituationDetailColumn.ID, SituationDetailColumn.SID, SituationDetailColumn.TEMPLATEDETAILID, SituationDetailColumn.FACTORID, SituationDetailColumn.DEVICEID, SituationDetailColumn.ROOMTYPE, SituationDetailColumn.ROOMID, SituationDetailColumn.LOWER, SituationDetailColumn.UPPER, SituationDetailColumn.OPERATOR,
            SituationDetailColumn.EFFECTED, SituationDetailColumn.DESCRIPTION, SituationDetailColumn.ISUNIONDEVICE, SituationDetailColumn.CREATETIME, SituationDetailColumn.MODIFYTIME, SituationDetailColumn.STABLE, SituationDetailColumn.ONOFF, SituationDetailColumn.MODE
    };
    
    /**
     * 主键ID
     */
	@JSONField(serialize=false,deserialize=false)
	public int _id;
	
	/**
	 * 情景ID
	 */
	public int sid;
	/**
	 * 情景模板详细id
	 */
	public int templateDetailId;
	/**
	 * 因子ID
	 */
	public int factorId;
	/**
	 * 设备ID
	 */
	public int deviceId;
	/***
	 * 房间类型
	 */
	public int roomType;
	/**
	 * 房间ID
	 */
	public int roomId;
	/***
	 * 单值下限
	 */
	public int lower;
	/***
	 * 单值上限
	 */
	public int upper;
	/***
	 * 操作符
	 */
	public int operator;
	/**
	 * 生效关系
	 */
	public int effected;
	/***
	 * 情景描述
	 */
	public String description;
	/***
	 * 是否联合使用
	 */
	public int isUnion;
	
	/**
	 * 温度
	 */
	@JSONField(deserialize=false)
	public float stable;
	/**
	 * True when stable and onoff hold real values. The no-argument constructor starts it false,
	 * and the JSON constructor clears it when stable is absent; in either case toContentValues
	 * derives both values from upper.
	 */
	boolean isStableVersion = true;
	
	/**
	 * 开关状态
	 */
	public int onoff;
	
	/**
	 * 模式
	 */
	public int mode;
	/**
	 * Only the JSON constructor clears this flag, when mode is absent; toContentValues then stores
	 * mode 1 instead of the field.
	 */
	boolean mIsModeVersion = true;
	
	
	/**
	 * 创建时间
	 */
	@JSONField(serialize=false,deserialize=false)
	public String createTime;
	
	/**
	 * 修改时间
	 */
	@JSONField(serialize=false,deserialize=false)
	public String modifyTime;
	
	/**
	 * Setting onoff marks the object as carrying real stable/onoff values. An object built with
	 * the no-argument constructor must go through this setter for toContentValues to keep its
	 * stable and onoff.
	 */
	public void setOnoff(int onoff){
		isStableVersion = true;
		this.onoff = onoff;
	}

	/***
	 * 判断是否有效
	 */
	@JSONField(serialize=false,deserialize=false)
	public  boolean isEffected(){
		// Only the value 1 counts as effective; 0, 2 or any other value gives false.
		return effected == 1;
	}


	/**
	 * isStableVersion starts false here. Unless setOnoff is called, stable and onoff are replaced
	 * with upper-derived values when written to the database.
	 */
	public SituationDetailContent() {
		super();
		isStableVersion = false;
	}
	
	
	public SituationDetailContent(int situationId, int templateDetailId,
			int factorId, int deviceId, int roomType, int roomId, int lower, int upper, int operator,
			int effected, String description, int isUnion, float stable,int onoff, int mode) {
		super();
		this.sid = situationId;
		this.templateDetailId = templateDetailId;
		this.factorId = factorId;
		this.deviceId = deviceId;
		this.roomType = roomType;
		this.roomId = roomId;
		this.lower = lower;
		this.upper = upper;
		this.operator = operator;
		this.effected = effected;
		this.description = description;
		this.isUnion = isUnion;
		// Rounds to two decimals; for example 23.456 becomes 2345.6, rounds to 2346, and ends as
		// 23.46.
		this.stable = Math.round(stable * 100f) / 100f;
		this.onoff = onoff;
		isStableVersion = true;
		this.mode = mode;
		
	}

	/**
	 * Reads every column by index, including _id. The flags keep their field defaults of true, so
	 * the stored stable, onoff and mode are written back as read.
	 */
	public SituationDetailContent(Cursor cursor) {
        _id = cursor.getInt(COLUMN_ID);
        roomType = cursor.getInt(COLUMN_ROOMTYPE);
        upper = cursor.getInt(COLUMN_UPPER);
        lower = cursor.getInt(COLUMN_LOWER);
        operator = cursor.getInt(COLUMN_OPERATOR);
        description = cursor.getString(COLUMN_DESCRIPTION);
        effected = cursor.getInt(COLUMN_EFFECTED);
        roomId = cursor.getInt(COLUMN_ROOMID);
        isUnion = cursor.getInt(COLUMN_ISUNION);
        templateDetailId = cursor.getInt(COLUMN_TEMPLATEDETAILID);
        factorId = cursor.getInt(COLUMN_FACTORID);
        deviceId = cursor.getInt(COLUMN_DEVICEID);
        sid = cursor.getInt(COLUMN_SID);
        
        stable = cursor.getFloat(COLUMN_STABLE);
        onoff = cursor.getInt(COLUMN_ONOFF);
        mode = cursor.getInt(COLUMN_MODE);
        createTime = cursor.getString(COLUMN_CREATETIME);
        modifyTime = cursor.getString(COLUMN_MODIFYTIME);
    }
	

	/**
	 * Required keys use getInt, so a missing factorID, deviceID, roomID, roomType, validFlag,
	 * minValue, maxValue, operator or isUnion throws. The exception is printed and later fields
	 * keep their defaults. A null object yields an empty instance.
	 */
	public SituationDetailContent(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// sid defaults to 0 here; SituationContent overwrites it with the parent's id
				// after construction.
				sid = jsonObject.optInt("sid");
				factorId = jsonObject.getInt("factorID");
				deviceId = jsonObject.getInt("deviceID");
				roomId = jsonObject.getInt("roomID");
				// -1 stands for an absent templateDetailId.
				templateDetailId = jsonObject.optInt("templateDetailId", -1);
				
				roomType = jsonObject.getInt("roomType");
				effected = jsonObject.getInt("validFlag");
				lower = jsonObject.getInt("minValue");
				upper = jsonObject.getInt("maxValue");
				operator = jsonObject.getInt("operator");
				isUnion = jsonObject.getInt("isUnion");
				// optString gives an empty string rather than null when description is missing.
				description = jsonObject.optString("description");
				
				if(jsonObject.has("stable")){
					stable = (float) jsonObject.getDouble("stable");
				} else {
					// Without a stable key, upper stands in for stable and the flag records that
					// the value was derived.
					stable = upper;
					isStableVersion = false;
				}
				
				if(jsonObject.has("onOff")){
					onoff = jsonObject.getInt("onOff");
				}else {
					// Without onOff, a positive upper gives 0 and a zero or negative upper gives
					// 1, matching toContentValues; for example upper 3 gives 0 and upper 0 gives
					// 1.
					onoff = (upper > 0) ? 0 : 1;
				}
				
				if(jsonObject.has("mode")){
					mode = jsonObject.getInt("mode");
				}else {
					mode = 0;
					// mode is 0 in memory, but toContentValues will store 1 because the flag is
					// cleared.
					mIsModeVersion = false;
				}
				
				// createTime is never read from JSON. modifyTime is read last, so any earlier
				// failure leaves it null and toContentValues then stamps the current date string.
				modifyTime = jsonObject.getString("modifyTime");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 @Override
	    public ContentValues toContentValues() {
	        ContentValues values = new ContentValues();
	        values.put(SituationDetailColumn.SID, sid);
	        values.put(SituationDetailColumn.TEMPLATEDETAILID, templateDetailId);
        	values.put(SituationDetailColumn.FACTORID, factorId);
        	values.put(SituationDetailColumn.DEVICEID, deviceId);
	        values.put(SituationDetailColumn.ROOMTYPE, roomType);
	        values.put(SituationDetailColumn.ROOMID, roomId);
	        values.put(SituationDetailColumn.LOWER, lower);
	        values.put(SituationDetailColumn.UPPER, upper);
	        values.put(SituationDetailColumn.OPERATOR, operator);
	        values.put(SituationDetailColumn.EFFECTED, effected);
	        values.put(SituationDetailColumn.DESCRIPTION, description);
	        values.put(SituationDetailColumn.ISUNIONDEVICE, isUnion);
	        

	        if(isStableVersion){
	            values.put(SituationDetailColumn.STABLE, stable);    //兼容新版的两值模拟
		        values.put(SituationDetailColumn.ONOFF, onoff);    //兼容新版的两值模拟
	        }else {
	    		// With the flag cleared, the stored stable is upper and onoff is 0 when upper is
	    		// positive, else 1; for example upper 25 writes stable 25 and onoff 0.
	    		values.put(SituationDetailColumn.STABLE, upper);    //兼容老版本的单值模拟
		        values.put(SituationDetailColumn.ONOFF, upper > 0 ? 0 : 1);    //兼容老版本的单值模拟
	        }
	        
	        if(mIsModeVersion){
	        	values.put(SituationDetailColumn.MODE, mode);    //兼容新版的模式
	        }else {
	        	// Objects whose JSON lacked a mode key are stored with mode 1.
	        	values.put(SituationDetailColumn.MODE, 1);    //兼容老版本
	        }
       
	        // Only modifyTime is written; createTime is not part of these values. A null
	        // modifyTime becomes StringUtil.getDateString(), but an empty string is kept as is.
	        values.put(SituationDetailColumn.MODIFYTIME, modifyTime == null ? StringUtil.getDateString() : modifyTime);
	        return values;
	    };
	    
	    @JSONField(serialize=false,deserialize=false)
	    public JSONObject getJsonObject() {
			JSONObject json = new JSONObject();
			try {
				
				//兼容老版本的单值模拟
				int value = 1;
				// The single legacy value is 0 whenever onoff is positive. Otherwise it is stable
				// rounded half up, or 1 when stable is 0.1 or less; for example onoff 0 with
				// stable 23.6 gives 24.
				if(onoff > 0){
					value = 0;
				}else {
					if(stable > 0.1){
						// Adding 0.5 before truncating rounds positive values to the nearest
						// integer, so 23.4 gives 23 and 23.5 gives 24.
						value = (int) (stable + 0.5);
					}else {
						value = 1;
					}
				}
				
				json.put("factorID", factorId);
				json.put("templateDetailId", templateDetailId);
				json.put("deviceID", deviceId);
				json.put("roomID", roomId);
				json.put("roomType", roomType);
				json.put("validFlag", effected);
				// minValue and maxValue both carry the same derived value.
				json.put("minValue", value);
				json.put("maxValue", value);
				json.put("operator", operator);
				json.put("isUnion", isUnion);
				// stable * 100 is a float product, Math.round returns an int, and dividing by 100d
				// yields a double with two decimals; for example 23.456 gives 23.46.
				json.put("stable", Math.round(stable * 100) / 100d);    //兼容新版的两值模拟
				json.put("onOff", onoff);    //兼容新版的两值模拟
				json.put("mode", mode);    //兼容新版的模式

				
				// Unlike toContentValues, this includes createTime, and both timestamps fall back
				// to the current date string when null.
				json.put("createTime", createTime == null ? StringUtil.getDateString() : createTime);
				json.put("modifyTime", modifyTime == null ? StringUtil.getDateString() : modifyTime);
				return json;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only after a JSONException; SituationContent.getJsonObject skips null
			// results.
			return null;
		}
	    

    /**
     * Fills the same fields as the cursor constructor but starts from the no-argument constructor.
     * isStableVersion is therefore false, and toContentValues on the result writes stable and
     * onoff derived from upper rather than the values just read.
     */
    public static SituationDetailContent toBean(Cursor cursor){
    	SituationDetailContent mSituationDetailContent = new SituationDetailContent();
    	mSituationDetailContent.sid = 			cursor.getInt(COLUMN_SID);
    	mSituationDetailContent.roomType = 		cursor.getInt(COLUMN_ROOMTYPE);
    	mSituationDetailContent.upper = 		cursor.getInt(COLUMN_UPPER);
    	mSituationDetailContent.lower = 		cursor.getInt(COLUMN_LOWER);
    	mSituationDetailContent.operator = 		cursor.getInt(COLUMN_OPERATOR);
    	mSituationDetailContent.description = 	cursor.getString(COLUMN_DESCRIPTION);
    	mSituationDetailContent.effected = 		cursor.getInt(COLUMN_EFFECTED);
    	mSituationDetailContent.roomId = 		cursor.getInt(COLUMN_ROOMID);
    	mSituationDetailContent.isUnion = 		cursor.getInt(COLUMN_ISUNION);
    	mSituationDetailContent.templateDetailId = 	cursor.getInt(COLUMN_TEMPLATEDETAILID);
    	mSituationDetailContent.factorId = 		cursor.getInt(COLUMN_FACTORID);
    	mSituationDetailContent.deviceId = 		cursor.getInt(COLUMN_DEVICEID);
    			
    	mSituationDetailContent.stable = 		cursor.getFloat(COLUMN_STABLE);
    	mSituationDetailContent.onoff = 		cursor.getInt(COLUMN_ONOFF);
    	mSituationDetailContent.mode = 			cursor.getInt(COLUMN_MODE);
    	mSituationDetailContent.createTime = 	cursor.getString(COLUMN_CREATETIME);
    	mSituationDetailContent.modifyTime = 	cursor.getString(COLUMN_MODIFYTIME);
    	mSituationDetailContent._id = 		cursor.getInt(COLUMN_ID);
    	
    	return mSituationDetailContent;
    }
}
