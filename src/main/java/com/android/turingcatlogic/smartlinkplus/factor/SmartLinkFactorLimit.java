/*
 * Defines the integer codes for the limit (condition) side of a smart-link rule, and turns weekday
 * codes into localized names. Most codes are computed from OFFSET_VALUE or from codes derived from
 * it, so changing that base shifts all of them together. The pass and common-switch codes are
 * fixed literals. getWeekDayName reads string resources through the Context passed in.
 */
package com.android.turingcatlogic.smartlinkplus.factor;

import android.content.Context;

import com.example.ryanlee.logiclayer.R;

public class SmartLinkFactorLimit {

	/**
	 * With base 8999, CHOOSE_ONE is 9002, CHOOSE_ALL 9003, CHOOSE_AVG 9004 and BORDER_VALUE 9005,
	 * which anchors the codes from 9006 upward.
	 */
	public final static int OFFSET_VALUE=8999;
	//关联关系
	/**
	 * 全部选择
	 */
	public final static int SL_LIMITE_CHOOSE_ALL=(OFFSET_VALUE+4);
	/**
	 * 任一选择
	 */
	public final static int SL_LIMITE_CHOOSE_ONE=(OFFSET_VALUE+3);
	/**
	 * 平均值
	 */
	public final static int SL_LIMITE_CHOOSE_AVG=SL_LIMITE_CHOOSE_ALL+1;
	/**
	 * 边界值
	 */
	public final static int SL_LIMITE_BORDER_VALUE=SL_LIMITE_CHOOSE_ALL+2;
	
	
	/**
	 * 国际方式定义
	 */
	//1.无人经过条件
		public final static int SL_LIMITE_NOPEOPLE_PASS=1101;
		//2.有人经过条件
		public final static int SL_LIMITE_PEOPLE_PASS=1102; 
		
	/**
	 * 通用方式定义
	 * 1.通用开关
	 */
	public final static int SL_LIMITE_COMMON_OPEN=501;
	/**
	 * This is a fixed literal, not derived from the offset. 501 and 502 are also the open and
	 * close codes in SmartLinkFactorTrigger and SmartLinkFactorTask.
	 */
	public final static int SL_LIMITE_COMMON_CLOSE=502;
	/**
	 * 时间区间限制
	 */
	public final static int SL_LIMITE_TIME_BETWEEN=SL_LIMITE_BORDER_VALUE+1;
	/**
	 * 星期限制
	 */
	public final static int SL_LIMITE_WEEK_BETWEEN=SL_LIMITE_BORDER_VALUE+2;
	/**
	 * 家居模式状态
	 */
	public final static int SL_LIMITE_IN_THE_MODE=SL_LIMITE_BORDER_VALUE+3;
	public final static int SL_LIMITE_OUT_THE_MODE=SL_LIMITE_BORDER_VALUE+4;
	/**
	 * 当前值条件判断
	 */
	public final static int SL_LIMITE_PRE_CURRENT_MODE=SL_LIMITE_BORDER_VALUE+5;

	/**
	 * With BORDER_VALUE at 9005 this is 9011, and SMALLER_EQUALS is 9012, the same numbers as the
	 * power codes in the other two factor classes.
	 */
	public final static int SL_LIMITE_LARGER_EQUALS=SL_LIMITE_BORDER_VALUE+6;
	public final static int SL_LIMITE_SMALLER_EQUALS=SL_LIMITE_BORDER_VALUE+7;
	/**
	 * 区间测量
	 */
	public final static int SL_LIMITE_REGION_EXCLUDE=SL_LIMITE_BORDER_VALUE+8;
	public final static int SL_LIMITE_REGION_INCLUDE=SL_LIMITE_BORDER_VALUE+9;
	/**
	 * 星期判断
	 */
	public final static int SL_LIMITE_WEEK_MON=SL_LIMITE_BORDER_VALUE+10;
	/**
	 * The weekday codes run consecutively from 9015 (MON) to 9021 (SUN), and getWeekDayName
	 * matches exactly these seven.
	 */
	public final static int SL_LIMITE_WEEK_TUE=SL_LIMITE_BORDER_VALUE+11;
	public final static int SL_LIMITE_WEEK_WED=SL_LIMITE_BORDER_VALUE+12;
	public final static int SL_LIMITE_WEEK_THR=SL_LIMITE_BORDER_VALUE+13;
	public final static int SL_LIMITE_WEEK_FRI=SL_LIMITE_BORDER_VALUE+14;
	public final static int SL_LIMITE_WEEK_SAT=SL_LIMITE_BORDER_VALUE+15;
	public final static int SL_LIMITE_WEEK_SUN=SL_LIMITE_BORDER_VALUE+16;
	/**
	 * 其他时间表示
	 */
	//工作日
	public final static int SL_LIMITE_WORK_DAY=SL_LIMITE_BORDER_VALUE+17;
	//休息日
	public final static int SL_LIMITE_REST_DAY=SL_LIMITE_BORDER_VALUE+18;
	//全天
	public final static int SL_LIMITE_ALL_DAY=OFFSET_VALUE+25;
	//某天
	public final static int SL_LIMITE_OTHER_DAY=OFFSET_VALUE+26;

	
	/**
	 * Returns the localized name for one of the seven SL_LIMITE_WEEK_* codes, so 9017 (WED) yields
	 * the week_wed string. Any other code, such as WORK_DAY 9022, yields the empty string without
	 * touching ctx, so ctx is dereferenced only for a matching code.
	 */
	public static String getWeekDayName(Context ctx,int code)
	{
		String day="";
		switch(code)
		{
		
	       case SmartLinkFactorLimit.SL_LIMITE_WEEK_MON:
	        	day=ctx.getString(R.string.week_mon);
	        	break;
	        case SmartLinkFactorLimit.SL_LIMITE_WEEK_TUE:
	        	day=ctx.getString(R.string.week_tus);
	        	break;
	        case SmartLinkFactorLimit.SL_LIMITE_WEEK_WED:
	        	day=ctx.getString(R.string.week_wed);
	        	break;
	        case SmartLinkFactorLimit.SL_LIMITE_WEEK_THR:
	        	day=ctx.getString(R.string.week_thr);
	        	break;
	        case SmartLinkFactorLimit.SL_LIMITE_WEEK_FRI:
	        	day=ctx.getString(R.string.week_fri);
	        	break;
	        case SmartLinkFactorLimit.SL_LIMITE_WEEK_SAT:
	        	day=ctx.getString(R.string.week_sat);
	        	break;
	        case SmartLinkFactorLimit.SL_LIMITE_WEEK_SUN:
	        	day=ctx.getString(R.string.week_sun);
	        	break;
		}
		
		return day;
	}
}
