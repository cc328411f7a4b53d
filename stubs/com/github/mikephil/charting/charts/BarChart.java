/*
 * Stand-in for the chart library (MPAndroidChart 2.x API), which no Maven registry serves: only the
 * members this project calls, written from its callers. It draws a plain line or bar chart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom, float min, float max) {
        int count = Math.max(1, mData.getXVals().size());
        float slot = (right - left) / count;
        mPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            for (BarEntry e : set.getYVals()) {
                float x = left + slot * e.getXIndex();
                float y = yPos(e.getVal(), top, bottom, min, max);
                canvas.drawRect(x + slot * 0.15f, Math.min(y, bottom), x + slot * 0.85f, bottom, mPaint);
            }
        }
    }
}
