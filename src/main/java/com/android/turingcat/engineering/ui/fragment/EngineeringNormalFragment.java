/*
 * Base screen for the engineering lists. It inflates one shared layout with a left label, a right
 * label, a RecyclerView, a bottom button and an empty view, then hands each of these to a subclass
 * hook.
 */
package com.android.turingcat.engineering.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.fragment.AbstractBaseFragment;

public abstract class EngineeringNormalFragment extends AbstractBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_engineering_normal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        RecyclerView rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        TextView bottomV = (TextView) view.findViewById(R.id.btn_bottom);
        View EmptyView = view.findViewById(R.id.empty_view);
        // The hooks run in this fixed order. initBeforeSetView runs before any adapter exists, and
        // the bottom and empty views are set up last, after fillRecyclerViewOnViewCreate has
        // created the adapter that their handlers may use.
        initBeforeSetView();
        initLeftViewOnViewCreate(tvLeft);
        initRightViewOnViewCreate(tvRight);
        fillRecyclerViewOnViewCreate(getActivity(), rvContent);
        initBottomViewOnViewCreate(bottomV);
        initEmptyView(EmptyView);
    }

    /**
     * Optional hook; the default does nothing.
     */
    protected void initBeforeSetView(){

    }

    protected abstract void initEmptyView(View emptyView);

    protected abstract void initBottomViewOnViewCreate(TextView bottomV);

    protected abstract void initRightViewOnViewCreate(TextView tvRight);

    protected abstract void initLeftViewOnViewCreate(TextView tvLeft);

    /**
     * Receives the activity as the context; subclasses set the layout manager and adapter here.
     */
    protected abstract void fillRecyclerViewOnViewCreate(Context context, RecyclerView rvContent);
}
