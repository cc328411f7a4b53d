/*
 * Wraps an OnlineMsg together with a sequence number, a packing time, a storage time and a
 * lifetime in seconds, and converts it to and from JSON using fixed keys. The constructor reads
 * "Msg" first, so if that key is missing or bad, the JSONException skips every later field and
 * they all stay zero.
 */
package LogicLayer.Domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMsg implements Serializable{

	public OnlineMsg onlineMsg;
	public int sequence;									//消息序号
	public  long startTime;									//消息封装时间
	public  long endtime;									//消息存储时间
	public int liveSecond;									//消息存活时间

	public OfflineMsg()
	{}
	public OfflineMsg(JSONObject jo)
	{
		if(jo != null)
		{
			try {
				onlineMsg = new OnlineMsg(jo.getJSONObject("Msg"));
				sequence = jo.getInt("iSequence");
				startTime = jo.getLong("tStartTime");
				endtime = jo.getLong("tEndTime");
				liveSecond = jo.getInt("iLiveSeconds");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public JSONObject getJsonObject()
	{
		JSONObject msg = new JSONObject();
		try {
			if(onlineMsg == null)
			{
				// With no wrapped OnlineMsg the whole result is null, rather than an object
				// lacking its "Msg" key.
				msg = null;
			}
			else
			{	
				msg.put("Msg", onlineMsg.getJsonObject());
				msg.put("iSequence", sequence);
				msg.put("tStartTime", startTime);
				msg.put("tEndTime", endtime);
				msg.put("iLiveSeconds", liveSecond);
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			msg = null;
		}
		
		return msg;
	}
}
