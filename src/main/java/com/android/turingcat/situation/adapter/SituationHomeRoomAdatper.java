/*
 * Feeds a RecyclerView of room tiles from its own list of SituationConst items. Each tile shows
 * the room name plus the text and icon of its situation mode, both looked up by tId. setData
 * copies items into the adapter's list, so later changes to the caller's list do not reach it.
 */
package com.android.turingcat.situation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.BaseRecyclerAdapter;
import com.android.turingcat.situation.bean.SituationConst;
import com.android.turingcat.situation.utils.SituationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景页中的房间格子:房间名、当前情景名和图标
 */
public class SituationHomeRoomAdatper extends BaseRecyclerAdapter<SituationHomeRoomAdatper.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before setData is first called.
     */
    private List<SituationConst> data = new ArrayList<>();

    public SituationHomeRoomAdatper(Context context) {
        this.context = context;
    }

    /**
     * Copies the given items; the caller notifies the view.
     */
    public void setData(List<SituationConst> data) {
        this.data.clear();
        // A null argument makes addAll throw after clear has already emptied the list.
        this.data.addAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_situation_room, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base adapter's binding runs before this holder's fields are filled.
        super.onBindViewHolder(holder, position);
        SituationConst item = data.get(position);
        holder.tv_room_name.setText(item.roomName);
        // The label and the icon both come from tId, so items with the same tId look alike apart
        // from the room name.
        holder.tv_name.setText(SituationUtils.getModeTextRes(item.tId));
        holder.iv_icon.setImageResource(SituationUtils.getModeRes_selector(item.tId));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_room_name;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_room_name = (TextView) itemView.findViewById(R.id.tv_room_name);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
