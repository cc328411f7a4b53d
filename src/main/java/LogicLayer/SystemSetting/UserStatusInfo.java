/*
 * Holds a user's status as parsed from JSON: the user id, bind counts, one controller status and a
 * list of mobile statuses. formJson fills these fields. deleteMobileStatus and addMobileStatus
 * then edit the mobile list, matching entries by mbID. The status holders are inner classes, so
 * each one belongs to a UserStatusInfo instance.
 */
package LogicLayer.SystemSetting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusInfo {
	public int userID;
	public int userBindNum;
	public int userindLmt;
	public CtrlDeviceStatusInfo ctrlStatus = new CtrlDeviceStatusInfo();
	public ArrayList<MbStatusInfo> mbStatus = new ArrayList<MbStatusInfo>();
	
	/**
	 * Returns false for a null object. Every key except ssid is read with getInt, getString,
	 * getJSONObject or getJSONArray, which throw JSONException when the key is absent. ssid
	 * defaults to "". Mobile entries are appended without clearing mbStatus first, so a second
	 * call adds duplicates.
	 */
	public boolean formJson(JSONObject obj) throws JSONException{
		if(obj==null)
			return false;
		else{
			this.userID = obj.getInt("uiUserID");
			this.userBindNum = obj.getInt("ucUserBindNum");
			this.userindLmt = obj.getInt("usUSerBindLmt");
			
			JSONObject jObj = obj.getJSONObject("ctrlStatus");
			if(jObj==null)
				return false;
			else{
				this.ctrlStatus.ctrlID = jObj.getInt("uiCtrlID");
				this.ctrlStatus.bindStatus =  jObj.getInt("usBindStatus");
				this.ctrlStatus.logonStatus =  jObj.getInt("usLogonStatus");
				this.ctrlStatus.loginTime =  jObj.getInt("uiLoginTime");
				this.ctrlStatus.loginIp =  jObj.getInt("uiLoginIp");
				this.ctrlStatus.logoffTime =  jObj.getInt("uiLogoffTime");
				this.ctrlStatus.logoffIp =  jObj.getInt("uiLogoffIp");
				this.ctrlStatus.loginCltID =  jObj.getInt("uiLoginCltID");
				this.ctrlStatus.loginServerID =  jObj.getInt("nLoginServerID");
				this.ctrlStatus.ssid = jObj.optString("ssid", "");
				JSONArray array =  obj.getJSONArray("mbStatus");
				if(array==null)
					return false;
				else{
					for(int i=0;i<array.length();i++){
						// Null array slots are skipped rather than stored as empty entries.
						if(array.isNull(i))
							continue;
						
						jObj = array.getJSONObject(i);
						if(jObj==null)
							continue;
						MbStatusInfo mbStatusInfo = new MbStatusInfo();
						mbStatusInfo.mbID = jObj.getInt("uiMbID");
						mbStatusInfo.nichen = jObj.getString("nichen");
						mbStatusInfo.bindStatus =  jObj.getInt("ucBindStatus");
						mbStatusInfo.logonStatus =  jObj.getInt("ucLogonStatus");
						mbStatusInfo.loginTime =  jObj.getInt("uiLoginTime");
						mbStatusInfo.loginIp =  jObj.getInt("uiLoginIp");
						mbStatusInfo.logoffTime =  jObj.getInt("uiLogoffTime");
						mbStatusInfo.logoffIp =  jObj.getInt("uiLogoffIp");
						mbStatusInfo.loginCltID =  jObj.getInt("uiLoginCltID");
						mbStatusInfo.loginServerID =  jObj.getInt("nLoginServerID");
						mbStatus.add(mbStatusInfo);
					}
					return true;
				}
			}
		}
		
	}
	
	/**
	 * Removes only the first entry with a matching mbID. The break stops the loop right after the
	 * removal, so the index shift from remove is never reached.
	 */
	public void deleteMobileStatus(int mobileID){
		for(int i=0; i<mbStatus.size(); i++){
			if(mobileID == mbStatus.get(i).mbID){
				mbStatus.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Updates a matching entry in place. Otherwise it appends a new entry whose remaining fields
	 * keep the defaults: 0 for the ints and null for nichen.
	 */
	public void addMobileStatus(int mobileID, int bindStatus, int logonStatus){
		for(int i=0; i<mbStatus.size(); i++){
			if(mobileID == mbStatus.get(i).mbID){
				mbStatus.get(i).setStatusInfo(mobileID, bindStatus, logonStatus);
				return;
			}
		}
		MbStatusInfo mbStatusInfo = new MbStatusInfo();
		mbStatusInfo.mbID = mobileID;
		mbStatusInfo.bindStatus =  bindStatus;
		mbStatusInfo.logonStatus =  logonStatus;
		mbStatus.add(mbStatusInfo);
	}
	
	public class CtrlDeviceStatusInfo{
		public int ctrlID;
		public int bindStatus;
		public int logonStatus;
		public int loginTime;
		public int loginIp;
		public int logoffTime;
		public int logoffIp;
		public int loginCltID;
		public int loginServerID;
		public String ssid;

	}

	
	public class MbStatusInfo{
		public int mbID;
		public String nichen;
		public int bindStatus;
		public int logonStatus;
		public int loginTime;
		public int loginIp;
		public int logoffTime;
		public int logoffIp;
		public int loginCltID;
		public int loginServerID;
		
		public void setStatusInfo(int mbID, int bindStatus, int logonStatus){
			this.mbID = mbID;
			this.bindStatus = bindStatus;
			this.logonStatus = logonStatus;
		}
		
	}
	
	
}
