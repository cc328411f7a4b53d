/*
 * Pull-to-refresh container: when the content cannot scroll further up, a downward drag past the
 * touch slop is intercepted, and half of the finger travel becomes an offset that pushes the
 * content and the header above it down. Releasing with the offset at least the header's measured
 * height starts refreshing, which keeps the header fully shown and blocks further drags until
 * setRefreshing(false) resets the offset. Layout always places the header directly above the
 * content's top, so the visible part of the header equals the offset.
 */
package com.android.turingcat.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新容器:第一个子视图是内容,setHeaderView 给出的头部在内容上方随手指拉出。
 * 拉过头部高度后松手即开始刷新,setRefreshing(false) 收起头部。
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * onPullDistance is called on every drag move, onPullEnable only when crossing the header
     * height changes its answer, and onRefresh once after a qualifying release.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    /**
     * Finger travel is halved: a 200 px drag gives an offset of 100 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private View mHeaderView;
    private View mTarget;
    private OnPullRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullEnable;
    private float mDownY;
    /**
     * Current downward shift in pixels, applied to both content and header in onLayout.
     */
    private int mOffset;
    private final int mTouchSlop;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replacing the header removes the old view first; the new one is later measured to full width
     * at its own natural height.
     */
    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header != null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mBeingDragged = false;
        // Refreshing parks the offset at exactly one header height, taken from the latest measure
        // pass.
        mOffset = refreshing ? headerHeight() : 0;
        requestLayout();
    }

    /**
     * Caches the first child that is not the header; it is not recomputed if the children change
     * later.
     */
    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    private int headerHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            // The header's height is left unconstrained so that it takes its natural height.
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        View target = target();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top);
        }
    }

    private boolean canChildScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // There is no interception while the view is disabled or refreshing, or while the content
        // can still scroll up, so normal scrolling is left to the child.
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement beyond the slop counts; upward moves never start a drag.
                if (ev.getY() - mDownY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            // Returning true on down is needed to receive the following move and up events when no
            // child consumed the down.
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // The offset never goes negative; mDownY comes from the down seen here or in
                // onInterceptTouchEvent.
                int distance = (int) Math.max(0, (ev.getY() - mDownY) * DRAG_RATE);
                mOffset = distance;
                if (mListener != null) {
                    mListener.onPullDistance(distance);
                    // With a 120 px header, an offset of 100 reports false and one of 130 flips it
                    // to true, reported once.
                    boolean enable = distance >= headerHeight();
                    if (enable != mPullEnable) {
                        mPullEnable = enable;
                        mListener.onPullEnable(enable);
                    }
                }
                requestLayout();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // A refresh needs an up rather than a cancel, and a header with positive height;
                // otherwise setRefreshing(false) snaps the content back.
                boolean refresh = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && headerHeight() > 0 && mOffset >= headerHeight();
                mPullEnable = false;
                setRefreshing(refresh);
                if (refresh && mListener != null) {
                    mListener.onRefresh();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
