/*
 * Reserves a gap to the right of and below every item, then paints the divider drawable into those
 * gaps using each child's bounds widened by its margins. With a null divider the gaps stay but
 * nothing is drawn.
 */
package com.android.turingcat.widget.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线:每一项右侧与下方各留出一条线并用给定图片画出
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpace;
    private final int mVerticalSpace;
    private final Drawable mDivider;

    public GridDividerItemDecoration(int horizontalSpace, int verticalSpace, Drawable divider) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mHorizontalSpace, mVerticalSpace);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The bottom strip runs from the left margin edge to past the right gap, so it also
            // fills the corner under the right strip.
            mDivider.setBounds(child.getLeft() - params.leftMargin, bottom,
                    right + mHorizontalSpace, bottom + mVerticalSpace);
            mDivider.draw(c);
            // The right strip spans the margin-widened height of the child and stops where the
            // bottom strip begins.
            mDivider.setBounds(right, child.getTop() - params.topMargin, right + mHorizontalSpace, bottom);
            mDivider.draw(c);
        }
    }
}
