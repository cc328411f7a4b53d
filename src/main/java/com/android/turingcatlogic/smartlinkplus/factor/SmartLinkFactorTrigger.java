/*
 * Defines the integer trigger codes a smart-link rule reacts to, plus two lookups that turn
 * comparison-operator and relation codes into localized labels. Both lookups read strings through
 * the static App.context, so it must be non-null whenever a code they list is looked up.
 * getOperateName falls back to the equals label for codes it does not list, while getRelationName
 * returns an empty string. Many constants reuse the values SmartLinkFactorTask uses (501–503,
 * 303–309, 1301–1306, 104–116).
 */
package com.android.turingcatlogic.smartlinkplus.factor;

import com.android.turingcatlogic.App;
import com.example.ryanlee.logiclayer.R;

public class SmartLinkFactorTrigger {

	/**
	 * The base is 7999, but the 80xx trigger codes below are written as literals rather than
	 * computed from it.
	 */
	public final static int OFFSET_VALUE=7999;
	/**
	 * 9011 and 9012 are the same numbers as SL_TASK_POWE_USABLE and SL_TASK_POWE_UNUSABLE.
	 */
	public final static int SL_TRIGGER_CONSUME_POWER_START=9011;
	public final static int SL_TRIGGER_CONSUME_POWER_STOP=9012;
	public final static int SL_TRIGGER_OPEN_START=501;
	public final static int SL_TRIGGER_HOT_START=501;
	public final static int SL_TRIGGER_HOT_STOP=502;
	public final static int SL_TRIGGER_CLEAN_AIR_START=501;
	/**
	 * 传感器光照状态边界值
	 */
	public final static int SL_SENSOR_LIGHT_BAD_BOTTOM=0;
	/**
	 * The light thresholds ascend 0, 5, 20, 50 for bad, normal, good and strong.
	 */
	public final static int SL_SENSOR_LIGHT_NORMAL_BOTTOM=5;
	public final static int SL_SENSOR_LIGHT_GOOD_BOTTOM=20;
	public final static int SL_SENSOR_LIGHT_STRONG_BOTTOM=50;
	
	
	/**
	 * 1.逻辑判断区间
	 */
	//排除在外
	public final static int SL_TRIGGER_EXCLUDE_TO=3;
	//包括在内
	public final static int SL_TRIGGER_INCLUDE_TO=4;
	//大于
	public final static int SL_TRIGGER_LARGGER_TO=5;
	//小于
	public final static int SL_TRIGGER_SMALLER_TO=7;
	/**
	 * 触发关系类别
	 */
	//任一选择
	public final static int SL_TRIGGER_CHOOSE_ONE=254;
	//平均值
	public final static int SL_TRIGGER_CHOOSE_AVG=253;
	//全部选择
	public final static int SL_TRIGGER_CHOOSE_ALL=255;
	
	/**
	 * 3.通用开关代码 
	 */
	//打开
	public final static int SL_TRIGGER_CM_OPEN=501;
	//关闭
	public final static int SL_TRIGGER_CM_CLOSE=502;
	
	
///////////国际手段定义 ///////////////////////////////////////////////	
	/**
	 * 无人经过
	 */
	public final static int SL_TRIGGER_NOPEOPLE_PASS=1101;

	/**
	 * 有人经过
	 */
	public final static int SL_TRIGGER_PEOPLE_PASS=1102;
	//////////////////////////////////////////////////////////////////
	
	/**
	 * 4.门锁触发代码定义
	 */
	//开锁
	public final static int SL_TRIGGER_RELEASE_SIGNAL=501;
	//blocked
	public final static int SL_TRIGGER_HELD=501;
	//UNBLOCKED
	public final static int SL_TRIGGER_UNHELD=503;
	/**
	 * 5.紧急按钮
	 */
	//按下 
	public final static int SL_TRIGGER_SOS=502;
	/**
	 * 逆向触发
	 */
	public final static int SL_TRIGGER_BACK_START=502;
	//////////////////////////////////////////////////////////////////
	
	/**
	 * 开锁方式
	 */
	//指纹开锁
	public final static int SL_TRIGGER_FINGER_OPEN=8005;
	//钥匙开锁
	public final static int SL_TRIGGER_KEY_OPEN=8006;
	//人脸开门 
	public final static int SL_TRIGGER_FACE_OPEN=8007;
	//密码开锁
	public final static int SL_TRIGGER_PASSWD_OPEN=8008;
	//刷卡开锁
	public final static int SL_TRIGGER_CTR_OPEN=8009;
	
	//开关门
	public final static int SL_TRIGGER_KONB_OPEN=8010;
	
	
	
	
	//长按开
	public final static int SL_TRIGGER_ACTION_LONG_ON_DOWN=504;
	//长按关
	public final static int SL_TRIGGER_ACTION_LONG_OFF_DOWN=506;
	
	/**
	 * 使用cluster 选择
	 */
	//选择时间区间
	public final static int SL_TRIGGER_TIME_CHOOSE=8011;
	//选择星期
	public final static int SL_TRIGGER_WEEK_CHOOSE=8012;
	
	 /**面板按钮
	  */
	 public final static int SL_TRIGGER_PANNEL_KEY_ONE=501;
	 /**
	  * Key one and key two reuse 501 and 502, the same as open and close.
	  */
	 public final static int SL_TRIGGER_PANNEL_KEY_TWO=502;
	 
	 
	 /**
	  * 入伙模式
	  */
	 public final static int SL_TRIGGER_ENTRY_MODE=8021;
	 /**
	  * 离家模式
	  */
	 public final static int SL_TRIGGER_LEAVE_MODE=8022;
	 /**
	  * 在家模式
	  */
	public final static int SL_TRIGGER_IN_MODE=8023;
	 /**
	  * 离家模式
	  */
	public final static int SL_TRIGGER_OUT_MODE=8024;
	
