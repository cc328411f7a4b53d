/*
 * One row of the swipe list. The content view fills the row's width, and the menu buttons sit in a
 * horizontal LinearLayout laid out just past the right edge, so scrolling this view to a positive
 * x slides the content left and reveals the menu. The constructor builds one button per
 * SwipeMenuItem in list order, and each button reports its index to the listener on click. swipe,
 * open and close only change scrollX; SwipeMenuListView drives them from touch events, and the
 * menu width they use is known only after measuring.
 */
package com.android.turingcat.customview.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表的一行：左边是内容，右边是侧滑菜单；通过水平滚动露出菜单
 */
public class SwipeMenuLayout extends ViewGroup {
    private View mContentView;
    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    private int mPosition;

    public SwipeMenuLayout(Context context, View contentView, SwipeMenu menu,
                           final OnMenuClickListener listener) {
        super(context);
        mMenu = menu;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            View itemView;
            // A title wins over an icon, so an item with both shows only its title.
            if (item.getTitle() != null) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    tv.setTextSize(item.getTitleSize());
                }
                tv.setTextColor(item.getTitleColor());
                itemView = tv;
            } else {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.CENTER);
                if (item.getIcon() != 0) {
                    iv.setImageResource(item.getIcon());
                }
                itemView = iv;
            }
            if (item.getBackground() != null) {
                itemView.setBackgroundDrawable(item.getBackground());
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.getWidth(),
                    LayoutParams.MATCH_PARENT);
            lp.leftMargin = item.getLeftMargin();
            lp.gravity = Gravity.CENTER_VERTICAL;
            // Captured per button, so a click reports that item's place in the menu.
            final int itemIndex = index++;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuClick(SwipeMenuLayout.this, itemIndex);
                    }
                }
            });
            mMenuView.addView(itemView, lp);
        }
        addView(mMenuView);
        setContentView(contentView);
    }

    /**
     * Keeps the content at child index 0, ahead of the menu view. Passing the view already held
     * does nothing, so a recycled row keeps its children when the wrapped adapter returns the same
     * view.
     */
    void setContentView(View contentView) {
        if (mContentView == contentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        addView(contentView, 0);
    }

    View getContentView() {
        return mContentView;
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    /**
     * Any scroll counts, so a row partway through a drag reads as open.
     */
    public boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * 跟随手指滑动，dx 为向左滑动的距离
     */
    void swipe(int dx) {
        // Clamps to the menu width. With a 200 px menu, dx 250 scrolls to 200 and dx -30 scrolls
        // to 0, so the row never moves right of its resting place or past the last button.
        scrollTo(Math.max(0, Math.min(dx, getMenuWidth())), 0);
    }

    void open() {
        scrollTo(getMenuWidth(), 0);
    }

    void close() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams clp = mContentView.getLayoutParams();
        // Content height is exact when its layout params give a positive height; otherwise the
        // content picks its own height. The row and the menu then take that height.
        int childHeightSpec = (clp != null && clp.height > 0)
                ? MeasureSpec.makeMeasureSpec(clp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = mContentView.getMeasuredHeight();
        // The menu width is unconstrained, so it measures to the sum of the button widths and
        // margins, which getMenuWidth then returns.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
        // The menu starts at x = width, outside the visible area, until the row is scrolled.
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
    }

    interface OnMenuClickListener {
        void onMenuClick(SwipeMenuLayout layout, int index);
    }
}
