/*
 * Arranges its children in a square grid whose side grows with the child count, rebuilding every
 * child's row, column and size after each add or remove. A layout listener fills the grid: it is
 * called once on the first layout pass, and refresh clears all children and calls it again with
 * zero bounds. Cell sizes come from the current width and height.
 */
package com.android.turingcatlogic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

public class DragGridLayout extends GridLayout {
    private static final long CLICK_TIME = 100;
    /**
     * Set after the first listener call in onLayout and never cleared, so later layout passes
     * don't repopulate the grid; refresh is the only way to call the listener again.
     */
    private boolean isInit = false;
    private long downTime;
    private OnLayoutListener onLayoutListener = null;

    public DragGridLayout(Context context) {
        super(context);
    }

    public DragGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        uiRefresh(false);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);

        uiRefresh(true);
    }

    public void uiRefresh(boolean isRemove) {
        int w = getWidth();
        int h = getHeight();
        int count = getChildCount();
        // Side length is the ceiling of the square root of the count, raised from 1 to 2: 1 child
        // gives a 2×2 grid with a half-width, half-height cell, 5 children give 3×3 with cells a
        // third of each dimension. With no children it stays 0 and the whole size is used.
        int sqrtCount = (int) Math.ceil(Math.sqrt((double) count));
        if (1 == sqrtCount){
            sqrtCount++;
        }
        int childW = sqrtCount > 0 ? w / sqrtCount : w;
        int childH = sqrtCount > 0 ? h / sqrtCount : h;

        if (isRemove) {
            childParamRefresh(sqrtCount, childW, childH);
        }
        if (sqrtCount > 0) {
            setRowCount(sqrtCount);
            setColumnCount(sqrtCount);
        }
        childParamRefresh(sqrtCount, childW, childH);
    }

    private void childParamRefresh(int sqrtCount, int childW, int childH) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View tmpView = getChildAt(i);
            // Fresh params replace the child's own, so any margins or gravity it had are dropped;
            // index i goes to row i / side and column i % side, so with side 3 child 4 sits at row
            // 1, column 1.
            LayoutParams tmpParams = new LayoutParams();
            tmpParams.width = childW;
            tmpParams.height = childH;
            tmpParams.rowSpec = GridLayout.spec(i / sqrtCount);
            tmpParams.columnSpec = GridLayout.spec(i % sqrtCount);
            tmpView.setLayoutParams(tmpParams);
        }
    }

    public void uiRefresh() {
        uiRefresh(false);
    }

    public void refresh() {
        if (null != onLayoutListener) {
            removeAllViews();
            onLayoutListener.onLayout(this, 0, 0, 0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != onLayoutListener && !isInit) {
            onLayoutListener.onLayout(this, left, top, right, bottom);
            isInit = true;
        }
    }

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }

    public interface OnLayoutListener {

        void onLayout(DragGridLayout parent, int l, int t, int r, int b);

    }

}
