/*
 * Holds shared constants: dotted action strings, numeric codes for device, product, software and
 * message kinds, status and level values, model strings and fixed MAC addresses in text and byte
 * form. It has no methods and no changing state. Code that reads these values sends or compares
 * them, so changing one changes the behaviour of every reader. The int and String constants are
 * compile-time constants that Java copies into each class that reads them, so a new value takes
 * effect there only after that class is recompiled. Each group is its own number space, and values
 * repeat both across groups and within some groups.
 */
package LogicLayer.ConstDef;

////////////////////////////////////////////////////////////////////////////////
/// LogicDef
////////////////////////////////////////////////////////////////////////////////
public class LogicDef {
	
	/**
	 * Every dotted action string from here through ACTION_CTRL_UPDATE_SUCCESS is distinct, so code
	 * that matches by string can tell each one apart. A new entry must keep that, and matching
	 * must use equals rather than ==.
	 */
	public static final String ACTION_FREQ_CHANGED = "com.android.turingcat.freq.changed";
	public static final String ACTION_RELOAD = "com.android.turingcat.reload";
	public static final String ACTION_ADDMESSAGE = "com.android.turingcat.action.addmessage";
	public static final String ACTION_LOGIN = "com.android.turingcat.action.login";
	public static final String ACTION_MESSAGE_NOTIFY_WINDOWS = "com.android.turingcat.message.notify";
	public static final String ACTION_MESSAGE_NOTIFY_APP_OPEN = "com.android.turingcat.message.app.open";
	public static final String ACTION_MESSAGE_CTRL_STATUSCHANGE = "com.android.turingcat.ctrl.statuschange";
	public static final String ACTION_MESSAGE_AD = "com.android.turingcat.message.ad";
	public static final String ACTION_SYNC_SITUATION = "com.android.turingcat.action.syncsituation";
	public static final String ACTION_WIFI_SSID = "com.android.turingcat.wifi.ssid";
	public static final String ACTION_TRIGGER_DB_CHANGE = "com.android.turingcat.action.triggerchange";
	public static final String ACTION_SWITCH_PROFILE_INFORM = "com.android.turingcat.action.switchprofile.inform";
	public static final String ACTION_SWITCH_PROFILE_TOAST = "com.android.turingcat.action.switchprofile.toast";
	public static final String ACTION_PWD_CHANGED_NOTIFY_WINDOWS = "com.android.turingcat.password.changed";
	public static final String ACTION_WARNING = "com.android.turingcat.action.warning";
	public static final String ACTION_DEFENCE_HINT = "com.android.turingcat.action.defence.hint";
	public static final String ACTION_DEFENCE_DEVICE_WARN = "com.android.turingcat.defence.device.warn";
	public static final String ACTION_WARNING_CANCEL = "com.android.turingcat.action.cancelwarning";
	public static final String ACTION_OPERATOR_MESSAGE = "com.android.turingcat.action.operatormessage";
	public static final String ACTION_SENSOR_STATUS_CHANGED = "com.android.turingcat.action.sensorstatuschanged";
	public static final String ACTION_ENTER_DEFENCE = "com.android.turingcat.enter.defence";
	public static final String ACTION_EXIT_DEFENCE = "com.android.turingcat.exit.defence";
	public static final String ACTION_CTRL_UPDATE = "com.android.turingcat.action.ctrl.update";
	public static final String ACTION_CTRL_UPDATE_SUCCESS = "com.android.turingcat.action.ctrl.update.success";
	/**
	 * Unlike the dotted action strings above, this is a short key that shares their naming prefix.
	 */
	public static final String ACTION_WIFI_SSID_NAME = "ssidName";
	
	public static final String BROADCAST_SEMDDATA = "com.sensorsendtester.sendtip";
	public static final String BROADCAST_RECEIVEDATA = "com.sensorsendtester.receivetip";
	public static final String BROADCAST_TEST_RECEIVE_RSSI = "com.sensorsendtester.receiverssi";
	/**
	 * This dotted string and BROADCAST_SENSOR_VERSION, the short key SensorVersion, have names
	 * that differ only by an underscore, so pick the form the other side expects.
	 */
	public static final String BROADCAST_SENSORVERSION = "com.sensorupdater.version";
	public static final String BROADCAST_SENSOR_VERSION = "SensorVersion";
	
