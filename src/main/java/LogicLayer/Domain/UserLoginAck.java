/*
 * Parses a login reply into an error code, tenant ID, user status and controller device info.
 */
package LogicLayer.Domain;

import LogicLayer.SystemSetting.CtrlDeviceVerInfo;
import LogicLayer.SystemSetting.UserStatusInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginAck {
    public int errorCode;            //错误码
    public int mbID;                    //租户ID
    public UserStatusInfo userStatus; //用户状态
    public CtrlDeviceVerInfo ctrlDeviceVerInfo; //控制器固定资料以及软件信息

    public UserLoginAck(JSONObject jobj){
        if(jobj!=null){
            try{
                errorCode=jobj.getInt("errorCode");
                // The tenant ID comes from the key iMbID.
                mbID=jobj.getInt("iMbID");
                // userStatus is created before it is filled. If the userStatus object is absent,
                // the field keeps a new UserStatusInfo that formJson never filled, and
                // ctrlDeviceVerInfo stays null.
                userStatus=new UserStatusInfo();
                userStatus.formJson(jobj.getJSONObject("userStatus"));
                ctrlDeviceVerInfo=new CtrlDeviceVerInfo(jobj.getJSONObject("ctrlInfo"));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

}
