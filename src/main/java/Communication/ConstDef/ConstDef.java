/*
 * Shared constants grouped by area: device status bit flags, safety levels, panel replacement
 * modes, buffer sizes, connection and message type codes, ports, server IDs, heartbeat timings,
 * temperature bounds and counts. Interface fields are implicitly public static final, so code
 * reads them as ConstDef.X or by implementing the interface. The MSGTYPE values select the branch
 * taken in MsgFactory, and HEARTBEAT_TIME is what the connect policies report as their heartbeat
 * interval.
 */
package Communication.ConstDef;

/**
 * 常量定义
 */
public interface ConstDef {
	/** 头字节可选服务 控制书*/
	int	SERVICES_CTRLKNOD = (1);
	/** 头字节可选服务 控制器*/
	int	SERVICES_CTRLLAN = (1<<1);
	
	/** 空调状态 关机*/
	int	AIRDEV_COLD = (1);//0001
	/** 空调状态 新机*/
	int	NEWDEV = (1<<1);//0010
	/** 空调状态 开机*/
	int	AIRDEV_HOT = (1<<2);//0100

	/** 房间联动设置 */
	int /** 不启用*/	ENV_NO_REPORT = -999;
	int /**未曾恢复过安全等级*/	LEVEL_HIGH = 0;
	int /**曾经最低，已恢复...等级*/LEVEL_NORMAL = 1;
	int /**正处于最低安全等级*/LEVEL_LOW = 2;


	/*************** 面板替换模式********************/
	/**默认替换方式为仅替换原面板，指BelongtoPanelID==0或等于被测试面板id。*/
	short MODE_PANEL_REPLACE_DEFAULT	= 0;
	/**仅替换原面板*/
	short MODE_PANEL_REPLACE_ONE		= 1;
	/**替换所有面板*/
	short MODE_PANEL_REPLACE_ALL		= 2;
	/**********************************************/

	/********** 替换面板状态 *********************/
	short REPLACE_PANEL_STAUS_START		= 0x00;//测试开始
	short REPLACE_PANEL_STAUS_END		= 0x01;//测试结束

	int SERIANUM_LENGTH      = 16;

	/**DEBUG级别 */
	int DEBUG = 4;

	/**ERROR级别 */
	int ERROR = 3;

	/**分隔符，用来分割不同的网络地址 IP/MAC/Port*/
    String LOCAL_ADDRESS = "ccd";

    /**分隔符，用来分割不同的网络地址 IP/MAC/Port*/
    String WEBSERVER_ADDRESS = "xnw";
    
    /**
     * The consume buffer is exactly twice the receive buffer, 8192 against 4096.
     */
    int CONSUM_BUFF_SIZE = 8192;
    int RECV_BUFF_SIZE = 4096;
    int ALARM_STOP_OFFSET = 500;
    int ONLINE = 1;
    int OFFLINE = 0;

    int OEM_DEFAULT = 0;  //默认的OEM ID
    int OEM_TURINGCAT = 1;

    int SN_LEN = 6;
    int MAC_LEN = 6;
    int CONNTYPE_TCP=0;
    int CONNTYPE_UDP=1;
    int CONNTYPE_LOCAL=2;
    int CONNTYPE_WEBSERVER=3;


    int SERVER_CTRL_CCD=2;


    /*-----------MsgType-------------*/
    int MSGTYPE_JSON=1;
    /**
     * Message type codes 1 to 6: MsgFactory.getMessages sends 6 through its segmenting path and
     * passes the others to getMessage, whose switch covers 1 to 5.
     */
    int MSGTYPE_BYTE=2;
    int MSGTYPE_DATARPT=3;
    int MSGTYPE_WEB=4;
    int MSGTYPE_TRANSMIT=5;
    int MSGTYPE_WIFIBYTE=6;

    int SERVER_CTRL_TEST_RPT=100;

    /**
     * AlwaysConnectPolicy, and through inheritance DelayConnectPolicy, returns this from
     * getHeartBeatInterval.
     */
    int HEARTBEAT_TIME = 300;
    int CLIENT_HEARTBEAT_EXPIRE_TIME_IN_SECONDS = 20;

