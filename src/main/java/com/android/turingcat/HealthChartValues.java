/*
 * Turns a list of JawboneData records into matching x labels and y values for one chart, starting
 * at a given record index.
 */
package com.android.turingcat;

import com.android.turingcatlogic.database.HealthContent;
import com.jawbone.upplatformsdk.api.JawboneData;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康图表数据:按类型从每条记录取值,按周期生成横轴标签。
 * 类型:1 体重,7 步数,8 距离,9 卡路里,10 睡眠时长,11 深睡时长,12 醒来次数;其它类型没有数据,取 0。
 * 周期下标:0 周、1 月按日标注,2 年按月标注。
 */
class HealthChartValues {

    final List<String> xVals = new ArrayList<>();
    final List<Float> yVals = new ArrayList<>();

    HealthChartValues(int type, int categoryIndex, List<JawboneData> data, int since) {
        // With null data both lists stay empty, and the chart gets no entries.
        if (data == null) {
            return;
        }
        // A negative since is treated as 0, and a since at or past the end gives empty lists; for
        // example, 7 records with since 3 give 4 points from records 3 to 6.
        for (int i = Math.max(0, since); i < data.size(); i++) {
            JawboneData d = data.get(i);
            // Every other period index labels by day, not only 0 and 1.
            xVals.add(categoryIndex == 2 ? String.valueOf(d.month) : String.valueOf(d.day));
            yVals.add(value(type, d));
        }
    }

    private static float value(int type, JawboneData d) {
        switch (type) {
            case HealthContent.TYPE_WEIGHT:
                // Weight is read as text, so a null or unparsable weight is shown as 0 instead of
                // throwing.
                return toFloat(d.weight);
            case HealthContent.TYPE_STEP_COUNT:
                return d.moveStep;
            case HealthContent.TYPE_STEP_DISTANCE:
                return d.moveDistance;
            case HealthContent.TYPE_STEP_CALORIES:
                return d.moveTotalCalories;
            case HealthContent.TYPE_SLEEP_TIME:
                return d.sleepTime;
            case HealthContent.TYPE_SLEEP_DEEPTIME:
                return d.sleepSoundTime;
            case HealthContent.TYPE_SLEEP_WAKETIME:
                return d.sleepAwakeTimes;
            default:
                return 0;
        }
    }

    private static float toFloat(Object value) {
        try {
            return value == null ? 0 : Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
