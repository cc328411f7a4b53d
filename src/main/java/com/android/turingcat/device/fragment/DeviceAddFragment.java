/*
 * Lists the device dictionary as a three-column grid split into one section per device type, next
 * to a vertical list of those type names, and keeps the two in step. onCreateView reads the room
 * from the arguments, queries the dictionary, drops the excluded ids, then builds the sections and
 * both adapters. Tapping a type scrolls the grid to its section, and scrolling the grid selects
 * the type whose section is at the top. A receiver registered in onCreateView and unregistered in
 * onDestroyView counts device-added broadcasts and shows the running total.
 */
package com.android.turingcat.device.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.device.adapter.BaseRecyclerAdapter;
import com.android.turingcat.device.adapter.DeviceDictAdapter;
import com.android.turingcat.device.adapter.DeviceDictSectionedRecyclerViewAdapter;
import com.android.turingcat.device.adapter.DeviceDictTypeAdapter;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.DeviceDictContent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 添加设备
 *
 */

public class DeviceAddFragment extends AbstractBaseFragment implements FragmentCallback {

    private static final String ARG_ROOM = "room";

    /**
     * The host activity, kept from onAttach; the broadcast receiver is registered and unregistered
     * on it.
     */
    private Activity context;

    public static int CALLBACK_ADD_SUCCESS = 1;

    private FragmentCallback callback;
    private Room mRoom;
    private RecyclerView mDeviceRV;
    private RecyclerView mDeviceTypeRV;
    private List<DeviceDictContent> mDeviceDictList;
    private List<String> mDeviceTypeList;
    private DeviceDictSectionedRecyclerViewAdapter mSectionedAdapter;
    private DeviceDictAdapter mDeviceAdapter;
    private DeviceDictTypeAdapter mDeviceTypeAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    GridLayoutManager mGridLayoutManager;
    /**
     * Set by a type click so that the next onScrolled call, caused by the scroll that click
     * starts, does not overwrite the chosen selection.
     */
    private boolean isClickType = false;
    private BroadcastReceiver broadcastReceiver;
    private TextView textCountAdded;
    /**
     * Starts at zero for each fragment instance and only ever grows, by one per received
     * broadcast.
     */
    private int countAdded;

