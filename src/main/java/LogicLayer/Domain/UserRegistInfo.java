/*
 * Holds a user's registration fields, reads and writes them as JSON, and stores a subset in
 * SharedPreferences. Reading is lenient because every key is optional, while the output always
 * writes all ten keys.
 */
package LogicLayer.Domain;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistInfo {
	
	/**
	 * regip and regfrom default to 0 and the strings to empty, matching what the JSON constructor
	 * leaves for absent keys.
	 */
	int regip;
	int regfrom;
	String userName = "";
	String niChen = "";
	String realName = "";
	String password = "";
	String dialNumber = "";
	String mailAccount = "";
	String smsIdentify = "";
	String address = "";
	
	public UserRegistInfo(){}
	public UserRegistInfo(JSONObject userRegistInfoJson){
		if(userRegistInfoJson != null){
			// optInt and optString don't throw: an absent key gives 0 or an empty string, so a
			// partial object is built instead of failing.
			regip = userRegistInfoJson.optInt("uiRegip");
			regfrom = userRegistInfoJson.optInt("uiregfrom");
			userName = userRegistInfoJson.optString("szUserName");
			niChen = userRegistInfoJson.optString("szNiChen");
			realName = userRegistInfoJson.optString("szRealName");
			password = userRegistInfoJson.optString("szPassword");
			dialNumber = userRegistInfoJson.optString("szDialNumber");
			mailAccount = userRegistInfoJson.optString("szMailAccount");
			// Accepts either spelling of the SMS key, preferring "szSMSIdentify", then
			// "smsIdentify", then an empty string; getJsonObject writes only "szSMSIdentify".
			smsIdentify = userRegistInfoJson.optString("szSMSIdentify", userRegistInfoJson.optString("smsIdentify"));
			address = userRegistInfoJson.optString("address");
		}
	}
	
	public JSONObject getJsonObject(){
		JSONObject userRegistInfoJson = new JSONObject();
		try {
			userRegistInfoJson.put("uiRegip", regip);
			userRegistInfoJson.put("uiregfrom", regfrom);
			userRegistInfoJson.put("szUserName", userName);
			userRegistInfoJson.put("szNiChen", niChen);
			userRegistInfoJson.put("szRealName", realName);
			userRegistInfoJson.put("szPassword", password);
			userRegistInfoJson.put("szDialNumber", dialNumber);
			userRegistInfoJson.put("szMailAccount", mailAccount);
			userRegistInfoJson.put("szSMSIdentify",smsIdentify);
			userRegistInfoJson.put("address",address);
		} catch (JSONException e) {
			e.printStackTrace();
			// Null is returned rather than a partly filled object.
			userRegistInfoJson = null;
		}
		return userRegistInfoJson;
	}

	/**
	 * Writes only the user name, real name, mail and address, under keys different from the JSON
	 * ones; apply() updates memory at once and writes to disk in the background, so no result is
	 * reported.
	 */
	public void save(SharedPreferences pref) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("username", userName);
		editor.putString("name", realName);
		editor.putString("mail", mailAccount);
		editor.putString("address", address);
		editor.apply();
	}
	
	public int getRegip() {
		return regip;
	}
	public void setRegip(int regip) {
		this.regip = regip;
	}
	public int getRegfrom() {
		return regfrom;
	}
	public void setRegfrom(int regfrom) {
		this.regfrom = regfrom;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNiChen() {
		return niChen;
	}
	public void setNiChen(String niChen) {
		this.niChen = niChen;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getDialNumber() {
		return dialNumber;
	}
	public void setDialNumber(String dialNumber) {
		this.dialNumber = dialNumber;
	}
	public String getMailAccount() {
		return mailAccount;
	}
	public void setMailAccount(String mailAccount) {
		this.mailAccount = mailAccount;
	}
	public String getSmsIdentify() {
		return smsIdentify;
	}

	public void setSmsIdentify(String smsIdentify) {
		this.smsIdentify = smsIdentify;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
