/*
 * Shows the appliances of one room in a grid, or a blank layout with an add prompt when the room
 * has none. update reloads the room from the database and refills the adapter; it runs once when
 * the view is created and again whenever the appliance or room content changes. Tapping a device
 * opens DeviceDetailActivity, and a long press opens DeviceMenuFragment with this fragment as its
 * callback. Menu results either go on to the host activity or trigger a reload, and both add
 * controls send the room to the host as an add request.
 */
package com.android.turingcat.device.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.device.DeviceDetailActivity;
import com.android.turingcat.device.DeviceManagerMainActivity;
import com.android.turingcat.device.adapter.RoomDeviceListAdapter;
import com.android.turingcat.device.dialogFragment.DeviceMenuFragment;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 *
 * 房间内设备列表
 *
 */

public class RoomDeviceListFragment extends AbstractBaseFragment implements FragmentCallback{

    private static final String ARG_ROOM = "room";
    private FragmentCallback callback;
    private Activity context;
    private RoomDeviceListAdapter adapter;
    /**
     * Replaced by the freshly queried room on each successful update, so later add requests carry
     * current data.
     */
    public Room mRoom;
    private GridView gridDevice;
    private TextView mRoomTitle;
    private View layoutBlank;

    public static RoomDeviceListFragment newInstance(Room room) {
        RoomDeviceListFragment fragment = new RoomDeviceListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ROOM, room);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);

        try {
            callback = (FragmentCallback) act;
        } catch (ClassCastException e) {
            throw new ClassCastException(act.toString()
                    + " must implement FragmentCallback");
        }

        this.context = act;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_device_list, null);
        mRoom = (Room) getArguments().getSerializable(ARG_ROOM);
        // Without a room, neither the views nor the adapter are set up, and update must not run.
        if (mRoom != null) {
            init(view);
            update();
        }

        //  通过监听设备和房间数据的变化来刷新列表
        getActivity().getContentResolver().registerContentObserver(SensorApplianceContent.CONTENT_URI, true, observer);
        getActivity().getContentResolver().registerContentObserver(RoomContent.CONTENT_URI, true, observer);

        return view;
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and onChange
     * is delivered there; update touches views, so this relies on the fragment being constructed
     * on the UI thread.
     */
    ContentObserver observer = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Same guard as in onCreateView: without a room, init never ran and the views are
            // null.
            if (mRoom != null) {
                update();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A single call removes the observer for both URIs it was registered under.
        getActivity().getContentResolver().unregisterContentObserver(observer);
    }

    private void init(View view){
        mRoomTitle = (TextView) view.findViewById(R.id.txv_title);

        gridDevice = (GridView) view.findViewById(R.id.grid_devices);
        gridDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SensorApplianceContent appliance = adapter.getItem(position);

                Intent i = new Intent();
                i.setClass(context, DeviceDetailActivity.class);
                // The detail activity reads the appliance back from the "appliance" extra.
                i.putExtra("appliance", appliance);
                context.startActivity(i);
            }
        });

        gridDevice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SensorApplianceContent appliance = adapter.getItem(position);

                DeviceMenuFragment dialog = DeviceMenuFragment.newInstance(appliance);
                dialog.setFragmentCallback(RoomDeviceListFragment.this);
                // The child fragment manager ties the menu dialog to this fragment rather than to
                // the activity.
                dialog.show(getChildFragmentManager(), "");
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        layoutBlank = view.findViewById(R.id.layout_blank);

        // The blank-state image and the add button share one listener, so both send the same
        // request.
        layoutBlank.findViewById(R.id.no_device_tip_image).setOnClickListener(addClickListener);
        view.findViewById(R.id.bt_add).setOnClickListener(addClickListener);

        adapter = new RoomDeviceListAdapter(context);
        gridDevice.setAdapter(adapter);

    }


    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends mRoom as it is now, which update may have replaced with a newer copy.
            callback.onFragmentCallback(DeviceManagerMainActivity.CALLBACK_DEVICE_ADD, mRoom);
        }
    };

    @Override
    public void onFragmentCallback(int requestCode, Object data) {
        switch (requestCode) {
            case DeviceManagerMainActivity.CALLBACK_DELETEDIALOG:
                // Delete requests are passed on unchanged to the host activity; this fragment does
                // not handle them itself.
                callback.onFragmentCallback(requestCode, data);
                break;
            default:
                // Any other result reloads the list. update touches views, so it goes through
                // runOnUiThread, which runs it at once when already on the UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });
                break;

        }
    }

    private void update(){
        // Looks the room up again by id; if it no longer exists, the title and grid keep their
        // last content.
        Room room = DatabaseOperate.instance().roomQueryByRoomId(mRoom.roomId);
        if(room != null){
            mRoom = room;
            mRoomTitle.setText(room.name);
            adapter.updateData(room);
            // Checked after updateData, so the choice between the grid and the blank layout
            // reflects the data just loaded.
            if(adapter.getCount() == 0){
                gridDevice.setVisibility(View.GONE);
                layoutBlank.setVisibility(View.VISIBLE);
            }else{
                gridDevice.setVisibility(View.VISIBLE);
                layoutBlank.setVisibility(View.GONE);
            }
        }
    }
}
