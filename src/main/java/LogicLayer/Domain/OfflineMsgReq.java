/*
 * Holds the source and destination SimpleAddress of an offline-message request and maps them to
 * and from the "srcAddr" and "dstAddr" JSON keys.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMsgReq {

	public SimpleAddress srcAdd;
	public SimpleAddress dstAdd;
	
	public OfflineMsgReq()
	{}
	
	public OfflineMsgReq(JSONObject jo)
	{
		if(jo != null)
		{
			try {
				srcAdd = new SimpleAddress(jo.getJSONObject("srcAddr"));
				dstAdd = new SimpleAddress(jo.getJSONObject("dstAddr"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public JSONObject getJsonObject()
	{
		JSONObject jo = null;
		// Both addresses are required, so a null result means either one was unset or a put
		// failed.
		if(srcAdd != null && dstAdd != null)
		{
			jo = new JSONObject();
			try 
			{
				jo.put("srcAddr", srcAdd.getJsonObject());
				jo.put("dstAddr", dstAdd.getJsonObject());
			} catch (JSONException e) {
				e.printStackTrace();
				jo = null;
			}
		}
		return jo;
	}
	
}
