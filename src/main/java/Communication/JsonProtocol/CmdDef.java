/*
 * Declares the 16-bit command codes that name each request and acknowledgement message of the JSON
 * protocol, as compile-time short constants on an interface that holds no state and no methods. A
 * request code and its acknowledgement differ by ACK_OFFSET (0x4000), so the registration request
 * 0x1202 is answered by 0x5202 and the setting request 0x3001 by 0x7001. Paired BEGIN/END
 * constants mark out blocks of request codes by area, so a code can be placed in its area by a
 * range test before an exact match. Several later names reuse values already given to earlier
 * names, so code that switches over these constants can list each value only once.
 */
package Communication.JsonProtocol;

public interface CmdDef {
	// difference between a request code and its acknowledgement code
	public static final short ACK_OFFSET 									= 0x4000;

	//保留CmdCode
	public static final short CMDCODE_RESERVED_FOR_COMMON_BEGIN 				= 0x1100;
	/**
	 * The common block runs from 0x1100 to 0x11FF; the identity, heartbeat and offline-arrival
	 * codes 0x1101, 0x1102 and 0x1103 lie inside it. Adding ACK_OFFSET to any of these shorts
	 * yields an int in Java, so a non-constant sum needs a cast back to short. 0x11FF + 0x4000 =
	 * 0x51FF still fits, and every request code declared here is below 0x4000, so no
	 * acknowledgement passes 0x7FFF.
	 */
	public static final short CMDCODE_RESERVED_FOR_COMMON_END 					= 0x11FF;
	/**
	 * The registration/login block covers 0x1200 to 0x12FF. Besides the CMD_REGLOGIN_* codes it
	 * also holds values declared under other headings: 0x1220 (mobile-to-controller disconnect),
	 * 0x1224 (engineering mode) and 0x1225 (soft-update message), so a range test sends those to
	 * this area too.
	 */
	public static final short CMDCODE_RESERVED_FOR_REGLOGIN_BEGIN	 			= 0x1200;
	public static final short CMDCODE_RESERVED_FOR_REGLOGIN_END	 				= 0x12ff;
	/**
	 * The upgrade block holds 0x1301 to 0x1303, the software-version and update-result requests
	 * declared further down.
	 */
	public static final short CMDCODE_RESERVED_FOR_UPGRADE_BEGIN 			= 0x1300;
	public static final short CMDCODE_RESERVED_FOR_UPGRADE_END 					= 0x13ff;
	/**
	 * The operation-report block holds only 0x1401 among the codes declared here.
	 */
	public static final short CMDCODE_RESERVED_FOR_OPTRCV_BEGIN 				= 0x1400;
	public static final short CMDCODE_RESERVED_FOR_OPTRCV_END 					= 0x14ff;
	/**
	 * The alarm block holds only 0x1501 among the codes declared here.
	 */
	public static final short CMDCODE_RESERVED_FOR_ALARMRCV_BEGIN 				= 0x1500;
	public static final short CMDCODE_RESERVED_FOR_ALARMRCV_END 				= 0x15ff;
	/**
	 * Unlike most blocks, which span one high byte, the controller block spans four (0x16 through
	 * 0x19). The codes declared here stay within 0x1601 to 0x16D5, including the room, device,
	 * profile, smart-link and light-controller groups.
	 */
	public static final short CMDCODE_RESERVED_FOR_CTRL_BEGIN 					= 0x1600;
	public static final short CMDCODE_RESERVED_FOR_CTRL_END 					= 0x19ff;
	/**
	 * The setting block is declared out of numeric order, after the controller block but above the
	 * 0x2xxx blocks. Its requests run from 0x3001 to 0x3052 and their acknowledgements from 0x7001
	 * to 0x7052.
	 */
	public static final short CMDCODE_RESERVED_FOR_CTRL_SETTING_BEGIN 					= 0x3000;
	public static final short CMDCODE_RESERVED_FOR_CTRL_SETTING_END 					= 0x30FF;
	/**
	 * The blocks are not declared in ascending order: DH (0x2400) appears before report (0x2300)
	 * and message server (0x2000). Code that scans them must not assume sorted bounds. The DH
	 * codes 0x2401 to 0x2404 fall here.
	 */
	public static final short CMDCODE_RESERVED_FOR_DH_BEGIN 					= 0x2400;
	public static final short CMDCODE_RESERVED_FOR_DH_END 						= 0x24ff;
	/**
	 * The terminal block holds the CMD_MAIN_* codes 0x2501 to 0x250B.
	 */
	public static final short CMDCODE_RESERVED_FOR_TERMINAL_BEGIN 				= 0x2500;
	public static final short CMDCODE_RESERVED_FOR_TERMINAL_END 				= 0x25ff;
	/**
	 * The report block holds the CMD_DSWITCH_* codes 0x2301 to 0x2303.
	 */
	public static final short CMDCODE_RESERVED_FOR_REPORT_BEGIN 				= 0x2300;
	public static final short CMDCODE_RESERVED_FOR_REPORT_END 					= 0x23ff;
	/**
	 * The message-server block spans two high bytes, 0x2000 to 0x21FF. The CMD_MSG_* codes use
	 * only 0x2001 to 0x200A of it.
	 */
	public static final short CMDCODE_RESERVED_FOR_MSGSERVER_BEGIN 				= 0x2000;
	public static final short CMDCODE_RESERVED_FOR_MSGSERVER_END 				= 0x21ff;
	/**
	 * The push block is 0x2200 to 0x22FF and holds the CMD_PUSH_* codes 0x2201 to 0x2208.
	 */
	public static final short CMDCODE_RESERVED_FOR_PUSHSERVER_BEGIN 				= 0x2200;
	public static final short CMDCODE_RESERVED_FOR_PUSHSERVER_END 				= 0x22ff;
	/**
	 * These update codes are single values, not bounds. 0x2801, 0x2802 and 0x2803 all fall inside
	 * the forwarding block declared below (0x2800 to 0x28FF). Each _ACK here equals its _REQ plus
	 * 0x4000, for example 0x2803 + 0x4000 = 0x6803.
	 */
	public static final short CMDCODE_RESERVED_FOR_SILENT_UPDATE_REQ 				= 0x2803;	
	public static final short CMDCODE_RESERVED_FOR_SILENT_UPDATE_ACK 				= 0x6803;	
	public static final short CMDCODE_RESERVED_FOR_CTRL_SOFT_UPDATE_CTRL_REQ 				= 0x2801;	
    public static final short CMDCODE_RESERVED_FOR_CTRL_SOFT_UPDATE_CTRL_ACK 				= 0x6801;
    /**
     * Despite the CTRL in its name, 0x1225 falls in the registration/login block rather than the
     * controller block, and its acknowledgement 0x5225 follows the same offset.
     */
    public static final short CMDCODE_RESERVED_FOR_CTRL_SOFT_UPDATE_MSG_REQ 				= 0x1225;	
	public static final short CMDCODE_RESERVED_FOR_CTRL_SOFT_UPDATE_MSG_ACK 				= 0x5225; 		
	public static final short CMDCODE_RESERVED_FOR_CTRL_SILENT_UPDATE_REQ 				= 0x2802;	
    public static final short CMDCODE_RESERVED_FOR_CTRL_SILENT_UPDATE_ACK 				= 0x6802;

	/**
	 * The forwarding block contains the three single update codes declared just above it.
	 */
	public static final short CMDCODE_RESERVED_FOR_FORWARDING_BEGIN 			= 0x2800;
	public static final short CMDCODE_RESERVED_FOR_FORWARDING_END 					= 0x28ff;
	
