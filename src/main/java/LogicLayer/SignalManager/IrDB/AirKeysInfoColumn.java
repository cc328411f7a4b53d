/*
 * Column-name constants for a per-room appliance key record: which appliance it belongs to, the
 * matched infrared value, and its switch, mode, temperature, wind-speed and wind-direction
 * buttons, used as keys when reading or writing those columns.
 */
package LogicLayer.SignalManager.IrDB;

public class AirKeysInfoColumn {
    public static final String ROOMID = "roomID";
    public static final String APPLIANCEID = "applianceID";      // 电器ID
    public static final String MODELID = "modelID";              // 模式,保留字段
    public static final String STABLE = "stable";              // 是否是同一个红外表格
    public static final String KEYVALUE = "keyValue";            // 红外匹配的值
    public static final String SWITCHBTN = "switchBtn";      // 开关键
    public static final String MODELBTN = "modeBtn";         // 模式键
    public static final String TEMPERATUREBTN = "temperatureBtn";    // 温度+-键
    public static final String WINDSPEEDBTN = "windSpeedBtn";    // 风速键
    public static final String WINDDIRECTBTN = "windDirectBtn";  //风向键
}
