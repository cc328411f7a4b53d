/*
 * Integer result codes: SUCCESS is 0, FAILED is -1, and every specific error is a distinct
 * negative value. Codes are grouped by magnitude (single digits, hundreds, -1000s, -10000s,
 * -20000s, -50000s and -300000s) rather than listed in numeric order.
 */
package Communication.ConstDef;

public interface ErrorDef {
	/** 成功 */
	int SUCCESS = 0;
	/** 失败 */
	int FAILED = -1;
  
	/** 该用户没有家电 */
	int ERR_CLIENT_NO_APPLIANCE = -1001;
	/** 客户端代理传输超时 */
	int ERR_CLIENT_TIMEOUT = -1002;
	/** 设备重复 */
	int ERR_DEVICE_REPEAT = -1003;
	/** 集中控制 网络不在线 */
	int ERR_IPC_CONNECT_FAILED = -20015;
	/** 用户未登录 */
	int ERR_NOT_LOGIN = -1004;
	/** 用户未目前不支持  */
	int ERR_NOT_SUPPORT = -1005;
	/** 用户未注册  */
	int ERR_USER_NOT_EXISTED = -507;

	/** login 密码错误*/
	int ERR_USERNAME_MISMATCHING_PASSWORD = -10008;

	/**延时登录*/
	int ERR_DELAY_LOGIN = -10038;

	/** 操作超时*/
	int ERR_OPERATION_TIMEOUT = -10028;

	/** 组控的控制器离线 ***/
	int ERR_CONTROL_OFFLINE = -50097;

	/** 防御防控器不允许组控 ***/
	int ERR_DEFANCE_CONTROL = -50096;
	
	/** 不同一网关序列号重复 */
	int ERR_SN_REPEAT = -10037;

	/**
	 * The -200xx codes are spread across this file: -20015 appears earlier, -20018 sits near the
	 * end, and -20021 comes before -20019 and -20020, so check the whole file before picking a new
	 * number.
	 */
	int ERR_ADDROOM_REACH_MAX = -20001;   // 添加的房间已超标
	int ERR_NULL_OBJECT = -20002;
	int ERR_DOWNLOAD_FILE_FAILED = -20003;
	int ERR_DEVICE_EXIST = -20004;
	int ERR_WRITE_FAILED = -20005;
	int ERR_READ_FAILED = -20006;
	int ERR_NFCDEV_WRONG = -20007;
	int ERR_ROOM_NOT_EXIST = -20008;
	int ERR_JSON_PARSE_FAILED = -20009;
	int ERR_SITUATION_NOT_EXIST = -20010;
	int ERR_DEVICE_NOT_EXIST = -20011;
	int ERR_RECONGNIZE_IR_FAILED = -20012;
	int ERR_DOWNLOAD_IRFILE_FAILED = -20013;
	int ERR_EMITE_SIGNAL_FAILED = -20014;
	int ERR_MIDEA_ADD_FAILED = -20016;
	int ERR_IPC_PWD_FAILED = -20017;
	int ERR_LATEST_VERSION = -20021;              // 已经是最新版本
	/** 同步数据，恢复全部数据的时候，不能选择墙壁开关等设备 */
	int ERR_SYNC_DATA_SELECT = -20019;
	/** 数据正在恢复*/
	int ERR_SYNC_DATA_RESTORER = -20020;
	
	/** 未绑定*/
	int ERR_NODE_NOT_BIND = -300001;
	
	/** 不匹配控制器*/
	int ERR_NODE_MISMATCH_CTRL = -300002;
	
	/** 不匹配节点的ID*/
	int ERR_NODE_MISMATCH_NODE_ID = -300003;
	
	/** 节点未登陆*/
	int ERR_NODE_NOT_LOGIN = -300004;
	
	/** 请求包格式错误*/
	int ERR_NODE_INVALID_REQUEST_BODY = -300005;
	
	/***添加设备时候,不匹配的节点序列号*/
	int ERR_NODE_MISMATCH_NODE_SN = -300006;
	
	/** 网络IO链接失败*/
	int ERR_NETWORKIO_CONNECT_FAILED = -304;
	int ERR_NODE_MATCH = -20018;   // 重复绑定节点

	/** 防区异常 */
	int ERR_DEVICE_OFFLINE = -2;

}
