package com.android.turingcat;

import com.android.turingcatlogic.IChartDataLoader;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jawbone.upplatformsdk.api.JawboneData;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康折线图数据,loadData 返回 LineData
 */
public class HealthLineChartDataLoader implements IChartDataLoader {

    private final int type;
    private final int categoryIndex;
    private final List<JawboneData> data;

    public HealthLineChartDataLoader(int type, int categoryIndex, List<JawboneData> data) {
        this.type = type;
        this.categoryIndex = categoryIndex;
        this.data = data;
    }

    @Override
    public Object loadData(int since) {
        HealthChartValues values = new HealthChartValues(type, categoryIndex, data, since);
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < values.yVals.size(); i++) {
            entries.add(new Entry(values.yVals.get(i), i));
        }
        LineDataSet set = new LineDataSet(entries, "");
        set.setColor(0xFFFFFFFF);
        return new LineData(values.xVals, set);
    }
}
