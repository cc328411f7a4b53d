/*
 * Shows the rooms as a four-column grid and reports the tapped room to the host activity. Room
 * data is loaded by a fresh RoomDatasTask on every resume and released on pause, so returning to
 * the screen reloads it. The empty view, the bottom button and the right label are all hidden,
 * leaving only the left title and the grid.
 */
package com.android.turingcat.engineering.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.engineering.adaper.EngineeringRoomAdapter;
import com.android.turingcat.engineering.data.async.RoomDatasTask;
import com.android.turingcat.engineering.data.model.RoomData;

import java.util.List;

public class EngineeringAddDeviceQrCodeFragment extends EngineeringNormalFragment implements RoomDatasTask.CallBack {

    private EngineeringRoomAdapter mAdapter;
    private RoomDatasTask mRoomDatasTask;
    /**
     * Host activity, set in onAttach; every item tap is passed to it.
     */
    private CallBack mCallback;

    public interface CallBack {
        void onRoomSelected(RoomData roomData);
    }

    public static EngineeringAddDeviceQrCodeFragment instance() {
        return new EngineeringAddDeviceQrCodeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement CallBack fails at once with a
        // RuntimeException, so the tap handler can use mCallback without a null check.
        if (!(activity instanceof CallBack)) {
            throw new RuntimeException("activity must imp EngineeringAddDeviceQrCodeFragment.CallBack");
        }
        mCallback = (CallBack) activity;
    }

    @Override
    protected void initEmptyView(View emptyView) {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initBottomViewOnViewCreate(TextView bottomV) {
        bottomV.setVisibility(View.GONE);
    }

    @Override
    protected void initRightViewOnViewCreate(TextView tvRight) {
        tvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initLeftViewOnViewCreate(TextView tvLeft) {
        tvLeft.setText(R.string.engineering_select_room);
    }

    @Override
    protected void fillRecyclerViewOnViewCreate(Context context, RecyclerView rvContent) {
        rvContent.setLayoutManager(new GridLayoutManager(context, 4));
        rvContent.setHasFixedSize(true);
        // Starts with no data; useRoomDatas fills it when the task reports back.
        mAdapter = new EngineeringRoomAdapter(context, null);
        mAdapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data, which holds RoomData items set
                // by useRoomDatas.
                RoomData data = (RoomData) mAdapter.getItemData(position);
                mCallback.onRoomSelected(data);
            }
        });
        rvContent.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task on every resume, because the previous one was released in onPause.
        mRoomDatasTask = new RoomDatasTask(this);
        mRoomDatasTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        mRoomDatasTask.release();
    }

    @Override
    public void useRoomDatas(List<RoomData> datas) {
        mAdapter.setDatas(datas);
    }
}
