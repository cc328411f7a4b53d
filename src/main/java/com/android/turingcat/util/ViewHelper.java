/*
 * Adds RecyclerView setup to the shared view helper: each method looks up a view by id through the
 * inherited retrieveView, casts it to RecyclerView and configures it in place, while the
 * constructors just forward to BaseViewHelper.
 */
package com.android.turingcat.util;

import LogicLayer.Util.BaseViewHelper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;

public class ViewHelper extends BaseViewHelper {
    public ViewHelper(Context context, @LayoutRes int layoutId, ViewGroup viewGroup) {
        super(context, layoutId, viewGroup);
    }

    public ViewHelper(Activity activity, @LayoutRes int layoutId) {
        super(activity, layoutId);
    }

    public ViewHelper(View rootView) {
        super(rootView);
    }

    public void setRecyclerAdapter(@IdRes int resId, RecyclerView.Adapter adapter) {
        // The id must name a RecyclerView, or this cast throws ClassCastException.
        RecyclerView view = (RecyclerView) retrieveView(resId);
        view.setAdapter(adapter);
    }

    public void setLayoutManager(@IdRes int resId, RecyclerView.LayoutManager manager) {
        RecyclerView view = (RecyclerView) retrieveView(resId);
        view.setLayoutManager(manager);
    }

    public void addVerticalItemDecoration(@IdRes int resId) {
        RecyclerView view = (RecyclerView) retrieveView(resId);
        // Divider thickness is the divider_list dimension in pixels and its color is com_line;
        // every call appends another decoration rather than replacing one.
        RecycleViewDivider divider = new RecycleViewDivider(mContext, LinearLayoutManager
                .VERTICAL, mResources.getDimensionPixelSize(R.dimen.divider_list), mResources
                .getColor(R.color.com_line));
        view.addItemDecoration(divider);
    }
}
