/*
 * Holds integer codes used to classify devices and sensors: category codes, device codes, sensor
 * channel codes, byte-sized data kind codes and data lengths. Several groups reuse the same
 * numbers, for example 1 is both SENSOR_TYPE_TURINGCAT and SENSOR_INFRARED_SEND, and 22 is both
 * SENSOR_TYPE_SENSOR and SENSOR_SWICH_PANEL, so a value only has meaning together with the group
 * it was taken from. Many device codes are built as a category code times 100 plus an offset,
 * which puts the category in the hundreds digit of those computed codes.
 */
package LogicLayer.DeviceManager;

public class SensorTypeDef {
    /**
     * Category codes from 1 to 11; the decoration, security-detector and security ones feed the
     * computed device codes further down.
     */
    public static final int SENSOR_TYPE_COMMON = 5;
    public static final int SENSOR_TYPE_DECORATION = 4;
    public static final int SENSOR_TYPE_KITCHEN = 8;
    public static final int SENSOR_TYPE_COLLECTIBLES = 10;
    public static final int SENSOR_TYPE_SECURITY = 3;
    public static final int SENSOR_TYPE_SECURITY_DETECTORS = 2;
    public static final int SENSOR_TYPE_TURINGCAT = 1;
    public static final int SENSOR_TYPE_MIDEA = 11;

    /**
     * Aliases: SENSOR_TYPE_TURINGCAT_DEV equals SENSOR_TYPE_TURINGCAT (1), and SENSOR_TYPE_SENSOR
     * equals SENSOR_TYPE_TURINGCAT_SENSOR (22), so changing the source constant changes both
     * names.
     */
    public static final int SENSOR_TYPE_TURINGCAT_DEV = SENSOR_TYPE_TURINGCAT;
    /**
     * 22 sits outside the 1 to 11 range of the other category codes.
     */
    public static final int SENSOR_TYPE_TURINGCAT_SENSOR = 22;
    public static final int SENSOR_TYPE_SENSOR = SENSOR_TYPE_TURINGCAT_SENSOR;
    /**
     * A string key name, with DOOR_SENSOR_TYPE_COMMON (0) and DOOR_SENSOR_TYPE_ENTRY (1) declared
     * beside it as int values.
     */
    public static final String DOOR_SENSOR_TYPE = "doorType";
    public static final int DOOR_SENSOR_TYPE_COMMON = 0;
    public static final int DOOR_SENSOR_TYPE_ENTRY = 1;

    /**
     * 0 marks an unknown device code, unlike SENSOR_UNKNOWN, which is -1 in the sensor channel
     * group.
     */
    public static final int SENSOR_DEV_UNKNOWN = 0;                 // 未知设备

    //公共类
    public static final int SENSOR_DEV_485 = 262;       // 485类传感器
    public static final int SENSOR_DEV_485_FLOOR_HEATING = 263;   // 地暖控制器

    //装饰类
    public static final int SENSOR_DEV_CURTAIN = SENSOR_TYPE_DECORATION * 100 + 21;        // 窗帘
    public static final int SENSOR_DEV_WINDOW = SENSOR_TYPE_DECORATION * 100 + 11;         // 窗
    public static final int SENSOR_DEV_MAIN_LIGHT = SENSOR_TYPE_DECORATION * 100 + 1;    // 主灯
    public static final int SENSOR_DEV_LIGHT_BELT = SENSOR_TYPE_DECORATION * 100 + 2;    // 灯带
    public static final int SENSOR_DEV_LIGHT_LAMP = SENSOR_TYPE_DECORATION * 100 + 3;    // 台灯
    public static final int SENSOR_DEV_LIGHT_NIGHT = SENSOR_TYPE_DECORATION * 100 + 4;   // 氛围灯
    /**
     * Literal 631, not derived from SENSOR_TYPE_DECORATION, so changing that category leaves it as
     * is.
     */
    public static final int SENSOR_DEV_FRESH_AIR = 631;      //新风系统

