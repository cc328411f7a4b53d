/*
 * Wraps a DeviceGridAdapter so that its flat device list is shown in a grid, with one full-width
 * header row placed before each room's devices. initSetions rebuilds the headers from the wrapped
 * adapter's mRoomList and the closeRooms set. setSections turns each room's start index in the
 * device list into a row position in the combined list, and sectionedPositionToPosition maps a row
 * back to a device index. Tapping a header calls switchRoom, which takes that room's devices out
 * of mDeviceList or puts them back, rebuilds the headers, and then notifies the view. Drag and
 * swipe callbacks edit mDeviceList directly, and a drag may only move a device within its own
 * room. The device list and the headers must be rebuilt before any notify call, because every
 * position lookup reads mSections.
 */
package com.android.turingcat.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.device.fragment.DeviceItemTouchCallback;
import com.android.turingcat.util.SpannableUtils;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 渲染区域。包装DeviceGridAdapter
 */
public class DeviceGridSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DeviceItemTouchCallback.ItemTouchAdapter {

    /**
     * View type for header rows; getItemViewType shifts the wrapped adapter's types up by one, so
     * they never equal this value.
     */
    public static final int SECTION_TITLE = 0;

    private final Context mContext;
    private DeviceGridAdapter mDeviceAdapter;

    /**
     * False when the wrapped adapter reports no items, which makes getItemCount return 0 and hides
     * the headers too.
     */
    private boolean mValid = true;

    /**
     * Rooms whose devices are hidden; their headers stay, but their appliances are left out of
     * mDeviceList and add nothing to the offsets built in initSetions.
     */
    public Set<Room> closeRooms;

    /**
     * Written by onMove when the drop target lies outside the dragged device's room, and read back
     * through isOutside.
     */
    private boolean outside;

    private LayoutInflater mLayoutInflater;

    private RecyclerView mRecyclerView;

    /**
     * Keyed by each header's row position in the combined list; because SparseArray keeps its keys
     * sorted, valueAt walks the headers from top to bottom, which sectionedPositionToPosition
     * relies on.
     */
    private SparseArray<Section> mSections = new SparseArray<>();