	//消息服务器
	public static final short CMD_MSG_MULTICAST_FOR_USERLOGIN_REQ                      =  0x2001;
	public static final short CMD_MSG_MULTICAST_FOR_USERLOGIN_ACK                      =  0x6001;
	public static final short CMD_MSG_MULTICAST_FOR_CTRLOGIN_REQ                       =  0x2002;
	public static final short CMD_MSG_MULTICAST_FOR_CTRLOGIN_ACK                       =  0x6002;
	public static final short CMD_MSG_MULTICAST_FOR_CLOUDWARNING_REQ                   =  0x2003;
	public static final short CMD_MSG_MULTICAST_FOR_CLOUDWARNING_ACK                   =  0x6003;
	public static final short CMD_MSG_MULTICAST_FOR_CTRWARNING_REQ                     =  0x2004;
	public static final short CMD_MSG_MULTICAST_FOR_CTRWARNING_ACK                     =  0x6004;
	public static final short CMD_MSG_MULTICAST_FOR_BIND_REQ                           =  0x2005;
	public static final short CMD_MSG_MULTICAST_FOR_BIND_ACK                           =  0x6005;
	public static final short CMD_MSG_GETOFFLINEMSG_REQ                                =  0x2006;
	public static final short CMD_MSG_GETOFFLINEMSG_ACK                                =  0x6006;
	/**
	 * Declaration order does not follow numeric order here: offline-down is 0x2009 and is listed
	 * before online-down 0x2007, while offline-up takes 0x200A. Look codes up by name, not by
	 * position.
	 */
	public static final short CMD_MSG_DELIVER_OFFLINEMSG_DOWN_REQ                      =  0x2009;
	public static final short CMD_MSG_DELIVER_OFFLINEMSG_DOWN_ACK                      =  0x6009;
	public static final short CMD_MSG_DELIVER_ONLINEMSG_DOWN_REQ                       =  0x2007;
	public static final short CMD_MSG_DELIVER_ONLINEMSG_DOWN_ACK                       =  0x6007;
	public static final short CMD_MSG_DELIVER_ONLINEMSG_UP_REQ                         =  0x2008;
	public static final short CMD_MSG_DELIVER_ONLINEMSG_UP_ACK                         =  0x6008;
	public static final short CMD_MSG_DELIVER_OFFLINEMSG_UP_REQ                        =  0x200A;
	public static final short CMD_MSG_DELIVER_OFFLINEMSG_UP_ACK                        =  0x600A;




	/**
	 * The terminal-block requests are matched to acknowledgements by value (0x2501 → 0x6501
	 * through 0x250B → 0x650B), not by a shared name prefix.
	 */
	public static final short CMD_MAIN_DELIVER_DOWN_REQ                            =  0x2501;
	public static final short CMD_MAIN_DELIVER_DOWN_ACK                            =  0x6501;
	public static final short CMD_MAIN_DELIVER_ONLINEMSG_DOWN_REQ                           =  0x2502;
	public static final short CMD_MAIN_DELIVER_ONLINEMSG_DOWN_ACK                           =  0x6502;
	public static final short CMD_MAIN_DELIVER_OFFLINEMSG_DOWN_REQ                           =  0x2503;
	public static final short CMD_MAIN_DELIVER_OFFLINEMSG_DOWN_ACK                           =  0x6503;
	public static final short CMD_MAIN_GET_OFFLINEMSG_DOWN_REQ                           =  0x2505;
	public static final short CMD_MAIN_GET_OFFLINEMSG_DOWN_ACK                           =  0x6505;
	public static final short CMD_MAIN_UPDATE_TOKEN_DOWN_REQ                            =  0x2504;
	public static final short CMD_MAIN_UPDATE_TOKEN_DOWN_ACK                            =  0x6504;
	public static final short CMD_MAIN_UPDATE_CLIENT_TOKEN_DOWN_REQ                  =  0x2506;
	public static final short CMD_MAIN_UPDATE_CLIENT_TOKEN_DOWN_ACK                  =  0x6506;
    /**
     * The acknowledgements for the UDP address requests 0x2507 and 0x2508 carry a CMD_REGLOGIN_
     * prefix instead of CMD_MAIN_. Their values 0x6507 and 0x6508 still pair with the requests by
     * offset.
     */
    public static final short CMD_MAIN_CTRL_ADDRESS_UDP_REQ                          =    0x2507;
	public static final short CMD_MAIN_MOBILE_ADDRESS_UDP_REQ                        =    0x2508; 
	public static final short CMD_REGLOGIN_CTRLDEV_CTRL_ADDRESS_UDP_ACK              =    0x6507;
	public static final short CMD_REGLOGIN_CTRLDEV_MOBILE_ADDRESS_UDP_ACK            =    0x6508;
	/**
	 * These acknowledgement names end in _REQ_ACK. Their values 0x6509 and 0x650A are the plain
	 * offset partners of 0x2509 and 0x250A.
	 */
	public static final short CMD_MAIN_MOBILE_P2P_MB2CTRL_TRANSFER_REQ          =   0x2509;
	public static final short CMD_MAIN_MOBILE_P2P_MB2CTRL_TRANSFER_REQ_ACK          =   0x6509;
	public static final short CMD_MAIN_MOBILE_P2P_CTRL2MB_TRANSFER_REQ          =   0x250A;
	public static final short CMD_MAIN_MOBILE_P2P_CTRL2MB_TRANSFER_REQ_ACK          =   0x650A;
	/**
	 * This disconnect request 0x1220 sits in the registration/login block, not the terminal block
	 * like its neighbours. Its acknowledgement is 0x5220, declared three lines below. The
	 * terminal-side disconnect pair is 0x250B/0x650B.
	 */
	public static final short CMD_MB2CTRL_DISCONNECT_REQ          =   0x1220;
	public static final short CMD_MAIN_TRANSFER_P2P_MB2CTRL_DISCONNECT_REQ          =   0x250B;
	public static final short CMD_MAIN_TRANSFER_P2P_MB2CTRL_TRANSFER_DISCONNECT_ACK          =   0x650B;
	public static final short CMD_MB2CTRL_TRANSFER_DISCONNECT_ACK          =   0x5220;
	
	
	//消息服务器推送
	public static final short CMD_PUSH_MULTICAST_FOR_USERLOGIN_REQ                      =  0x2201;
	public static final short CMD_PUSH_MULTICAST_FOR_USERLOGIN_ACK                      =  0x6201;
	public static final short CMD_PUSH_MULTICAST_FOR_CTRLOGIN_REQ                       =  0x2202;
	public static final short CMD_PUSH_MULTICAST_FOR_CTRLOGIN_ACK                       =  0x6202;
	public static final short CMD_PUSH_MULTICAST_FOR_CLOUDWARNING_REQ                   =  0x2203;
	public static final short CMD_PUSH_MULTICAST_FOR_CLOUDWARNING_ACK                   =  0x6203;
	public static final short CMD_PUSH_MULTICAST_FOR_CTRWARNING_REQ                     =  0x2204;
	public static final short CMD_PUSH_MULTICAST_FOR_CTRWARNING_ACK                     =  0x6204;
	public static final short CMD_PUSH_MULTICAST_FOR_BIND_REQ                           =  0x2205;
	public static final short CMD_PUSH_MULTICAST_FOR_BIND_ACK                           =  0x6205;
	public static final short CMD_PUSH_GETOFFLINEMSG_REQ                                =  0x2206;
	public static final short CMD_PUSH_GETOFFLINEMSG_ACK                                =  0x6206;
	public static final short CMD_PUSH_DELIVER_ONLINEMSG_UP_REQ                         =  0x2207;
	public static final short CMD_PUSH_DELIVER_ONLINEMSG_UP_ACK                         =  0x6207;
	public static final short CMD_PUSH_DELIVER_OFFLINEMSG_UP_REQ                        =  0x2208;
	public static final short CMD_PUSH_DELIVER_OFFLINEMSG_UP_ACK                        =  0x6208;
	
	//埋点
	public static final short CMD_OPTRCV_REPORT_USER_OPTION_REQ					   =  0x1401;
	/**
	 * 0x5401 is the offset partner of the single operation-report request 0x1401.
	 */
	public static final short CMD_OPTRCV_REPORT_USER_OPTION_ACK					   =  0x5401;
	
	//登录
	public static final short CMD_REGLOGIN_CTRLDEV_REGIST_REQ                              =  0x1202;
	public static final short CMD_REGLOGIN_CTRLDEV_REGIST_ACK                             =  0x5202;
	public static final short CMD_REGLOGIN_CTRLDEV_ACTIVE_REQ                              =  0x1201;
	public static final short CMD_REGLOGIN_CTRLDEV_ACTIVE_ACK                             =  0x5201;
	public static final short CMD_REGLOGIN_CTRLDEV_LOGIN_REQ                               =  0x1203;
	public static final short CMD_REGLOGIN_CTRLDEV_LOGIN_ACK                               =  0x5203;
	public static final short CMD_REGLOGIN_CTRLDEV_LOGOUT_REQ                              =  0x1204;
	public static final short CMD_REGLOGIN_CTRLDEV_LOGOUT_ACK                              =  0x5204;
	public static final short CMD_REGLOGIN_CTRLDEV_MODIFYINFO_REQ                          =  0x1206;
	public static final short CMD_REGLOGIN_CTRLDEV_MODIFYINFO_ACK                          =  0x5206;
	public static final short CMD_REGLOGIN_CTRLDEV_QUERYINFO_REQ                           =  0x1205;
	public static final short CMD_REGLOGIN_CTRLDEV_QUERYINFO_ACK                           =  0x5205;

