/*
 * Base for the health chart loaders: the constructor fixes the value type, the period and the
 * records, and each loadData call turns them into values and then into chart data.
 */
package com.android.turingcat;

import com.android.turingcatlogic.IChartDataLoader;
import com.jawbone.upplatformsdk.api.JawboneData;

import java.util.List;

/**
 * 健康图表数据的基类：loadData 由 HealthChartValues 算出横纵轴值，子类把它们做成图表数据
 */
public abstract class HealthChartDataLoader implements IChartDataLoader {

    private final int type;
    private final int categoryIndex;
    private final List<JawboneData> data;

    protected HealthChartDataLoader(int type, int categoryIndex, List<JawboneData> data) {
        this.type = type;
        this.categoryIndex = categoryIndex;
        this.data = data;
    }

    @Override
    public Object loadData(int since) {
        // A new HealthChartValues is built on every call, so changes to the shared record list
        // show up on the next load.
        return toChartData(new HealthChartValues(type, categoryIndex, data, since));
    }

    /**
     * Receives xVals and yVals of equal length, which are empty when there are no records.
     */
    protected abstract Object toChartData(HealthChartValues values);
}
