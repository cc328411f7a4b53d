/*
 * Static helpers for SmartLink rules. operator tests a numeric reading against an operator code
 * and one or two reference values. The other methods map operator codes, sensor factor IDs,
 * weekday numbers and situation IDs to display text or trigger factor values. Every name lookup
 * except getEnvUnitName reads its strings through App.context, so that context must be set before
 * those methods are called.
 */
package com.android.turingcatlogic.smartlinkplus.utils;

import LogicLayer.Trigger.TriggerFactor;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;
import com.example.ryanlee.logiclayer.R;

/**
 * 与SmartLink有关的工具类
 */
public class SmartLinkUtils {
    /**
     * 判断传期的数值是否符合条件
     *
     * @param value   当前值
     * @param optCode 判断条件码
     * @param rfValue 判断值
     */
    public static boolean operator(final long value, final int optCode, final long rfValue) {
        // Passes rfValue as both bounds, so the range codes collapse: BETWEEN becomes value ==
        // rfValue, and BETWEEN_BOTH_NO can never be true.
        return operator(value, optCode, rfValue, rfValue);
    }

    /**
     * 判断传期的数值是否符合条件
     *
     * @param value     当前值
     * @param optCode   判断条件码
     * @param rfValue   判断值1
     * @param rfValue_2 判断值2
     */
    public static boolean operator(final long value, final int optCode, final long rfValue, final long rfValue_2) {
        // Every listed case overwrites this initial true; codes that are not listed reach default
        // and yield false.
        boolean bret = true;
        switch (optCode) {
            case SmartLinkConstant.SMARTLINK_OPERATOR_EQUALS:
                bret = (value == rfValue);
                break;
            case SmartLinkConstant.SMARTLINK_OPERATOR_UNEQUALS:
                bret = (value != rfValue);
                break;
            // Inclusive at both ends. For example, value 5 with bounds 3 and 5 passes here, fails
            // BETWEEN_BOTH_NO and BETWEEN_BOTH_LEFT, and passes BETWEEN_BOTH_RIGHT.
            case SmartLinkConstant.SMARTLINK_OPERATOR_BETWEEN:
                bret = (value >= rfValue && value <= rfValue_2);
                break;
            // Exact negation of BETWEEN, so a value equal to either bound fails.
            case SmartLinkConstant.SMARTLINK_OPERATOR_NOT_BETWEEN_CONTAIN:
                bret = !(value >= rfValue && value <= rfValue_2);
                break;
            case SmartLinkConstant.SMARTLINK_OPERATOR_GREATER_EQUALS:
                bret = (value >= rfValue);
                break;
            case SmartLinkConstant.SMARTLINK_OPERATOR_GREATER:
                bret = (value > rfValue);
                break;
            case SmartLinkConstant.SMARTLINK_OPERATOR_LESS_EQUALS:
                bret = (value <= rfValue);
                break;
            case SmartLinkConstant.SMARTLINK_OPERATOR_LESS:
                bret = (value < rfValue);
                break;
            case SmartLinkConstant.SMARTLINK_OPERATOR_BETWEEN_BOTH_NO:
                bret = (value > rfValue && value < rfValue_2);
                break;
            case SmartLinkConstant.SMARTLINK_OPERATOR_BETWEEN_BOTH_LEFT:
                bret = (value >= rfValue && value < rfValue_2);
                break;
            case SmartLinkConstant.SMARTLINK_OPERATOR_BETWEEN_BOTH_RIGHT:
                bret = (value > rfValue && value <= rfValue_2);
                break;
            // These three codes ignore both reference values and pass only when value is 501.
            // DataManager reports the same number as a switch panel's state when its open status
            // is non-zero.
            case SmartLinkConstant.SMARTLINK_OPERATOR_BOOLEAN:
                bret = (value == 501);
                break;
            case SmartLinkConstant.SMARTLINK_OPERATOR_UP_TO:
                bret = (value == 501);
                break;
            case SmartLinkConstant.SMARTLINK_OPERATOR_DOWN_TO:
                bret = (value == 501);
                break;
            default:
                bret = false;
                break;
        }
        return bret;
    }

