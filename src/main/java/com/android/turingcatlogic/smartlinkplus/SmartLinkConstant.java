/*
 * Holds the constants shared by the smart-link rule code: a log tag, id bases, timing values,
 * logic keywords, and integer codes for menus, conditions, operators, tasks and grid positions. It
 * also holds string keys and flag values. Several code families reuse the same small integers, so
 * a code means something only together with the family it is read against.
 */
package com.android.turingcatlogic.smartlinkplus;

public class SmartLinkConstant {
    public  static final String SMARTLINK_LOG_TAG = "SmartLink";
    public static final int SMARTLINK_RULE_BASE_ID=1000;
    public static final int SMARTLINK_RULE_MAP_BASE_ID=10000;
    public static final int TIME_RULE_INTERVAL=1000;
    public static final int TIME_SENSOR_FREQUENCY=500;
    public static final int TIME_ACCURACY=10000;

    //规则逻辑类型
    public static final String SMARTLINK_RULE_LOGIC_OR="or";
    /**
     * The "or" keyword above is also the separator that
     * SmartLinkRuleMapMgr.parseLogicRuleMapString splits relation strings on, so "12or15" yields
     * triggers 12 and 15. String.split reads it as a regular expression, so changing it to text
     * with regex metacharacters would change how stored relations parse.
     */
    public static final String SMARTLINK_RULE_LOGIC_AND="and";
    public static final String SMARTLINK_RULE_LOGIC_AVG="avg";

    //条件菜单ID
    public static final int SMARTLINK_SETTING_CONDITION=100;
    /**
     * These three ids start at 100, so they never collide with the menu ids 1 to 12 that follow.
     */
    public static final int SMARTLINK_SETTING_TASK=101;
    public static final int SMARTLINK_DEVICE_RULE_UPDATE=102;
    public static final int SMARTLINK_MENU_APPLIANCE=1;
    public static final int SMARTLINK_MENU_SITUATION=2;
    public static final int SMARTLINK_MENU_ENV=3;
    public static final int SMARTLINK_MENU_TIME=4;
    public static final int SMARTLINK_MENU_SOUND=5;
    public static final int SMARTLINK_MENU_MSG_PUSH=6;
    public static final int SMARTLINK_MENU_BLANK_CON=7;
    public static final int SMARTLINK_MENU_MUSIC=8;
    public static final int SMARTLINK_MENU_KINECT=9;
    public static final int SMARTLINK_MENU_CONTROLLER=10;
    public static final int SMARTLINK_MENU_CARDHOLDER=11;
    public static final int SMARTLINK_MENU_SERVICE_MSG=12;

    //情景模式
    public static final int SMARTLINK_SITUATION_SLEEP_MODE=1;   //睡觉模式
    public static final int SMARTLINK_SITUATION_MOVIE_MODE=2;   //观影模式
    public static final int SMARTLINK_SITUATION_LEAVE_MODE=3;   //离家模式
    public static final int SMARTLINK_SITUATION_HOME_MODE=4;    //回家模式
    public static final int SMARTLINK_SITUATION_HAND_MODE=5;    //希望模式