	public static final short CMD_REGLOGIN_CTRLDEV_BINDUSER_REQ                            =  0x1207;
	public static final short CMD_REGLOGIN_CTRLDEV_BINDUSER_ACK                            =  0x5207;
	public static final short CMD_REGLOGIN_CTRLDEV_DISBINDUSER_REQ                         =  0x1208;
	public static final short CMD_REGLOGIN_CTRLDEV_DISBINDUSER_ACK                         =  0x5208;
	public static final short CMD_REGLOGIN_CTRLDEV_QUERYBINDUSER_REQ                       =  0x1209;
	public static final short CMD_REGLOGIN_CTRLDEV_QUERYBINDUSER_ACK                       =  0x5209;

	/**
	 * Here too set (0x1216) precedes get (0x1215). The pairing stays by offset: 0x1216 → 0x5216
	 * and 0x1215 → 0x5215.
	 */
	public static final short CMD_REGLOGIN_CTRLDEV_SET_QQSN_REQ                       =  0x1216;
	public static final short CMD_REGLOGIN_CTRLDEV_SET_QQSN_ACK                       =  0x5216;
	
	public static final short CMD_REGLOGIN_CTRLDEV_GET_QQSN_REQ                       =  0x1215;
	public static final short CMD_REGLOGIN_CTRLDEV_GET_QQSN_ACK                       =  0x5215;
	
	public static final short CMD_REGLOGIN_CTRLDEV_REFRESH_USER_TOKEN_REQ                       =  0x1217;	
	public static final short CMD_REGLOGIN_CTRLDEV_REFRESH_USER_TOKEN_ACK                       =  0x5217;
	public static final short CMD_REGLOGIN_CTRLDEV_QUERY_USERSTATUS_REQ                       =  0x1218;	
	public static final short CMD_REGLOGIN_CTRLDEV_QUERY_USERSTATUS_ACK                       =  0x5218;
	public static final short CMD_REGLOGIN_CTRLDEV_REFRESH_STATE_REQ                       =  0x1219;	
	public static final short CMD_REGLOGIN_CTRLDEV_REFRESH_STATE_ACK                       =  0x5219;
	
	
	/**
	 * This name uses CTRLMB where its neighbours use CTRLDEV. Refer to it exactly as spelled; its
	 * value 0x121A pairs with 0x521A.
	 */
	public static final short CMD_REGLOGIN_CTRLMB_LANG_CHANGED_REQ                       =  0x121A;	
	public static final short CMD_REGLOGIN_CTRLMB_LANG_CHANGED_ACK                       =  0x521A;
	
	public static final short CMD_REGLOGIN_CTRLDEV_TELL_ADDRESS_PORT_REQ                       =  0x121B;	
	public static final short CMD_REGLOGIN_CTRLDEV_TELL_ADDRESS_PORT_ACK                       =  0x521B;
	
	public static final short CMD_REGLOGIN_CTRLDEV_MOBILE_TELL_TOKEN_REQ                       =  0x121C;	
	public static final short CMD_REGLOGIN_CTRLDEV_MOBILE_TELL_TOKEN_ACK                       =  0x521C;
	
	public static final short CMD_REGLOGIN_GETDEV_VERSION_INFO_REQ                       =  0x121D;	
	/**
	 * The acknowledgement name ends in _REQ_ACK. The value 0x521D is the offset partner of 0x121D.
	 */
	public static final short CMD_REGLOGIN_GETDEV_VERSION_INFO_REQ_ACK                       =  0x521D;
	
	public static final short CMD_REGLOGIN_P2P_CTRL2MB_TRANSFER_REQ                       =  0x121E;	
	public static final short CMD_REGLOGIN_P2P_CTRL2MB_TRANSFER_ACK                       =  0x521E;
	public static final short CMD_REGLOGIN_P2P_STATUS_REPORT_REQ                       =  0x121F;	
	public static final short CMD_REGLOGIN_P2P_STATUS_REPORT_ACK                       =  0x521F;
	/**
	 * This request name has no _REQ suffix, and its acknowledgement drops the word TOKEN. The pair
	 * is still 0x1222 → 0x5222. The TURN-server pair just below takes the lower value, 0x1221.
	 */
	public static final short CMD_REGLOGIN_GET_ONETIME_TOKEN                       =  0x1222;	
	public static final short CMD_REGLOGIN_GET_ONETIME_ACK                       =  0x5222;
	public static final short CMD_REGLOGIN_P2P_GET_TURN_SERVER_USER_INFO_REQ                       =  0x1221;	
	public static final short CMD_REGLOGIN_P2P_GET_TURN_SERVER_USER_INFO_ACK                       =  0x5221;
	
	/**
	 * The user login and logout codes 0x120E and 0x120F sit between the user-query code 0x120D and
	 * the user-bind codes 0x1210 to 0x1214.
	 */
	public static final short CMD_REGLOGIN_USERMB_LOGIN_REQ                               =  0x120E;
	public static final short CMD_REGLOGIN_USERMB_LOGIN_ACK                               =  0x520E;
	public static final short CMD_REGLOGIN_USERMB_LOGOUT_REQ                              =  0x120F;
	public static final short CMD_REGLOGIN_USERMB_LOGOUT_ACK                              =  0x520F;
	
	public static final short CMD_REGLOGIN_USER_REGIST_REQ                               =  0x120B;
	public static final short CMD_REGLOGIN_USER_REGIST_ACK                               =  0x520B;
	public static final short CMD_REGLOGIN_USER_MODIFY_REQ                               =  0x120C;
	public static final short CMD_REGLOGIN_USER_MODIFY_ACK                               =  0x520C;
	public static final short CMD_REGLOGIN_USER_QUERYINFO_REQ                            =  0x120D;
	public static final short CMD_REGLOGIN_USER_QUERYINFO_ACK                            =  0x520D;
	public static final short CMD_REGLOGIN_USER_RETRIEVE_PSW_REQ                            =  0x1214;
	public static final short CMD_REGLOGIN_USER_RETRIEVE_PSW_ACK                            =  0x5214;
	
	public static final short CMD_REGLOGIN_USER_BINDMB_REQ                               =  0x1211;
	public static final short CMD_REGLOGIN_USER_BINDMB_ACK                               =  0x5211;
	public static final short CMD_REGLOGIN_USER_DISBINDMB_REQ                            =  0x1212;
	public static final short CMD_REGLOGIN_USER_DISBINDMB_ACK                            =  0x5212;
	public static final short CMD_REGLOGIN_USER_QUERYBIND_REQ                            =  0x1210;
	public static final short CMD_REGLOGIN_USER_QUERYBIND_ACK                            =  0x5210;
	public static final short CMD_REGLOGIN_USER_GET_SMSIDENT_REQ                            =  0x1213;
	public static final short CMD_REGLOGIN_USER_GET_SMSIDENT_ACK                            =  0x5213;
	
	/**
	 * CMD__Identity_REQ keeps its double underscore and mixed case as spelled. The offline-arrival
	 * code 0x1103 has no acknowledgement constant in this interface; its offset partner would be
	 * 0x5103, which nothing here declares.
	 */
	public static final short CMD__Identity_REQ                                            =  0x1101;
	public static final short CMD__Identity_ACK                                            =  0x5101;
	public static final short CMD__HEARTBEAT_REQ                                           =  0x1102;
	public static final short CMD__HEARTBEAT_ACK                                           =  0x5102;
	public static final short CMD_OFFLINEMSG_ARRIVED_NOTIFY                                           =  0x1103;

	/**
	 * The three upgrade pairs run 0x1301 → 0x5301, 0x1302 → 0x5302 and 0x1303 → 0x5303.
	 */
	public static final short CMD_UPGRADE_GET_SOFT_VERSION_REQ                                            =  0x1301;
	public static final short CMD_UPGRADE_GET_SOFT_VERSION_ACK                                           =  0x5301;
	public static final short CMD_UPGRADE_SET_UPDATE_RESULT_REQ                                            =  0x1302;
	public static final short CMD_UPGRADE_SET_UPDATE_RESULT_ACK                                           =  0x5302;
	public static final short CMD_UPGRADE_GET_MULTI_SOFT_VERSION_REQ                                            =  0x1303;
	public static final short CMD_UPGRADE_GET_MULTI_SOFT_VERSION_ACK                                           =  0x5303;
	

