/*
 * Stand-in for the arc seek bar library, which no Maven registry serves: only the members this
 * project calls. It draws a grey track arc and a coloured progress arc (0..100).
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's view, this stub draws no thumb, ignores touches and reads none of the
 * library's XML attributes, so colours, width and angles stay fixed.
 */
public class SeekArc extends View {

    private static final int MAX = 100;
    private int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SeekArc(Context context) {
        super(context);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 4 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mRect.set(left, top, left + size, top + size);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFBDBDBD);
        canvas.drawArc(mRect, 135, 270, false, mPaint);
        mPaint.setColor(0xFF4CAF50);
        canvas.drawArc(mRect, 135, 270f * mProgress / MAX, false, mPaint);
    }
}
