/*
 * Drives a two-level list of situations grouped by room: each entry of situations is a map whose
 * "situation" value is a list of SituationConst rows and whose "room" value is the RoomContent
 * named in that section's header. A long press switches the whole list into an edit state that
 * shows per-row add or remove buttons, and a plain tap leaves it again; both report through
 * OnEditStateChangeListener and redraw every row. Section 0 holds the shortcut list, which
 * getShortcutList exposes and onMove reorders during a drag.
 */
package com.android.turingcat.situation.adapter;

import Communication.log.Logger;

import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.drag.MyItemTouchCallback;
import com.android.turingcat.situation.bean.SituationConst;
import com.android.turingcatlogic.database.RoomContent;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 用途:   设置常用情景适配器
 * </pre>
 */

public class SituationManagerAdapter extends
        SectionedRecyclerViewAdapter<SituationManagerAdapter.HeaderViewholder, SituationManagerAdapter.ItemViewholder, SituationManagerAdapter.HeaderViewholder>
        implements MyItemTouchCallback.ItemTouchAdapter {
    public static final String TAG = "SituationManagerAdapter";
    /**
     * Map key for the List<SituationConst> of one section; getItemCountForSection,
     * onBindItemViewHolder, getShortcutList and onMove all cast its value to a list.
     */
    private static final String KEY_SITUATION = "situation";
    /**
     * Map key for the RoomContent whose name labels the section header.
     */
    private static final String KEY_ROOM = "room";

    /**
     * Shared by every row: read on bind to choose whether the edit button shows, and flipped by
     * the row click and long-click handlers, which then call notifyDataSetChanged so all rows
     * rebind with the new state.
     */
    private boolean isEditing = false;

    private Context context;
    private int ctrId;

    private List<Map<String, Object>> situations = new ArrayList<>();

    private OnItemClickListener itemClickListener;
    private OnEditStateChangeListener editStateChangeListener;
    private OnItemLongClickListeners mOnItemLongClickListeners;
    private OnItemEditClickListener mOnItemEditClickListener;

    public SituationManagerAdapter(Context context) {
        this.context = context;
        ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
    }

    /**
     * Replaces the contents of the adapter's own list rather than keeping the caller's list, so
     * later changes to the caller's outer list are not seen, while the maps themselves are shared.
     * Nothing is redrawn here, so the caller has to notify the adapter.
     */
    public void setData(List<Map<String, Object>> situations) {
        this.situations.clear();
        this.situations.addAll(situations);
    }

    /**
     * Returns section 0's list itself, so the order changed by onMove shows through; at least one
     * section must have been set.
     */
    public List<SituationConst> getShortcutList() {
        return (List<SituationConst>) situations.get(0).get(KEY_SITUATION);
    }

    /**
     * Only stores the flag; rows pick up the new state on their next bind.
     */
    public void setEdit(boolean isEdit) {
        this.isEditing = isEdit;
    }

    public boolean isEditing() {
        return isEditing;
    }

    @Override
    protected int getSectionCount() {
        return situations.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // The row count of a section is the size of its "situation" list; with hasFooterInSection
        // false, no footer row is added.
        return ((List) situations.get(section).get(KEY_SITUATION)).size();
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
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_situation_item, parent, false);
        return new ItemViewholder(view);
    }

    @Override
    protected void onBindItemViewHolder(final ItemViewholder holder, int section, int position) {
        final SituationConst cons = ((List<SituationConst>) ((List) situations.get(section).get(KEY_SITUATION))).get(position);
        holder.nameTV.setText(cons.name);
        holder.iconIV.setImageResource(cons.resId);
        if (!TextUtils.isEmpty(cons.roomName)) {
            holder.roomNameTv.setVisibility(View.VISIBLE);
            holder.roomNameTv.setText(cons.roomName);
        } else {
            // INVISIBLE rather than GONE keeps the row's space the same whether or not it has a
            // room name.
            holder.roomNameTv.setVisibility(View.INVISIBLE);
        }

        // Writes the row's in-section position back onto the bean each time it is bound.
        cons.index = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while editing only leaves edit mode; the item click is not fired for that
                // tap.
                if (isEditing) {
                    //如果是正在编辑状态，那么单击布局时，取消编辑状态
                    isEditing = false;
                    if (editStateChangeListener != null) {
                        editStateChangeListener.onEditStateChange(isEditing);
                    }
                    notifyDataSetChanged();
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(cons);
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // While editing, the long press goes to mOnItemLongClickListeners together with
                // the holder; otherwise it enters edit mode. Returning true consumes the event, so
                // no click follows the long press.
                if (isEditing) {
                    mOnItemLongClickListeners.onItemLongClick(cons, holder);
                } else {
                    isEditing = true;
                    editStateChangeListener.onEditStateChange(isEditing);
                    notifyDataSetChanged();
                }
                return true;
            }
        });
        // Recycled holders keep their previous edit button, so the non-editing branch has to hide
        // it.
        if (isEditing) {
            initItemEditView(cons, holder.removeIV);
        } else {
            holder.removeIV.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderViewholder holder, int section) {
        // Header text comes from the section's "room" map entry.
        RoomContent roomContent = (RoomContent) situations.get(section).get(KEY_ROOM);
        holder.mTitleTV.setText(roomContent.name);
    }

    @Override
    protected HeaderViewholder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // hasFooterInSection returns false for every section, so no footer holder is used.
        return null;
    }

    @Override
    protected void onBindSectionFooterViewHolder(HeaderViewholder holder, int section) {

    }

    /**
     * Called when an item has been dragged far enough to trigger a move. This is
     * called every time an item is shifted, and <strong>not</strong> at the end of a "drop" event.
     * <p>
     * <i>Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after
     * adjusting the underlying data to reflect this move.</i>
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   Then resolved position of the moved item.
     * @see RecyclerView.ViewHolder#getAdapterPosition()
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        Logger.d("dev", "fromPosition:" + fromPosition + "___toPosition:" + toPosition);

        // Reorders only section 0. The swaps treat adapter position p as list index p-1, one row
        // after the section-0 header. toPosition must be above 2, so list indices 0 and 1 stay in
        // place, and at most the section's item count, so the target stays inside section 0.
        // Example: moving from 5 to 3 swaps indices 4 and 3, then 3 and 2, carrying index 4 to
        // index 2; moving from 3 to 5 swaps 2 and 3, then 3 and 4.
        if (toPosition > 2 && toPosition <= getItemCountForSection(0)) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(((List<SituationConst>) situations.get(0).get(KEY_SITUATION)), i - 1, i);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(((List<SituationConst>) situations.get(0).get(KEY_SITUATION)), i - 1, i - 2);
                }
            }

            // Reported only when the list was changed, so a rejected target leaves both the data
            // and the view as they were.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Called when an item has been dismissed by a swipe.
     * <p>
     * <i>Implementations should call {@link RecyclerView.Adapter#notifyItemRemoved(int)} after
     * adjusting the underlying data to reflect this removal.</i>
     *
     * @param position The position of the item dismissed.
     * @see RecyclerView.ViewHolder#getAdapterPosition()
     */
    @Override
    public void onSwiped(int position) {

    }

    /**
     * Holds the section title text view.
     */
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
        private ImageView removeIV;
        private TextView roomNameTv;

        private ItemViewholder(View itemView) {
            super(itemView);
            iconIV = (ImageView) itemView.findViewById(R.id.imv_situation_select_icon);
            nameTV = (TextView) itemView.findViewById(R.id.tv_situation_name);
            removeIV = (ImageView) itemView.findViewById(R.id.iv_remove);
            roomNameTv = (TextView) itemView.findViewById(R.id.tv_room_name);
        }
    }

    /**
     * 初始化每个情景条的编辑按钮
     */
    private void initItemEditView(final SituationConst cons, ImageView editView) {
        // Type 2 rows get a delete button that calls onItemRemove; type 4 rows get an add button
        // calling onItemAdd, or an added mark with no click handler once hasAddedShortcut is set;
        // every other type hides the button. Clearing the listener matters because the same view
        // is reused for other rows.
        switch (cons.type) {
            case 2:
                editView.setVisibility(View.VISIBLE);
                editView.setImageResource(R.drawable.ic_situation_item_delet);
                editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemEditClickListener != null) {
                            mOnItemEditClickListener.onItemRemove(cons);
                        }
                    }
                });
                break;
            case 4:
                editView.setVisibility(View.VISIBLE);
                if (cons.hasAddedShortcut) {
                    editView.setImageResource(R.drawable.ic_situation_item_added);
                    editView.setOnClickListener(null);
                } else {
                    editView.setImageResource(R.drawable.ic_situation_item_add);
                    editView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemEditClickListener != null) {
                                mOnItemEditClickListener.onItemAdd(cons);
                            }
                        }
                    });
                }
                break;
            default:
                editView.setVisibility(View.INVISIBLE);
                editView.setOnClickListener(null);
                break;
        }
    }

    /**
     * Public access to the protected per-section count.
     */
    public int getItemCount(int section) {
        return getItemCountForSection(section);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setEditStateChangeListener(OnEditStateChangeListener editStateChangeListener) {
        this.editStateChangeListener = editStateChangeListener;
    }

    public void setOnItemLongClickListeners(OnItemLongClickListeners onItemLongClickListeners) {
        this.mOnItemLongClickListeners = onItemLongClickListeners;
    }

    public void setOnItemEditClickListener(OnItemEditClickListener onItemEditClickListener) {
        mOnItemEditClickListener = onItemEditClickListener;
    }

    /**
     * item单击回调
     *
     */
    public interface OnItemClickListener {
        public void onItemClick(SituationConst cons);
    }

    /**
     * 编辑状态改变回调
     *
     */
    public interface OnEditStateChangeListener {
        public void onEditStateChange(boolean isEdit);
    }

    /**
     * Receives the long press only while editing, together with the pressed holder.
     */
    public interface OnItemLongClickListeners {
        void onItemLongClick(SituationConst cons, RecyclerView.ViewHolder itemHolder);
    }

    /**
     * Called from the edit button set up in initItemEditView: onItemAdd for type 4 rows not yet
     * added, onItemRemove for type 2 rows.
     */
    public interface OnItemEditClickListener {
        void onItemAdd(SituationConst cons);

        void onItemRemove(SituationConst cons);
    }
}