	//Engineering_mod
	public static final short CMD_ENGINEERING_MOD_REQ                                            =  0x1224;
	/**
	 * This acknowledgement 0x5224 answers 0x1224, which lies in the registration/login block even
	 * though it is declared under its own heading.
	 */
	public static final short CMD_ENGINEERING_MOD_ACK                                            =  0x5224;
	
	
	
	//报警服务器
	public static final short CMD_ALARM_REPORT_REQ					                              = 0x1501;
	/**
	 * 0x5501 is the offset partner of the single alarm request 0x1501.
	 */
	public static final short CMD_ALARM_REPORT_ACK					                              = 0x5501;

	//控制器保留命令码
	public static final short CMD_REPORT_CTRLSERVER_MSG                     =0x1666;                            
	/**
	 * From here the controller codes use no _REQ suffix: the bare name is the request and _ACK is
	 * its answer, for example 0x1666 → 0x5666.
	 */
	public static final short CMD_REPORT_CTRLSERVER_MSG_ACK                 =0x5666;
	public static final short CMD_GET_MONITOR_STATUS						=0x1669;
	public static final short CMD_GET_MONITOR_STATUS_ACK					=0x5669;
	public static final short CMD_SET_MONITOR_STATUS						=0x166A;
	public static final short CMD_SET_MONITOR_STATUS_ACK					=0x566A;
	/**
	 * 0x166C for device types is listed before 0x166B for room types, so numeric order again
	 * differs from declaration order.
	 */
	public static final short CMD_GET_DEVICE_TYPE_LIST					    =0x166C;
	public static final short CMD_GET_DEVICE_TYPE_LIST_ACK				    =0x566C;	
	public static final short CMD_GET_ROOM_TYPE_LIST					    =0x166B;
	public static final short CMD_GET_ROOM_TYPE_LIST_ACK  					=0x566B;
	/**
	 * 0x1607 is also the value of CMD_CTRL_QUERY_ALL_PROFILES_LIST_REQ further down, and 0x1608
	 * follows it. Because the two names are equal constants, a switch can carry a case for only
	 * one of them.
	 */
	public static final short CMD_GET_PROFILE_LIST						    =0x1607;
	public static final short CMD_GET_PROFILE_LIST_ACK  					=0x5607;
	public static final short CMD_SET_PROFILE_LIST						    =0x1608;
	public static final short CMD_SET_PROFILE_LIST_ACK  					=0x5608;
	
	public static final short CMD_GET_CARD_PACKAGE						    =0x165A;
	public static final short CMD_GET_CARD_PACKAGE_ACK  					=0x565A;	
	public static final short CMD_DELETE_CARD_PACKAGE						    =0x1660;
	public static final short CMD_DELETE_CARD_PACKAGE_ACK  					=0x5660;
	public static final short CMD_ADD_CARD_PACKAGE						    =0x1659;
	public static final short CMD_ADD_CARD_PACKAGE_ACK  					=0x5659;
	/**
	 * The name CMD_CET_CARD_PACKAGE_LIST is used as spelled. Its value 0x1661 comes right after
	 * delete (0x1660), while get and add are 0x165A and 0x1659.
	 */
	public static final short CMD_CET_CARD_PACKAGE_LIST						=0x1661;
	public static final short CMD_CET_CARD_PACKAGE_LIST_ACK  	            =0x5661;
	public static final short CMD_CHANGE_AIR_CONDITIONAL_STABLE				=0x1673;
	public static final short CMD_CHANGE_AIR_CONDITIONAL_STABLE_ACK  	    =0x5673;
	/**
	 * Infrared codes are spread across 0x165B to 0x165F: URL 0x165B, learn upload 0x165C,
	 * recognise 0x165D, remote operation 0x165E and recognise list 0x165F.
	 */
	public static final short CMD_RECOGNIZE_INFRARED_CODE					=0x165D;
	public static final short CMD_RECOGNIZE_INFRARED_CODE_ACK  	            =0x565D;
	
	public static final short CMD_UPLOAD_INFRARED_LEARN						=0x165C;
	public static final short CMD_UPLOAD_INFRARED_LEARN_ACK  	            =0x565C;
	public static final short CMD_UPLOAD_REMOTE_CONTROL_OPERATION						=0x165E;
	public static final short CMD_UPLOAD_REMOTE_CONTROL_OPERATION_ACK  	            =0x565E;

	public static final short CMD_RECOGNIZE_INFRARED_CODE_LIST						=0x165F;
	public static final short CMD_RECOGNIZE_INFRARED_CODE_LIST_ACK  	            =0x565F;
	public static final short CMD_GET_IRDATA_URL						=0x165B;
	public static final short CMD_GET_IRDATA_URL_ACK  	            =0x565B;
	
	public static final short CMD_GET_ENVIROMENT_STATE								    =0x1665;
	public static final short CMD_GET_ENVIROMENT_STATE_ACK  					=0x5665;           
	/**
	 * Set-delay (0x1664) is declared before get-delay (0x1663), and environment state 0x1665 is
	 * aliased later as CMD_CTRL_QUERY_ROOM_STATE_REQ.
	 */
	public static final short CMD_SET_DELAY_DEFENCE 						    =0x1664;
	public static final short CMD_SET_DELAY_DEFENCE_ACK  					=0x5664;
	public static final short CMD_GET_DELAY_DEFENCE								    =0x1663;
	public static final short CMD_GET_DELAY_DEFENCE_ACK  					=0x5663;
	
	/**
	 * The timezone code 0x1696 is one of the higher controller values here; only 0x16D2 to 0x16D5
	 * at the end of the interface exceed it.
	 */
	public static final short CMD_SET_TIMEZONE								    =0x1696;
	public static final short CMD_SET_TIMEZONE_ACK  					=0x5696;
	
	
	//设别智能插座(音量,播放状态)
	public static final short CMD_SET_SMART_PLUG_INFO					    =0x1675;
	public static final short CMD_SET_SMART_PLUG_INFO_ACK  					=0x5675;
	//获取智能插座(音量,播放状态)
	public static final short CMD_GET_SMART_PLUG_INFO					    =0x1674;
	public static final short CMD_GET_SMART_PLUG_INFO_ACK  					=0x5674;
	
	
	public static final short CMD_GET_DEVICES_STATE 					    =0x1671;
	public static final short CMD_GET_DEVICES_STATE_ACK  					=0x5671;
	
	/**
	 * RROFILE is spelled this way throughout the profile-set constants; use the names as they
	 * stand.
	 */
	public static final short CMD_SET_ALL_RROFILE_SET 					    =0x161C;
	public static final short CMD_SET_ALL_RROFILE_SET_ACK  					=0x561C;
	public static final short CMD_GET_ALL_RROFILE_SET		 					    =0x161B;
	public static final short CMD_GET_ALL_RROFILE_SET_ACK  					=0x561B;
	
	
	public static final short CMD_GET_RROFILE_TEMPLATE_LIST 					    =0x161F;
	public static final short CMD_GET_RROFILE_TEMPLATE_LIST_ACK  					=0x561F;
	/**
	 * The request name has mixed-case All while its acknowledgement uses ALL. Both must be written
	 * exactly as declared, since Java names are case-sensitive.
	 */
	public static final short CMD_GET_All_ACTIVE_RROFILE		 					    =0x1621;  
	public static final short CMD_GET_ALL_ACTIVE_RROFILE_ACK                         =0x5621;
	
	
	/**
	 * 0x1618 is reused below under CMD_CTRL_SWITCH_RROFILE_SET_REG, so the two names are
	 * interchangeable as values.
	 */
	public static final short CMD_SWITCH_RROFILE_SET = 0x1618;                         	
	public static final short CMD_SWITCH_RROFILE_SET_ACK = 0x5618;  
	
	//播放音乐列表
	public static final short CMD_PLAY_MUSIC_LIST 	= 0x167A;                         	
	/**
	 * 0x567A answers the music-list play request 0x167A, and the sync pair just below is 0x1679 →
	 * 0x5679.
	 */
	public static final short CMD_PLAY_MUSIC_LIST_ACK 	 = 0x567A; 
	
