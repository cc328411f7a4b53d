/*
 * Draws a track, a centered label and a square thumb, and moves the thumb with a horizontal drag.
 * mThumbX and mDragging are shared by onDraw and onTouchEvent: each move updates the thumb and
 * redraws, and a release decides whether to unlock before the thumb snaps back to 0.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.turingcat.R;

/**
 * 滑动解锁:把滑块从左拖到右端即解锁,松手未到右端滑块回到起点
 */
public class SlideToUnlock extends View {

    public interface OnUnlockListener {
        void onUnlock();
    }

    private OnUnlockListener mListener;
    private String mText;
    private Drawable mThumb;
    private Drawable mTrack;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Left edge of the thumb in pixels. While dragging it stays between 0 and getWidth() minus the
     * thumb size.
     */
    private float mThumbX;
    private boolean mDragging;

    public SlideToUnlock(Context context) {
        this(context, null);
    }

    public SlideToUnlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideToUnlockView);
            // Attributes are read by position in the styleable: 0 is the label, 1 the thumb
            // drawable and 2 the track drawable.
            mText = a.getString(0);
            mThumb = a.getDrawable(1);
            mTrack = a.getDrawable(2);
            a.recycle();
        }
        if (mText == null) {
            mText = ">>>";
        }
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        mListener = listener;
    }

    /**
     * The thumb is square, with a side equal to the view height, so a 300 by 60 view gives a
     * travel of 0 to 240.
     */
    private float thumbSize() {
        return getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (mTrack != null) {
            mTrack.setBounds(0, 0, w, h);
            mTrack.draw(canvas);
        } else {
            mPaint.setColor(0xFF9E9E9E);
            canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2f, h / 2f, mPaint);
        }
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setTextSize(h / 3f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of ascent plus descent centers the glyphs. With
        // ascent -15 and descent 5, the baseline sits 5 pixels below mid-height.
        canvas.drawText(mText, w / 2f, h / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        float size = thumbSize();
        if (mThumb != null) {
            mThumb.setBounds((int) mThumbX, 0, (int) (mThumbX + size), h);
            mThumb.draw(canvas);
        } else {
            mPaint.setColor(0xFF4CAF50);
            canvas.drawCircle(mThumbX + size / 2, h / 2f, size / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float max = getWidth() - thumbSize();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts as a grab anywhere from the left edge to the thumb's right edge.
                // Returning false otherwise stops the rest of that gesture from reaching this
                // view.
                mDragging = event.getX() <= mThumbX + thumbSize();
                if (mDragging && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Keeps the finger at the thumb's center, clamped to the track. On a 300 by 60
                    // view, a touch at x 280 gives 250, which is cut to 240.
                    mThumbX = Math.max(0, Math.min(max, event.getX() - thumbSize() / 2));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real lift counts, so a cancel never unlocks even with the thumb at the
                // end. The clamp in the move case lets mThumbX reach max exactly.
                boolean unlocked = mDragging && event.getActionMasked() == MotionEvent.ACTION_UP
                        && mThumbX >= max;
                mDragging = false;
                mThumbX = 0;
                invalidate();
                if (unlocked && mListener != null) {
                    mListener.onUnlock();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