    //条件类型
    public static final int SMARTLINK_CONDITION_APPLIANCE=1;
    /**
     * Condition types match the menu ids only from 1 to 4. Kinect is 5 here but 9 as a menu, and
     * cardholder is 6 here but 11 as a menu, so the two families must not be used for each other.
     */
    public static final int SMARTLINK_CONDITION_SITUATION=2;
    public static final int SMARTLINK_CONDITION_ENV=3;
    public static final int SMARTLINK_CONDITION_TIME=4;
    public static final int SMARTLINK_CONDITION_KINECT=5;
    public static final int SMARTLINK_CONDITION_CARDHOLDER=6;
    public static final String RULE_CONDITION_INFO_CHANGE="conditionInfoChange";
    /**
     * Zero means success and the error codes are negative: -100 for a partial error and -101 when
     * everything failed.
     */
    public static final int RULE_FACTOR_QUERY_RESULT_OK=0;
    public static final int RULE_FACTOR_QUERY_RESULT_ALL_ERROR=-101;
    public static final int RULE_FACTOR_QUERY_RESULT_SECTION_ERROR=-100;
    /**
     * The light borders are declared out of order; sorted they run bad 0, normal 5, good 20,
     * strong 50, and each value is the bottom edge of its band.
     */
    public static final int SENSOR_LIGHT_BAD_BOTTOM_BORDER=0;
    public static final int SENSOR_LIGHT_GOOD_BOTTOM_BORDER=20;
    public static final int SENSOR_LIGHT_NORMAL_BOTTOM_BORDER=5;
    public static final int SENSOR_LIGHT_STRONG_BOTTOM_BORDER=50;
    //操作运算符
    public static final int SMARTLINK_OPERATOR_EQUALS=1;
    /**
     * Operator codes run 1 to 14 without gaps or repeats. Codes 3, 9, 10 and 11 are the between
     * variants, which differ only in which ends are inclusive.
     */
    public static final int SMARTLINK_OPERATOR_UNEQUALS=2;
    public static final int SMARTLINK_OPERATOR_BETWEEN=3;
    public static final int SMARTLINK_OPERATOR_NOT_BETWEEN_CONTAIN=4;
    public static final int SMARTLINK_OPERATOR_GREATER_EQUALS=5;
    public static final int SMARTLINK_OPERATOR_GREATER=6;
    public static final int SMARTLINK_OPERATOR_LESS_EQUALS=7;
    public static final int SMARTLINK_OPERATOR_LESS=8;
    public static final int SMARTLINK_OPERATOR_BETWEEN_BOTH_NO=9;   //两边不包含
    public static final int SMARTLINK_OPERATOR_BETWEEN_BOTH_LEFT=10;    //左边包含
    public static final int SMARTLINK_OPERATOR_BETWEEN_BOTH_RIGHT=11;    //右边包含
    public static final int SMARTLINK_OPERATOR_BOOLEAN=12;  //等于开启关闭
    public static final int SMARTLINK_OPERATOR_UP_TO=13;    //上升
    public static final int SMARTLINK_OPERATOR_DOWN_TO=14;  //下降

    //任务类型
    public static final int SMARTLINK_TASK_ALARM=1;
    /**
     * Task types run 1 to 11. The string keys declared among them are not task types, and status
     * controller takes 10 before service message takes 11.
     */
    public static final int SMARTLINK_TASK_APPLIANCE=2;
    public static final int SMARTLINK_TASK_SITUATION=3;
    public static final int SMARTLINK_TASK_SITUATION_COLLECTION=4;
    public static final int SMARTLINK_TASK_DEFEND_HELD=5;
    public static final int SMARTLINK_TASK_SOUND=6;
    public static final int SMARTLINK_TASK_TYPE_MSG_PUSH=7;
    public static final int SMARTLINK_TASK_ENV=8;
    public static final int SMARTLINK_TASK_MUSIC=9;
    public static final String SMARTLINK_TASK_MUSIC_ACTION_VALUE="sl_task_action_value";
    public static final String SMARTLINK_TASK_MUSIC_SOUND_VALUE="sl_task_sound_value";
    public static final int SMARTLINK_TASK_STATUS_CONTROLLER=10;
    public static final String SMARTLINK_TASK_NOTFY_USER_LOGIN="sl_task_notify_user_login";
    public static final int SMARTLINK_TASK_SERVICE_MSG=11;
    public static final String SMARTLINK_TASK_SERVICE_CONTENT="sl_task_service_content";
    public static final String RULE_TASK_INFO_CHANGE="taskInfoChange";
    public static final String RULE_TASK_INFO_CHANGE_BEFORE="taskInfoChangeBefore";
    public static final String RULE_TASK_INFO_EXTRA_MSG="taskInfoExtraMsg";

    //逻辑选择宫格位置
    public static final int THIS_GRID=1;
    /**
     * Grid positions run 1 to 6, and LETF_CENTER must be referenced with that spelling.
     */
    public static final int LETF_CENTER=2;
    public static final int OPPOSITE=3;
    public static final int RIGHT_CENTER=4;
    public static final int TWO_BILITERAL_SIDE=5;
    public static final int THREE_OTHER_SIDE=6;

    //规则执行间隔时间
    public static final String EXCUTE_SMARTLINK_RULE_INTERVAL_TIME="ruleIntervalTime";
    public static final String EXCUTE_SMARTLINK_RULE_MAP_ID="ruleMapID";
    public static final String EXCUTE_SMARTLINK_EXTRA_MSG="extraMsg";

    //SharePreference 联动任务常量
    public static final String SMARTLINK_TASK_CACHE_ENABLE="sl_task_cache_enable";

    //联动+通知状态常量
    public static final String MSG_LANGUAGE_BORADCAST_SEPARATOR="#";
    /**
     * The notification flags are the strings "1" and "0", not ints, so they must be compared with
     * equals; the separator "#" is a separate constant.
     */
    public static final String MSG_LANGUAGE_BORADCAST_NEET="1";
    public static final String MSG_LANGUAGE_BORADCAST_NO_NEET="0";


}
