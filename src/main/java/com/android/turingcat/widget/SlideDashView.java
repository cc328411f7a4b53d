/*
 * Horizontal ruler whose ticks slide under a fixed centre line, and the tick under that line is
 * the current scale. Dragging accumulates finger movement and turns each whole tick spacing into
 * one scale step, clamped to the allowed range. The listener is notified only when the value
 * actually changes, and again on release.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动刻度盘:刻度以 0.1℃ 为一格,刻度 0 对应 14℃,可选范围 17℃ 到 30℃。
 * 左右拖动改变刻度,松手时回调 onScrollEnd。
 */
public class SlideDashView extends View {

    public interface OnScaleChangeListener {
        void onScaleChange(int scale);

        void onScrollEnd();
    }

    /**
     * Temperature equals 14 plus the scale in tenths: the default 120 reads 26.0, and the bounds
     * 30 and 160 map to 17 and 30.
     */
    private static final double BASE_TEMP = 14;
    private static final int MIN_SCALE = 30;
    private static final int MAX_SCALE = 160;

    private OnScaleChangeListener mListener;
    private int mCurrentScale = 120;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX;
    private float mRest;

    public SlideDashView(Context context) {
        super(context);
    }

    public SlideDashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentScale(int scale) {
        mCurrentScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        invalidate();
    }

    public double getCurrentTem() {
        return BASE_TEMP + mCurrentScale / 10.0;
    }

    private float spacing() {
        // Ticks are 8 dp apart, for example 16 px at density 2.
        return getResources().getDisplayMetrics().density * 8;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float center = w / 2f;
        float spacing = spacing();
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        for (int s = MIN_SCALE; s <= MAX_SCALE; s++) {
            // Ticks are placed relative to the current scale, so with current 120 the tick for 125
            // sits 5 spacings right of centre; ticks that fall outside the view are skipped.
            float x = center + (s - mCurrentScale) * spacing;
            if (x < 0 || x > w) {
                continue;
            }
            mPaint.setColor(0xFFBDBDBD);
            // Every tenth tick, a whole degree, is drawn at half height and the rest at a quarter.
            float len = s % 10 == 0 ? h / 2f : h / 4f;
            canvas.drawLine(x, h - len, x, h, mPaint);
        }
        mPaint.setColor(0xFF4CAF50);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        canvas.drawLine(center, 0, center, h, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mRest = 0;
                if (getParent() != null) {
                    // The parent is asked not to intercept, so a scrolling container around the
                    // view does not take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Dragging left makes mRest positive and raises the scale; the fractional
                // remainder carries over, so with 16 px spacing a 40 px drag gives 2 steps and
                // keeps 8 px.
                mRest += mLastX - event.getX();
                mLastX = event.getX();
                int steps = (int) (mRest / spacing());
                if (steps != 0) {
                    mRest -= steps * spacing();
                    int old = mCurrentScale;
                    // The step is clamped; at a bound the remainder is still consumed, so further
                    // dragging past it has no effect.
                    setCurrentScale(mCurrentScale + steps);
                    if (old != mCurrentScale && mListener != null) {
                        mListener.onScaleChange(mCurrentScale);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    // onScrollEnd fires on release or cancel even if the scale did not change.
                    mListener.onScrollEnd();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
