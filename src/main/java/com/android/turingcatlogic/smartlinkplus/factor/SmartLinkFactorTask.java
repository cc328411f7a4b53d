/*
 * Holds the integer action codes a smart-link rule can issue, with no methods. Low literals
 * (104–116, 303–309, 501–503, 904, 1301–1306, 1405–1406) are shared among many constants, so 501
 * alone stands for open, start, held, key one and more. Codes from OFFSET_VALUE upward cover
 * music, sounds, lights, camera and messages. Several constants share one number, so a switch over
 * these codes can list each value only once.
 */
package com.android.turingcatlogic.smartlinkplus.factor;

public class SmartLinkFactorTask {
    /**
     * Base 9999, so OFFSET_VALUE+1 is 10000 (SL_TASK_PLAY_MUSIC) and OFFSET_VALUE+4000 is 13999.
     */
    public final static int OFFSET_VALUE=9999;

	public final static int SL_TASK_OPEN_START=501;
	
	public final static int SL_TASK_HOT_START=501;
	/**
	 * SL_TASK_HOT_STOP and SL_TASK_HOT are both 502, and HOT_START shares 501 with OPEN_START and
	 * CLEAN_AIR_START.
	 */
	public final static int SL_TASK_HOT_STOP=502;
	public final static int SL_TASK_HOT=502;
	public final static int SL_TASK_CLEAN_AIR_START=501;
	public final static int SL_TASK_COMMON_X_CLOSE=502;

	public final static int SL_TASK_COMMON_X_OPEN=501;

	/**
	 * 香薰、冲水、门锁、警报、门铃
	 */
	public final static int SL_TASK_FLAVORING_START=501;
	public final static int SL_TASK_FLAVORING_STOP=502;
	/**
	 * Stop is 502, while flush, unlock, alarm and bell all use 501, the same value as start.
	 */
	public final static int SL_TASK_FLUSH_WATER=501;
	public final static int SL_TASK_LOCK_OPEN=501;
	public final static int SL_TASK_OPEN_ALARM=501;
	public final static int SL_TASK_BELL_RING=501;

		/**
		 * 通用类别定义
		 */
		public final static int SL_TASK_RELEASE_SIGNAL=501;
		public final static int SL_TASK_HELD=501;
		/**
		 * HELD and RELEASE_SIGNAL are both 501, UNHELD is 503, and SOS and BACK_START are both
		 * 502, the same values as the SL_TRIGGER_* codes in SmartLinkFactorTrigger.
		 */
		public final static int SL_TASK_UNHELD=503;
		public final static int SL_TASK_SOS=502;
		public final static int SL_TASK_BACK_START=502;
		/**
		 * 设备通用定义
		 */
		public final static int SL_TASK_COMMON_OPEN=501;
		public final static int SL_TASK_COMMON_CLOSE=502;
		public final static int SL_TASK_COMMOE_STOP=503;
		public final static int SL_TASK_COMMON_PLAY=303;
		/**
		 * SL_TASK_COMMOE_STOP (503) is a separate value from this 304, and 304 is also
		 * SL_TASK_COMMON_PAUSE.
		 */
		public final static int SL_TASK_COMMON_STOP=304;
		public final static int SL_TASK_COMMON_PAUSE=304;
		public final static int SL_TASK_COMMON_MUTE=305;
		public final static int SL_TASK_COMMON_SOUND_ADD=306;
		public final static int SL_TASK_COMMON_SOUND_SUB=307;
		public final static int SL_TASK_COMMON_SOUND_PRE=308;
		public final static int SL_TASK_COMMON_SOUND_NEXT=309;
	/**
	 * 风扇任务定义
	 */
		public final static int SL_TASK_FAN_SHAKE_AND_STOP_HEAD = 904;
		/**
		 * Speed and mode codes 1301–1306 equal SL_TRIGGER_COMMON_SPEED_* and MODE_* in
		 * SmartLinkFactorTrigger.
		 */
		public final static int SL_TASK_COMMON_X_SPEED_AUTO=1301;
		public final static int SL_TASK_COMMON_X_SPEED_WEAK=1302;
		public final static int SL_TASK_COMMON_X_SPEED_MIDDLE=1303;
		public final static int SL_TASK_COMMON_X_SPEED_STRONG=1304;
		public final static int SL_TASK_COMMON_X_MODE_NORMAL=1305;
		public final static int SL_TASK_COMMON_X_MODE_EFFICIENT=1306;

