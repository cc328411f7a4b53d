/*
 * Pairs a trigger template ID with its last modification time. The time is kept as a Date here and
 * as whole seconds in JSON.
 */
package LogicLayer.Domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TiggerTemplateSimpleInfo {
   public int triggerTemplateID;
  public  Date modifyTime;



    public TiggerTemplateSimpleInfo(JSONObject jobj) {
        if(jobj!=null){
          try{
              // The ID is read first, so a missing ID skips the time as well. The seconds are
              // multiplied by 1000L as a long, so 90 becomes 90000 ms with no int overflow.
              triggerTemplateID=jobj.getInt("triggerTemplateID");
              // modifyTime is given in seconds
              modifyTime=new Date(jobj.getInt("modifyTime")*1000L);
          }catch (Exception ex)
          {
              ex.printStackTrace();

          }
        }
    }
    public JSONObject getJsonObject(){
        JSONObject jobj=new JSONObject();
        try{
            jobj.put("triggerTemplateID",triggerTemplateID);
            // Divides by 1000, so leftover milliseconds are cut off: 90999 ms is written as 90.
            // modifyTime must be set, because a null Date is not covered by the JSONException
            // handler.
            jobj.put("modifyTime",modifyTime.getTime()/1000);
        }catch (JSONException e){
            jobj=null;
            e.printStackTrace();
        }
        return jobj;
    }
}
