/*
 * Describes a factor template for a room type: a comparison operator, min and max bounds, an
 * abstract flag and two timestamps. It converts to and from JSON with the dates as yyyy-MM-dd
 * HH:mm:ss text, using the same pattern in both directions.
 */
package LogicLayer.Domain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

// 场景状态的因子模板
public class FactorTemplate {
    public int factorID;
    public int roomType;    //  对应为： 客厅， 卧室，主卧，主题
    public int operator; // 比较操作符
    public int minValue;
    public int maxValue;
    public Date createTime;
    public Date modifyTime;
    public int isAbstract;    //  是否抽象


    public FactorTemplate(){}

    /**
     * Any exception stops parsing at the key that failed, so the later fields keep their defaults.
     * A null json sets nothing.
     */
    public FactorTemplate(JSONObject json){
        if(null!=json){
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                factorID = json.getInt("factorID");
                roomType = json.getInt("roomType");
                operator = json.getInt("operator");
                minValue = json.getInt("minValue");
                maxValue = json.getInt("maxValue");
                // isAbstract travels under the JSON key validFlag in both directions.
                isAbstract = json.getInt("validFlag");
                createTime = format.parse(json.getString("createTime"));
                modifyTime = format.parse(json.getString("modifyTime"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both dates must be set, since only JSONException is caught here; that exception makes the
     * method return null.
     */
    public JSONObject getJsonObject(){
        JSONObject json = new JSONObject();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            json.put("factorID", factorID);
            json.put("roomType", roomType);
            json.put("operator",operator);
            json.put("minValue", minValue);
            json.put("maxValue", maxValue);
            json.put("validFlag",isAbstract);
            json.put("createTime", format.format(createTime));
            json.put("modifyTime", format.format(modifyTime));
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

}
