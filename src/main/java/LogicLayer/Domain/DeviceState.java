/*
 * Carries one air-conditioner setting: power, mode, fan speed and direction, an integer
 * temperature, key type and a float value. It converts to and from a flat JSON object whose keys
 * match the field names, including the spelling tempreature, so both directions must keep that
 * spelling.
 */
package LogicLayer.Domain;

import java.io.Serializable;

import org.json.JSONObject;

// 空调模式参数
public class DeviceState implements Serializable {
    public int onOff;
    public int mode;    // 模式： 自动，制冷， 制热，送风，除湿
    public int windSpeed;
    public int windDirection;
    public int tempreature;     // 温度，必须为整数
    public int keyType;
    public float stable;

    public DeviceState() {
    }

    public DeviceState(int onOff, int mode, int windSpeed, int windDirection, int tempreature, int keyType, float stable) {
        this.onOff = onOff;
        this.mode = mode;
        this.windSpeed = windSpeed;
        this.windDirection = windDirection;
        this.tempreature = tempreature;
        this.keyType = keyType;
        this.stable = stable;
    }

    /**
     * optInt gives 0 for any missing key. optDouble gives NaN for a missing stable value, and the
     * float cast keeps it as NaN.
     */
    public DeviceState(JSONObject json) {

        onOff = json.optInt("onOff");
        mode = json.optInt("mode");
        windSpeed = json.optInt("windSpeed");
        windDirection = json.optInt("windDirection");
        tempreature = json.optInt("tempreature");
        keyType = json.optInt("keyType");
        stable = (float) json.optDouble("stable");
    }

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();

        try {
            json.put("onOff", onOff);
            json.put("mode", mode);
            json.put("windSpeed", windSpeed);
            json.put("windDirection", windDirection);
            json.put("tempreature", tempreature);
            json.put("keyType", keyType);
            // For example, 21.456 becomes round(2145.6) = 2146, then 21.46.
            json.put("stable", Math.round(stable * 100) / 100.0);   // 保留两位小数点
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

}
