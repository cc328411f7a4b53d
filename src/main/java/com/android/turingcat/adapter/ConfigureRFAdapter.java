/*
 * Shows string values in a RecyclerView grid with at most one selected cell, sized so that
 * spanCount cells fit across the screen. The cell width is computed once in the constructor and
 * forced onto each new cell. A click moves the selection by redrawing the old and new cells, then
 * reports the click to the listener set through setOnItemClickListener.
 */
package com.android.turingcat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.util.ViewUtil;

import java.util.List;

public class ConfigureRFAdapter extends RecyclerView.Adapter<ConfigureRFAdapter.ValuesHolder> {

    Context mContext;
    List<String> mValues;
    /**
     * -1 means nothing is selected; the constructor overwrites it with the caller's starting
     * position.
     */
    private int mSelectPos = -1;
    private int mItemWidth;

    public ConfigureRFAdapter(Context context, List<String> values, int selectPos, int spanCount) {
        mValues = values;
        mContext = context;
        mSelectPos = selectPos;

        int itemMargin = (int) mContext.getResources().getDimension(R.dimen.margin_in_configure_rf_activity);
        int screenWidth = ViewUtil.getScreenWidth(mContext);
        // Split the screen width into spanCount items with a margin around each
        mItemWidth = (screenWidth - itemMargin * (spanCount + 1)) / spanCount;
    }

    @Override
    public ValuesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_configure_rf, null);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        // The cast assumes that tv_value sits inside a FrameLayout in item_configure_rf; any other
        // parent layout type would throw ClassCastException.
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) tvValue.getLayoutParams();
        layoutParam.width = mItemWidth;
        tvValue.setLayoutParams(layoutParam);
        return new ValuesHolder(view);
    }

    @Override
    public void onBindViewHolder(final ValuesHolder holder, int position) {
        TextView tvValue = holder.mTvValue;
        tvValue.setTag(position);
        tvValue.setText(mValues.get(position));
        // Selected state must be set both ways on every bind, because a recycled holder may still
        // carry the state of another position.
        if (position == mSelectPos) {
            tvValue.setSelected(true);
        } else {
            tvValue.setSelected(false);
        }
        tvValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live adapter position instead of the bound one, since the captured
                // position goes stale after items move.
                int pos = holder.getAdapterPosition();
                if (mSelectPos != pos) {
                    // The old cell is redrawn only when one was selected; moving from 2 to 5, for
                    // example, rebinds both cells, so 2 turns off and 5 turns on.
                    if (mSelectPos != -1) {
                        notifyItemChanged(mSelectPos);
                    }
                    notifyItemChanged(pos);
                    mSelectPos = pos;
                }


                // The listener runs on every click, including a click on the cell that is already
                // selected.
                if (mListener != null) {
                    mListener.onItemClick(holder, pos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ValuesHolder extends RecyclerView.ViewHolder {
        public final TextView mTvValue;

        public ValuesHolder(View itemView) {
            super(itemView);
            mTvValue = ((TextView) itemView.findViewById(R.id.tv_value));
        }
    }

    public OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(ValuesHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