	/**
	 * 音乐播放任务定义定义
	 */
	public final static int SL_TASK_PLAY_MUSIC=OFFSET_VALUE+1;
	/**
	 * OFFSET_VALUE+3 gives 10002, and the 10001 between it and PLAY_MUSIC is SL_TASK_BIBI_PLAY.
	 */
	public final static int SL_TASK_SCREEN_FLASH=OFFSET_VALUE+3;
	/**
	 * 多对多条件组合时定义
	 */
	public final static int SL_TASK_CHOOSE_ONE=OFFSET_VALUE+32;
	/**
	 * This is 10032, one above CHOOSE_ONE (10031). The relation codes in SmartLinkFactorLimit
	 * (9002–9004) and SmartLinkFactorTrigger (253–255) use different numbers.
	 */
	public final static int SL_TASK_CHOOSE_ALL=OFFSET_VALUE+33;
	/**
	 * 6.灯光控制器定义
	 */
	//开灯
	public final static int SL_TASK_LIGHT_CONTROLLER_OPEN=501;
	//关灯
	public final static int SL_TASK_LIGHT_CONTROLLER_OFF=502;
	//加亮度
	public final static int SL_TASK_LIGHT_CONTROLLER_ADD=1405;
	//减亮度
	public final static int SL_TASK_LIGHT_CONTROLLER_CUT=1406;
	
	//改变颜色
	public final static int SL_TASK_LIGHT_CONTROLLER_CHANGE_NUMBER=20;	
	
	/**
	 * 7.电视机定义
	 */
	//切换信源
	public final static int SL_TASK_TV_CHANGE_SIGNAL=115;
	/**
	 * 电视机音量加一
	 */
	public final static int SL_TASK_TV_SOUND_ADD=106;
	/**
	 * 电视机音量减一
	 */
	public final static int SL_TASK_TV_SOUND_SUB=107;
	
	/**
	 * 电视机静音开关
	 */
	public final static int SL_TASK_TV_MUTE=104;
	/**
	 * 电视加频道
	 */
	public final static int SL_TASK_TV_CHANNEL_ADD=108;
	/**
	 * 电视减频道
	 */
	public final static int SL_TASK_TV_CHANNEL_SUB=109;
	
	/**
	 * 电视返回
	 */
	public final static int SL_TASK_TV_RETURN=116;
	
	/**
	 * 11.警报任务定义
	 */
	public final static int SL_TASK_ALARM_OPEN=OFFSET_VALUE+44;
	/**
	 * ALARM_PUSH is 10040 and ALARM_OPEN is 10043, with the buzzer open and close codes 10041 and
	 * 10042 between them.
	 */
	public final static int SL_TASK_ALARM_PUSH=OFFSET_VALUE+41;
	
	/**
	 * 蜂鸣器通用定义
	 */
	public final static int SL_TASK_BIBI_PLAY=OFFSET_VALUE+2;
	public final static int SL_TASK_BIBI_OPEN=OFFSET_VALUE+42;
	public final static int SL_TASK_BIBI_CLOSE=OFFSET_VALUE+43;
	
	/**
	 * 灯光闪烁一分钟定义
	 */
	
	public final static int SL_TASK_COLOR_LIGHT_FLASH_ONE_MINUTES = OFFSET_VALUE+11;
	/**
	 * The one-minute flash codes run from 10010 (COLOR) to 10017 (PURPLE), one per color.
	 */
	public final static int SL_TASK_YELLOW_LIGHT_FLASH_ONE_MINUTES = OFFSET_VALUE+12;
	public final static int SL_TASK_RED_LIGHT_FLASH_ONE_MINUTES = OFFSET_VALUE+13;
	public final static int SL_TASK_BLUE_LIGHT_FLASH_ONE_MINUTES = OFFSET_VALUE+14;
	public final static int SL_TASK_WHITE_LIGHT_FLASH_ONE_MINUTES = OFFSET_VALUE+15;
	public final static int SL_TASK_GREEN_LIGHT_FLASH_ONE_MINUTES = OFFSET_VALUE+16;
	public final static int SL_TASK_CYAN_LIGHT_FLASH_ONE_MINUTES = OFFSET_VALUE+17;
	public final static int SL_TASK_PURPLE_LIGHT_FLASH_ONE_MINUTES = OFFSET_VALUE+18;
	
	/**
	 * Sound codes run from 10044 to 10054. 10044–10049 are also the six camera codes below, so
	 * SL_SOUND_BIBI and SL_TASK_CAMERA_RECORD_START are both 10044.
	 */
	public final static int SL_SOUND_BIBI=OFFSET_VALUE+45;
	public final static int SL_SOUND_WARN=OFFSET_VALUE+46;
	public final static int SL_SOUND_WAVE=OFFSET_VALUE+47;
	public final static int SL_SOUND_BEACON=OFFSET_VALUE+48;
	public final static int SL_SOUND_SUMMIT=OFFSET_VALUE+49;
	public final static int SL_SOUND_RADITION=OFFSET_VALUE+50;
	public final static int SL_SOUND_SEASIDE=OFFSET_VALUE+51;
	
