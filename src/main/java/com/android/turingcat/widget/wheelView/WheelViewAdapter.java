package com.android.turingcat.widget.wheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮的标准适配器。
 */
public interface WheelViewAdapter {

    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取文字轮里的项目数量。
     */
    int getItemsCount();

    /**
     * Returns view for empty wheel items.
     *
     * @param convertView 代表已经生成的view，如果不为空，则为已经生成的view
     * @param parent      代表view的父view容器
     * @return a empty item view.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册视图数据集观察者。
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册指定的观察者。
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