    //安全、家人关怀类
    public static final int SENSOR_DEV_SMOKE_DETECT = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 1;    // 烟雾检测器
    public static final int SENSOR_DEV_COMBUSTIBLE_GAS_DETECT = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 2;    // 可燃气检测器
    public static final int SENSOR_DEV_WATER_DETECT = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 11;    // 水侵检测器
    public static final int SENSOR_TRIGGER_CUSTOM = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 12;     // 触发器类型 自定义
    public static final int SENSOR_DEV_DOORSENSOR = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 21;    // 门禁
    public static final int SENSOR_DEV_REPEATER = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 41;    // 中继器
    public static final int SENSOR_DEV_DOORBELL = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 51;    // 可视门铃
    public static final int SENSOR_DEV_FACELOCK = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 61;    // 刷脸器
    public static final int SENSOR_DEV_OTHER_DETECTORS = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 31;    //其他检测器传感器
    public static final int SENSOR_DEV_INDUCTION_DOOR = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 23;    //红外入侵传感器
    public static final int SENSOR_DEV_INFRARED_CURTAIN = SENSOR_TYPE_SECURITY_DETECTORS * 100 + 22;    //红外幕帘

    //防盗类
    public static final int SENSOR_DEV_BURGLAR_ALARM = 321;    // 报警器

    public static final int SENSOR_DEV_HOST_REMOTE_CONTROL = 301;    // 主机、遥控类
    /**
     * Only SOS is derived in this block: SENSOR_TYPE_SECURITY (3) * 100 + 51 = 351; the host,
     * smart lock and alarm codes around it are literals.
     */
    public static final int SENSOR_DEV_SOS_BUTTON = SENSOR_TYPE_SECURITY * 100 + 51;      // SOS按钮
    public static final int SENSOR_DEV_SMART_LOCK_COMMON = 311;      // 普通智能锁

    //收藏分类
    public static final int SENSOR_DEV_ATOMIZING_GLASS = 441;      // 雾化器

    //厨房与卫浴类
    public static final int SENSOR_DEV_ELECTRIC_OVEN = 821;      // 电烤炉
    public static final int SENSOR_DEV_RICE_COOKER = 801;                // 电饭煲
    public static final int SENSOR_DEV_SOYBEAN_MILK_MACHINE = 811;      // 破壁机
    public static final int SENSOR_DEV_ELECTRIC_KETTLE = 831;             // 电烧水壶
    public static final int SENSOR_DEV_MICROWAVE_OVEN = 841;             // 微波炉
    public static final int SENSOR_DEV_DISHWASHER = 861;                  // 洗碗机
    public static final int SENSOR_DEV_WATERHEATER = 561;                  // 热水器
    public static final int SENSOR_DEV_INDUCTION_COOKER = 851;         //电磁炉
    public static final int SENSOR_DEV_RANGE_HOODS = 871;                    // 油烟机
    public static final int SENSOR_DEV_STEAM_GENERATOR = 881;           // 蒸汽发生器
    /**
     * 432 and 433 carry the same circuit-breaker label but are two separate codes.
     */
    public static final int SENSOR_DEV_INTELLIGENT_SWITCH = 432;        // 断电器类
    public static final int SENSOR_DEV_SWITCH_ALL = 433;        // 断电器类
    public static final int SENSOR_DEV_PERFUMING_MACH = 1051;  //香薰机
    public static final int SENSOR_DEV_AIR_CONDITION = 541;

    public static final int SENSOR_DEV_NATURAL_GAS_MANIPULATOR = 341;
    public static final int SENSOR_DEV_WATER_LEAKAGE_MANIPULATOR = 331;
    public static final int SENSOR_DEV_SOUND = 531;

