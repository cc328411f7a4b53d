/*
 * Binds a flat list of SituationConst shortcuts into cells that split the parent RecyclerView's
 * width equally, at most four to a width. Shortcuts of type 1 with tId 3 also show a defence icon
 * whose selected state follows setDefence, and only those cells get the long-click listener from
 * setDefencClickListener.
 */
package com.android.turingcat.situation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.BaseRecyclerAdapter;
import com.android.turingcat.situation.bean.SituationConst;

import java.util.ArrayList;
import java.util.List;

public class SituationShortCutAdapter extends BaseRecyclerAdapter<SituationShortCutAdapter.ViewHolder> {

    private Context context;
    private List<SituationConst> data;

    /**
     * Width of the RecyclerView, recorded each time a holder is created and used to size cells on
     * bind.
     */
    private int parentWidth;
    private boolean isDefence = false;
    private View.OnLongClickListener mDefencClickListener;

    public SituationShortCutAdapter(Context context)
    {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list without notifying the adapter.
     */
    public void setData(List<SituationConst> data)
    {
        this.data.clear();
        this.data.addAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_situation_shortcut, parent,
                false);
        parentWidth = parent.getWidth();
        return new ViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        //设置宽度
        if (data.size() > 4) {
            // A quarter of the width once there are more than four items, else an equal share: a
            // 1080-pixel parent gives 360 each for three items and 270 each for six. Binding only
            // happens when data is non-empty, so the division never has a zero divisor.
            holder.itemView.getLayoutParams().width = parentWidth / 4;
        } else {
            holder.itemView.getLayoutParams().width = parentWidth / data.size();
        }
        // requestLayout makes the changed width take effect on a recycled view.
        holder.itemView.requestLayout();

        SituationConst item = data.get(position);
        holder.tv_name.setText(item.name);
        holder.iv_icon.setImageResource(item.resId);
        if (TextUtils.isEmpty(item.roomName)) {
            holder.tv_sub_name.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_sub_name.setVisibility(View.VISIBLE);
            holder.tv_sub_name.setText(item.roomName);
        }
        // Holders are recycled, so both branches set the long-click listener and the defence icon
        // visibility.
        if (item.type == 1 && item.tId == 3) {
            //安防布防的情景
            holder.iv_defence.setVisibility(View.VISIBLE);
            holder.iv_defence.setSelected(isDefence);
            //只有安防布防的情景响应长按
            holder.itemView.setOnLongClickListener(mDefencClickListener);
        } else {
            holder.itemView.setOnLongClickListener(null);
            holder.iv_defence.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_sub_name;
        private ImageView iv_icon;
        private ImageView iv_defence;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_sub_name = (TextView) itemView.findViewById(R.id.tv_sub_name);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            iv_defence = (ImageView) itemView.findViewById(R.id.iv_defence);
        }
    }

    public void setDefencClickListener(View.OnLongClickListener defencLongClickListener) {
        this.mDefencClickListener = defencLongClickListener;
    }

    /**
     * Only stores the state; the defence icon updates on the next bind.
     */
    public void setDefence(boolean isDefence) {
        this.isDefence = isDefence;
    }
}