	/**
	 * CONTROL and UNBIND are both 0, and WEB equals DEVTYPE_WEB at 3, so a bare int does not say
	 * which of these it means.
	 */
	public static final int TOKEN_USERS = 1;
	public static final int TOKEN_NON_USERS = 0;
	public static final int CONTROL = 0;
	public static final int WEB = 3;
	public static final int BIND = 1;
	public static final int UNBIND = 0;
	public static final int SMS_REGIST_IDNETYFY = 0;
	public static final int SMS_MODIFY_PWD_IDNETYFY = 1;
	
	/**
	 * Operation codes skip 2: add is 0, remove is 1, modify is 3.
	 */
	public static final int OPERATE_ADD = 0;
	public static final int OPERATE_REMOVE = 1;
	public static final int OPERATE_MODIFY = 3;
	
	public static final int PROFILE_SWITCH = 7;
	
	public static final int SOFT_CTRLDEV_SYSTEM = 0;
	public static final int SOFT_CTRLDEV_APP = 1;
	public static final int SOFT_ANDROID_APP = 2;
	public static final int SOFT_ANDROID_PAD_APP = 3;
	public static final int SOFT_IOS_APP = 4;
	public static final int SOFT_IOS_PAD_APP = 5;
	public static final int SOFT_SENSOR = 6;
	public static final int SOFT_KNOB = 7;
	public static final int SOFT_KNOB_APP = 8;
	public static final int SOFT_OUTLET = 9;
	public static final int SOFT_LOCK = 10;
	public static final int SOFT_SENSOR_RETAIL = 11;
	public static final int SOFT_CTRLDEV_ASK = 12;
	public static final int SOFT_SENSOR_PANEL = 13;
	public static final int SOFT_SENSOR_REPEATER = 14;
	public static final int SOFT_SENSOR_REPEATER_JS = 15;
	public static final int SOFT_SENSOR_AERIAL = 16;
	/**
	 * Software kinds run from 0 to 16 with no gaps, so this value of 17 is one past the last kind
	 * and equals their count. A kind added at the end needs this raised to keep that true.
	 */
	public static final int SOFT_UPDATE_MAX = 17;
	
	public static final int STATUS_CLOSE          = 0;
	public static final int STATUS_OPEN           = 1;
	public static final int STATUS_UNLOGIN = 2; // 未登陆
	public static final int STATUS_LOGIN   = 3; // 已登陆
	/**
	 * Shares the value 1 with STATUS_OPEN, so a status of 1 can carry either meaning, depending on
	 * the field it came from.
	 */
	public static final int STATUS_DISAVTIVITY = 1; // 不活跃
	
	public static final int BIND_NODE_ID_CTRL = 0;
	
	public static final int THIRD_ID_CTRL  = 0;
	public static final int THIRD_ID_MEDIA = 1;
	
	/**
	 * 0x94 is 148 in decimal.
	 */
	public static final int FUNCTION_LOCK_SCREEN_ID = 0x94;
	
	public static final int DEVTYPE_SMARTCLOUD = 0;
	public static final int DEVTYPE_CTRL       = 1;
	public static final int DEVTYPE_MB         = 2;
	public static final int DEVTYPE_WEB        = 3;
	
	/**
	 * Message levels run from -1 to 5, so the unknown level is the only negative one.
	 */
	public static final int MSG_LEVEL_UNKNOWN   = -1;
	public static final int MSG_LEVEL_WARNING   = 0;
	public static final int MSG_LEVEL_COMMAN    = 1;
	public static final int MSG_LEVEL_OPERATOR  = 2;
	public static final int MSG_LEVEL_AD 		= 3;
	public static final int MSG_LEVEL_THIRDPART = 4;
	public static final int MSG_LEVEL_WARNING_CANCEL = 5;
	  
	/**
	 * Show levels start at 1, so 0 matches none of them.
	 */
	public static final int MSG_SHOW_LEVEL_RED    = 1;
	public static final int MSG_SHOW_LEVEL_YELLOW = 2;
	public static final int MSG_SHOW_LEVEL_GREEN  = 3;
	
