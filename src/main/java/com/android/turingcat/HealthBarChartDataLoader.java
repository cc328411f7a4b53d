/*
 * Builds bar-chart data for the health charts by turning the axis values from HealthChartValues
 * into one white, unlabelled BarDataSet.
 */
package com.android.turingcat;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.jawbone.upplatformsdk.api.JawboneData;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康柱状图数据,loadData 返回 BarData
 */
public class HealthBarChartDataLoader extends HealthChartDataLoader {
    public HealthBarChartDataLoader(int type, int categoryIndex, List<JawboneData> data) {
        super(type, categoryIndex, data);
    }

    @Override
    protected Object toChartData(HealthChartValues values) {
        List<BarEntry> entries = new ArrayList<>();
        // Each y value becomes a BarEntry whose x index is its position in the list, so bar i
        // lines up with label xVals.get(i).
        for (int i = 0; i < values.yVals.size(); i++) {
            entries.add(new BarEntry(values.yVals.get(i), i));
        }
        BarDataSet set = new BarDataSet(entries, "");
        set.setColor(0xFFFFFFFF);
        return new BarData(values.xVals, set);
    }
}
