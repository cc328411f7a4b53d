/*
 * Turns a seven-entry boolean week selection, index 0 Sunday through 6 Saturday, into preset
 * checks, display labels and a map of repeat-day values. It also formats millisecond durations as
 * clock text. weekRes, the preset checks and the value table in getWeekDayDatas all share the same
 * index order.
 */
package com.android.turingcat.util;

import android.content.Context;

import com.android.turingcat.R;

import java.util.LinkedHashMap;

/**
 * 时间转化类
 */

public class TimeUtil {


    /**
     * 展示天的资源
     */
    public static int weekRes[] = {R.string.week_sun, R.string.week_mon, R.string.week_tus, R.string.week_wed, R.string.week_thr, R.string.week_fri, R.string.week_sat};


    public static boolean isEverydaySelected(boolean[] weekDays) {

        // The four preset checks read indexes 0 to 6 directly, so weekDays must have at least
        // seven entries.
        return weekDays[0] && weekDays[1] && weekDays[2] && weekDays[3] && weekDays[4] && weekDays[5] && weekDays[6];
    }


    public static boolean isWorkdaySelected(boolean[] weekDays) {

        return !weekDays[0] && weekDays[1] && weekDays[2] && weekDays[3] && weekDays[4] && weekDays[5] && !weekDays[6];
    }


    public static boolean isWeekEndSelected(boolean[] weekDays) {

        return weekDays[0] && !weekDays[1] && !weekDays[2] && !weekDays[3] && !weekDays[4] && !weekDays[5] && weekDays[6];
    }


    public static boolean isNoneSelected(boolean[] weekDays) {

        return !weekDays[0] && !weekDays[1] && !weekDays[2] && !weekDays[3] && !weekDays[4] && !weekDays[5] && !weekDays[6];
    }


    /**
     * 获取选中日期的文字展示
     * @param weekDays     天的选择结果
     * @param split        分割文字(最后一个不会加分割)
     * @return
     */
    public static String getSelectedDay(Context context, boolean[] weekDays, String split) {
        StringBuffer days = new StringBuffer();

        boolean isFirst = true;

        // weekDays indexes into weekRes, so it must not have more than seven entries. With indexes
        // 1 and 3 set and split ", ", the result is those two labels joined by ", ", with no
        // trailing separator.
        for(int i = 0 ;i < weekDays.length; ++i) {
            if(weekDays[i]) {
                if(isFirst) {
                    isFirst = false;
                } else {
                    days.append(split);
                }

                days.append(context.getString(weekRes[i]));
            }
        }

        return days.toString();
    }

    public static LinkedHashMap<Integer,String> getWeekDayDatas(Context context, boolean[] weekDays) {
        // 周日到周六对应的重复日取值
        int []defaultWeekDayHashs = {9021, 9015, 9016, 9017, 9018, 9019, 9020};
        LinkedHashMap<Integer,String> weekHashs = new LinkedHashMap<Integer,String>();

        for(int i = 0 ;i < weekDays.length; ++i) {
            if(weekDays[i]) {
                // LinkedHashMap keeps insertion order, so selected entries come out Sunday first.
                weekHashs.put(defaultWeekDayHashs[i], context.getString(weekRes[i]));
            }
        }

        return weekHashs;
    }

    public static String changeTimeFormat(long times) {
        // Milliseconds are truncated to whole seconds.
        long musicTime = times / 1000;
        String days = "";

        long hours = musicTime/3600;
        // The hour field appears only when it is at least one. For example, 3,725,000 ms is 3725 s
        // and gives 01:02:05, while 59,000 ms gives 00:59 with no hour field. Hours of 100 or more
        // print in full.
        if(hours>0){
            if(10>hours){
                days = "0"+hours;
            }else{
                days = hours+"";
            }
            days = days + ":";
            musicTime = musicTime%3600;
        }
        long minute = musicTime/60;
        if(10>minute){
            days = days+"0"+minute;
        }else{
            days = days+""+minute;
        }
        days = days+":";
        long second = musicTime%60;
        if(10>second){
            days = days+"0"+second;
        }else{
            days = days+""+second;
        }
        return days;
    }




}