	public static final int  MODEL_FORMAT_ID_FILE = 0;
	public static final int  MODEL_FORMAT_ID_STUDY = 100000;
	public static final int  MODEL_FORMAT_ID_TEACH = 200000;
	public static final int  MODEL_FORMAT_ID_PROTOCOL = 300000;
	
	public static final int OUTLET_THRESHOLD_MAX_VALUE = 8; //门限值最大值
	/**
	 * Derived from the line above: 8 * 1000 gives 8000, so changing OUTLET_THRESHOLD_MAX_VALUE
	 * changes both.
	 */
	public static final int OUTLET_THRESHOLD_MAX_VALUE_MA = OUTLET_THRESHOLD_MAX_VALUE*1000; //门限值最大值(MA)
	public static final int IRMATCH_DIFF_BITS = 10; //遥控器匹配码库时对应的报文数量
	
	public static final int KWH_MIN = 50;
	
	public static final String MODEL_LOCK = "TCL-10";
	public static final String MODEL_SENSOR = "TCS-10";
	public static final String MODEL_KNOB = "TCPC-10";
	public static final String MODEL_OUTLET = "TCP-10";
	public static final String MODEL_SENSOR_OLD = "Sensor";
	public static final String MODEL_SYSTEM_INFO_4418 = "TCMC10S";
	public static final String MODEL_SYSTEM_INFO_4412= "TCMC10A";
	public static final String MODEL_SYSTEM_INFO_A33= "iTCMC20S";

