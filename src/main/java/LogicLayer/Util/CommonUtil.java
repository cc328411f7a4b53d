/*
 * Gathers small helpers: a device-type check handed to DeviceProcessorFactory, conversions between
 * "yyyy-MM-dd HH:mm:ss" text and times, parsing of UTC text with a caller's pattern, and turning a
 * version code into a dotted name. Parse failures return 0, null or the input itself instead of
 * throwing.
 */
package LogicLayer.Util;

import LogicLayer.DeviceManager.SensorTypeDef;
import com.android.turingcat.device.processor.DeviceProcessorFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 匹配地址串中的IPv4地址
     */
    public static final String LOCAL_REG = "\\d{1,3}(\\.\\d{1,3}){3}";

    /**
     * 自有设备的类型（与界面中DeviceProcessorFactory.isTuringcatDevice同一张表）
     */
    public static final int[] turingcatDeviceTypeArray = {SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB, SensorTypeDef.SENSOR_DEV_SMART_OUTLET, SensorTypeDef.SENSOR_DEV_SMART_LOCK, SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK, SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR};

    /**
     * Each method builds its own SimpleDateFormat from this pattern, so no format instance is
     * shared between threads.
     */
    private static final String NORMAL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean isTuringcatDevice(int type) {
        return DeviceProcessorFactory.isTuringcatDevice(type);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为毫秒时间戳，无法解析时为0
     */
    public static long string2timeStamp(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // Parsed in the device's default time zone, because no zone is set. parse(String)
            // reads only a leading match, so trailing text after the seconds is ignored.
            return new SimpleDateFormat(NORMAL_DATE_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getNamalDateFormat(Date date) {
        // Formats in the default time zone; a null date throws.
        return new SimpleDateFormat(NORMAL_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * 按format解析UTC时间串，无法解析时为null
     */
    public static Date utc2Local(String utcTime, String format) {
        if (utcTime == null) {
            return null;
        }
        SimpleDateFormat utcFormat = new SimpleDateFormat(format, Locale.US);
        // The text is read as UTC. The returned Date is an instant, and it only appears as local
        // time when it is formatted later.
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return utcFormat.parse(utcTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 版本号转版本名：10203 为 "1.2.3"；不是数字时原样返回
     */
    public static String versionCodeToVersionName(String versionCode) {
        int code;
        try {
            // Any exception, including NullPointerException for a null code or an overflow for a
            // number too big for an int, returns the input unchanged.
            code = Integer.parseInt(versionCode.trim());
        } catch (Exception e) {
            return versionCode;
        }
        // Two decimal digits per part: 10203 gives 10203/10000=1, 10203/100%100=2 and 10203%100=3,
        // so "1.2.3". A negative code gives negative parts.
        return (code / 10000) + "." + (code / 100 % 100) + "." + (code % 100);
    }
}
