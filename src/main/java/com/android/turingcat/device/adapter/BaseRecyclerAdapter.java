package com.android.turingcat.device.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 设备页面的 RecyclerView 适配器基类，与 com.android.turingcat.adapter.BaseRecyclerAdapter 相同
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends com.android.turingcat.adapter.BaseRecyclerAdapter<VH> {
}