    int SERVER_HEARTBEAT_EXPIRE_TIME_IN_SECONDS = 45;

    int DC_HEARTBEAT_EXPIRE_TIME_IN_SECONDS = 60;



/*-----------CCD----TCP-----------*/
    int SERVER_CTRL_SETTING=5;
    int SERVER_CTRL_CLIENT_BEGIN=1000;

    //控制器设备发现SDK之间使用
    short CTRL_NODE_PEOB_DEVICE_PORT = 5759;
    /**
     * Declared short like the port fields and parameters of AddrInfo, so they can be passed to its
     * constructors without a cast.
     */
    short CTRL_NODE_SERVER_PORT = 5758;
    String CTRL_NODE_PEOB_GROUP_NAME="225.0.0.4";

    int PRODUCT_BROUDCAST_PORT = 5859;

    /**
     * 控制器建立的Tcpserver端口，这个端口main和foregrand通用
     */
    short CTRL_LAN_SERVER_PORT = 5900;


    /*流媒体服务器 TCP */
    int SERVER_RTSP_PORT_MIN = 6970;
    /*流媒体服务器 TCP */
    int SERVER_RSTP = 668;

    /*服务器 TCP */
    int CTRLDEV_TIME = 500;

/*-----------END----CCD----TCP-----------*/


/*-----------CCD----UDP-----------*/
    //控制器发给手机
    int UDP_ROLE_MOBILE = 0x0101;
    //手机发给控制器
    int UDP_ROLE_CTRL = 0x0102;




/*-----------END----CCD----UDP-----------*/


/*-----------CCD----Hole-----------*/
    int SERVER_HOLE=4;
    int SERVER_CLOUD=0;
    int SERVER_CLOUD_RPT=1;
    int SERVER_CAMERA_HTTP_PORT=7500;
    int SERVER_ICE_PORT_MIN = 7970;//Ice move
/*-----------END----CCD----Hole-----------*/

/*-----------CCD----RSTP-----------*/
    int SERVER_RTSP_ID_TCP_MIN=100;
    /**
     * Both ID ranges are inclusive and do not overlap: 100 to 199 for TCP, 200 to 299 for UDP.
     */
    int SERVER_RTSP_ID_TCP_MAX=199;

    int SERVER_RTSP_ID_UDP_MIN=200;
    int SERVER_RTSP_ID_UDP_MAX=299;



    int SERVER_CTRL_WEB=3;



    int ROLE_CTRL =0;
    int ROLE_PHONE =1;
    int ROLE_CLOUD =2;
    byte SENSOR_MODE_DEBUG=0;
    byte SENSOR_MODE_NORMAL=1;

    //改变域环传感器调试协议
    //关闭串口
    byte SENSOR_DEBUG_TYPE_CLOSE_SERIALPORT=0;
    byte SENSOR_DEBUG_TYPE_OPEN_SERIALPORT=1;
    byte SENSOR_DEBUG_TYPE_NET=2;



	int COMMON_TIMEOUT=10;

    String SDCARD = "/sdcard/homehub/update";
    String PRODUCT_SAVEPATH_A33 = "/dev/block/mmcblk0p12";
    //温度的配置信息,最大与最小温度
    int AIR_TMP_MAX = 30;
    /**
     * The default of 26 lies inside the 17 to 30 range.
     */
    int AIR_TMP_MIN = 17;
    int AIR_TMP_DEFAULT = 26;

    //最多连接服务器数
    int CONNECT_SERVERS_MAX_VALUE = 100;
	
    //pashble发现频点的最大数量
	int AERIAL_FIRST_GEN_FREQSPOT_COUNTS = 80;


	int AERIAL_SECOND_GEN_FREQSPOT_COUNTS = 5;
	
	//支持新的设备资源版本最小值
	int AERIAL_SUPPORT_UPDATE_VERSION = 10;

	/**
	 * Nanoseconds per millisecond; dividing 2,500,000 ns by it gives 2 ms, since integer division
	 * drops the remainder.
	 */
	long NANO2MILLI = 1000000L;
}
