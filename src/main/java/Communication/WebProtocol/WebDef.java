/*
 * Defines the JSON keys and numeric command codes used to build and dispatch command messages, and
 * holds only constants. The codes fall into bands: control commands from 0x01 to 0x0F, knob
 * commands from 0x65 to 0x71, and repeater commands in the 500, 600 and 700 ranges. Every
 * acknowledgement code declared here equals its request code plus ACK_OFFSET, and the control
 * commands have no acknowledgement codes. All codes are shorts, so any new code and its
 * acknowledgement must stay within 32767.
 */
package Communication.WebProtocol;

//该协议用于手机和路由器之间的报文交互

public class WebDef {
	/**
	 * JSON key under which one of the command codes below is stored.
	 */
	public static final String WEBTAG = "cmd";
	/**
	 * JSON key under which the command's arguments are stored.
	 */
	public static final String WEBPARAM = "param";
	
	//http命令
	//报文格式{"cmd":, "param":{}}
	//应答{"cmd":xx, "result":0成功, "param":xx}
	
	
	//push报文格式： {"cmd":, "param":{"message":xx}}
	public static final short WEBCMD_CTRL_PUSH_MESSAGE = 0x01;
	
	//页面报文查询
	public static final short WEBCMD_CTRL_READ_MESSAGES = 0x02;
	
	/**
	 * Profile add, delete and modify take the consecutive codes 0x03 to 0x05, and the profile
	 * switch follows at 0x06.
	 */
	public static final short WEBCMD_CTRL_ADD_PROFILE = 0x03;
	public static final short WEBCMD_CTRL_DELETE_PROFILE = 0x04;
	public static final short WEBCMD_CTRL_MODIFY_PROFILE = 0x05;
	//切换模式
	public static final short WEBCMD_CTRL_SWICH_PROFILE = 0x06;
	
	/**
	 * Room add, delete and modify use the consecutive codes 0x07 to 0x09, in the same order as the
	 * profile group.
	 */
	public static final short WEBCMD_CTRL_ADD_ROOM = 0x07;
	public static final short WEBCMD_CTRL_DELETE_ROOM = 0x08;
	public static final short WEBCMD_CTRL_MODIFY_ROOM = 0x09;
	
	//添加/删除家电/其他设置参考开关设备
	public static final short WEBCMD_CTRL_ADD_APPLIANCE = 0x0A;
	public static final short WEBCMD_CTRL_DELETE_APPLIANCE = 0x0B;
	public static final short WEBCMD_CTRL_MODIFY_APPLIANCE = 0x0C;
	
	//空调 温湿度
	public static final short WEBCMD_CTRL_PUSH_CTG_HUM = 0x0D;
	
	/**
	 * Appliance and air conditioner state setting end the control band, with 0x0F as its highest
	 * code.
	 */
	public static final short WEBCMD_CTRL_SET_APPLIANCE_STATE = 0x0E;
	public static final short WEBCMD_CTRL_SET_AIRCON_STATE = 0x0F;
	
	
	
	/**
	 * Knob commands are numbered above this base; the first, WEBCMD_KNOB_GET_MESSAGES, is 0x65,
	 * which is 101.
	 */
	public static final short KNOB_2_CTRL_BGIN = 100;
	
	/**
	 * Control commands are numbered above this base, starting at WEBCMD_CTRL_PUSH_MESSAGE = 0x01.
	 */
	public static final short CTRL_2_KNOB_BGIN = 0;
	/**
	 * Added to a request code to give its acknowledgement code: 0x65 is 101, and adding 4000 gives
	 * 4101, which is written below as 0x1005. Repeater code 600 pairs with 4600 in the same way.
	 */
	public static final short ACK_OFFSET = 4000;
	
	
	//查询MESSAGE DIV
	//主从报文交互
	public static final short WEBCMD_KNOB_GET_MESSAGES = 0x65; 
	public static final short WEBCMD_KNOB_GET_MESSAGES_ACK = 0x1005;
	//报文格式 {"cmd":0x65,"param":{"MessageIdInTerminal":1}} //"0"为查询所有报文
	//ACK param 为报文列表list<String>
	
	//已读报文查询
	//{"cmd":0x66,"param":{"messageParam1"}}
	//ACK param 为报文列表list<String>
	public static final short WEBCMD_KNOB_READ_MESSAGES = 0x66; 
	public static final short WEBCMD_KNOB_READ_MESSAGES_ACK = 0x1006;
	
	//主从报文交互
	//模式查询
	//{"cmd":0x67,"param":{}}
	//param为profilelist<String> 
	public static final short WEBCMD_KNOB_GET_PROFILE_LIST = 0x67; 
	public static final short WEBCMD_KNOB_GET_PROFILE_LIST_ACK = 0x1007;
	
	public static final short WEBCMD_KNOB_SWITCH_PROFILE = 0x68; 
	public static final short WEBCMD_KNOB_SWITCH_PROFILE_ACK = 0x1008;
	// {"cmd":0x68,"param":{profileId}}
	
