/*
 * Carries a type code with software, system, hardware and node version strings. An instance is
 * built from arguments or from JSON and written back to JSON.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件版本相关信息
 * 
 * 
 */
public class TypeVersionInfo {
	public int type;// 类型

	public String softVersion;// 软件版本号

	public String systemVersion;// 系统版本号

	public String hardVersion;// 硬件版本号
	public String nodeVersion;

	public TypeVersionInfo(int type) {
		this.type = type;
	}

	public TypeVersionInfo(int type, String softVersion,
                           String systemVersion, String hardVersion) {
		this.type = type;
		this.softVersion = softVersion;
		this.systemVersion = systemVersion;
		this.hardVersion = hardVersion;
	}
	public TypeVersionInfo(int type, String softVersion,
                       String systemVersion, String hardVersion,String nodeVersion) {
	    this.type = type;
	    this.softVersion = softVersion;
	    this.systemVersion = systemVersion;
	    this.hardVersion = hardVersion;
	    this.nodeVersion = nodeVersion;
	}

	/**
	 * The type is not read from JSON and stays 0. Each missing version key becomes an empty
	 * string, not null.
	 */
	public TypeVersionInfo(JSONObject jobj) {
		if(jobj!=null){
			softVersion = jobj.optString("softVersion","");
			systemVersion = jobj.optString("systemVersion","");
			hardVersion = jobj.optString("hardVersion", "");
			// The node version uses the key nodejsVersion in both directions.
			nodeVersion=jobj.optString("nodejsVersion","");
		}
	}

	/**
	 * type is always written, but each version only when it is non-null. For example, new
	 * TypeVersionInfo(3) writes only type, while an instance parsed from JSON writes all four
	 * version keys.
	 */
	public JSONObject getJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", type);
			if(softVersion!=null){
				jobj.put("softVersion", softVersion);
			}
			if(systemVersion!=null){
				jobj.put("systemVersion", systemVersion);
			}
			if(hardVersion!=null){
				jobj.put("hardVersion", hardVersion);

			}
			if(nodeVersion!=null){
				jobj.put("nodejsVersion", nodeVersion);

			}
		} catch (JSONException e) {
			jobj = null;
            e.printStackTrace();
		}
		return jobj;
	}

}
