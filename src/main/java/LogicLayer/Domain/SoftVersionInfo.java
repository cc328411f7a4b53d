/*
 * Parses a software version record from JSON into plain fields plus up to ten download addresses,
 * and writes the same keys back out. Both directions use the same key names.
 */
package LogicLayer.Domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件版本信息
 * 
 * 
 */

public class SoftVersionInfo {
	public String version; //新版本
	public String versionName; //新版本名称
	public String description; //版本描述
	public String osType;      //适用的操作系统
	public String osVersion;  //适用的操作系统版本
	public int notifyTime;    //提醒用户升级的时间
	public int hideTime; //隐藏提示的时间
	public short installConsult; //安装意见
	/**
	 * Fixed at ten slots; slots with no address stay null.
	 */
	public String[] downAddr = new String[10];// 软件下载地址

	public SoftVersionInfo(JSONObject jobj) {
		if (jobj != null) {
			try {
				// Each key is read with a throwing getter. The first missing key leaves that field
				// and every later one, including downAddr, at its default.
				version = jobj.getString("version");
				versionName = jobj.getString("versionName");
				description = jobj.getString("description");
				osType = jobj.getString("osType");
				osVersion = jobj.getString("osVersion");
				notifyTime = jobj.getInt("notifyTime");
				hideTime = jobj.getInt("hideTime");
				installConsult = (short) jobj.getInt("installConsult");
				JSONArray jsonFactorInfos = jobj.getJSONArray("downAddrs");
				int ilen = jsonFactorInfos.length();
				// Copies at most ten entries. With 12 addresses in downAddrs, entries 10 and 11
				// are dropped, and a JSON null entry leaves its slot null.
				for (int i = 0; i < ilen && i < downAddr.length; ++i) {
					if (!jsonFactorInfos.isNull(i)) {
						downAddr[i] = jsonFactorInfos.getString(i);
					}
				}
			} catch (JSONException e) {
                e.printStackTrace();
			}
		}
	}

	/**
	 * Writes every field, so a copy rebuilt from this JSON keeps all values.
	 */
	public JSONObject getJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("version", version);
			jobj.put("versionName", versionName);
			jobj.put("description", description);
			jobj.put("osType", osType);
			jobj.put("osVersion", osVersion);
			jobj.put("notifyTime", notifyTime);
			jobj.put("hideTime", hideTime);
			jobj.put("installConsult", installConsult);
			JSONArray jsonFactorInfos = new JSONArray();
			// Always writes exactly ten positions, one per slot, whether or not the slot was
			// filled.
			for (int i = 0; i < 10; ++i) {
                jsonFactorInfos.put(i, downAddr[i]);
			}
			jobj.put("downAddrs", jsonFactorInfos);
		} catch (JSONException e) {
			jobj = null;
            e.printStackTrace();
		}
		return jobj;
	}
}
