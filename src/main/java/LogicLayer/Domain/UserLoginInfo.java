/*
 * Holds one user's login fields and converts them to and from a JSON object whose keys carry
 * prefixed names such as "szUserName" and "iUserID". The JSON constructor and getJsonObject use
 * the same eleven keys, so an object built from getJsonObject's output reads back the same values.
 * Setters and getters give direct access to each field.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginInfo {

	/**
	 * Strings start empty, the two ids start at -1 and the other ints at 0; these are what a
	 * default object, or one built from null JSON, serializes.
	 */
	String userName = "";
	int userID = -1; 
	String mbSN= ""; 
	int mbID= -1; 
	int srcIp; 
	String password = "";
	String model = ""; 
	String screenSize = "";
	int screenSizeChar; 
	String vendor = ""; 
	int uiMbLangID;
	
	public UserLoginInfo() {
	}
	
	/**
	 * Copies every field one by one; the strings are immutable, so the copy can't be changed
	 * through the source.
	 */
	public UserLoginInfo(UserLoginInfo info) {
		this.userName = info.userName;
		this.userID = info.userID;
		this.mbSN= info.mbSN;
		this.mbID= info.mbID;
		this.srcIp = info.srcIp;
		this.password = info.password;
		this.model = info.model;
		this.screenSize = info.screenSize;
		this.screenSizeChar = info.screenSizeChar;
		this.vendor = info.vendor;
		this.uiMbLangID = info.uiMbLangID;
	}
	
	public UserLoginInfo(JSONObject userLoginInfoJson) {
		if(userLoginInfoJson != null){
			// Keys are read in order with required getters, so the first missing or mistyped key
			// stops parsing: fields before it keep their parsed values and the rest keep their
			// defaults. E.g. without "szPassword", userName through srcIp are set while password
			// and later fields keep their defaults. The failure is only logged.
			try {
				userName = userLoginInfoJson.getString("szUserName");
				userID = userLoginInfoJson.getInt("iUserID");
				mbSN= userLoginInfoJson.getString("szMbSN");
				mbID= userLoginInfoJson.getInt("iMbID");
				srcIp = userLoginInfoJson.getInt("uiSrcIp");
				password = userLoginInfoJson.getString("szPassword");
				model = userLoginInfoJson.getString("szModel");
				screenSize = userLoginInfoJson.getString("szScreenSize");
				screenSizeChar = userLoginInfoJson.getInt("iScreenSizeChar");
				vendor = userLoginInfoJson.getString("szVendor");
				uiMbLangID = userLoginInfoJson.getInt("uiMbLangID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public JSONObject getJsonObject() {
		JSONObject userLoginInfoJson = new JSONObject();
		try {
			userLoginInfoJson.put("szUserName", userName);
			userLoginInfoJson.put("iUserID", userID);
			userLoginInfoJson.put("szMbSN", mbSN);
			userLoginInfoJson.put("iMbID", mbID);
			userLoginInfoJson.put("uiSrcIp", srcIp);
			userLoginInfoJson.put("szPassword", password);
			userLoginInfoJson.put("szModel", model);
			userLoginInfoJson.put("szScreenSize", screenSize);
			userLoginInfoJson.put("iScreenSizeChar", screenSizeChar);
			userLoginInfoJson.put("szVendor", vendor);
			userLoginInfoJson.put("uiMbLangID", uiMbLangID);
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers receive null instead of a partly filled object when any put fails.
			userLoginInfoJson = null;
		}
		return userLoginInfoJson;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public void setMbSN(String mbSN) {
		this.mbSN = mbSN;
	}
	public void setMbID(int mbID) {
		this.mbID = mbID;
	}
	public void setSrcIp(int srcIp) {
		this.srcIp = srcIp;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}
	public void setScreenSizeChar(int screenSizeChar) {
		this.screenSizeChar = screenSizeChar;
	}
	
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	
	public String getUserName() {
		return userName;
	}

	public int getUserID() {
		return userID;
	}

	public String getMbSN() {
		return mbSN;
	}

	public int getMbID() {
		return mbID;
	}

	public int getSrcIp() {
		return srcIp;
	}

	public String getPassword() {
		return password;
	}

	public String getModel() {
		return model;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public int getScreenSizeChar() {
		return screenSizeChar;
	}

	public String getVendor() {
		return vendor;
	}

	public int getUiMbLangID() {
		return uiMbLangID;
	}

	public void setUiMbLangID(int uiMbLangID) {
		this.uiMbLangID = uiMbLangID;
	}
}
