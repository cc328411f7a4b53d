/*
 * Builds line-chart data for the health charts by turning the axis values from HealthChartValues
 * into one white, unlabelled LineDataSet.
 */
package com.android.turingcat;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jawbone.upplatformsdk.api.JawboneData;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康折线图数据,loadData 返回 LineData
 */
public class HealthLineChartDataLoader extends HealthChartDataLoader {
    public HealthLineChartDataLoader(int type, int categoryIndex, List<JawboneData> data) {
        super(type, categoryIndex, data);
    }

    @Override
    protected Object toChartData(HealthChartValues values) {
        List<Entry> entries = new ArrayList<>();
        // Each y value becomes an Entry whose x index is its position, so point i matches label
        // xVals.get(i).
        for (int i = 0; i < values.yVals.size(); i++) {
            entries.add(new Entry(values.yVals.get(i), i));
        }
        LineDataSet set = new LineDataSet(entries, "");
        set.setColor(0xFFFFFFFF);
        return new LineData(values.xVals, set);
    }
}
