/*
 * Adapts ItemTouchHelper to a device grid with drag only. getMovementFlags reuses
 * MyItemTouchCallback.dragFlags, so grids drag in four directions and lists drag vertically. Each
 * move is forwarded to the ItemTouchAdapter and accepted only while the adapter does not report
 * isOutside. clearView then passes the dragged holder to the optional OnDragListener.
 */
package com.android.turingcat.device.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.android.turingcat.drag.MyItemTouchCallback;

/**
 * 设备网格的拖动排序：拖动由长按手动开始，松手后通知 OnDragListener
 */
public class DeviceItemTouchCallback extends ItemTouchHelper.Callback {
    private final ItemTouchAdapter mAdapter;
    private OnDragListener mOnDragListener;

    public DeviceItemTouchCallback(ItemTouchAdapter adapter) {
        mAdapter = adapter;
    }

    public DeviceItemTouchCallback setOnDragListener(OnDragListener onDragListener) {
        mOnDragListener = onDragListener;
        return this;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so no swipe gesture starts from the user.
        return makeMovementFlags(MyItemTouchCallback.dragFlags(recyclerView), 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        mAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning false tells ItemTouchHelper the move did not happen, so the adapter decides
        // through isOutside whether the drag target counts.
        return !mAdapter.isOutside();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags must be started by calling ItemTouchHelper.startDrag on the holder.
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mOnDragListener != null) {
            mOnDragListener.onFinishDrag(viewHolder);
        }
    }

    public interface OnDragListener {
        void onFinishDrag(RecyclerView.ViewHolder dragViewHolder);
    }

    public interface ItemTouchAdapter {
        void onMove(int fromPosition, int toPosition);

        void onSwiped(int position);

        boolean isOutside();
    }
}
