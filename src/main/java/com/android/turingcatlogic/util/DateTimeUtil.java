/*
 * Reads calendar fields in the device's default time zone and locale.
 */
package com.android.turingcatlogic.util;

import java.util.Calendar;

/**
 * 日期时间工具。
 */
public class DateTimeUtil {

    /** 今天是星期几：Calendar.DAY_OF_WEEK，星期日为 1，星期六为 7。 */
    public static int getCurrentWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** millis 这一时刻距当天零点已过的秒数（本地时区）。 */
    public static int getTimeCurrentTimePassedToday(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Example: 13:05:07 gives 13*3600 + 5*60 + 7 = 47107; the result always lies between 0 and
        // 86399.
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }
}
