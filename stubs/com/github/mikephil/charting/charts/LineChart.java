/*
 * Stand-in for the chart library (MPAndroidChart 2.x API), which no Maven registry serves: only the
 * members this project calls, written from its callers. It draws a plain line or bar chart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom, float min, float max) {
        int count = mData.getXVals().size();
        float density = getResources().getDisplayMetrics().density;
        for (LineDataSet set : mData.getDataSets()) {
            int n = Math.max(count, set.getYVals().size());
            Path path = new Path();
            boolean first = true;
            mPaint.setColor(set.getColor());
            mPaint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getYVals()) {
                float x = xPos(e.getXIndex(), n, left, right);
                float y = yPos(e.getVal(), top, bottom, min, max);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
                canvas.drawCircle(x, y, 2 * density, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * density);
            canvas.drawPath(path, mPaint);
        }
    }
}
