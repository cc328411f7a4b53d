/*
 * Holds one condition of a trigger template. It is parsed from JSON with both timestamps as
 * yyyy-MM-dd HH:mm:ss text and written back in the same shape.
 */
package LogicLayer.Domain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 触发条件
 * 
 *
 */
public class TriggerTemplateFactor {
	public int factorID;//触发条件ID
	public int operator;//运算符
	public int minValue	;//最小值
	public int maxValue	;//最大值
	public int validFlag	;//有效标志（逻辑删除标记）
	public Date createTime;//数据创建时间
	public Date modifyTime;//数据最后更新时间
	public String logicalRelation;		///逻辑关系
	public int    accumilateTime;			///累计时间
	public int    roomType;       //房间类型
	/**
	 * Package-private. A null jobj, a missing key, a bad number or an unparsable date is caught by
	 * the broad handler, and every field after the failing one keeps its default. For example,
	 * without roomType, the fields from factorID through modifyTime all stay 0 or null.
	 */
	TriggerTemplateFactor(JSONObject jobj) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe and must not be
		// shared across threads. It uses the default time zone.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			logicalRelation = jobj.getString("logicalRelation");
			accumilateTime = jobj.getInt("accumilateTime");
			roomType = jobj.getInt("roomType");
			factorID = jobj.getInt("factorID");
			operator = jobj.getInt("operator");
			minValue = jobj.getInt("minValue");
			maxValue = jobj.getInt("maxValue");
			validFlag = jobj.getInt("validFlag");
			createTime = sdf.parse(jobj.getString("createTime"));
			modifyTime = sdf.parse(jobj.getString("modifyTime"));
		} catch (Exception ex){
            ex.printStackTrace();
		}
	}
	public TriggerTemplateFactor(){
		
	}
	/**
	 * A null date is left out of the result. After a JSONException the partly filled object is still
	 * returned, never null.
	 */
	JSONObject getJsonObject(){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject jobj=new JSONObject();
		try{
			jobj.put("logicalRelation",logicalRelation);
			jobj.put("accumilateTime",accumilateTime);
			jobj.put("roomType",roomType);
			jobj.put("factorID",factorID);
			jobj.put("operator",operator);
			jobj.put("minValue",minValue);
			jobj.put("maxValue",maxValue);
			jobj.put("validFlag",validFlag);
			// Uses the same pattern as the constructor, so a parsed date is written back as the
			// same text to the second.
			jobj.put("createTime",createTime == null ? null : sdf.format(createTime));
			jobj.put("modifyTime",modifyTime == null ? null : sdf.format(modifyTime));
		}catch (JSONException e){
            e.printStackTrace();
		}
		return jobj;
	}
}
