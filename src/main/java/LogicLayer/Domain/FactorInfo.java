/*
 * Describes a room factor: ids, room type, a validity flag, min and max bounds, an operator and
 * two timestamps. It maps to and from JSON, writing the dates as yyyy-MM-dd HH:mm:ss text in the
 * default time zone. The same pattern is used in both directions, so a written object parses back.
 */
package LogicLayer.Domain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FactorInfo {
    public int factorID;
    public int roomID;
    public int roomType;
    public int validFlag;   // 0：不在影响因子范围， 1：在影响因子范围
    public int minValue;
    public int maxValue;
    public int operator;
    public Date createTime;
    public Date modifyTime;

    public FactorInfo(){}

    /**
     * Fields are read in order. Any failure, such as a missing key or a date that does not parse,
     * skips the remaining fields and leaves them at their defaults, while earlier fields keep
     * their values. A null json leaves everything at its defaults.
     */
    public FactorInfo(JSONObject json){
        if(null != json){
            try {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                factorID = json.getInt("factorID");
                roomID = json.getInt("roomID");
                roomType = json.getInt("roomType");
                validFlag = json.getInt("validFlag");
                minValue = json.getInt("minValue");
                maxValue = json.getInt("maxValue");
                operator = json.getInt("operator");
                createTime = format.parse(json.getString("createTime"));
                modifyTime = format.parse(json.getString("modifyTime"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * createTime and modifyTime must be non-null because they are formatted directly and only
     * JSONException is caught. A JSONException makes the method return null instead of a partial
     * object.
     */
    public JSONObject getJsonObject(){
        JSONObject json = new JSONObject();
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            json.put("factorID", factorID);
            json.put("roomID", roomID);
            json.put("roomType", roomType);
            json.put("validFlag", validFlag);
            json.put("minValue", minValue);
            json.put("maxValue", maxValue);
            json.put("operator", operator);
            json.put("createTime", format.format(createTime));
            json.put("modifyTime", format.format(modifyTime));
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }
}