	 /**
	  * 移动侦测
	  */
	public final static int SL_TRIGGER_MOTION_DETECT = 8025;
	
	/**
	 * Controller actions A–E take the consecutive codes 8026–8030, directly after
	 * SL_TRIGGER_MOTION_DETECT (8025).
	 */
	public final static int SK_STATUS_CONTROLLER_ACTION_A = 8026;
	public final static int SK_STATUS_CONTROLLER_ACTION_B = 8027;
	public final static int SK_STATUS_CONTROLLER_ACTION_C = 8028;
	public final static int SK_STATUS_CONTROLLER_ACTION_D = 8029;
	public final static int SK_STATUS_CONTROLLER_ACTION_E = 8030;
	
	/**
	 * 风扇控制 的停止
	 */
	public final static int SL_TRIGGER_FAN_SHAKE_AND_STOP_HEAD = 904;
	
	/**
	 * 通用关闭
	 */
	public final static int SL_TRIGGER_COMMON_CLOSE=502;
	
	/**
	 * 通用播放控制
	 */
	public final static int SL_TRIGGER_COMMON_PLAY=303;
	/**
	 * Play-control codes 303–309 equal SL_TASK_COMMON_PLAY through SOUND_NEXT. 304 here is PAUSE,
	 * and in SmartLinkFactorTask 304 is both STOP and PAUSE.
	 */
	public final static int SL_TRIGGER_COMMON_PAUSE=304;
	public final static int SL_TRIGGER_COMMON_MUTE=305;
	public final static int SL_TRIGGER_COMMON_SOUND_ADD=306;
	public final static int SL_TRIGGER_COMMON_SOUND_SUB=307;
	public final static int SL_TRIGGER_COMMON_SOUND_PRE=308;
	public final static int SL_TRIGGER_COMMON_SOUND_NEXT=309;
	
	/**
	 * The same 1301–1306 values as the SL_TASK_COMMON_X_SPEED_* and MODE_* codes.
	 */
	public final static int SL_TRIGGER_COMMON_SPEED_AUTO=1301;
	public final static int SL_TRIGGER_COMMON_SPEED_WEAK=1302;
	public final static int SL_TRIGGER_COMMON_SPEED_MIDDLE=1303;
	public final static int SL_TRIGGER_COMMON_SPEED_STRONG=1304;
	public final static int SL_TRIGGER_COMMON_MODE_NORMAL=1305;
	public final static int SL_TRIGGER_COMMON_MODE_EFFICIENT=1306;
	
	
	
	
	//开灯
	public final static int SL_TRIGGER_ACTION_OPEN=501;
	//关闭
	public final static int SL_TRIGGER_ACTION_CLOSE=502;
	//停止
	public final static int SL_TRIGGER_ACTION_STOP=503;
	
	
    //电视加音量
	public final static int SL_TRIGGER_ACTION_TV_SOUND_ADD=106;
	
	/**
	 * Volume down pairs with SOUND_ADD 106, and all TV codes 104–116 here match the SL_TASK_TV_*
	 * values.
	 */
	public final static int SL_TRIGGER_ACTION_TV_SOUND_SUB=107;
	
	//电视静音
	public final static int SL_TRIGGER_ACTION_TV_MUTE=104;
	
	//电视加频道
	public final static int SL_TRIGGER_ACTION_TV_CHANNEL_ADD=108;
	
	//电视减频道
	public final static int SL_TRIGGER_ACTION_TV_CHANNEL_SUB=109;
	
	//电视切换信源
	public final static int SL_TRIGGER_ACTION_TV_CHANGE_SOURCE=115;
	
	//电视返回
	public final static int SL_TRIGGER_ACTION_TV_RETURN=116;
	
	
	
	/**
	 * Maps 3 to the exclude label, 4 to include, 5 to larger and 7 to smaller. Every other value,
	 * such as 6 or 0, reaches the default branch and gets the equals label, so App.context is read
	 * on every call.
	 */
	public static String getOperateName(int operate)
	{
		String name="";
		switch(operate)
		{
		case SL_TRIGGER_EXCLUDE_TO:
		     name=App.context.getString(R.string.smartlink_exclude_to);
		     break;
		case SL_TRIGGER_INCLUDE_TO:
		     name=App.context.getString(R.string.smartlink_include_to);
		     break;
		case SL_TRIGGER_LARGGER_TO:
		     name=App.context.getString(R.string.smartlink_larger_to);
		     break;
		case SL_TRIGGER_SMALLER_TO:
		     name=App.context.getString(R.string.smartlink_smaller_to);
		     break;
		default:
			 name=App.context.getString(R.string.smartlink_equals_to);
			 break;
		}
		
		
		return name;
	}
	
    /**
     * Maps the trigger relation codes 254 (any), 253 (average) and 255 (all) to labels. Any other
     * code, including the SmartLinkFactorLimit relation codes 9002–9004, leaves relation empty,
     * and App.context is then not read.
     */
    public static String getRelationName(int code)
    {
    	String relation="";
    	switch(code)
    	{
    	case SL_TRIGGER_CHOOSE_ONE:
    		 relation=App.context.getString(R.string.smartlink_any_choose);
    		 break;
    	case SL_TRIGGER_CHOOSE_AVG:
   		 relation=App.context.getString(R.string.smartlink_average_choose);
   		 break;
    	case SL_TRIGGER_CHOOSE_ALL:
      		 relation=App.context.getString(R.string.smartlink_all_choose);
      		 break;
    	}
    	return relation;
    }
}