    /**
     * 获得判断符号文本
     */
    public static String getOperatorName(final int optCode) {
        // Matches the literal codes 1 to 8 rather than the SmartLinkConstant names. Codes 5 and 6
        // share one label, as do 7 and 8, and any other code shows the equals text.
        String key = "";
        switch (optCode) {
            case 1:
                key = App.context.getString(R.string.smartlink_equals_to);
                break;
            case 2:
                key = App.context.getString(R.string.smartlink_noequals_to);
                break;
            case 3:
                key = App.context.getString(R.string.smartlink_include_to);
                break;
            case 4:
                key = App.context.getString(R.string.smartlink_exclude_to);
                break;
            case 5:
            case 6:
                key = App.context.getString(R.string.smartlink_larger_to);
                break;
            case 7:
            case 8:
                key = App.context.getString(R.string.smartlink_smaller_to);
                break;
            default:
                key = App.context.getString(R.string.smartlink_equals_to);
                break;
        }
        return key;
    }


    /**
     * 获取传感器单位名称
     */
    public static String getEnvUnitName(final int factorID) {
        // Returns the empty string for any factor other than light, humidity, temperature and
        // sound, which leaves the displayed value without a unit.
        String unit = "";
        switch (factorID) {
            case TriggerFactor.SENSOR_ENV_LIGHT:
                unit = "lx";
                break;
            case TriggerFactor.SENSOR_ENV_HUMIDITY:
                unit = "%";
                break;
            case TriggerFactor.SENSOR_ENV_TEMPRATURE:
                unit = "℃";
                break;

            case TriggerFactor.SENSOR_ENV_SOUND:
                unit = "db";
                break;
        }
        return unit;
    }

    /**
     * 获得周几类型的名称 如法定工作日/休息日
     */
    public static String getWeekTypeName(final int weekDay) {
        // Decided from the weekday number alone, using the 1 = Sunday numbering of getWeekDayName:
        // 2 to 6 give the work-day text, 1 and 7 the rest-day text, and anything else the unknown
        // text. Public holidays are not considered.
        String name = "";
        switch (weekDay) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                name = App.context.getString(R.string.smartlink_time_work_day);
                break;
            case 1:
            case 7:
                name = App.context.getString(R.string.smartlink_time_rest_day);
                break;
            default:
                name = App.context.getString(R.string.smartlink_time_unknow_day);
                break;
        }
        return name;
    }

    /**
     * 周几定义：1-7 ==> 周日 - 周六
     */
    public static String getWeekDayName(final int weekDay) {
        // Values outside 1 to 7, such as 0, fall through to the unknown-day text.
        String name = "";
        switch (weekDay) {
            case 1:
                name = App.context.getString(R.string.week_sun);
                break;
            case 2:
                name = App.context.getString(R.string.week_mon);
                break;
            case 3:
                name = App.context.getString(R.string.week_tus);
                break;
            case 4:
                name = App.context.getString(R.string.week_wed);
                break;
            case 5:
                name = App.context.getString(R.string.week_thr);
                break;
            case 6:
                name = App.context.getString(R.string.week_fri);
                break;
            case 7:
                name = App.context.getString(R.string.week_sat);
                break;
            default:
                name = App.context.getString(R.string.smartlink_time_unknow_day);
                break;
        }
        return name;
    }

    /**
     * 接口传过来的任务状态对应值
     */
    public static int toSmartLinkTaskTargetId(int targetID) {
        // Starts from the manual-mode value, so an unmatched situation ID maps to manual mode, the
        // same result as HAND_MODE.
        int targetValue = TriggerFactor.SENSOR_ENV_MANUAL_MODE;
        switch (targetID) {
            case SmartLinkConstant.SMARTLINK_SITUATION_SLEEP_MODE:
                targetValue = TriggerFactor.SENSOR_SLEEP_MODE;
                break;
            case SmartLinkConstant.SMARTLINK_SITUATION_MOVIE_MODE:
                targetValue = TriggerFactor.SENSOR_ENV_MOVIE_MODE;
                break;
            case SmartLinkConstant.SMARTLINK_SITUATION_LEAVE_MODE:
                targetValue = TriggerFactor.SENSOR_ENV_HOME_OFF_MODE;
                break;
            case SmartLinkConstant.SMARTLINK_SITUATION_HOME_MODE:
                targetValue = TriggerFactor.SENSOR_ENV_HOME_MODE;
                break;
            case SmartLinkConstant.SMARTLINK_SITUATION_HAND_MODE:
                targetValue = TriggerFactor.SENSOR_ENV_MANUAL_MODE;
                break;
        }
        return targetValue;
    }
}
