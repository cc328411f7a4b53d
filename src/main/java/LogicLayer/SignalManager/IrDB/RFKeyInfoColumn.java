/*
 * Column names of the RF key table, which links a key type to a device, room, signal type and
 * control ID.
 */
package LogicLayer.SignalManager.IrDB;

public class RFKeyInfoColumn {

    public static final String ID = "id";

    public static final String DEVICEID = "device_id";     // 电器ID

    public static final String ROOMID = "room_id";   // 房间ID


    public static final String KEYTYPE = "key_type"; // 按键类型

    public static final String SIGNALTYPE = "signal_Type";      // 信号类型（表明不同电器）

    public static final String CTRLID = "ctrl_id";              // 控制ID

}
