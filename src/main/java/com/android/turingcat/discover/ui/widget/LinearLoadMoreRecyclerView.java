/*
 * A RecyclerView that asks a listener for more items when the user drags or flings to the end of a
 * linear list, and shows a footer view through the adapter while that load runs. setLayoutManager
 * and setAdapter accept only a LinearLayoutManager and a FootSimpleRecyclerAdapter, and keep typed
 * references that the end check and footer updates use. The caller supplies a footer view and a
 * listener, then calls initLoadMore to attach the scroll listener. The host calls onLoadFinish
 * after its data arrives; one second later this clears the busy flag and removes the footer.
 */
package com.android.turingcat.discover.ui.widget;

import Communication.log.Logger;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.turingcat.adapter.FootSimpleRecyclerAdapter;

public class LinearLoadMoreRecyclerView extends RecyclerView {

    private static final String TAG = "LinearLoadMoreRecyclerView";

    public LinearLoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LinearLoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    View mLoadMoreView;
    FootSimpleRecyclerAdapter mAdapter;
    /**
     * Set when a load is triggered and cleared only by onLoadFinish's delayed task, so scroll
     * events during a load do not fire the listener again.
     */
    private boolean isLoading = false;
    /**
     * Switched through setCanLoadMore; while false, reaching the end of the list triggers nothing.
     */
    private boolean canLoadMore = true;
    loadMoreListener mListener;

    public interface loadMoreListener {
        void onLoadMore();
    }

    /**
     * Sets the busy flag first so later scroll callbacks are ignored, then shows the footer and
     * hands off to the listener.
     */
    private void onLoadMore(){
        isLoading = true;
        mAdapter.setFootView(mLoadMoreView);
        mListener.onLoadMore();
    }

    public void setLoadMoreListener(loadMoreListener loadMoreListener) {
        mListener = loadMoreListener;
    }

    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    /**
     * Inflates with this view as parent but attachToRoot false, so layout params come from this
     * RecyclerView without adding the footer as a direct child.
     */
    public void setLoadMoreView(@LayoutRes int res){
        mLoadMoreView = LayoutInflater.from(getContext()).inflate(res, this, false);
    }

    /**
     * Each call adds another scroll listener, and that listener reads mLayoutManager and mAdapter
     * at scroll time, so both must be set before the user scrolls.
     */
    public void initLoadMore(){
        // 设置滚动监听器
        this.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.d(TAG, "onScrollStateChanged, newState = " + newState);
                super.onScrollStateChanged(recyclerView, newState);
                boolean isFling = false;
                isFling = newState == RecyclerView.SCROLL_STATE_SETTLING //惯性滑动
                || newState == RecyclerView.SCROLL_STATE_DRAGGING;  //滑动中
                // Checks only when the state changes to dragging or settling, not to idle.
                // Example: with 20 items and position 19 fully visible, 19 + 1 >= 20 triggers a
                // load; -1 means no item is fully visible, so nothing happens.
                if (canLoadMore() && isFling) {
                    int totalItemCount = mLayoutManager.getItemCount();
                    int lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItem != -1 && lastVisibleItem + 1 >= totalItemCount) {
                        //调用上拉刷新方法
                        onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * The one-second delay keeps the footer visible briefly and holds off new triggers until it is
     * removed.
     */
    public void onLoadFinish(){
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                mAdapter.setFootView(null);
            }
        }, 1000);
    }

    private LinearLayoutManager mLayoutManager;

    /**
     * Only a linear manager is accepted because the end check relies on
     * findLastCompletelyVisibleItemPosition.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (!(layout instanceof LinearLayoutManager)) {
            throw new RuntimeException("layoutManager must be LinearLayoutManager");
        }
        mLayoutManager = (LinearLayoutManager) layout;
    }

    /**
     * Only the footer-capable adapter is accepted because loading shows and hides the footer
     * through setFootView.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (!(adapter instanceof FootSimpleRecyclerAdapter)) {
            throw new RuntimeException("adapter must ex FootSimpleRecyclerAdapter");
        }
        mAdapter = (FootSimpleRecyclerAdapter) adapter;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean isLoading() {
        return isLoading;
    }

    private boolean canLoadMore() {
        return mLoadMoreView != null && canLoadMore && !isLoading();
    }
}
