/*
 * Shows the devices of the rooms in a sectioned grid inside a dropdown container, lets the user
 * reorder a room's devices by long-press drag, and saves that order to shared preferences.
 * initView inflates the layout, and init then sizes the grid and builds both adapters.
 * onViewCreated loads data into the adapters and registers the content observer. The observer
 * reloads the grid whenever room or appliance content changes, and it is unregistered when the
 * view or the fragment is destroyed. onViewCreated uses the adapters that init creates, so
 * initView must already have run.
 */
package com.android.turingcat.device.fragment;

import LogicLayer.Util.SPConst;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.device.adapter.DeviceGridAdapter;
import com.android.turingcat.device.adapter.DeviceGridSectionedRecyclerViewAdapter;
import com.android.turingcat.fragment.BaseDropdownFragment;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class RoomDevicesFragment extends BaseDropdownFragment {
    private DeviceGridAdapter mDeviceAdapter;
    private DeviceGridSectionedRecyclerViewAdapter mSectionedAdapter;
    private View view;
    private RecyclerView mDeviceRV;
    private GridLayoutManager mGridLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Column count: starts at 4 and is recomputed in init from the screen width, never falling
     * below 4.
     */
    private int gridNum=4;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        super.initView(inflater, container);

        view = inflater.inflate(R.layout.view_room_device_grid, null);
        addContainView(view);

        init(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDeviceAdapter.initData();
        mSectionedAdapter.updateData();
        // notifyForDescendants is true, so changes to URIs below either content URI also reach the
        // observer.
        mContext.getContentResolver().registerContentObserver(RoomContent.CONTENT_URI, true, observer);
        mContext.getContentResolver().registerContentObserver(SensorApplianceContent.CONTENT_URI, true, observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.getContentResolver().unregisterContentObserver(observer);
    }

    private void init(View view) {
        int screenWidth = ViewUtil.getScreenWidth(mContext);
        // Integer division by 320, with a floor of 4: a 1080 px screen gives 3, which is raised to
        // 4, while 1920 px gives 6.
        gridNum = screenWidth/320;
        if (gridNum<4){
            gridNum = 4;
        }

        mDeviceRV = (RecyclerView) view.findViewById(R.id.recyclerView);
        mDeviceRV.setHasFixedSize(true);

        mGridLayoutManager = new GridLayoutManager(mContext, gridNum);
        mDeviceRV.setLayoutManager(mGridLayoutManager);

        mDeviceRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                boolean enable = false;
                // With no children the dropdown is disabled, so it is enabled only when the grid
                // sits at its very top.
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // check if the list's first item is fully visible, if so, show dropdown
                    enable = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) == 0
                            && recyclerView.getChildAt(0).getTop() == 0;
                }
                setDropDownEnable(enable);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        setRecyclerAdapter();
    }

    private void setRecyclerAdapter() {

        // The adapter receives the column count that init has just computed.
        mDeviceAdapter = new DeviceGridAdapter(getFragmentManager(), mContext,gridNum);

        // The sectioned adapter wraps the device adapter and is the one the RecyclerView actually
        // shows; drag, long-click and refresh all work through it.
        mSectionedAdapter = new DeviceGridSectionedRecyclerViewAdapter(mContext, mDeviceRV, mDeviceAdapter);

        mDeviceRV.setAdapter(mSectionedAdapter);

        // Intercept Long Click, Truly ItemTouchHelper start Drag and Drop functionality
        itemTouchHelper = new ItemTouchHelper(
                new DeviceItemTouchCallback(mSectionedAdapter).setOnDragListener(
                        new DeviceItemTouchCallback.OnDragListener() {
                            @Override
                            public void onFinishDrag(RecyclerView.ViewHolder dragViewHolder) {
                                // The dragged item view's tag holds its SensorApplianceContent,
                                // and that object's roomId selects which room is reordered after
                                // the drop.
                                SensorApplianceContent device = (SensorApplianceContent) dragViewHolder.itemView.getTag();

                                //重新排序的列表
                                Room room = mDeviceAdapter.orderRoomDevices(device.roomId);
                                if (room != null) {
                                    // Builds the room's appliance ids in their new order, each
                                    // followed by a comma: ids 5, 9 and 2 become "5,9,2,".
                                    StringBuffer buffer = new StringBuffer();
                                    for (SensorApplianceContent content : room.appliances) {
                                        buffer.append(content.sensorApplianceId).append(",");
                                    }
                                    SharedPreferences sp = mContext.getSharedPreferences(SPConst.SP_ROOM_DEVICES_ORDER, Context.MODE_PRIVATE);
                                    // One preference per room, keyed by DEVICES_ORDER plus roomId;
                                    // commit writes it synchronously before returning.
                                    sp.edit().putString(SPConst.DEVICES_ORDER + room.roomId, buffer.toString()).commit();
                                }
                            }
                        }));
        itemTouchHelper.attachToRecyclerView(mDeviceRV);

        mDeviceRV.addOnItemTouchListener(new OnRecyclerItemClickListener(mDeviceRV) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // Drag starts only for view types other than 0 and never at the position equal to
                // the device count plus the room count: with 6 devices and 2 rooms, position 8 is
                // excluded.
                if (vh.getItemViewType() != 0 &&
                        vh.getLayoutPosition() != mDeviceAdapter.mDeviceList.size() + mDeviceAdapter.mRoomList.size()) {
                    itemTouchHelper.startDrag((RecyclerView.ViewHolder) vh);

                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    // A 100 ms vibration marks the start of the drag.
                    vibrator.vibrate(100);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }
        });

    }

    /**
     * Turns raw touch events into tap and long-press callbacks through a gesture detector;
     * subclasses override onItemClick and onLongClick, which do nothing by default.
     */
    class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private RecyclerView recyclerView;
        private GestureDetectorCompat mGestureDetector;

        public OnRecyclerItemClickListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
            // Returning false lets the RecyclerView and the ItemTouchHelper still receive the
            // event, so scrolling and dragging keep working while gestures are detected.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        public void onLongClick(RecyclerView.ViewHolder vh) {
        }

        public void onItemClick(RecyclerView.ViewHolder vh) {
        }

        private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // findChildViewUnder returns null for a touch between items, and such a touch
                // calls no handler.
                View child = OnRecyclerItemClickListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder vh = OnRecyclerItemClickListener.this.recyclerView.getChildViewHolder(child);
                    OnRecyclerItemClickListener.this.onItemClick(vh);
                }
                // The tap counts as consumed whether or not it landed on an item.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = OnRecyclerItemClickListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder vh = OnRecyclerItemClickListener.this.recyclerView.getChildViewHolder(child);
                    OnRecyclerItemClickListener.this.onLongClick(vh);
                }
            }
        }
    }

    /**
     * Refreshes in the same order as onViewCreated: initData on the device adapter first, then
     * updateData on the sectioned adapter.
     */
    ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            mDeviceAdapter.initData();
            mSectionedAdapter.updateData();
        }
    };
}