	public static final int SENSOR_RF_ONLY = 120;
	/**
	 * Each MAC appears twice: as hyphen-separated uppercase hex text, and as six bytes in the same
	 * order. Both forms of a pair must be changed together.
	 */
	public static final String RATAIL_RF_MAC= "00-00-00-00-FF-FE";
	/**
	 * The (byte) casts are needed because 0xff is the int 255, which lies outside the byte range;
	 * the cast stores it as -1.
	 */
	public static final byte[] RATAIL_RF_MAC_BYTES = {0x00,0x00,0x00,0x00,(byte) 0xff,(byte) 0xfe};
	public static final String LOCAL_PM_MAC= "00-00-00-00-00-00";
	public static final byte[] LOCAL_PM_MAC_BYTES = {0x00,0x00,0x00,0x00,0x00,0x00};
	public static final byte[] BROAD_CAST_MAC_BYTES = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,(byte) 0xff};
	public static final String  BROAD_CAST_MAC = "FF-FF-FF-FF-FF-FF";
	public static final int DATA_REPORT_ERROR_DATA = -999;
	public static final int DEFAULT_SN_LENGTH = 12;
	
	/**
	 * 0xfffffff has seven hex digits, so it sets the low 28 bits, giving 268435455, and leaves
	 * bits 28 to 31 clear.
	 */
	public static final int SENSOR_ABILITY_ALL = 0xfffffff;
		
	public static final int MSG_SERVER          = 6;
		
	////////////////////////////////////////////////////////////////////////////
	/// devive id 定义
	////////////////////////////////////////////////////////////////////////////
	
	public static final int DEVICE_CTRL = 0;         // 控制器
	/**
	 * Values in this block repeat. 1 is used by DEVICE_MOBILE and DEVICE_CTRL_WEB, and 2 by
	 * DEVICE_CLOUD, DEVICE_CTRLNODE_WEB and DEVICE_CONTROL_SERVER; 3, 4 and 5 each belong to two
	 * names. A switch naming two equal constants fails to compile with a duplicate case label, and
	 * a received number cannot be mapped back to a single name.
	 */
	public static final int DEVICE_MOBILE = 1;       // Web页控制
	public static final int DEVICE_CLOUD = 2;
	public static final int DEVICE_KNOB = 3;         // 旋钮板
	public static final int DEVICE_KINECT = 4;       // KINECT
	public static final int DEVICE_CTRLNODE = 5;     // 智能中控盒子
	public static final int DEVICE_CTRLNODE_WEB = 2; // Web页控制智能中控盒子
	public static final int DEVICE_CTRL_WEB = 1;     // Web页控制
	public static final int DEVICE_KNOB_WEB = 3;     // Web页控制旋钮板
	public static final int DEVICE_TABLET_WEB = 4;   // TableApp控制
	public static final int DEVICE_MOBILE_WEB = 5;   // 安卓平台手机客户端控制
	public static final int DEVICE_IPAD = 7;         // IPAD控制
	public static final int DEVICE_CONTROL_SERVER = 2; // 两盒控管理服务器
	public static final int DEVICE_CLIENT = 8;         // 两盒控客户端
	public static final int DEVICE_CTRL_RETAIL = 6;    // 零售盒子
	public static final int DEVICE_TRIGGER = 100;    //觸發器測試接口
	public static final int DEVICE_LAN_DEV = 9; // lan设备
	
	/**
	 * At 99, this sits apart from the DEVTYPE values 0 to 3 above.
	 */
	public static final int DEVTYPE_SYSTEM = 99; 
	
	public static final int PHONE = 1;              // 手机端数据库
	public static final int MAIN_SERVER = 4;        // 两盒控云端
	public static final int ANALYSIS_SERVER = 5;    // 两盒控管理服务器
	/**
	 * Update message codes are not contiguous: 14013 to 14016 and 14020 are unused here, so a code
	 * cannot be found by adding an offset to another.
	 */
	public static final int MSG_UPDATE_CTRL_APP = 3005;
	public static final int MSG_UPDATE_CTRL_APP_BROADCAST = 3006;
	public static final int MSG_UPDATE_SENSOR = 14011;
	public static final int MSG_UPDATE_SYSTEM = 14012;
	public static final int MSG_UPDATE_KNOB_SYSTEM = 14017;
	public static final int MSG_UPDATE_KNOB_APP = 14018;
	public static final int MSG_UPDATE_OUTLET = 14019;
	public static final int MSG_UPDATE_SENSOR_RETAIL = 14021;
	public static final int MSG_UPDATE_CTRL_ASK = 14022;
	public static final int MSG_UPDATE_SENSOR_PANEL = 14023;
	public static final int MSG_UPDATE_REPEATER = 14024;
	public static final int MSG_UPDATE_REPEATER_JS = 14025;
	public static final int MSG_UPDATE_AERIAL = 14026;

	public static final String BROADCAST_DISBIND_USER_SUCCESS = "com.turingcat.disbind_user_success";
	public static final String BROADCAST_DISBIND_USER_FAILURE = "com.turingcat.disbind_user_failure";
	
	/**
	 * Product codes take each value from 1 to 17 exactly once. The hex entries below are 13, 14
	 * and 16.
	 */
	public static final int PRODUCT_CTRL = 1;
	public static final int PRODUCT_KNOB = 2;
	public static final int PRODUCT_SENSOR = 3;
	public static final int PRODUCT_PLUG = 4;
	public static final int PRODUCT_BASE = 7;
	public static final int PRODUCT_BASE_RETAIL = 17;
	public static final int PRODUCT_PANNEL = 8;
	public static final int PRODUCT_LOCK = 15;   
	public static final int PRODUCT_SENSOR_RX = 9;   
	public static final int PRODUCT_SENSOR_TX = 10;
	public static final int PRODUCT_SENSOR_RETAIL = 11;
	public static final int PRODUCT_PAIR_STICK = 12;
    public static final int PRODUCT_PANNEL_DOUBLE = 0xD;
    public static final int PRODUCT_PANNEL_TRIPPLE = 0xE;
    public static final int PRODUCT_PLUGE_PANNEL = 0x10;
    public static final int PRODUCT_CTRL_RETAIL = 6;
    public static final int PRODUCT_CTRLNODE = 5;
    
    /**
     * These seven codes take each value from 8 to 14 once.
     */
    public static final int API_INTERFACE = 9;
    public static final int KINECT = 12;
    public static final int KNOB = 11;
    public static final int CTRLNODE = 13;
    public static final int CTRL_RATAIL = 14;
    public static final int  REMOTE_CONTROL = 8;
    public static final int SMART_LINK = 10;
    public static final int FREQENCY_MODE_SCAN = 0;
    public static final int FREQENCY_MODE_NORMAL = 1;
    
    public static final int PANNEL_HEARTBEAT_MAX_TIME = 1210000;
    public static final int SENSOR_HEARTBEAT_MAX_TIME = 130000;
}