    // 同步缓存音乐列表
	public static final short CMD_SYN_MUSIC_LIST 	= 0x1679;                         	
	public static final short CMD_SYN_MUSIC_LIST_ACK 	 = 0x5679; 

	
	public static final short CMD_DELETE_RROFILE_SET 					    =0x1617;
	public static final short CMD_DELETE_RROFILE_SET_ACK  					=0x5617;      
	public static final short CMD_GET_RROFILE_SET		 					    =0x1615; 	
	public static final short CMD_GET_RROFILE_SET_ACK  					=0x5615; 
	public static final short CMD_GET_ACTIVE_RROFILE 					    =0x1620;
	public static final short CMD_GET_ACTIVE_RROFILE_ACK  					=0x5620;
	/**
	 * Several codes in this group reappear under CMD_CTRL_* names later: 0x1630 (simple device
	 * switch) and 0x1620 (active profile) among them.
	 */
	public static final short CMD_SWITCH_SIMPLE_DEVICE_STATE			    =0x1630;
	public static final short CMD_SWITCH_SIMPLE_DEVICE_STATE_ACK  			=0x5630;
	public static final short CMD_GET_ALL_ROOM						        =0x1636;
	public static final short CMD_GET_ALL_ROOM_ACK					        =0x5636;
	public static final short CMD_GET_ALL_DEVICE						    =0x162D;
	public static final short CMD_GET_ALL_DEVICE_ACK					    =0x562D;
	
	
	public static final short CMD_GET_RROFILE_TEMPLATE 					    =0x1619;
	public static final short CMD_GET_RROFILE_TEMPLATE_ACK			        =0x5619;
	public static final short CMD_SET_RROFILE_TEMPLATE 					    =0x161A;
	public static final short CMD_SET_RROFILE_TEMPLATE_ACK			        =0x561A;
	public static final short CMD_GET_ALL_RROFILE_TEMPLATE 					    =0x161E;
	public static final short CMD_GET_ALL_RROFILE_TEMPLATE_ACK			        =0x561E;
	public static final short CMD_GET_RROFILE_SET_LIST 					    =0x161D;
	public static final short CMD_GET_RROFILE_SET_LIST_ACK			        =0x561D;
	
	/**
	 * The light-controller codes 0x1676 to 0x1678 are declared again in the CMD_CTRL_QUERY_* and
	 * CMD_CTRL_SWITCH_* group with identical values.
	 */
	public static final short CMD_SWITCH_LIGHT_CONTROLLER_DEVICE_STATE = 0x1676;
	public static final short CMD_SWITCH_LIGHT_CONTROLLER_DEVICE_STATE_ACK = 0x5676;
	public static final short CMD_GET_LIGHT_CONTROLLER_STATE_REQ = 0x1677;
	public static final short CMD_GET_LIGHT_CONTROLLER_STATE_ACK = 0x5677;
	public static final short CMD_GET_LIGHT_CONTROLLER_DETAIL_REQ = 0x1678;
	public static final short CMD_GET_LIGHT_CONTROLLER_DETAIL_ACK = 0x5678;
	// Room Profile
	public static final short CMD_SWITCH_ROOM_PROFILE 						=0x1604;
	public static final short CMD_SWITCH_ROOM_PROFILE_ACK  					=0x5604;
	
	public static final short CMD_GET_ROOM_PROFILE 						=0x1601;
	public static final short CMD_GET_ROOM_PROFILE_ACK  					=0x5601;
	
	public static final short CMD_SET_ROOM_PROFILE 							=0x1602;
	public static final short CMD_SET_ROOM_PROFILE_ACK  					=0x5602;
	
	public static final short CMD_DELETE_ROOM_PROFILE 						=0x1603;
	public static final short CMD_DELETE_ROOM_PROFILE_ACK  					=0x5603;
	
	public static final short CMD_GET_ALL_PROFILES 						=0x1605;
	/**
	 * The request name is plural (PROFILES) but its acknowledgement is singular (PROFILE_ACK); the
	 * same holds for the set pair 0x1606/0x5606 below.
	 */
	public static final short CMD_GET_ALL_PROFILE_ACK  					=0x5605;
	
	public static final short CMD_SET_ALL_PROFILES 						=0x1606;
	public static final short CMD_SET_ALL_PROFILE_ACK  					=0x5606;
	
	
	// Device 
	public static final short CMD_GET_DEVICE_LIST 							=0x162F;
	/**
	 * 0x162F is repeated later as CMD_CTRL_QUERY_ALL_DEVICE_LIST_REQ.
	 */
	public static final short CMD_GET_DEVICE_LIST_ACK  						=0x562F; 
	
	public static final short CMD_SET_DEVICE_LIST 							=0x1631;
	public static final short CMD_SET_DEVICE_LIST_ACK  						=0x5631;	
	
	// Get ONE Device
	public static final short CMD_GET_ONE_DEVICE 							=0x1629;
	public static final short CMD_GET_ONE_DEVICE_ACK  						=0x5629; 
	
	public static final short CMD_SET_ONE_DEVICE 							=0x162A;
	public static final short CMD_SET_ONE_DEVICE_ACK  						=0x562A;
	
	public static final short CMD_SET_ALL_DEVICE 							=0x162E;
	public static final short CMD_SET_ALL_DEVICE_ACK  						=0x562E;
	
	/**
	 * 0x162C is also CMD_CTRL_SWITCH_DEVICE_STATE_REG, whose _REG suffix still marks a request.
	 */
	public static final short CMD_SWITCH_DEVICE_STATE 										=0x162C;
	public static final short CMD_SWITCH_DEVICE_STATE_ACK 									=0x562C;
	
	public static final short CMD_DELETE_ONE_DEVICE	 										=0x162B;
	public static final short CMD_DELETE_ONE_DEVICE_ACK	 									=0x562B; 

	/**
	 * Set-trigger-template (0x163E) is declared before get (0x163D). The related header codes
	 * 0x164B and 0x164D appear in a later group.
	 */
	public static final short CMD_SET_TRIGGER_TEMPLATE  									=0x163E;
	public static final short CMD_SET_TRIGGER_TEMPLATE_ACK  								=0x563E;
	
	
	public static final short CMD_GET_TRIGGER_TEMPLATE  									=0x163D;
	public static final short CMD_GET_TRIGGER_TEMPLATE_ACK  								=0x563D;
	
	//======================================================================
	//Room 
	
	public static final short CMD_GET_ONE_ROOM 					    =0x1633;
	/**
	 * 0x5633 answers 0x1633, which is repeated as CMD_CTRL_QUERY_ONE_ROOM_REQ further down.
	 */
	public static final short CMD_GET_ONE_ROOM_ACK  					=0x5633;
	
	public static final short CMD_SET_ONE_ROOM 					    =0x1634;
	public static final short CMD_SET_ONE_ROOM_ACK  					=0x5634;
	
	public static final short CMD_DELETE_ONE_ROOM 					    =0x1635;
	public static final short CMD_DELETE_ONE_ROOM_ACK  					=0x5635;
	
	public static final short CMD_SET_ALL_ROOM 					    =0x1637;
	public static final short CMD_SET_ALL_ROOM_ACK  					=0x5637;
	
	public static final short CMD_GET_ROOM_LIST 					    =0x1638;
	public static final short CMD_GET_ROOM_LIST_ACK  					=0x5638;
	

	//Smart Link 
	// Get Smart Link List 
	public static final short CMD_GET_SMARTLINK_LIST 					    =0x1650;
	/**
	 * Smart-link codes are interleaved with trigger-template codes in 0x1646 to 0x1652: 0x164A,
	 * 0x164B and 0x164D belong to trigger templates, and the rest belong to smart links.
	 */
	public static final short CMD_GET_SMARTLINK_LIST_ACK  					=0x5650;
	
	public static final short CMD_GET_ALL_SMARTLINK 					    =0x164E;
	public static final short CMD_GET_ALL_SMARTLINK_ACK  					=0x564E;
	
	public static final short CMD_SET_ALL_SMARTLINK 					    =0x164F;
	public static final short CMD_SET_ALL_SMARTLINK_ACK  					=0x564F;
	// DEL Smart Link 
	
	
	public static final short CMD_DELETE_SMARTLINK 					        =0x1649;
	public static final short CMD_DELETE_SMARTLINK_ACK  					=0x5649;
	

	
	// Add Smart Link 
	public static final short CMD_ADD_SMARTLINK 					            =0x1652;
	public static final short CMD_ADD_SMARTLINK_ACK  					    =0x5652;
	
	// Modify Smart Link 
	public static final short CMD_SET_SMARTLINK 					                =0x1648;
	public static final short CMD_SET_SMARTLINK_ACK  					            =0x5648;
	
