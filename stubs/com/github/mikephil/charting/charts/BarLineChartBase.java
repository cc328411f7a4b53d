/*
 * Stand-in for the chart library (MPAndroidChart 2.x API), which no Maven registry serves: only the
 * members this project calls, written from its callers. It draws a plain line or bar chart.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    protected T mData;
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground = true;
    /**
     * Pinch zoom and touch are only stored here; this view handles no touch gestures, unlike
     * MPAndroidChart, which drags and zooms the chart.
     */
    private boolean mPinchZoom;
    private boolean mTouchEnabled = true;
    /**
     * The description is stored but never drawn, unlike MPAndroidChart, which draws the
     * description text on the chart.
     */
    private String mDescription = "";
    protected float mPhase = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public float getAverage() {
        if (mData == null || mData.getYValCount() == 0) {
            return 0;
        }
        return mData.getYValueSum() / mData.getYValCount();
    }

    public float getYMin() {
        return mData == null ? 0 : mData.getYMin();
    }

    public float getYMax() {
        return mData == null ? 0 : mData.getYMax();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    /**
     * One animator runs for the longer of the two durations and grows only the heights of values
     * through mPhase; MPAndroidChart animates the x and y axes separately, each over its own
     * duration.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * This draws no legend, no y-axis labels, axis lines or grid lines, and ignores the right axis
     * and its limit lines, unlike MPAndroidChart, which draws these by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float labelHeight = mXAxis.isEnabled() ? mXAxis.getTextSize() * density * 1.5f : 0;
        float left = getPaddingLeft() + 4 * density;
        float right = getWidth() - getPaddingRight() - 4 * density;
        float top = getPaddingTop() + 4 * density;
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        if (mData == null || mData.getYValCount() == 0 || right <= left || bottom <= top) {
            return;
        }
        float min = Float.isNaN(mAxisLeft.getAxisMinValue())
                ? (mAxisLeft.isStartAtZeroEnabled() ? Math.min(0, getYMin()) : getYMin())
                : mAxisLeft.getAxisMinValue();
        float max = Float.isNaN(mAxisLeft.getAxisMaxValue()) ? getYMax() : mAxisLeft.getAxisMaxValue();
        if (max <= min) {
            max = min + 1;
        }
        drawData(canvas, left, top, right, bottom, min, max);
        drawLimitLines(canvas, left, top, right, bottom, min, max, density);
        if (mXAxis.isEnabled()) {
            drawXLabels(canvas, left, right, getHeight() - getPaddingBottom() - labelHeight / 4, density);
        }
    }

    protected float yPos(float value, float top, float bottom, float min, float max) {
        return bottom - (value - min) / (max - min) * (bottom - top) * mPhase;
    }

    protected float xPos(int index, int count, float left, float right) {
        if (count <= 1) {
            return (left + right) / 2;
        }
        return left + (right - left) * index / (count - 1);
    }

    protected abstract void drawData(Canvas canvas, float left, float top, float right, float bottom,
                                     float min, float max);

    private void drawLimitLines(Canvas canvas, float left, float top, float right, float bottom,
                                float min, float max, float density) {
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            float y = yPos(line.getLimit(), top, bottom, min, max);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(line.getLineWidth() * density);
            float[] dash = line.getDash();
            mPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
            canvas.drawLine(left, y, right, y, mPaint);
            mPaint.setPathEffect(null);
            if (line.getLabel() != null && line.getLabel().length() > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(line.getTextColor());
                mPaint.setTextSize(line.getTextSize() * density);
                boolean leftSide = line.getLabelPosition() == LimitLine.LimitLabelPosition.POS_LEFT;
                mPaint.setTextAlign(leftSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), leftSide ? left : right, y - 2 * density, mPaint);
            }
        }
    }

    private void drawXLabels(Canvas canvas, float left, float right, float y, float density) {
        List<String> labels = mData.getXVals();
        int count = labels.size();
        int step = Math.max(1, mXAxis.getSpaceBetweenLabels());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(mXAxis.getTextSize() * density);
        for (int i = 0; i < count; i += step) {
            float x = xPos(i, count, left, right);
            if (mXAxis.isAvoidFirstLastClippingEnabled() && i == 0) {
                mPaint.setTextAlign(Paint.Align.LEFT);
            } else if (mXAxis.isAvoidFirstLastClippingEnabled() && i == count - 1) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(labels.get(i), x, y, mPaint);
        }
    }
}