	public static final short WEBCMD_KNOB_GET_ROOM_LIST = 0x69; 
	public static final short WEBCMD_KNOB_GET_ROOM_LIST_ACK = 0x1009;
	//{"cmd":0x69,"param":{}}
	//ACK param 为房间列表list<String>
	
	public static final short WEBCMD_KNOB_SWITCH_ROOM = 0x6A; 
	public static final short WEBCMD_KNOB_SWITCH_ROOM_ACK = 0x100A;
	//{"cmd":0x6A,"param":{roomId}}
	
	public static final short WEBCMD_KNOB_BIND_ROOM = 0x6B; 
	public static final short WEBCMD_KNOB_BIND_ROOM_ACK = 0x100B;
	//{"cmd":0x6B,"param":{DEVICEJSONContent}}
	
	public static final short WEBCMD_KNOB_GET_APPLIANCE_LIST = 0x6C; 
	public static final short WEBCMD_KNOB_GET_APPLIANCE_LIST_ACK = 0x100C;
	//{"cmd":0x6C,"param":{}}
	//ACK param 为ApplianceList{fatherDeviceId, appliance[]}
	
	public static final short WEBCMD_KNOB_SWITCH_APPLIANCE = 0x6D; 
	public static final short WEBCMD_KNOB_SWITCH_APPLIANCE_ACK = 0x100D;
	//{"cmd":0x6D,"param":{applianceId, CTRLJSONContent}}
	
	public static final short WEBCMD_KNOB_SWITCH_AIR = 0x6E; 
	public static final short WEBCMD_KNOB_SWITCH_AIR_ACK = 0x100E;
	//{"cmd":0x6E,"param":{fatherDeviceId, CTRLJSONContent}}
	

	public static final short WEBCMD_KNOB_GET_CTG_HUM = 0x6F; 
	public static final short WEBCMD_KNOB_GET_CTG_HUM_ACK = 0x100F;
	//{"cmd":0x6F,"param":{}}
	//ACK param 为CTGHUMJSONContent
	
	public static final short WEBCMD_KNOB_GET_BELONG_ROOM = 0x70; 
	public static final short WEBCMD_KNOB_GET_BELONG_ROOM_ACK = 0x1010;
	//{"cmd":0x70,"param":{}}
	//ACK param 为roomId数组
	
	public static final short WEBCMD_KNOB_ADD_DEVICE = 0x71; 
	/**
	 * The last knob code, 0x71 (113), pairs with 0x1011 (4113) by the same offset, and unlike the
	 * others it has no format note.
	 */
	public static final short WEBCMD_KNOB_ADD_DEVICE_ACK = 0x1011;
	
	
	/////////////////////////////////////////////////////
	public static final short GET_REPEATER_INFO = 600;
	/**
	 * Repeater queries run from 600 to 603, and each is acknowledged at its code plus 4000.
	 */
	public static final short GET_REPEATER_INFO_ACK = 4600;
	
	public static final short GET_REPEATER_LOGS = 601;
	public static final short GET_REPEATER_LOGS_ACK = 4601;
		
	public static final short GET_REPEATER_WIFI_LIST = 602;
	public static final short GET_REPEATER_WIFI_LIST_ACK = 4602;
	
	public static final short GET_REPEATER_CONFIG = 603;
	public static final short GET_REPEATER_CONFIG_ACK = 4603;
	
	/**
	 * Repeater actions run from 500 to 504 and are acknowledged at 4500 to 4504.
	 */
	public static final short CMD_REPEATER_BEGIN_INIT = 500;
	public static final short CMD_REPEATER_BEGIN_INIT_ACK = 4500;
	
	public static final short CMD_REPEATER_REBOOT = 501;
	public static final short CMD_REPEATER_REBOOT_ACK = 4501;
	
	public static final short CMD_REPEATER_START = 502;
	public static final short CMD_REPEATER_START_ACK = 4502;
	
	public static final short CMD_REPEATER_STOP = 503;
	public static final short CMD_REPEATER_STOP_ACK = 4503;
	
	public static final short CMD_REPEATER_SAVE_CONFIG = 504;
	public static final short CMD_REPEATER_SAVE_CONFIG_ACK = 4504;
	
	/**
	 * Repeater settings run from 700 to 703 and are acknowledged at 4700 to 4703.
	 */
	public static final short SET_REPEATER_CONFIG = 700;
	public static final short SET_REPEATER_CONFIG_ACK = 4700;
	
	public static final short ERROR_REPEATER_CONFIG = 701;
	public static final short ERROR_REPEATER_CONFIG_ACK = 4701;
	
	public static final short SET_REPEATER_FREQUENCYSPOT = 702;
	public static final short SET_REPEATER_FREQUENCYSPOT_ACK = 4702;
	
	public static final short SET_REPEATER_WIFI_STATUS = 703;
	public static final short SET_REPEATER_WIFI_STATUS_ACK = 4703;
	/////////////////////////////////////////////////////
}