	public static final short CMD_GET_SMARTLINK 					                =0x1647;
	public static final short CMD_GET_SMARTLINK_ACK  					            =0x5647;
	
	public static final short CMD_GET_SMARTLINK_HEADER 					    =0x164C;
	public static final short CMD_GET_SMARTLINK_HEADER_ACK  					=0x564C;
	
	public static final short CMD_SET_SMARTLINK_CUTSHORT 					     = 0x1646;
	public static final short CMD_SET_SMARTLINK_CUTSHORT_ACK				 = 0x5646;      
	
	
	//Trigger Template 
	// Get Trigger Template List 
	public static final short CMD_GET_TRIGGER_TEMPLATE_LIST 					    =0x164A;
	public static final short CMD_GET_TRIGGER_TEMPLATE_LIST_ACK  					=0x564A;

	// GET ONE TRIGGER Template 
	public static final short CMD_GET_TRIGGER_TEMPLATE_HEADER 					    =0x164B;
	public static final short CMD_GET_TRIGGER_TEMPLATE_HEADER_ACK  					=0x564B;
	
	public static final short CMD_SET_TRIGGER_TEMPLATE_HEADER 					    =0x164D;
	public static final short CMD_SET_TRIGGER_TEMPLATE_HEADER_ACK  					=0x564D; 
	
	
	//======================================================================
	// setting message
	public static final short CMD_CTRL_SETTING_ADD_ROOM_REQ       =0x3001;
	/**
	 * The setting acknowledgements use 0x70xx because 0x3001 + 0x4000 = 0x7001; the same offset
	 * holds for every setting pair below.
	 */
	public static final short CMD_CTRL_SETTING_ADD_ROOM_ACK       =0x7001;
	
	public static final short CMD_CTRL_SETTING_MODIFY_ROOM_REQ    =0x3003;
	public static final short CMD_CTRL_SETTING_MODIFY_ROOM_ACK    =0x7003;	
	
	public static final short CMD_CTRL_SETTING_DELETE_ROOM_REQ    =0x3002;
	public static final short CMD_CTRL_SETTING_DELETE_ROOM_ACK    =0x7002;	
	
	/**
	 * The add-device steps use three consecutive requests: begin 0x3004, end 0x3005 and cancel
	 * 0x3006.
	 */
	public static final short CMD_CTRL_SETTING_ADD_DEVICE_BEGIN_REQ       =0x3004;
	public static final short CMD_CTRL_SETTING_ADD_DEVICE_BEGIN_ACK       =0x7004;
	
	public static final short CMD_CTRL_SETTING_ADD_DEVICE_END_REQ         =0x3005;
	public static final short CMD_CTRL_SETTING_ADD_DEVICE_END_ACK         =0x7005;
	public static final short CMD_CTRL_SETTING_ADD_DEVICE_CANCEL_REQ      =0x3006;
	public static final short CMD_CTRL_SETTING_ADD_DEVICE_CANCEL_ACK      =0x7006;
	public static final short CMD_CTRL_SETTING_MODIFY_DEVICE_REQ      =0x3007;
	public static final short CMD_CTRL_SETTING_MODIFY_DEVICE_ACK      =0x7007;
	public static final short CMD_CTRL_SETTING_KEY_STUDY_REQ      =0x3008;
	public static final short CMD_CTRL_SETTING_KEY_STUDY_ACK      =0x7008;
	
	public static final short CMD_CTRL_SETTING_DOWNLOAD_LIB_REQ      =0x3009;
	public static final short CMD_CTRL_SETTING_DOWNLOAD_LIB_ACK      =0x7009;
	public static final short CMD_CTRL_SETTING_CTRL_SIMPLE_DEVICE_REQ      =0x300A;
	public static final short CMD_CTRL_SETTING_CTRL_SIMPLE_DEVICE_ACK      =0x700A;
	public static final short CMD_CTRL_SETTING_CTRL_AIR_DEVICE_REQ      =0x300B;
	public static final short CMD_CTRL_SETTING_CTRL_AIR_DEVICE_ACK      =0x700B;	
	

	public static final short CMD_CTRL_SETTING_EMITE_RF_SIGNAL_REQ      =0x300C;
	public static final short CMD_CTRL_SETTING_EMITE_RF_SIGNAL_ACK      =0x700C;
	public static final short CMD_CTRL_SETTING_ADD_WEBCONTROLLER_REQ      =0x300D;
	public static final short CMD_CTRL_SETTING_ADD_WEBCONTROLLER_ACK      =0x700D;
	public static final short CMD_CTRL_SETTING_BIND_OUTLET_REQ      =0x300E;
	public static final short CMD_CTRL_SETTING_BIND_OUTLET_ACK      =0x700E;
	public static final short CMD_CTRL_SETTING_SET_SITUATION_REQ      =0x300F;
	public static final short CMD_CTRL_SETTING_SET_SITUATION_ACK      =0x700F;	

	public static final short CMD_CTRL_SETTING_DELETE_DEVICE_REQ      =0x3010;
	public static final short CMD_CTRL_SETTING_DELETE_DEVICE_ACK      =0x7010;
	
	public static final short CMD_CTRL_SETTING_GET_STUDY_SIGNAL_STATUS_REQ        =0x3012;
	public static final short CMD_CTRL_SETTING_GET_STUDY_SIGNAL_STATUS_ACK        =0x7012;	

	public static final short CMD_CTRL_SETTING_IR_RECONGNISE_REQ        =0x3013;
	public static final short CMD_CTRL_SETTING_IR_RECONGNISE_ACK        =0x7013;	
	
	public static final short CMD_CTRL_SETTING_REPORT_IR_RECONGNISE_REQ        =0x3014;
	public static final short CMD_CTRL_SETTING_REPORT_IR_RECONGNISE_ACK        =0x7014;
	
	public static final short CMD_CTRL_SETTING_ADD_DEV_WITHOUT_REMOTE_REQ        =0x3015;
	public static final short CMD_CTRL_SETTING_ADD_DEV_WITHOUT_REMOTE_ACK        =0x7015;
	
	public static final short CMD_CTRL_SETTING_ADD_IPC_REQ        =0x3016;
	public static final short CMD_CTRL_SETTING_ADD_IPC_ACK        =0x7016;
	
	/**
	 * The IPC discovery report takes 0x3011, below the IPC add code 0x3016. The room-sensor get
	 * (0x3018) is declared before set (0x3017).
	 */
	public static final short CMD_CTRL_SETTING_REPORT_DISCOVERY_IPC_REQ        =0x3011;
	public static final short CMD_CTRL_SETTING_REPORT_DISCOVERY_IPC_ACK        =0x7011;
	public static final short CMD_CTRL_SETTING_GET_ROOMSENSOR_ALTERNATE_REQ        =0x3018;
	public static final short CMD_CTRL_SETTING_GET_ROOMSENSOR_ALTERNATE_ACK        =0x7018;
	
	public static final short CMD_CTRL_SETTING_SET_ROOMSENSOR_ALTERNATE_REQ        =0x3017;
	public static final short CMD_CTRL_SETTING_SET_ROOMSENSOR_ALTERNATE_ACK        =0x7017;
	

	
	/**
	 * The acknowledgement paired by value with this request is named SET_CTRL_MODE_ACK rather than
	 * SET_CTRL_FREQSPOT_ACK. 0x3027 + 0x4000 = 0x7027 ties them.
	 */
	public static final short CMD_CTRL_SETTING_SET_CTRL_FREQSPOT_REQ      =0x3027;
	public static final short CMD_CTRL_SETTING_SET_CTRL_MODE_ACK      =0x7027;
	
	public static final short CMD_CTRL_SETTING_SET_OUTLET_THRESHOLD_REQ      =0x3029;
	public static final short CMD_CTRL_SETTING_SET_OUTLET_THRESHOLD_ACK      =0x7029;
	
	public static final short CMD_CTRL_SETTING_GET_CTRL_FREQSPOT_REQ      =0x3028;
	public static final short CMD_CTRL_SETTING_GET_CTRL_FREQSPOT_ACK      =0x7028;
	
	public static final short CMD_CTRL_SETTING_SET_SENSOR_PROPERTY_REQ      =0x3025;
	public static final short CMD_CTRL_SETTING_SET_SENSOR_PROPERTY_ACK      =0x7025;
	public static final short CMD_CTRL_SETTING_GET_SENSOR_PROPERTY_REQ      =0x3026;
	public static final short CMD_CTRL_SETTING_GET_SENSOR_PROPERTY_ACK      =0x7026;
	
