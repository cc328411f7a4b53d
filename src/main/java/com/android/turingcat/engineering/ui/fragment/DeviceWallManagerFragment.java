/*
 * Lets the user pick devices from a given list and move them to another wall of a room. The device
 * ids and the current wall id arrive as arguments. ApplianceTask loads their records into a
 * four-column grid, where each tap toggles the device's membership in mSelectedDeviceIds. The
 * bottom button opens SelectWallDialog. Its confirm sends the selection through
 * CtrlSettingCmdInterface. On success the moved ids leave both mDeviceIds and the adapter; on
 * failure or cancel the selection is only cleared and the grid redrawn.
 */
package com.android.turingcat.engineering.ui.fragment;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.Util.ToastUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.dialogfragment.WaitingDialog;
import com.android.turingcat.engineering.adaper.EngineeringDeviceAdapter;
import com.android.turingcat.engineering.data.async.ApplianceTask;
import com.android.turingcat.engineering.ui.dialog.SelectWallDialog;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceWallManagerFragment extends EngineeringNormalFragment implements ApplianceTask.CallBack, SelectWallDialog.OnClickEventListener {
    public static final String TAG = "DeviceWallManagerFragment";
    public static final String DEVICE_IDS = "device_ids";
    public static final String WALL_ID = "wall_id";

    /**
     * Ids still listed on this screen; it shrinks as moves succeed and is the same list that
     * getUnDeployDevice hands out.
     */
    private ArrayList<Integer> mDeviceIds;
    private int mWallId;

    private EngineeringDeviceAdapter mAdapter;
    /**
     * Ids the user has ticked, in tap order: a tap adds the id when the item's checkbox is
     * unchecked and removes it when the checkbox is checked.
     */
    private ArrayList<Integer> mSelectedDeviceIds = new ArrayList<>();
    private ApplianceTask mTask;
    private WaitingDialog mWaitingDialog;
    private View mEmptyView;

    /**
     * Packs the ids and the wall id into the arguments Bundle that initBeforeSetView reads back.
     */
    public static DeviceWallManagerFragment instance(ArrayList<Integer> deviceIds,int wallId) {
        DeviceWallManagerFragment fragment = new DeviceWallManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(DEVICE_IDS,deviceIds);
        bundle.putInt(WALL_ID,wallId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBeforeSetView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDeviceIds = bundle.getIntegerArrayList(DEVICE_IDS);
            mWallId = bundle.getInt(WALL_ID);
        }
        // The load starts here, before the base class calls fillRecyclerViewOnViewCreate to create
        // mAdapter; results come back through useApplianceDatas, which fills that adapter.
        mTask = new ApplianceTask(this);
        mTask.execute(mDeviceIds);
        mWaitingDialog = new WaitingDialog(getActivity());
        mWaitingDialog.setWaitString(getString(R.string.engineering_handle));
    }

    protected void initEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }
    @Override
    protected void initBottomViewOnViewCreate(TextView bottomV) {
        bottomV.setText(R.string.setting_device_position);
        bottomV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given the number of ticked devices and the current wall, and this
                // fragment receives its confirm or cancel through OnClickEventListener.
                SelectWallDialog selectWallDialog = SelectWallDialog.intance(mSelectedDeviceIds.size(),mWallId);
                selectWallDialog.show(getFragmentManager(),"SelectWallDialog");
                selectWallDialog.setOnClickEventListener(DeviceWallManagerFragment.this);
            }
        });
    }

    @Override
    protected void initRightViewOnViewCreate(TextView tvRight) {
        tvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initLeftViewOnViewCreate(TextView tvLeft) {
        tvLeft.setText(R.string.engineering_select_device);
    }

    @Override
    protected void fillRecyclerViewOnViewCreate(Context context, RecyclerView rvContent) {
        mAdapter = new EngineeringDeviceAdapter(context, null);
        mAdapter.enterSelectedMode(true);
        mAdapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.iv_selected);
                SensorApplianceContent data = (SensorApplianceContent) mAdapter.getItemData(position);
                if (checkBox.isChecked()) {
                    // Boxing to Integer makes the call remove(Object), which drops the matching
                    // id, instead of remove(int), which would treat the id as a list index.
                    Integer id = data.sensorApplianceId;
                    mSelectedDeviceIds.remove(id);
                    checkBox.setChecked(false);
                } else {
                    mSelectedDeviceIds.add(data.sensorApplianceId);
                    checkBox.setChecked(true);
                }
            }
        });
        rvContent.setLayoutManager(new GridLayoutManager(context, 4));
        rvContent.setHasFixedSize(true);
        rvContent.setAdapter(mAdapter);
    }

    /**
     * Created together with the fragment, so it posts onto the thread that built it; the reply
     * handler below uses it to touch the dialog, adapter and views there rather than on whatever
     * thread delivers the reply.
     */
    Handler mHandler = new Handler();
    @Override
    public void onDestroy() {
        super.onDestroy();
        mTask.release();
    }

    @Override
    public void useApplianceDatas(List<SensorApplianceContent> datas) {
        mAdapter.setDatas(datas);
    }

    @Override
    public void onChangeWallIdConfirm(int wallId) {
        moveDevice(mSelectedDeviceIds, wallId);
    }

    @Override
    public void onChangeWallCancel() {
        mSelectedDeviceIds.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void moveDevice(List<Integer> deviceIds, int wallId) {
        // An empty selection sends no request and shows no waiting dialog.
        if (deviceIds.size() > 0) {
            mWaitingDialog.show();
            CtrlSettingCmdInterface.instance().modifyDeviceListReq(deviceIds, wallId, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short cmd, final JSONObject jsonObject) {
                    Logger.d(TAG, "moveDevice json = " + jsonObject.toString());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWaitingDialog != null) {
                                mWaitingDialog.dismiss();
                            }
                            if (isSuccess(jsonObject)) {
                                // The selection is cleared only after both removals have used it.
                                // Example: with mDeviceIds [3, 5, 7] and a selection of [5, 7],
                                // mDeviceIds becomes [3] and the empty view stays as it was.
                                mDeviceIds.removeAll(mSelectedDeviceIds);
                                mAdapter.removeDevices(mSelectedDeviceIds);
                                mSelectedDeviceIds.clear();
                                // Once every listed device has moved away, the empty view is
                                // shown.
                                if (mDeviceIds.size() == 0){
                                    mEmptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    ToastUtils.getInstance().showToast(activity, R.string.engineering_move_error);
                                }
                                // On failure nothing is removed, but the user must tick the
                                // devices again.
                                mSelectedDeviceIds.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    return true;
                }
            });
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller sees exactly the ids that have not yet
     * been moved.
     */
    public ArrayList<Integer> getUnDeployDevice(){
        return mDeviceIds;
    }
}
