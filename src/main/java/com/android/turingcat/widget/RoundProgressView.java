/*
 * Draws a circular progress indicator: a background image stretched to the view, a gradient arc
 * whose sweep is progress over max, and a centred percentage label. Progress can be set directly
 * through setProgress. It can also be advanced by start, which adds one every 100 ms until it
 * reaches max, is cancelled, or the view stops being shown. When the count stops at max, the
 * finish listener is called. setDuration sets max in 100 ms ticks, and max is read again on every
 * tick.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.turingcat.R;

public class RoundProgressView extends View {

    /**
     * Current value. It is held as a float, but start advances it in whole steps of 1.
     */
    private float progress;
    private int max;

    private int roundWidth;
    private int textSize;

    private Paint textPaint;
    private Paint progressPaint;
    private Shader progressShader;
    private int[] gradientColors;
    private Bitmap backgroundBitmap;

    private boolean isCancel;

    private OnProgressFinishListener mOnProgressFinishListener;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The field is still 0 when init runs from a constructor, so this sets the default of 100.
        max = max == 0? 100:max;

        roundWidth = 4;
        textSize = 60;
        gradientColors = new int[]{Color.parseColor("#59c3fe"), Color.parseColor("#5b6aed"),
                Color.parseColor("#59c3fe")};

        textPaint = new Paint();
        textPaint.setStrokeWidth(0);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#5c80f1"));
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(roundWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_circle_progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2;
        int radius = centre - roundWidth / 2;

        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, getWidth(), getHeight(), true);
        canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);

        // Truncated percentage: progress 15 with max 30 gives 50 and draws "50%". No label is
        // drawn while the percentage is 0.
        int percent = (int) (progress / (float) max * 100);
        float textWidth = textPaint.measureText(percent + "%");
        if (percent != 0) {
            // The baseline sits half the text size below the centre, so text of size 60 is drawn
            // 30 px below the centre line.
            canvas.drawText(percent + "%", centre - textWidth / 2, textSize / 2 + centre, textPaint);
        }

        // The shader is built once and cached, with its centre at (radius, radius). The -90 degree
        // rotation moves the gradient's start from the 3 o'clock position to the top, matching the
        // arc's start angle.
        if (progressShader == null) {
            progressShader = new SweepGradient(radius, radius, gradientColors, null);
            Matrix matrix = new Matrix();
            matrix.setRotate(-90, radius, radius);
            progressShader.setLocalMatrix(matrix);
        }

        progressPaint.setShader(progressShader);

        RectF oval = new RectF(centre - radius, centre
                - radius, centre + radius, centre + radius);
        // The arc starts at the top (-90) and sweeps clockwise. Progress 15 of max 30 gives a 180
        // degree sweep.
        canvas.drawArc(oval, -90, 360 * progress / max, false, progressPaint);
    }

    /**
     * Negative values throw and values above max are clamped to max. postInvalidate allows a
     * redraw request from a thread other than the UI thread.
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Each call schedules one tick 100 ms later, and the tick reschedules itself by calling start
     * again, which also clears isCancel. With max 30 from setDuration(3000) and progress starting
     * at 0, the finish listener runs about 3 s after start.
     */
    public void start() {
        isCancel = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                progress++;
                setProgress(progress);
                // Rescheduling stops once max is reached, after cancel, or when the view is not
                // shown. The listener fires only when the stop is due to reaching max.
                if (progress < max && !isCancel && isShown()) {
                    start();
                } else if (progress == max && mOnProgressFinishListener != null) {
                    mOnProgressFinishListener.onFinish();
                }
            }
        }, 100);
    }

    public void cancel() {
        // start() clears this flag again, so a later start() runs normally.
        isCancel = true;
    }

    /**
     * Only negatives are rejected. The current progress is neither rescaled nor clamped to the new
     * max.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public void setDuration(int second) {
        // Milliseconds, despite the parameter name. 3000 gives 30 ticks,
        // which is 3 s at 100 ms each. 1500 gives 15, and anything below 100 gives 0.
        max = second / 100;
    }

    public void setOnProgressFinishListener(OnProgressFinishListener onProgressFinishListener) {
        mOnProgressFinishListener = onProgressFinishListener;
    }

    public interface OnProgressFinishListener {
        void onFinish();
    }
}