	public static final short CMD_CTRL_SETTING_MODE_CHANGE_ONE_DEVICE_REQ      =0x3021;
	public static final short CMD_CTRL_SETTING_MODE_CHANGE_ONE_DEVICE_ACK      =0x7021;
	
	public static final short CMD_CTRL_SETTING_MODE_RESET_ONE_REQ      =0x3022;
	public static final short CMD_CTRL_SETTING_MODE_RESET_ONE_ACK      =0x7022;
	
	public static final short CMD_CTRL_SETTING_MODE_CHANGE_REQ      =0x3023;
	public static final short CMD_CTRL_SETTING_MODE_CHANGE_ACK      =0x7023;
	
	public static final short CMD_CTRL_SETTING_SET_SENSOR_LED_STATE_REQ      =0x3024;
	public static final short CMD_CTRL_SETTING_SET_SENSOR_LED_STATE_ACK      =0x7024;
	
	/**
	 * The mode group spans 0x301E to 0x3026 but is declared in mixed order, from 0x3025 down to
	 * 0x301E and back to 0x3020.
	 */
	public static final short CMD_CTRL_SETTING_MODE_COMMON_ROOM_REQ      =0x301E;
	public static final short CMD_CTRL_SETTING_MODE_COMMON_ROOM_ACK      =0x701E;
	
	public static final short CMD_CTRL_SETTING_MODE_RESET_COMMON_REQ      =0x301F;
	public static final short CMD_CTRL_SETTING_MODE_RESET_COMMON_ACK      =0x701F;
	
	
	public static final short CMD_CTRL_SETTING_MODE_GET_ROOM_REQ      =0x3020;
	public static final short CMD_CTRL_SETTING_MODE_GET_ROOM_ACK      =0x7020;
	
	
	public static final short CMD_CTRL_SETTING_ADD_SIGNAL_DEVICE_REQ      =0x3048;   //RF Remote
	public static final short CMD_CTRL_SETTING_ADD_SIGNAL_DEVICE_ACK      =0x7048;
	
	public static final short CMD_CTRL_SETTING_UPDATE_MSG_REQ      =0x3049;
	public static final short CMD_CTRL_SETTING_UPDATE_MSG_ACK      =0x7049;

	public static final short CMD_CTRL_SETTING_UPDATE_PUSH_MSG_REQ      =0x304A;
	public static final short CMD_CTRL_SETTING_UPDATE_PUSH_MSG_ACK      =0x704A;
	
	public static final short CMD_CTRL_SETTING_DELETE_DEVICE_LIST_REQ      =0x304C;
	public static final short CMD_CTRL_SETTING_DELETE_DEVICE_LIST_ACK      =0x704C;
	
	public static final short CMD_CTRL_SETTING_MODIFY_DEVICE_LIST_REQ      =0x304B;
	public static final short CMD_CTRL_SETTING_MODIFY_DEVICE_LIST_ACK      =0x704B;
	public static final short CMD_CTRL_SETTING_BIND_DEVICE_REQ      =0x3047;
	public static final short CMD_CTRL_SETTING_BIND_DEVICE_ACK      =0x7047;
	
	/**
	 * The backup and restore codes run from 0x303D (set backup) to 0x3046 (restore complete),
	 * declared out of numeric order.
	 */
	public static final short CMD_CTRL_SETTING_RESTORE_STATUS_REQ      =0x303F;
	public static final short CMD_CTRL_SETTING_RESTORE_STATUS_ACK      =0x703F;
	public static final short CMD_CTRL_SETTING_SET_RESTORE_REQ      =0x303E;
	public static final short CMD_CTRL_SETTING_SET_RESTORE_ACK      =0x703E;
	
	public static final short CMD_CTRL_SETTING_RESTORE_CANCEL_REQ      =0x3040;
	public static final short CMD_CTRL_SETTING_RESTORE_CANCEL_ACK      =0x7040;
	
	public static final short CMD_CTRL_SETTING_RESTORE_RESTART_REQ      =0x3041;
	public static final short CMD_CTRL_SETTING_RESTORE_RESTART_ACK      =0x7041;
	

	public static final short CMD_CTRL_SETTING_BACKUP_RESULT_REQ      =0x3042;
	public static final short CMD_CTRL_SETTING_BACKUP_RESULT_ACK      =0x7042;
	public static final short CMD_CTRL_SETTING_RESTORE_RESULT_REQ      =0x3043;
	public static final short CMD_CTRL_SETTING_RESTORE_RESULT_ACK      =0x7043;
	public static final short CMD_CTRL_SETTING_RESTORE_SUCCESS_REQ      =0x3045;
	/**
	 * This name ends in _RE, not _ACK. Its value 0x7045 is the offset partner of 0x3045, the
	 * request just above.
	 */
	public static final short CMD_CTRL_SETTING_RESTORE_SUCCESS_RE      =0x7045;
	public static final short CMD_CTRL_SETTING_RESTORE_FAIL_REQ      =0x3044;
	public static final short CMD_CTRL_SETTING_RESTORE_FAIL_ACK      =0x7044;
	public static final short CMD_CTRL_SETTING_RESTORE_COMPLETE_REQ      =0x3046;
	public static final short CMD_CTRL_SETTING_RESTORE_COMPLETE_ACK      =0x7046;
	public static final short CMD_CTRL_SETTING_SET_BACKUP_REQ      =0x303D;
	public static final short CMD_CTRL_SETTING_SET_BACKUP_ACK      =0x703D;		
	
	public static final short CMD_CTRL_SETTING_GET_BRANDS_REQ      =0x304D;
	public static final short CMD_CTRL_SETTING_GET_BRANDS_ACK      =0x704D;
	public static final short CMD_CTRL_SETTING_CHANGE_485_TYPE_REQ      =0x304F;
	public static final short CMD_CTRL_SETTING_CHANGE_485_TYPE_ACK      =0x704F;
	/**
	 * The lowercase l in lIGHT is part of the declared name and must be used exactly as spelled.
	 */
	public static final short CMD_CTRL_SETTING_SET_SENSOR_lIGHT_CONTROLLER_REQ      =0x3051;
	public static final short CMD_CTRL_SETTING_SET_SENSOR_lIGHT_CONTROLLER_ACK      =0x7051;
	public static final short CMD_CTRL_SETTING_RPT_485_REGIST_REQ      =0x3050;
	public static final short CMD_CTRL_SETTING_RPT_485_REGIST_ACK      =0x7050;
	public static final short CMD_CTRL_SETTING_SILENT_UPDATE_REQ      =0x304E;
	public static final short CMD_CTRL_SETTING_SILENT_UPDATE_ACK      =0x704E;
	
	/**
	 * This request name ends in _REG; the value 0x302D pairs with 0x702D by offset.
	 */
	public static final short CMD_CTRL_SETTING_HINT_HOME_CONTROL_DEVICE_REG			=0x302D;
	public static final short CMD_CTRL_SETTING_HINT_HOME_CONTROL_DEVICE_ACK			=0x702D;
	//begin 状态同步
	public static final short CMD_SWITCH_DEVICES_PROFILE                     =0x1672;
	public static final short CMD_SWITCH_DEVICES_PROFILE_ACK                 =0x5672;
	//end 状态同步
	
	public static final short CMD_CTRL_PREVIEW_LIGHT_CONTROLLER_REQ = 0x3052;
	public static final short CMD_CTRL_PREVIEW_LIGHT_CONTROLLER_ACK = 0x7052;
	/**
	 * This preview-profile pair has the same values, 0x3052 and 0x7052, as the preview pair just
	 * above. A message carrying 0x3052 therefore cannot be told apart between the two by code
	 * alone.
	 */
	public static final short CMD_PREVIEW_LIGHT_CONTROLLER_PROFILE_REQ = 0x3052;
	public static final short CMD_PREVIEW_LIGHT_CONTROLLER_PROFILE_ACK = 0x7052;
	
	/**
	 * 0x3036 is the only query code in this part of the interface that lies in the setting block.
	 */
	public static final short CMD_CTRL_QUERY_CTRL_INFO_REQ = 0x3036;
	public static final short CMD_CTRL_QUERY_CTRL_INFO_ACK = 0x7036;
	
