/*
 * Holds a device address and converts it to and from JSON. The device type decides which IDs go
 * into the JSON.
 */
package LogicLayer.Domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备地址类
 * 
 * 
 */
public class SimpleAddress implements Serializable {
	public short devType;// 设备类型
	public int userID;// 用户网关ID
	public int mbID;// 商户ID
	public int ctrlID;// 控制器ID

	public SimpleAddress() {

	}

	public SimpleAddress(JSONObject jobj) {
		if (jobj != null) {
			try {
				// devType is read first, with getInt. If it is missing or not a number, parsing
				// stops and all three IDs stay 0. The opt reads below give 0 for absent keys.
				devType = (short) jobj.getInt("devType");
				ctrlID = jobj.optInt("uiCtrID");
				mbID = jobj.optInt("uiMbID");
				userID = jobj.optInt("uiUserID");
			} catch (JSONException e) {
                e.printStackTrace();
			}
		}
	}

	public JSONObject getJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			// Type 1 carries only the controller ID; any other type carries the merchant and user
			// IDs. For example, devType 1 with mbID 5 is written without mbID, so rebuilding from
			// that JSON gives mbID 0.
			if (devType == 1) {
				jobj.put("uiCtrID", ctrlID);
			} else {
				jobj.put("uiMbID", mbID);
				jobj.put("uiUserID", userID);
			}
			jobj.put("devType", devType);
		} catch (JSONException e) {
            e.printStackTrace();
			jobj = null;
		}
		return jobj;
	}
}
