/*
 * Parses one device's version and identity record from a JSON object into public fields, all
 * filled by the constructor.
 */
package LogicLayer.SystemSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlDeviceVerInfo {

	public int deviceType;
	public String deviceID;
	
	public String hardVersion;
	public String softVersion;
	public String softVerDetail; 
	public String systemVersion;
	public String shortSN;
	public String mac;
	public int freq;
	public int rf433Ver;
	
	final static private String TAG = "CtrlDeviceVerInfo";
	public CtrlDeviceVerInfo(JSONObject jdev) {
		// Fields are read in order, and the first missing or mistyped required key throws, leaving
		// that field and every later one at its default (0 or null); the error is only printed.
		// softVerDetail uses optString, so its absence yields an empty string and never throws.
		try {
			deviceType = jdev.getInt("type");
			deviceID= jdev.getString("id");
			hardVersion = jdev.getString("hardVersion"); 
			softVersion = jdev.getString("softVersion");
			softVerDetail = jdev.optString("softVerDetail");
			systemVersion = jdev.getString("systemVersion");
			shortSN = jdev.getString("shortSN");
			mac = jdev.getString("mac");		
			freq = jdev.getInt("freq");
			rf433Ver = jdev.getInt("rf433Ver");
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	
}
