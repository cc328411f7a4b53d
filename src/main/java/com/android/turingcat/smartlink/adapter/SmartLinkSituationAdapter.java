/*
 * Shows one section per room, headed by the room's name, with one item per mode, and records the
 * mode chosen for each room in mapSelected. Tapping an item selects or deselects that mode and
 * redraws the list. A room whose id is 0 acts as a group: selecting there sets the same mode on
 * every listed room, and deselecting there clears every room. Any choice made outside section 0
 * drops room 0's entry, so callers read each room's result through getRoomSelectedSituation.
 */
package com.android.turingcat.smartlink.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.situation.utils.SituationUtils;
import com.android.turingcatlogic.database.RoomContent;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartLinkSituationAdapter extends SectionedRecyclerViewAdapter<SmartLinkSituationAdapter.HeaderViewholder, SmartLinkSituationAdapter.ItemViewholder, SmartLinkSituationAdapter.HeaderViewholder> {
    //模式ID
    private int[] templateIds = {
        4, 1,
        2, 3,
        5
    };


    //模式主页文字提示语 切换模式
    private int[] mTriggerConditionSituationsResIDs = {
        R.string.mode_intelligent_live, R.string.mode_intelligent_sleep, R.string.mode_intelligent_watch,
        R.string.mode_intelligent_leave, R.string.mode_manual
    };

    private int[] mTriggerConditionSituationsResIDsCommon = {
        R.string.mode_intelligent_live_all, R.string.mode_intelligent_sleep_all, R.string.mode_intelligent_watch_all,
        R.string.mode_intelligent_leave_all, R.string.mode_intelligent_manual_all
    };


    /**
     * Maps room id to the chosen template id; a missing key means no mode is chosen for that room,
     * and being public it can be read or preset from outside.
     */
    public Map<Integer, Integer> mapSelected = new HashMap<>();

    private Context context;
    private List<RoomContent> roomContentList;

    public SmartLinkSituationAdapter(Context context, List<RoomContent> roomContentList) {
        this.context = context;
        this.roomContentList = roomContentList;
    }

    /**
     * Returns -1 for a room with no entry; -1 matches no template id, so no item in that room is
     * drawn as selected.
     */
    public int getRoomSelectedSituation(int roomId) {

        if (mapSelected.containsKey(roomId)) {
            return mapSelected.get(roomId);
        }
        return -1;
    }

    @Override
    protected int getSectionCount() {
        return roomContentList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Section 0 takes its labels from the "_all" array and other sections from the plain one;
        // both have five entries, so every section shows five items.
        return section == 0 ? mTriggerConditionSituationsResIDsCommon.length : mTriggerConditionSituationsResIDs.length;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderViewholder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_situation_title, parent, false);
        return new HeaderViewholder(view);
    }

    @Override
    protected ItemViewholder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_smartlink_situation_item, parent, false);
        return new ItemViewholder(view);
    }

    @Override
    protected void onBindItemViewHolder(ItemViewholder holder, final int section, final int position) {
        // Position picks both the template id and the label, e.g. position 0 gives template 4 with
        // the live label.
        final int tid = templateIds[position];
        if (section == 0) {
            holder.nameTV.setText(mTriggerConditionSituationsResIDsCommon[position]);
        } else {
            holder.nameTV.setText(mTriggerConditionSituationsResIDs[position]);
        }

        final RoomContent roomContent = roomContentList.get(section);
        final int roomId = roomContent.roomId;

        boolean selected = getRoomSelectedSituation(roomId) == tid;

        holder.iconIV.setImageResource(SituationUtils.getModeRes_selector(tid));
        holder.iconIV.setBackgroundResource(selected ? R.drawable.bg_corners_green : R.drawable.bg_corners_deepgray);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected mode deselects it; for room 0 the whole map is
                // cleared, deselecting every room at once.
                if (getRoomSelectedSituation(roomId) == tid) {
                    if (roomId == 0) {
                        mapSelected.clear();
                    } else {
                        mapSelected.remove(roomId);
                    }
                } else {
                    // For room 0 the loop writes the same template into every room in the list, so
                    // every section highlights that mode.
                    mapSelected.put(roomId, tid);
                    if (roomId == 0) {
                        for (RoomContent r : roomContentList) {
                            mapSelected.put(r.roomId, tid);
                        }
                    }
                }
                // Example: tap template 1 in a room with id 0 and every room gets 1; then tap
                // template 3 in section 2 and that room becomes 3, room 0's entry is removed, and
                // the others keep 1.
                if (section != 0) {
                    mapSelected.remove(0);
                }
                // The whole list is redrawn because a tap in room 0 can change items in every
                // section.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderViewholder holder, int section) {
        RoomContent roomContent = roomContentList.get(section);
        holder.mTitleTV.setText(roomContent.name);
    }

    @Override
    protected HeaderViewholder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {

        // hasFooterInSection always returns false, so this factory is not expected to be asked for
        // a footer.
        return null;
    }

    @Override
    protected void onBindSectionFooterViewHolder(HeaderViewholder holder, int section) {

    }

    public class HeaderViewholder extends RecyclerView.ViewHolder {
        private TextView mTitleTV;

        private HeaderViewholder(View itemView) {
            super(itemView);
            mTitleTV = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public class ItemViewholder extends RecyclerView.ViewHolder {
        private ImageView iconIV;
        private TextView nameTV;

        private ItemViewholder(View itemView) {
            super(itemView);
            iconIV = (ImageView) itemView.findViewById(R.id.imv_situation_select_icon);
            nameTV = (TextView) itemView.findViewById(R.id.tv_situation_name);
        }
    }
}