    /**
     * 点击区域标题时展开或收起房间
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchRoom(v);
        }
    };

    public DeviceGridSectionedRecyclerViewAdapter(Context context, RecyclerView recyclerView, DeviceGridAdapter baseAdapter) {
        mDeviceAdapter = baseAdapter;
        mContext = context;
        mRecyclerView = recyclerView;
        mLayoutInflater = LayoutInflater.from(mContext);
        closeRooms = new HashSet<>();
        initSetions();
        //监听数据变化
        mDeviceAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mValid = mDeviceAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mDeviceAdapter.getItemCount() > 0;
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mValid = mDeviceAdapter.getItemCount() > 0;
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mValid = mDeviceAdapter.getItemCount() > 0;
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });

        // Header rows take every span of the grid and device cells take one; the cast requires the
        // RecyclerView to have a GridLayoutManager set before this constructor runs.
        final GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (isSectionHeaderPosition(position)) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Total number of rows in the combined list: all shown devices plus one header per room.
        int realsize = mDeviceAdapter.mDeviceList.size() + mSections.size();
        outside = false;
        boolean itemMove = false;
        if (fromPosition < toPosition) {
            //从上到下拖动
            int posSub = fromPosition;
            while (posSub < realsize) {
                if (isSectionHeaderPosition(posSub)) {//遇到分割线停止
                    break;
                }
                posSub++;
            }
            if (toPosition < posSub) {
                //拖动范围有效
                for (int i = fromPosition; i < toPosition; i++) {
                    int one = sectionedPositionToPosition(i);
                    Collections.swap(mDeviceAdapter.mDeviceList, one, one + 1);
                }
                itemMove = true;
            } else {
                //拖动到此位置无效
                outside = true;
            }
        } else {
            //从下到上拖动
            int posSub = fromPosition;
            while (posSub > 0) {
                if (isSectionHeaderPosition(posSub)) {//遇到分割线停止
                    break;
                }
                posSub--;
            }
            if (toPosition > posSub) {
                //拖动范围有效
                for (int i = fromPosition; i > toPosition; i--) {
                    int one = sectionedPositionToPosition(i);
                    Collections.swap(mDeviceAdapter.mDeviceList, one, one - 1);
                }
                itemMove = true;
            } else {
                //拖动到此位置无效
                outside = true;
            }
        }
        // Notifies only when the list was actually reordered; a rejected drop leaves both the list
        // and the view unchanged.
        if (itemMove) {
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public boolean isOutside() {
        return outside;
    }

    @Override
    public void onSwiped(int position) {
        // Removes the device from the flat list and from its room's appliances, matched by
        // showRoomId, so updateData or reopening the room will not bring it back; the headers are
        // rebuilt before the notify call so that later rows still resolve.
        int index = sectionedPositionToPosition(position);
        SensorApplianceContent item = mDeviceAdapter.mDeviceList.remove(index);
        for (Room room : mDeviceAdapter.mRoomList) {
            if (room.roomId == item.showRoomId) {
                room.appliances.remove(item);
                break;
            }
        }
        initSetions();
        notifyItemRemoved(position);
    }

    //自定义的渲染
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == SECTION_TITLE) {
            View sectionView = mLayoutInflater.inflate(R.layout.item_device_grid_title, parent, false);
            sectionView.setOnClickListener(itemClickListener);
            viewHolder = new SectionViewHolder(sectionView);
        } else {
            // Subtracting one undoes the shift added in getItemViewType.
            viewHolder = mDeviceAdapter.onCreateViewHolder(parent, viewType - 1);
        }
        return viewHolder;
    }

    /**
     *  点击区域标题时展开或收起房间
     */
    public void switchRoom(View v) {
        Room room = (Room) v.getTag();
        if (room != null) {
            // index is where the room's devices start in mDeviceList, roomIndex counts the headers
            // above it, and add is the row just below its header. With room A open with 3 devices
            // followed by room B, B gives index 3 and roomIndex 1, so its header is at row 4 and
            // add is 5.
            int index = getDeviceStartIndex(room.roomId);
            int roomIndex = getRoomIndex(room.roomId);
            //增加的为Section布局  +1
            int add = index + roomIndex + 1;
            if (closeRooms.contains(room)) {
                //打开房间，刷新数据
                closeRooms.remove(room);
                // Reinserts the room's appliances at its start index, which keeps mDeviceList in
                // room order.
                mDeviceAdapter.mDeviceList.addAll(index, room.appliances);
                //刷新数据
                initSetions();
                notifyItemRangeInserted(add, room.appliances.size());
                // When the last room opens, its new rows may fall below the screen, so the list
                // scrolls toward the end of them.
                if (roomIndex == mDeviceAdapter.mRoomList.size() - 1) {
                    mRecyclerView.smoothScrollToPosition(add + room.appliances.size());
                }
            } else {
                //关闭房间，刷新数据
                closeRooms.add(room);
                // Closing removes every device whose showRoomId matches this room.
                Iterator<SensorApplianceContent> it = mDeviceAdapter.mDeviceList.iterator();
                while (it.hasNext()) {
                    SensorApplianceContent item = it.next();
                    if (item.showRoomId == room.roomId) {
                        it.remove();
                    }
                }
                //刷新数据
                initSetions();
                notifyItemRangeRemoved(add, room.appliances.size());
            }
            //刷新箭头
            notifyItemChanged(index + roomIndex);
        }
    }

    /**
     * Sums the appliances of the open rooms listed before the given room; if no room matches, this
     * is the total of all open rooms.
     */
    public int getDeviceStartIndex(int roomId) {
        //关闭的房间不计算
        int count = 0;
        for (Room room : mDeviceAdapter.mRoomList) {
            if (room.roomId == roomId) {
                break;
            }
            if (!closeRooms.contains(room)) {
                count += room.appliances.size();
            }
        }
        return count;
    }

    /**
     * 更新数据
     */
    public void updateData() {
        // Rebuilds the flat list from the open rooms in mRoomList order, then refreshes
        // everything.
        mDeviceAdapter.mDeviceList.clear();
        for (Room room : mDeviceAdapter.mRoomList) {
            if (closeRooms.contains(room)) {
                continue;
            }
            mDeviceAdapter.mDeviceList.addAll(room.appliances);
        }
        //刷新mSections
        initSetions();
        //刷新全部
        notifyDataSetChanged();
    }

