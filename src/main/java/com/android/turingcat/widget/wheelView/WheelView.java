/*
 * Vertical picker that draws adapter items in rows around currentItem, shifted by scrollOffset
 * during a drag, with an optional label and shadow gradients around the center row. Touch turns
 * drag distance into whole-item steps through setCurrentItem, which notifies changed listeners and
 * clears the offset. Layout, drawing and touch all share the row height from itemHeight().
 */
package com.android.turingcat.widget.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器:上下拖动选择一项,松手后停在最近的一项上
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    /**
     * Index of the item drawn in the center row. setCurrentItem only stores values from 0 to count
     * minus 1.
     */
    private int currentItem;
    private int visibleItems = 5;
    private boolean isCyclic;

    private String label;
    private int labelOffset;
    private int labelBottom;
    private int labelTextSize = 14;
    private int labelTextColor = 0xff999999;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Gradient stops: start to middle fills above the center row, and middle to end fills below
     * it.
     */
    private int[] shadowColors = {0xff111111, 0x00aaaaaa, 0x00aaaaaa};
    private final Paint shadowPaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private float lastY;
    /**
     * Pixel shift of all rows from their rest position. It is positive while dragging down, and
     * after each move it is kept under one row height in magnitude.
     */
    private float scrollOffset;
    /**
     * True from the first move of a gesture until its release, so start and finish are each
     * reported once per drag.
     */
    private boolean scrolling;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setLabelOffset(int labelOffset) {
        this.labelOffset = labelOffset;
        invalidate();
    }

    public void setLabelBottom(int labelBottom) {
        this.labelBottom = labelBottom;
        invalidate();
    }

    public void setLabelTextSize(int labelTextSize) {
        this.labelTextSize = labelTextSize;
        invalidate();
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
        invalidate();
    }

    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        invalidate();
    }

    public void setChangingListener(OnWheelChangedListener listener) {
        // Replaces any earlier listener, and null leaves none.
        changingListeners.clear();
        if (listener != null) {
            changingListeners.add(listener);
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps out-of-range indexes in cyclic mode: with 12 items, -1 becomes 11 and 13
            // becomes 1. Without cycling, such indexes are ignored.
            index = ((index % count) + count) % count;
        }
        // Listeners hear only real changes, but the offset is cleared and the view redrawn even
        // when the index is unchanged.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        scrollOffset = 0;
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int itemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (h <= 0) {
            // Before layout, or when padding uses up the height, rows fall back to 36dp.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                    getResources().getDisplayMetrics());
        }
        // A 300px inner height with 5 visible items gives 60px rows. A visibleItems of 0 or less
        // counts as 1, and the result is at least 1 so the touch code never divides by zero.
        return Math.max(1, h / Math.max(1, visibleItems));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 36dp per visible row plus padding, which resolveSize honours unless the parent
        // forces or caps the size.
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics()) * visibleItems;
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int itemHeight = itemHeight();
        int width = getWidth();
        int centerTop = (getHeight() - itemHeight) / 2;
        if (count > 0) {
            // Draws one extra row beyond the visible ones on each side, so rows sliding in from an
            // edge appear during a drag. With 5 visible items, offsets -3 to 3 are drawn.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                View item;
                if (index < 0 || index >= count) {
                    if (!isCyclic) {
                        continue;
                    }
                    index = ((index % count) + count) % count;
                }
                // With a null convertView, AbstractWheelTextAdapter builds a new TextView for each
                // row on every draw. Each row is then measured and laid out by hand because it is
                // drawn straight onto this canvas.
                item = viewAdapter.getItem(index, null, null);
                if (item == null) {
                    continue;
                }
                item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                item.layout(0, 0, width, itemHeight);
                canvas.save();
                // Row i sits i rows from the center, moved by the live drag offset.
                canvas.translate(0, centerTop + i * itemHeight + scrollOffset);
                item.draw(canvas);
                canvas.restore();
            }
        }
        if (label != null) {
            labelPaint.setColor(labelTextColor);
            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, labelTextSize,
                    getResources().getDisplayMetrics()));
            // The Paint keeps its default left alignment, so the label starts labelOffset pixels
            // right of center and labelBottom pixels above the center row's bottom.
            canvas.drawText(label, width / 2f + labelOffset, centerTop + itemHeight - labelBottom, labelPaint);
        }
        // Shadows are drawn last so they cover items above and below the center row.
        shadowPaint.setShader(new LinearGradient(0, 0, 0, centerTop,
                shadowColors[0], shadowColors[1], Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, centerTop, shadowPaint);
        shadowPaint.setShader(new LinearGradient(0, centerTop + itemHeight, 0, getHeight(),
                shadowColors[1], shadowColors[2], Shader.TileMode.CLAMP));
        canvas.drawRect(0, centerTop + itemHeight, width, getHeight(), shadowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                int itemHeight = itemHeight();
                // The cast truncates toward zero, so only whole rows count. With 60px rows, an
                // offset of 130 gives 2 steps and 10px left, and -130 gives -2 steps and -10px.
                int steps = (int) (scrollOffset / itemHeight);
                if (steps != 0) {
                    int target = currentItem - steps;
                    float rest = scrollOffset - steps * itemHeight;
                    if (isCyclic || (target >= 0 && target < itemsCount())) {
                        setCurrentItem(target);
                        // Must come after setCurrentItem, which zeroes scrollOffset.
                        scrollOffset = rest;
                    } else {
                        // At either end of a non-cyclic wheel the drag is absorbed and the rows
                        // stay in place.
                        scrollOffset = 0;
                    }
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int itemHeight = itemHeight();
                // Release snaps to the nearer row. With 60px rows, an offset of -35 moves to the
                // next item, while -25 stays.
                if (Math.abs(scrollOffset) > itemHeight / 2f) {
                    int target = currentItem + (scrollOffset > 0 ? -1 : 1);
                    if (isCyclic || (target >= 0 && target < itemsCount())) {
                        setCurrentItem(target);
                    }
                }
                // Cleared here as well, because setCurrentItem is not called when the offset is
                // small or the target is out of range.
                scrollOffset = 0;
                invalidate();
                // A tap with no move never set scrolling, so no finish is reported for it.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
