/*
 * ListView whose rows can be dragged left to show a button menu. setAdapter wraps the given
 * adapter in MenuAdapter, which puts each row's view inside a SwipeMenuLayout and builds a menu
 * for it with the SwipeMenuCreator. onTouchEvent tracks the row under the finger in mTouchView,
 * turns a mainly horizontal drag past the touch slop into scrolling that row, and on release snaps
 * the row fully open or closed. Menu button clicks come back through MenuAdapter to the
 * OnMenuItemClickListener with the row's data position.
 */
package com.android.turingcat.customview.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * 支持左滑显示菜单的 ListView，菜单由 SwipeMenuCreator 为每一行创建
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Row last touched; it is kept after the gesture so the next down can close it if it was left
     * open.
     */
    private SwipeMenuLayout mTouchView;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Scroll of the touched row at the down event, so a drag on an open row continues from its
     * open offset.
     */
    private int mStartScroll;
    private boolean mSwiping;
    private OnSwipeListener mOnSwipeListener;
    /**
     * Data positions, compared with SwipeMenuLayout.getPosition; rows at these positions never
     * start a swipe.
     */
    private final Set<Integer> mUnSwipePositions = new HashSet<>();

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /**
     * 该位置（数据适配器中的位置）的行不能侧滑
     */
    public void addUnSwipeItem(int position) {
        mUnSwipePositions.add(position);
    }

    /**
     * 当前（最近一次）触摸的行，尚未触摸时为 null
     */
    public SwipeMenuLayout getSwipeMenuLayout() {
        return mTouchView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View child = position == INVALID_POSITION ? null
                        : getChildAt(position - getFirstVisiblePosition());
                // Header and footer rows are not SwipeMenuLayout views, so touching them leaves
                // touched null.
                SwipeMenuLayout touched = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // A down anywhere else while a row is open only closes that row. The event is
                // consumed before the ListView sees it, so it starts no click or scroll, and
                // mTouchView becomes the newly touched row, which may be null.
                if (mTouchView != null && mTouchView.isOpen() && mTouchView != touched) {
                    mTouchView.close();
                    mTouchView = touched;
                    return true;
                }
                // A down outside any row keeps the previous mTouchView.
                if (touched != null) {
                    mTouchView = touched;
                }
                mStartScroll = mTouchView != null ? mTouchView.getScrollX() : 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = mDownX - ev.getX();
                float dy = Math.abs(ev.getY() - mDownY);
                // Starts a swipe once the horizontal travel exceeds both the touch slop and the
                // vertical travel, in either direction, so dragging an open row right to close it
                // also counts.
                if (!mSwiping && mTouchView != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > dy
                        && !mUnSwipePositions.contains(mTouchView.getPosition())) {
                    mSwiping = true;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchView.getPosition());
                    }
                    // A copy of the event turned into ACTION_CANCEL makes the ListView drop its
                    // pressed state and pending click, since it gets no more moves for this
                    // gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // dx is positive for a leftward drag. With the row open at 200 and the finger
                    // moved 80 px right, dx is -80 and the row scrolls to 120.
                    mTouchView.swipe((int) (mStartScroll + dx));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Snaps to the nearer end: for a 200 px menu, a scroll of 101 opens the row
                    // and a scroll of 100 closes it.
                    if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.open();
                    } else {
                        mTouchView.close();
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchView.getPosition());
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 侧滑菜单项点击；position 为数据适配器中的位置（不含头部），index 为菜单项序号
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private class MenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnMenuClickListener {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A recycled row is closed first so it does not keep the menu state of the row it last
            // showed; the wrapped adapter then gets the old content view to reuse.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.close();
                layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
            } else {
                // The creator runs once per new row view, not per position, and gets no position,
                // so every row gets the same kind of menu; recycled rows keep theirs.
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), mAdapter.getView(position, null, parent), menu, this);
            }
            // Stores the data position given here, which swipe checks and menu clicks then report.
            layout.setPosition(position);
            return layout;
        }

        @Override
        public void onMenuClick(SwipeMenuLayout layout, int index) {
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
            }
            // The row closes after each button click, whether or not a listener is set.
            layout.close();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so notifyDataSetChanged on it
            // refreshes this list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // A single view type, so every row view the list recycles comes from this getView.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