	/**
	 * 0x120D and 0x520D are the same values as the CMD_REGLOGIN_USER_QUERYINFO pair.
	 */
	public static final short CMD_CTRL_QUERY_USER_INFO_REQ = 0x120D;
	public static final short CMD_CTRL_QUERY_USER_INFO_ACK = 0x520D;
	
	/**
	 * From here each CMD_CTRL_* constant repeats the value of an earlier controller constant under
	 * another name, for example 0x1638 is CMD_GET_ROOM_LIST and 0x164E is CMD_GET_ALL_SMARTLINK.
	 * Either name may be used, but a switch can list only one of them per value.
	 */
	public static final short CMD_CTRL_QUERY_ALL_PROFILES_LIST_REQ         =0x1607;
	public static final short CMD_CTRL_QUERY_ALL_PROFILES_LIST_ACK         =0x5607;
	public static final short CMD_CTRL_QUERY_ALL_ROOM_RROFILE_REQ          =0x1620;
	public static final short CMD_CTRL_QUERY_ALL_ROOM_RROFILE_ACK          =0x5620;
	public static final short CMD_CTRL_QUERY_RROFILE_TEMPLATE_LIST_REQ     =0x161F;
	public static final short CMD_CTRL_QUERY_RROFILE_TEMPLATE_LIST_ACK     =0x561F;
	public static final short CMD_CTRL_QUERY_ONE_ROOM_REQ                  =0x1633;
	public static final short CMD_CTRL_QUERY_ONE_ROOM_ACK                  =0x5633;
	public static final short CMD_CTRL_QUERY_ALL_DEVICE_LIST_REQ           =0x162F;
	public static final short CMD_CTRL_QUERY_ALL_DEVICE_LIST_ACK           =0x562F;
	public static final short CMD_CTRL_QUERY_ROOM_ACTIVE_RROFILE_REQ       =0x1621;
	public static final short CMD_CTRL_QUERY_ROOM_ACTIVE_RROFILE_ACK       =0x5621;
	public static final short CMD_CTRL_QUERY_ALL_ROOM_LIST_REQ             =0x1638;
	public static final short CMD_CTRL_QUERY_ALL_ROOM_LIST_ACK             =0x5638;
	public static final short CMD_CTRL_QUERY_ONE_DEVICE_REQ                =0x1629;
	public static final short CMD_CTRL_QUERY_ONE_DEVICE_ACK                =0x5629;
	public static final short CMD_CTRL_QUERY_ONE_SITUATION_REQ             =0x1601;
	public static final short CMD_CTRL_QUERY_ONE_SITUATION_ACK             =0x5601;
	public static final short CMD_CTRL_QUERY_ONE_SMARTLINK_REQ             =0x1647;
	public static final short CMD_CTRL_QUERY_ONE_SMARTLINK_ACK             =0x5647;
	public static final short CMD_CTRL_QUERY_SMARTLINK_IDS_REQ               =0x1650;
	public static final short CMD_CTRL_QUERY_SMARTLINK_IDS_ACK               =0x5650;
	public static final short CMD_CTRL_QUERY_LIGHT_CONTROLLER_DETAIL_REQ	= 0x1678;
	public static final short CMD_CTRL_QUERY_LIGHT_CONTROLLER_DETAIL_ACK   = 0x5678;
	public static final short CMD_CTRL_QUERY_LIGHT_CONTROLLER_STATE_REQ	= 0x1677;
	public static final short CMD_CTRL_QUERY_LIGHT_CONTROLLER_STATE_ACK   = 0x5677;
	public static final short CMD_CTRL_QUERY_SMARTLINK_LIST_REQ              =0x164E;
	public static final short CMD_CTRL_QUERY_SMARTLINK_LIST_ACK              =0x564E;
	public static final short CMD_CTRL_QUERY_ROOM_STATE_REQ                  =0x1665;
	public static final short CMD_CTRL_QUERY_ROOM_STATE_ACK                  =0x5665;
	public static final short CMD_CTRL_SWITCH_SIMPLE_DEVICE_STATE_REQ               =0x1630;
	public static final short CMD_CTRL_SWITCH_SIMPLE_DEVICE_STATE_ACK               =0x5630;
	public static final short CMD_CTRL_SWITCH_DEVICE_STATE_REG               =0x162C;
	public static final short CMD_CTRL_SWITCH_DEVICE_STATE_ACK               =0x562C;
	public static final short CMD_CTRL_SWITCH_LIGHT_CONTROLLER_STATE_REQ               =0x1676;
	public static final short CMD_CTRL_SWITCH_LIGHT_CONTROLLER_STATE_ACK               =0x5676;
	public static final short CMD_CTRL_SWITCH_RROFILE_SET_REG               =0x1618;
	public static final short CMD_CTRL_SWITCH_RROFILE_SET_ACK               =0x5618;
	public static final short CMD_CTRL_QUERY_DEVICES_STATE_REQ               =0x1671;
	public static final short CMD_CTRL_QUERY_DEVICES_STATE_ACK               =0x5671;
	
	//voice cmd
	public static final short CMD_MOBILE_GET_DISCOVER_ITEMS								    =0x1655;
	/**
	 * 0x5655 answers the discover-items request 0x1655; the camera pair below is 0x1683 → 0x5683.
	 */
	public static final short CMD_MOBILE_GET_DISCOVER_ITEMS_ACK              					=0x5655; 
	
	public static final short CMD_MOBILE_CAMERA_REQ								    =0x1683;
	public static final short CMD_MOBILE_CAMERA_ACK              					=0x5683; 



//DH-Front-Switch
	public static final short CMD_DSWITCH_CTR_WARN_REPORT_REQ			=	0x2301;
	/**
	 * The DSWITCH codes lie in the report block (0x23xx) and the DH codes in the DH block
	 * (0x24xx). In both, the by-account request has the lower value: 0x2401 comes before the by-id
	 * 0x2402, and 0x2403 comes before 0x2404.
	 */
	public static final short CMD_DSWITCH_CTR_WARN_REPORT_ACK			=	0x6301;
	public static final short CMD_DSWITCH_CTR_IMPORTANT_REPORT_REQ		=	0x2302;
	public static final short CMD_DSWITCH_CTR_IMPORTANT_REPORT_ACK		=	0x6302;
	public static final short CMD_DSWITCH_CTR_MULTI_REPORT_REQ			=	0x2303;
	public static final short CMD_DSWITCH_CTR_MULTI_REPORT_ACK			=	0x6303;
	public static final short CMD_DH_CTR_DHBYID_REQ						=	0x2402;
	public static final short CMD_DH_CTR_DHBYID_ACK						=	0x6402;
	public static final short CMD_DH_CTR_DHBYACCOUNT_REQ				=	0x2401;
	public static final short CMD_DH_CTR_DHBYACCOUNT_ACK				=	0x6401;
	public static final short CMD_DH_MB_DHBYID_REQ						=	0x2404;
	public static final short CMD_DH_MB_DHBYID_ACK						=	0x6404;
	public static final short CMD_DH_MB_DHBYACCOUNT_REQ					=	0x2403;
	public static final short CMD_DH_MB_DHBYACCOUNT_ACK					=	0x6403;

    /**
     * The UDP codes 0x0000 and 0x0001 lie below every reserved block and have no acknowledgement
     * constant here.
     */
    public static final short CMD_UDP_DATA_TRANSIT = 0x0000;
    public static final short CMD_UDP_REDIRECTION_REQ = 0x0001;
	
	//===================================================================
    public static final short GET_USER_2_ADDRESS_REQ = 0x168C;

	/**
	 * These last codes have no CMD_ prefix and lie in the controller block, 0x16D2 to 0x16D5.
	 * GET_USER_2_ADDRESS_REQ (0x168C), declared just above, has no acknowledgement constant.
	 */
	public static final short GET_SWITCH_ROOM_PROFILE_DETAILS = 0x16D2;
	public static final short GET_SWITCH_ROOM_PROFILE_DETAILS_ACK = 0x56D2;
	public static final short REPORT_SWITCH_OF_PROFILE = 0x16D4;
	public static final short REPORT_SWITCH_OF_PROFILE_ACK = 0x56D4;
	public static final short GET_SWITCH_PROFILESET_DETAILS= 0x16D3;
	public static final short GET_SWITCH_PROFILESET_DETAILS_ACK= 0x56D3;
	public static final short REPORT_SWITCH_PROFILESET= 0x16D5;
	/**
	 * 0x56D5 is the offset partner of the profile-set report 0x16D5.
	 */
	public static final short REPORT_SWITCH_PROFILESET_ACK= 0x56D5;
}
