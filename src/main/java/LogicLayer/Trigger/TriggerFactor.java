/*
 * Integer codes for smart-link trigger factors, grouped by numeric range: weekdays, environment
 * readings and their intensities, time and place, modes, rule and message actions, and music and
 * trigger actions. Values are compared directly with rule and event data, so changing a code
 * breaks matching with stored rules.
 */
package LogicLayer.Trigger;

/**
 * 智能联动触发因素类
 * 
 */
public class TriggerFactor {

	/**
	 * Negative, so it cannot collide with any positive factor code.
	 */
	public static final int SENSOR_BLANK_FACTOR = -100;

	public static final int SENSOR_ENV_BELL = 4301;
	public static final int SENSOR_CARDHOLDER = 6001;
	public static final int SENSOR_STARUS_CONTROLLER = 5001;
	
	/**
	 * Monday to Sunday map consecutively to 3301 to 3307, so a weekday index can be obtained by
	 * subtracting 3301.
	 */
	public final static int SENSOR_WEEK_MON = 3301;
	public final static int SENSOR_WEEK_TUE = 3302;
	public final static int SENSOR_WEEK_WED = 3303;
	public final static int SENSOR_WEEK_THR = 3304;
	public final static int SENSOR_WEEK_FRI = 3305;
	public final static int SENSOR_WEEK_SAT = 3306;
	public final static int SENSOR_WEEK_SUN = 3307;

	/**
	 * The 25xx range holds environment readings.
	 */
	public final static int SENSOR_ENV_LIGHT = 2501; // 光照
	public final static int SENSOR_ENV_PM = 2502; // PM2.5
	public final static int SENSOR_ENV_PEOPLE_DETECT = 2503; // 人体红外
	public final static int SENSOR_ENV_HUMIDITY = 2504;
	public final static int SENSOR_ENV_TEMPRATURE = 2505;
	public final static int SENSOR_ENV_SOUND = 2506; // 声音
	public static final int SENSOR_ENV_AIR_QUALITY = 2507; // 空气质量
	/**
	 * LocalTrigger passes this factor for every multi-sensor key event.
	 */
	public static final int SENSOR_ENV_INFRARED_CODE = 2508; // 红外码
	public static final int SENSOR_ENV_SOUND_FREQENCY = 2509; // 声音
	public static final int SENSOR_ENV_POWER_CONSUME = 2511; // 耗电量
	public static final int SENSOR_ENV_CAPACITY = 2512; // 容量
	
	public final static int SENSOR_ENV_TEMPRATUE_UNIT = 2510; //温度单位
	/**
	 * The 26xx intensity codes sit 100 above their readings, for example light 2501 and 2601, and
	 * humidity 2504 and 2604.
	 */
	public final static int SENSOR_ENV_LIGHT_INTENTSITY= 2601; // 光照
	public final static int SENSOR_ENV_PM_INTENTSITY= 2602; // PM2.5
	public final static int SENSOR_ENV_PEOPLE_INFRAED_DETECT_INTENTSITY = 2603; // 人体红外
	public final static int SENSOR_ENV_HUMINITY_INTENTSITY = 2604;
	
	public final static int SENSOR_ENV_TEMPRATRUE_INTENTSITY = 2605;
	public final static int SENSOR_ENV_SOUND_INTENTSITY = 2606; // 声音
	public static final int SENSOR_ENV_AIR_QUALITY_INTENTSITY = 2607; // 空气质量
	
	/**
	 * The 30xx range covers date, time, week, place, current situation, alarm time and weather.
	 */
	public static final int SENSOR_ENV_TIME = 3002; // 时间
	public static final int SENSOR_ENV_WEEK = 3003; // 星期
	public final static int SENSOR_ENV_DATE = 3001; //日期
	public final static int SENSOR_ENV_CITY = 3012; // 地区
	public final static int SENSOR_ENV_PROVINCE = 3011; // 省份
	public final static int SENSOR_ENV_CURRENT_SITUATION = 3021;
	public static final int SENSOR_ENV_ALARM_TIME = 3031; // 设定时间
	public static final int SENSOR_ENV_WEATHER = 3041; //天气
	
	/**
	 * The 40xx and 41xx ranges are modes and rule results; 4201 is the push-message action.
	 */
	public static final int SENSOR_ENV_HOME_MODE = 4003; //回家模式
	public static final int SENSOR_ENV_HOME_OFF_MODE = 4004; //离家模式
	public static final int SENSOR_ENV_MOVIE_MODE = 4002; //电影模式
	public static final int SENSOR_ENV_MANUAL_MODE = 4005; //手动模式
	public static final int SENSOR_SLEEP_MODE = 4001; //睡眠模式
	public static final int SENSOR_ENV_DEFENDENCY_MODE = 4106; //布防模式
	public static final int SENSOR_ENV_RULE_FINISH = 4105; //规则完成
	public static final int SENSOR_ENV_MSG_PUSH = 4201; //往目标推送消息

	/**
	 * The 44xx range holds music settings and the alarm, web and service triggers.
	 */
	public static final int SENSOR_ENV_MUSIC_BASE = 4402;    // 背景音乐
	public static final int SENSOR_ENV_MUSIC_MODE = 4403;   // 预定义音乐模式
	public static final int SENSOR_ENV_MUSIC_SOUND = 4404;  // 背景音乐音量
	
	public final static int SENSOR_ENV_TRIGGER_ALARM  = 4401; //触发闹钟
	public final static int SENSOR_ENV_TRIGGER_WEB  = 4405; //触发网页
	public final static int SENSOR_ENV_TRIGGER_SERVICE = 4406; //触发服务端应用
	
	
}
