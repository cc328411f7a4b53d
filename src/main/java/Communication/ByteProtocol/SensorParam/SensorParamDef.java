/*
 * One-byte codes shared by the sensor parameter messages: request codes, report and ack codes, and
 * sensor error numbers. As interface fields they are implicitly public, static and final, so other
 * classes read them as constants.
 */
package Communication.ByteProtocol.SensorParam;

public interface SensorParamDef {
    /**
     * Request and setting codes occupy 0x01–0x17 but are not listed in numeric order (0x10 follows
     * 0x06, and 0x13 follows 0x15), so check values rather than positions when adding a code.
     */
    byte SENSOR_PARAM_QUERY_VERSION=(byte)0x01;//查询传感器版本
    byte SENSOR_PARAM_SET_UPDATE_WIFI=(byte)0x02;//设置传感器模块升级wifi
    byte SENSOR_PARAM_SET_MODE=(byte)0x03;//设置模式
    byte SENSOR_PARAM_SET_STOP_REPORT=(byte)0x04;//设置停报时间
    byte SENSOR_PARAM_SET_PANEL_ID=(byte)0x05;//设置面板ID
    byte SENSOR_PARAM_PANEL_CLEAN_ID=(byte)0x06;//删除一个面板
    byte SENSOR_PARAM_PANEL_RESET_KEY_GROUP=(byte)0x10;//重置面板按键分组
    byte SENSOR_PARAM_OUTLET_THRESHOLD=(byte)0x07;//设置插座阈值
    byte SENSOR_PARAM_QUERY_OUTLET_THRESHOLD=(byte)0x08;//查询插座阈值
    byte SENSOR_PARAM_QUERY_OUTLET_STATUS=(byte)0x09;//查询插座状态

    byte SENSOR_PARAM_ADD_SIGNAL_FILETER=(byte)0x0a;//添加信号屏蔽ID
    byte SENSOR_PARAM_REMOVE_SIGNAL_FILETER=(byte)0x0b;//删除信号屏蔽ID

    byte SENSOR_PARAM_SET_AUTO_TEST=(byte)0x0d;//设置自动检测
    byte SENSOR_PARAM_TEST_TRANSPOND=(byte)0x0e;//网关发送数据包，用于网关到指定灯的传输测试
    byte SENSOR_PARAM_SET_WIFI=(byte)0x0f;//设置gate的wifi
    byte SENSOR_PARAM_SET_REPORT_ALL=(byte)0x11;//设置上报所有传感器数据
    byte SENSOR_PARAM_SET_REPORT_ONE=(byte)0x12;//设置上报某一个传感器数据
    byte SENSOR_PARAM_TRANSFER_FILE=(byte)0x14;//升级蓝牙固件
    byte SENSOR_PARAM_QUERY_FILE_INFO=(byte)0x15;//查询升级文件的起始位置和MD5信息
    byte SENSOR_PARAM_BEGIN_TRANSFER_FILE=(byte)0x13;//开始传输文件
    byte SENSOR_PARAM_CANCEL_TRANSFER_FILE=(byte)0x16;//取消传输固件

    byte SENSOR_PARAM_SET_SIGNAL_MODE=(byte)0x0c;//设置信号模式并添加屏蔽ID
    byte SENSOR_PARAM_QUERY_RSSI=(byte)0x17;//通过网关查询灯到面板的信号强度

    /**
     * Report codes start at 0x41, and several equal a request code plus 0x40: for example, 0x09
     * query outlet status pairs with 0x49, and 0x0a add filter pairs with 0x4a.
     */
    byte SENSOR_PARAM_RPT_VERSION=(byte)0x41;//上报传感器版本号
    byte SENSOR_PARAM_RPT_UPDATE_IP=(byte)0x42;//上报传感器升级Ip地址和Port
    byte SENSOR_PARAM_RPT_ERROR=(byte)0x43;//上传传感器错误
    byte SENSOR_PARAM_RPT_DEBUG_STATUS=(byte)0x44;//上传传感器周期性数据状态包
    byte SENSOR_PARAM_RPT_OUTLET_THRESHOLD=(byte)0x48;//上传插座阈值
    byte SENSOR_PARAM_RPT_OUTLET_STATUS=(byte)0x49;//上传插座状态

    byte SENSOR_PARAM_RPT_ADD_SIGNAL_FILETER=(byte)0x4a;//上传添加屏蔽ID

    byte SENSOR_PARAM_RPT_REMOVE_SIGNAL_FILETER=(byte)0x4b;//上传删除屏蔽ID
    byte SENSOR_PARAM_RPT_SIGNAL_MODE=(byte)0x4c;//上传信号模式并添加屏蔽ID
    byte SENSOR_PARAM_RPT_TEST_TRANSPOND=(byte)0x4e;//网关发送数据包，用于网关到指定灯的传输测试
    byte SENSOR_PARAM_RPT_DEVICE_IP=(byte)0x4f;//上传设备的IP地址

    /**
     * Each ack here is its request code plus 0x40, for example 0x15 to 0x55 and 0x17 to 0x57.
     */
    byte SENSOR_PARAM_TRANSFER_FILE_ACK=(byte)0x54;//升级蓝牙固件应答
    byte SENSOR_PARAM_QUERY_FILE_INFO_ACK=(byte)0x55;//查询升级文件的起始位置和MD5信息应答
    byte SENSOR_PARAM_BEGIN_TRANSFER_FILE_ACK=(byte)0x53;//开始传输文件应答
    byte SENSOR_PARAM_CANCEL_TRANSFER_FILE_ACK=(byte)0x56;//取消传输固件应答

    byte SENSOR_PARAM_QUERY_RSSI_ACK=(byte)0x57;//通过网关查询灯到面板的信号强度应答

    /**
     * Error numbers reuse 0x01–0x03, the same values as command codes, so they have meaning only
     * as error numbers and never as commands.
     */
    byte SENSOR_ERROR_TEMHUM_ABNORMAL=(byte)0x01;//温湿度异常
    byte SENSOR_ERROR_LIGHT_ABNORMAL=(byte)0x02;//光照异常
    byte SENSOR_ERROR_OUTLET_REACH_THRESHOLD=(byte)0x03;//插座到达阈值


}