    //家电类
    public static final int SENSOR_DEV_DVD_VCD = 621;               // DVD、VCD
    public static final int SENSOR_DEV_FANNER = 601;                        // 风扇
    public static final int SENSOR_DEV_STB = 511;                        // 机顶盒
    public static final int SENSOR_DEV_TV = 501;                            // 电视
    public static final int SENSOR_DEV_VEDIO_BOX = 521;              // 视频盒
    public static final int SENSOR_DEV_CAMERA = 522;                     // 摄像机
    public static final int SENSOR_DEV_REFRIGERATOR = 551;             // 电冰箱
    public static final int SENSOR_DEV_WARMER = 581;                               // 温奶器
    public static final int SENSOR_DEV_WATER_DISPENSER = 611;                    // 饮水机
    /**
     * From 1001 to 1141 the codes here all end in 1; DEV_TYPE_KINECT at 1082 is the exception.
     */
    public static final int SENSOR_DEV_SWEEPING_MACHINE = 1001;        // 扫地机器人
    public static final int SENSOR_DEV_CLEAN_WINDOW = 1011;  //擦窗机器人
    public static final int SENSOR_DEV_CLEAN_FLOOR = 1021;  //擦洗机器人
    public static final int SENSOR_DEV_INTELLIGENT_TOL = 1041;  //智能厕所
    public static final int SENSOR_DEV_MIRROR_HEATING = 1031;  //镜前加热柜
    public static final int SENSOR_DEV_PROJECTOR = 1061;  // 投影仪
    public static final int SENSOR_DEV_PROJECTOR_SCREEN = 1071;  // 投影幕布
    public static final int SENSOR_DEV_DESICCANT = 1091;  // 干燥剂
    public static final int SENSOR_DEV_HUMIDIFIER = 1101;  // 加湿器
    public static final int SENSOR_DEV_WASHING_MACHINE = 1111;  // 洗衣机
    public static final int SENSOR_DEV_MARCEL_WAVER = 1121;  // 玛瑟尔电器
    public static final int SENSOR_DEV_REMOTECONTROLDOOR = 1131;  // 遥控门
    public static final int SENSOR_DEV_OTHER_APPIENCE = 1141;  // 其他电器
    public static final int SENSOR_DEV_AUTO_PIANO = 1081;  // 自动钢琴
    public static final int DEV_TYPE_KINECT = 1082;  // kinect
    public static final int SENSOR_DEV_AIR_CLEANER = 591;  //空气净化器
    public static final int SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER = 275;    //图灵猫灯光控制器
    public static final int SENSOR_DEV_MIDEA = 1600;
    public static final int SENSOR_DEV_VIRTUR_DEVICE = 1999;  // 虚拟设备

    /**
     * 2201, 2211 and 2221 form a run ten apart for the multi, infrared-transmitter and
     * radio-frequency-transmitter devices.
     */
    public static final int SENSOR_DEV_MULTI = 2201;
    public static final int SENSOR_DEV_INFRARED_TRANSMITTER = 2211;  // 红外发射设备
    public static final int SENSOR_DEV_RADIO_FREQUENCY_TRANSMITTER = 2221;  // 射频发射设备


    // 图灵猫
    public static final int SENSOR_DEV_SMART_OUTLET = 131;            // 智能插座
    public static final int SENSOR_DEV_SMART_OUTLET_STICK = 141;     // 智能插座（新）
    public static final int SENSOR_DEV_SWICH_PANEL = 161;            // 智能开关面板

    public static final int SENSOR_DEV_SMART_LOCK = 151;            // 智能锁
    public static final int SENSOR_DEV_SMART_TOUCH_LOCK = 152;            // 触摸指纹智能锁
    public static final int SENSOR_DEV_TURINGCAT_KNOB = 111;      //图灵猫开关旋钮

    public static final int SENSOR_DEV_TURINGCAT_DOORSENSOR = 271;        // 一体化人体门磁 传感器
    public static final int SENSOR_DEV_TURINGCAT_CTR = 1521;       // 智能控制器（网关)

    public static final int DEV_TYPE_TURINGCAT_MUSIC = 1522;       // TURING CAT 音乐播放器

    //传感器：
    public static final int SENSOR_INFRARED_SEND = 1;//红外发射器
    /**
     * Sender and receiver pairs take consecutive codes: infrared 1 and 2, 315 RF 3 and 4, 433 RF 5
     * and 6.
     */
    public static final int SENSOR_INFRARED_RCV = 2;//红外接收器
    public static final int SENSOR_RF_315_SEND = 3;//315RF发射器
    public static final int SENSOR_RF_315_ECV = 4;//315RF接收器
    public static final int SENSOR_RF_433_SEND = 5;//433MRF发射器
    public static final int SENSOR_RF_433_RCV = 6;//433RF接收器

    public static final int SENSOR_TEMHUM = 7;//温湿度传感器
    /**
     * 70 and 71 are the filtered temperature and humidity readings, kept out of the 1 to 29 range
     * used by the other sensor channel codes.
     */
    public static final int SENSOR_TEMHUM_FILTER_TEM = 70;//滤波后温湿度传感器
    public static final int SENSOR_TEMHUM_FILTER_HUM = 71;//滤波后温湿度传感器
    public static final int SENSOR_LIGHT = 8;//光照传感器
    public static final int SENSOR_HUNAIR = 9;//温湿度传感器
    public static final int SENSOR_SOUND = 10;//声音