	public final static int SL_SOUND_HAPPYTIME=OFFSET_VALUE+52;
	public final static int SL_SOUND_SLOWRISE=OFFSET_VALUE+53;
	public final static int SL_SOUND_MOONLIGHT=OFFSET_VALUE+54;
	public final static int SL_SOUND_MIDSUMMER=OFFSET_VALUE+55;
	
	/**
	 * Music control codes are consecutive from 10055 (PLAY) to 10064 (SOUND_REDUCE).
	 */
	public final static int SL_MUSIC_PLAY=OFFSET_VALUE+56;
	public final static int SL_MUSIC_PAUSE=OFFSET_VALUE+57;
	public final static int SL_MUSIC_PRE=OFFSET_VALUE+58;
	public final static int SL_MUSIC_NEXT=OFFSET_VALUE+59;
	public final static int SL_MUSIC_LOOP_SINGLE=OFFSET_VALUE+60;
	public final static int SL_MUSIC_PLAY_ORDER=OFFSET_VALUE+61;
	public final static int SL_MUSIC_PLAY_RANDOM=OFFSET_VALUE+62;
	public final static int SL_MUSIC_SOUND_SET=OFFSET_VALUE+63;
	public final static int SL_MUSIC_SOUND_ADD=OFFSET_VALUE+64;
	public final static int SL_MUSIC_SOUND_REDUCE=OFFSET_VALUE+65;
	public final static int SL_CARD_TRIGGER_SET = OFFSET_VALUE + 66;
	
	/**
	 * Both this and SL_CARD_TRIGGER_SET are OFFSET_VALUE+66 (10065), so the number alone does not
	 * tell them apart.
	 */
	public final static int SL_SOUND_DOORBELL=OFFSET_VALUE+66;
	
	/**
	 * 1101 equals SL_TRIGGER_NOPEOPLE_PASS and SL_LIMITE_NOPEOPLE_PASS in the other factor
	 * classes.
	 */
	public final static int SL_MSG_WEB_MSG_PUSH=1101;
	
	/**
	 * This is 13999, far above the other offset codes. The warning kinds that follow are small
	 * literals 2–6, plus 499 for a custom one.
	 */
	public final static int SL_MSG_COMMON_MSG_PUSH=OFFSET_VALUE+4000;
	public final static int SL_MSG_WARN_CUSTOM=499;
	public final static int SL_MSG_WARN_FIRE=2;
	public final static int SL_MSG_WARN_WATER=3;
	public final static int SL_MSG_WARN_BREAK_IN=4;
	public final static int SL_MSG_WARN_COMBUSTIBLE_GAS=5;
	public final static int SL_MSG_WARN_SOS=6;
	
	//摄像头操作 
	public final static int SL_TASK_CAMERA_START=OFFSET_VALUE+50;
	/**
	 * These do not ascend in declaration order: START is 10049, CONNECT 10048, and RECORD_START
	 * through PTZ_CTRL are 10044–10047.
	 */
	public final static int SL_TASK_CAMERA_CONNECT=OFFSET_VALUE+49;
	public final static int SL_TASK_CAMERA_RECORD_START=OFFSET_VALUE+45;
	public final static int SL_TASK_CAMERA_RECORD_END=OFFSET_VALUE+46;
	public final static int SL_TASK_CAMERA_SNAP_SHOT=OFFSET_VALUE+47;
	public final static int SL_TASK_CAMERA_PTZ_CTRL=OFFSET_VALUE+48; 
	
	/**
	 * 10039, one below SL_TASK_ALARM_PUSH (10040).
	 */
	public final static int SL_TASK_MSG_PUSH=OFFSET_VALUE+40;
	
	public final static int SL_TASK_ENTRY_MODE=OFFSET_VALUE+35;
	
	/**
	 * 面板按钮
	 */
	public final static int SL_TRIGGER_PANNEL_KEY_ONE=501;
	public final static int SL_TRIGGER_PANNEL_KEY_TWO=502;
	
	//电量
	
	public final static int SL_TASK_POWE_USABLE=9011;
	/**
	 * The literals 9011 and 9012 equal SL_TRIGGER_CONSUME_POWER_START and STOP.
	 */
	public final static int SL_TASK_POWE_UNUSABLE=9012;
}
