/*
 * Draws a square 3×3 dot grid and records which dots a drag passes over, in order and without
 * repeats. On release the indices become a digit string and the listener receives it. When a
 * non-empty answer is set, the string is also compared with it, and each mismatch counts down the
 * remaining tries. Touch handling and drawing share the selection list, which is cleared after
 * each gesture, so the finished pattern does not stay on screen.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码:3×3 个点,手指依次划过的点组成密码(点的序号 1..9 连成的字符串)。
 * 抬手后先回调 onPointsSelected;设置了答案时再比较,回调 onGestureEvent(是否匹配, 剩余次数)。
 */
public class GestureLockViewGroup extends ViewGroup {

    public interface OnGestureLockViewListener {
        void onPointsSelected(String pass);

        void onGestureEvent(boolean matched, int timesLeft);
    }

    private static final int COUNT = 3;

    /**
     * Dot indices 0..8 in row-major order, kept in the order they were touched.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGestureLockViewListener listener;
    private String answer;
    /**
     * Decremented on each mismatch and passed to onGestureEvent; apart from
     * setUnMatchExceedBoundary, nothing here resets it.
     */
    private int tryTimes = 5;
    private float touchX;
    private float touchY;
    /**
     * Set by a mismatch and cleared by the next down; it picks the colour used for selected dots
     * and lines.
     */
    private boolean wrong;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setUnMatchExceedBoundary(int times) {
        tryTimes = times;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.listener = listener;
    }

    /**
     * Children are never laid out; everything is drawn in onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view is square: the smaller of the two sizes, or the width when the height is
        // unspecified.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cell() {
        return getWidth() / (float) COUNT;
    }

    private float centerX(int index) {
        // Index 5 is column 2, row 1; in a 300 px view the cells are 100 px, so its centre is at
        // (250, 150).
        return cell() * (index % COUNT) + cell() / 2;
    }

    private float centerY(int index) {
        return cell() * (index / COUNT) + cell() / 2;
    }

    private int hit(float x, float y) {
        // A touch counts within a quarter cell of a dot's centre, which is a bit larger than the
        // drawn dot radius of a sixth of a cell.
        float radius = cell() / 4;
        for (int i = 0; i < COUNT * COUNT; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                // Down resets the selection and colour, then falls through so that the down point
                // itself can hit a dot.
                wrong = false;
                // fall through
            case MotionEvent.ACTION_MOVE: {
                int index = hit(touchX, touchY);
                if (index >= 0 && !selected.contains(index)) {
                    selected.add(index);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
                onGestureDone();
                return true;
            case MotionEvent.ACTION_CANCEL:
                selected.clear();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void onGestureDone() {
        if (selected.isEmpty()) {
            invalidate();
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int index : selected) {
            // Indices are shifted to 1..9, so the top row from left to right gives "123".
            sb.append(index + 1);
        }
        String pass = sb.toString();
        // With no answer, or an empty one, nothing is compared or decremented, and only
        // onPointsSelected is called.
        boolean matched = answer != null && answer.equals(pass);
        if (answer != null && answer.length() > 0 && !matched) {
            tryTimes--;
            wrong = true;
        }
        if (listener != null) {
            listener.onPointsSelected(pass);
            if (answer != null && answer.length() > 0) {
                listener.onGestureEvent(matched, tryTimes);
            }
        }
        selected.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int color = wrong ? 0xFFE53935 : 0xFF4CAF50;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < COUNT * COUNT; i++) {
            boolean on = selected.contains(i);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? color : 0xFF9E9E9E);
            canvas.drawCircle(centerX(i), centerY(i), cell() / 6, paint);
        }
        paint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1);
            int b = selected.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            // While a gesture is in progress, a trailing line follows the finger from the last
            // selected dot.
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