    public static final int SENSOR_LOCK = 11;//智能锁
    public static final int SENSOR_SMART_OUTLET = 12;//智能插座
    public static final int SENSOR_WATER = 13;//给排水
    public static final int SENSOR_PM = 14;//PM2.5传感器
    public static final int SENSOR_INFRARED_CHECK = 15;//新版检测器

    public static final int SENSOR_LED_RED = 16;
    public static final int SENSOR_LED_YELLOW = 17;
    public static final int SENSOR_LED_BLUE = 18;
    public static final int SENSOR_LED_GREEN = 19;
    public static final int SENSOR_LED_WALL_SHOW = 20;//贴面LED显示
    public static final int SENSOR_PM_REAL = 21;//屏显PM
    /**
     * Codes 22 to 29 are declared out of numeric order, so check the whole block before taking a
     * new number.
     */
    public static final int SENSOR_485 = 28;//485分支
    public static final int SENSOR_FACE_LOCK = 26;//刷脸器
    public static final int SENSOR_WIFI = 27;//联网

    public static final int SENSOR_SWICH_PANEL = 22;//开关面板
    public static final int SENSOR_PANEL = 23;//智能面板
    public static final int SENSOR_LED_SHOW = 24;//拼接的LED显示屏
    public static final int SENSOR_TOUCH_LOCK = 25;//图灵猫触摸智能锁

    public static final int SENSOR_LIGHT_CONTROLLER = 29;//图灵猫灯光控制器

    /**
     * RF panel codes 162 to 166 belong to the device-code group, next to the switch panel's 161.
     */
    public static final int SENSOR_DEV_RF_PANEL = 162;//RF面板
    public static final int SENSOR_DEV_RF_PANEL_MAIN_LIGHT = 163;//RF图灵猫主灯
    public static final int SENSOR_DEV_RF_PANEL_LAMP = 164;//RF图灵猫地脚灯
    public static final int SENSOR_DEV_RF_PANEL_LIGHT_BELT = 165;// RF图灵猫灯带
    public static final int SENSOR_DEV_RF_PANEL_NIGHT_LIGHT = 166;// RF图灵猫氛围灯

    /**
     * A negative value, so it cannot collide with any of the positive channel codes above.
     */
    public static final int SENSOR_UNKNOWN = -1;

    /**
     * Data kind codes are declared as byte, so each must stay within -128 to 127, and a literal
     * above 127 would not compile here. WARN at 100 is the largest, and the other twelve fill 1 to
     * 13 with no gap.
     */
    public static final byte POWER = 11;                    // 功率
    public static final byte KWH = 10;                        // 电量

    public static final byte LUX = 3;                            // 照度
    public static final byte FRH = 5;                        // 红外
    public static final byte HGAS = 8;                        // 可燃气
    public static final byte CTG = 4;                            // 煤气
    public static final byte DB = 1;                            // 噪音
    public static final byte PM2 = 7;                            // pm2.5
    public static final byte ADS = 2;                            // 无线开关
    public static final byte DEVOPT = 13;                    // 开关机
    public static final byte AIRCONOPT = 12;              // 空调控制
    public static final byte WARN = 100;                    // 警报

    public static final byte HUM = 6;                            // 湿度
    public static final byte IRCHK = 9;                        // 人体红外检测器


    /**
     * Per-kind data lengths as plain ints; the values 4 and 8 are each shared by several kinds,
     * and DATA_DB_LENGTH at 80 is the largest.
     */
    public static final int DATA_INFRARED_CHECK_LENGTH = 1;
    public static final int DATA_DB_LENGTH = 80;
    public static final int DATA_HUNAIR_LENGTH = 4;
    public static final int DATA_TEMHUM_LENGTH = 8;
    public static final int DATA_LIGHT_LENGTH = 4;
    public static final int DATA_INFRARED_RCV_LENGTH = 8;
    public static final int DATA_RF_RCV_LENGTH = 8;
    public static final int DATA_PM_LENGTH = 4;
    public static final int DATA_SMART_OUTLET_LENGTH = 8;

    /**
     * Three more device codes, declared with the DEV_TYPE_ prefix apart from the main block: 442,
     * 542 and 1610.
     */
    public static final int DEV_TYPE_WIND = 442;
    public static final int DEV_TYPE_AIR_MORE_CONNECT = 542;
    public static final int DEV_TYPE_WEB_CONTROLLER = 1610;

}