    /**
     * Puts the room into the arguments under ARG_ROOM; onCreateView reads it back and passes it to
     * DeviceDictAdapter.
     */
    public static DeviceAddFragment newInstance(Room room) {
        DeviceAddFragment fragment = new DeviceAddFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ROOM, room);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);

        // The cast fails at once if the host does not implement FragmentCallback, and the
        // exception is rethrown with a clearer message.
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
        View view = inflater.inflate(R.layout.fragment_device_add, null);
        mRoom = (Room) getArguments().getSerializable(ARG_ROOM);
        init(view);
        initBroadcastReceiver();
        return view;
    }

    private void init(View view){
        mDeviceRV = (RecyclerView)view.findViewById(R.id.device);
        mDeviceRV.setHasFixedSize(true);
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mDeviceRV.setLayoutManager(mGridLayoutManager);
        // Exclusion has to happen before setRecyclerAdapter below, or the removed entries would
        // still form sections and type names.
        mDeviceDictList = DatabaseOperate.instance().deviceDictDetailQuery(-1,-1);
        removeDeviceDict();
        mDeviceRV.addOnScrollListener(deviceScrollListener);
        mDeviceTypeRV = (RecyclerView)view.findViewById(R.id.device_type);
        mDeviceTypeRV.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDeviceTypeRV.setLayoutManager(mLinearLayoutManager);
        mDeviceTypeList = new ArrayList<>();
        mDeviceTypeAdapter = new DeviceDictTypeAdapter(getActivity(), mDeviceTypeList);
        mDeviceTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                isClickType = true;
                // The type list index doubles as the section index, because both lists are built
                // in the same pass in setRecyclerAdapter.
                mDeviceTypeAdapter.setSelectPosition(position);
                mSectionedAdapter.setSelectPosition(position);
                // Converts the section index into the section header's position in the grid, which
                // counts header rows as well as items.
                mGridLayoutManager.scrollToPositionWithOffset(mSectionedAdapter.getSectionedPositionByIndex(position), 0);
            }
        });
        mDeviceTypeRV.setAdapter(mDeviceTypeAdapter);
        setRecyclerAdapter(mDeviceDictList);
        textCountAdded = (TextView) view.findViewById(R.id.text_count_added);
    }

    /**
     * Starts a new section at every index whose type differs from the item before it, so it
     * assumes the list is grouped by type. For types [A, A, B, B, B, C] the sections start at 0, 2
     * and 5 and the type list becomes [A, B, C]. If a type appears in two separate runs, it gets
     * two sections and two list entries. An empty list gives no sections and hides the type list.
     */
    private void setRecyclerAdapter(List<DeviceDictContent> deviceDictList){
        mDeviceTypeList.clear();
        mDeviceAdapter = new DeviceDictAdapter(getActivity(), deviceDictList, mRoom);
        List<DeviceDictSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
        if(deviceDictList.size() > 0){
            mDeviceTypeList.add(deviceDictList.get(0).getDeviceTypeName());
            sections.add(new DeviceDictSectionedRecyclerViewAdapter.Section(0, deviceDictList.get(0).getDeviceTypeName()));
        }
        for(int i = 1; i < deviceDictList.size(); i ++){
            if(deviceDictList.get(i).type != deviceDictList.get(i - 1).type){
                sections.add(new DeviceDictSectionedRecyclerViewAdapter.Section(i, deviceDictList.get(i).getDeviceTypeName()));
                mDeviceTypeList.add(deviceDictList.get(i).getDeviceTypeName());
            }
        }
        // The array is sized exactly, so toArray fills it instead of allocating a new one.
        DeviceDictSectionedRecyclerViewAdapter.Section[] dummy = new DeviceDictSectionedRecyclerViewAdapter.Section[sections.size()];
        mSectionedAdapter = new DeviceDictSectionedRecyclerViewAdapter(getActivity(), mDeviceRV, mDeviceAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        mDeviceRV.setAdapter(mSectionedAdapter);
        if(mDeviceTypeList.size() > 0){
            mDeviceTypeRV.setVisibility(View.VISIBLE);
            mDeviceTypeAdapter.notifyDataSetChanged();
        }else {
            mDeviceTypeRV.setVisibility(View.INVISIBLE);
        }
    }


    RecyclerView.OnScrollListener deviceScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Skips the sync only on the single callback after a click; the flag is cleared below
            // either way.
            if(!isClickType) {
                int position = mGridLayoutManager.findFirstVisibleItemPosition();
                int section = mSectionedAdapter.getSectionedBySectioPosition(position);
                // At the bottom, the last sections may never reach the top, so the section after
                // the first visible one is selected, if there is one.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {//已经滚动到底部。
                    // Clamped to the last type: with 4 types and section 3 first visible, next =
                    // min(4, 3) = 3.
                    int next = Math.min(section + 1, mDeviceTypeList.size() - 1);
                    mDeviceTypeAdapter.setSelectPosition(next);
                    mSectionedAdapter.setSelectPosition(next);
                    mLinearLayoutManager.scrollToPositionWithOffset(next, 0);
                }else if(section != mDeviceTypeAdapter.getSelectPosition()){
                    mDeviceTypeAdapter.setSelectPosition(section);
                    mSectionedAdapter.setSelectPosition(section);
                    mLinearLayoutManager.scrollToPositionWithOffset(section, 0);
                }
            }
            isClickType = false;
        }
    };

    /**
     * Dictionary ids matched against deviceDictId; any entry with one of these ids is removed
     * before display.
     */
    private int []deviceRemoved = {1522, 163, 164, 165, 166, 1521 ,261 ,1600, 1082, 263};
    /**
     * 从设备字典中移除不允许添加的设备。
     */
    private void removeDeviceDict(){
        if (mDeviceDictList != null){
            // Matches are gathered first and removed after the loop, because removing from the
            // list while iterating it with for-each throws ConcurrentModificationException.
            ArrayList<DeviceDictContent> listRemove = new ArrayList<>();
            for (DeviceDictContent item : mDeviceDictList){
                for (int typeRemove : deviceRemoved){
                    if (item.deviceDictId == typeRemove){
                        listRemove.add(item);
                        // One id match is enough, so the remaining ids are not checked.
                        break;
                    }
                }
            }
            mDeviceDictList.removeAll(listRemove);
        }
    }

    @Override
    public void onFragmentCallback(int requestCode, Object data) {
        switch (requestCode) {
            case 1:
                break;
        }

    }

    private void initBroadcastReceiver(){
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.turingcat.device.added".equals(action)) {
                    // 有新的设备被添加，更新已添加数量
                    countAdded++;
                    // Builds HTML so that only the number is shown in colour; Html.fromHtml turns
                    // the font tag into a styled span.
                    String showAdded = getString(R.string.count_added) + " " + "<font color=\"#4cb549\">" + countAdded + "</font>";
                    textCountAdded.setText(Html.fromHtml(showAdded));
                    textCountAdded.setVisibility(View.VISIBLE);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.turingcat.device.added");
        // Registered on the activity, so unregisterReceiver below must use the same context.
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterReceiver(){
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each view creation registers once and
        // each view destruction unregisters once.
        unregisterReceiver();
    }
}
