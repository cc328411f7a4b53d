/*
 * Shows the rooms for deployment in a four-column grid, built from its own layout rather than the
 * shared EngineeringNormalFragment frame. A RoomDatasTask started on each resume and released on
 * each pause delivers the rooms to useRoomDatas, which hands them to the adapter.
 */
package com.android.turingcat.engineering.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.engineering.adaper.EngineeringDeployAdapter;
import com.android.turingcat.engineering.data.async.RoomDatasTask;
import com.android.turingcat.engineering.data.model.RoomData;
import com.android.turingcat.fragment.AbstractBaseFragment;

import java.util.List;

public class EngineeringDeployFragment extends AbstractBaseFragment implements RoomDatasTask.CallBack {
    private EngineeringDeployAdapter mAdater;
    private RoomDatasTask mRoomDatasTask;
    public static EngineeringDeployFragment instance() {
        return new EngineeringDeployFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_engineering_deploy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with no data and is given the grid layout manager as well as the
        // context.
        mAdater = new EngineeringDeployAdapter(getActivity(),null,gridLayoutManager);
        recyclerView.setAdapter(mAdater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh task on each resume, since onPause released the last one, so the grid is
        // refilled whenever the screen returns.
        mRoomDatasTask = new RoomDatasTask(this);
        mRoomDatasTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        mRoomDatasTask.release();
    }

    @Override
    public void useRoomDatas(List<RoomData> roomDatas) {
        mAdater.setData(roomDatas);
    }
}
