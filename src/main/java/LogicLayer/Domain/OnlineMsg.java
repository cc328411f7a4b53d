/*
 * Carries one message between two SimpleAddress endpoints, with its time, content, display policy,
 * business type, offline flag and two lifetime counters, and converts it to and from JSON. Nested
 * parts delegate to the getJsonObject of SimpleAddress, MsgContentInfo and MsgContentPolicy. The
 * getters only expose the fields and do not copy them.
 */
package LogicLayer.Domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMsg implements Serializable
{
	public SimpleAddress srcAddr;											//源地址，由类型和2个字节组成
	public SimpleAddress dstAddr;											//目的地址，由类型和2字节组成
	public  long msgTime;													//消息时间，用于消息过期判断
	public MsgContentInfo contentInfo;										//消息类容
	public MsgContentPolicy contentPolicy;									//消息策略
	public int businessType;												//消息业务类型
	public int needOfflineFlag;												//是否需要离线
	/**
	 * These two fields are package-private, unlike the others, so code outside the package reads
	 * them only through getTtl and getUpTtl.
	 */
	int ttl;																//消息生命周期
	int upTtl;

	public OnlineMsg()
	{}
	
	public OnlineMsg(JSONObject jo) 
	{
		if(jo != null)
		{
			// The address keys use optJSONObject, so a missing address passes null to
			// SimpleAddress instead of throwing. From "uiMsgTime" on, the first missing or
			// mistyped key throws and leaves that field and every later one at 0 or null.
			try {
				srcAddr = new SimpleAddress(jo.optJSONObject("srcAddr"));
				dstAddr = new SimpleAddress(jo.optJSONObject("dstAddr"));
				// The time is read through getInt and then widened into the long field.
				msgTime = jo.getInt("uiMsgTime");
				contentInfo = new MsgContentInfo(jo.getJSONObject("contentInfo"));
				contentPolicy = new MsgContentPolicy(jo.getJSONObject("showPolicy"));
				businessType = jo.getInt("sBusinessType");
				needOfflineFlag = jo.getInt("iFlagOffLine");
				ttl = jo.getInt("iTTL");
				upTtl = jo.getInt("iUPTTL");
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public JSONObject getJsonObject()
	{
		JSONObject msg = new JSONObject();
		
		try
		{ 
			// Object fields are written only when non-null, so unset ones are absent from the
			// output. Numeric fields are always written, as 0 if never set.
			if(srcAddr != null)
				msg.put("srcAddr", srcAddr.getJsonObject());
			
			if(dstAddr != null)
				msg.put("dstAddr", dstAddr.getJsonObject());
			msg.put("uiMsgTime", msgTime);
			
			if(contentInfo != null)
				msg.put("contentInfo", contentInfo.getJsonObject());
			
			if(contentPolicy != null)
				msg.put("showPolicy", contentPolicy.getJsonObject());
			msg.put("sBusinessType", businessType);
			msg.put("iFlagOffLine", needOfflineFlag);
			msg.put("iTTL", ttl);
			msg.put("iUPTTL", upTtl);	
			
		}catch (JSONException e)
		{
			e.printStackTrace();
			// Any failed put discards the partly built object and returns null.
			msg = null;
		}
		return msg;
	}
	
	
	public SimpleAddress getSrcAddr() {
		return srcAddr;
	}

	public SimpleAddress getDstAddr() {
		return dstAddr;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public MsgContentInfo getContentInfo() {
		return contentInfo;
	}

	public MsgContentPolicy getContentPolicy() {
		return contentPolicy;
	}

	public int getBusinessType() {
		return businessType;
	}

	public int getNeedOfflineFlag() {
		return needOfflineFlag;
	}

	public int getTtl() {
		return ttl;
	}

	public int getUpTtl() {
		return upTtl;
	}
	

	
	

}