    /**
     * 初始化区域
     */
    private void initSetions() {
        // Makes one section per room, closed rooms included, so each room keeps a header. A closed
        // room adds nothing to realLength, so headers stack: with A open with 3 devices, B closed,
        // and C open, firstPosition is 0, 3 and 3, giving header rows 0, 4 and 5.
        Section[] sections = new Section[mDeviceAdapter.mRoomList.size()];
        int realLength = 0;
        for (int j = 0; j < mDeviceAdapter.mRoomList.size(); j++) {
            Room room = mDeviceAdapter.mRoomList.get(j);
            sections[j] = new Section(realLength, room);
            if (!closeRooms.contains(room)) {
                realLength += room.appliances.size();
            }
        }
        setSections(sections);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeaderPosition(position)) {
            //是分组
            Room room = mSections.get(position).room;
            SectionViewHolder viewHolder = (SectionViewHolder) sectionViewHolder;
            viewHolder.title.setText(room.name);
            //统计state为0的设备数
            int onLineNum = 0;
            for (int i = 0; i < room.appliances.size(); i++) {
                SensorApplianceContent appliance = room.appliances.get(i);
                if (appliance.state == 0) {
                    onLineNum++;
                }
            }
            // Shows count/total with the count in red: with 2 of 5, "2/5" is shown and only its
            // first character, the length of "2", is colored.
            String all = onLineNum + "/" + room.appliances.size();
            StringBuilder builder = new StringBuilder();
            String header = builder.append("").append(onLineNum).toString();
            CharSequence span = SpannableUtils.ChangePartColor(all,0,header.length(), Color.RED);
            viewHolder.num.setText(span);
            // The tag lets switchRoom find the room when this header is clicked.
            viewHolder.view.setTag(room);
            //设置箭头
            if (closeRooms.contains(room)) {
                viewHolder.arrow.setRotation(180);
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.arrow.setRotation(0);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            //非分组
            mDeviceAdapter.onBindViewHolder((DeviceGridAdapter.ItemViewHolder) sectionViewHolder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (isSectionHeaderPosition(position)) ? SECTION_TITLE
                : mDeviceAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }


    /**
     * Sorts by firstPosition, then gives each header the position firstPosition plus the number of
     * headers before it. Arrays.sort on objects is stable, so rooms that share a start index keep
     * their room order.
     */
    public void setSections(Section[] sections) {
        mSections.clear();

        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.firstPosition == o1.firstPosition)
                        ? 0
                        : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }
    }


    /**
     * firstPosition is an index in the device list; sectionedPosition is the header's row in the
     * combined list.
     */
    public static class Section {
        int firstPosition;
        int sectionedPosition;
        Room room;

        public Section(int firstPosition, Room room) {
            this.firstPosition = firstPosition;
            this.room = room;
        }

        public Room getRoom() {
            return room;
        }
    }

    /**
     * Returns the room's index in mRoomList, which equals the number of headers above it; if no
     * room matches, it returns the list size.
     */
    public int getRoomIndex(int roomId){
        int count = 0;
        for (Room room: mDeviceAdapter.mRoomList){
            if (room.roomId == roomId){
                break;
            }
            count++;
        }
        return count;
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView title;
        public TextView num;
        //箭头按钮 点击时 数据改变
        public ImageView arrow;
        public View divider;

        public SectionViewHolder(View view) {
            super(view);
            this.view = view;
            title = (TextView) view.findViewById(R.id.section_text);
            num = (TextView) view.findViewById(R.id.text_num);
            arrow = (ImageView) view.findViewById(R.id.img_arrow);
            divider = view.findViewById(R.id.item_divider);

        }
    }


    /**
     * Header rows give NO_POSITION; any other row drops one for each header at or above it. With
     * headers at 0 and 4, row 2 gives 1 and row 5 gives 3.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }


    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header order, so the second header gets
        // MAX_VALUE - 1, which keeps them apart from device ids.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mDeviceAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        return (mValid ? mDeviceAdapter.getItemCount() + mSections.size() : 0);
    }

}
