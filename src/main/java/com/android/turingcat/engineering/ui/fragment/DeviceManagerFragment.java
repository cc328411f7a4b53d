/*
 * Fragment listing the devices on one wall of a room in a four-column grid, and letting the user
 * delete them or move them to another wall. Each resume loads the room through RoomTask, and the
 * result arrives in useRoomData. The manage button or a device tap opens DeviceEditDialog.
 * Choosing delete or move puts the adapter into selection mode, where taps toggle devices in
 * mSelectedDevices. The bottom button then either sends a delete request or opens
 * SelectWallDialog, whose confirm sends a move request. Replies are posted through mHandler, where
 * the list, adapter and selection are updated.
 */
package com.android.turingcat.engineering.ui.fragment;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.Domain.ProductInfo;
import LogicLayer.SystemSetting.CtrlDeviceVerInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.ProductUtil;
import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.dialogfragment.WaitingDialog;
import com.android.turingcat.engineering.adaper.EngineeringDeviceAdapter;
import com.android.turingcat.engineering.data.async.RoomTask;
import com.android.turingcat.engineering.data.model.RoomData;
import com.android.turingcat.engineering.ui.dialog.DeviceEditDialog;
import com.android.turingcat.engineering.ui.dialog.SelectWallDialog;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceManagerFragment extends AbstractBaseFragment implements RoomTask.CallBack,
		DeviceEditDialog.OnClickEventListener, SelectWallDialog.OnClickEventListener {
	public static final String TAG = "DeviceManagerFragment";
	public static final String ROOM_ID = "room_id";
	public static final String WALL_NAME = "wall_name";
	
	private RoomTask mRoomTask;
	/**
	 * -1 means no room, and onResume then skips loading.
	 */
	private int mRoomId = -1;
	private String mWallName = "";
	private TextView mTitle;
	private TextView mLeftTv;
	private TextView mRightTv;
	private RecyclerView mRecyclerView;
	private EngineeringDeviceAdapter mAdapter;
	private View mTopBack;
	private TextView mTopTvBack;
	private View mEmptyView;
	private TextView mBottomView;
	private List<SensorApplianceContent> mAppliances;
	
	private CallBack mCallBack;
	private DeviceEditDialog mEditDialog;
	
	private WaitingDialog mWaitingDialog;
	
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that constructs
	 * the fragment. The request callbacks use it for all view work.
	 */
	Handler mHandler = new Handler();
	
	/**
	 * Filled and emptied by item taps in selection mode. Delete and move requests send exactly
	 * these devices, and a successful reply removes them from mAppliances.
	 */
	List<SensorApplianceContent> mSelectedDevices = new ArrayList<>();
	/**
	 * Taken from the first device of the loaded wall and handed to SelectWallDialog, which uses it
	 * to exclude the current wall. It keeps its previous value (initially 0) when the wall has no
	 * devices.
	 */
	private int mWallId;
	
	public interface CallBack {
		public void onBackFromDeviceManagerFragment();
	}
	
	public static DeviceManagerFragment instance(int roomId, String wallName) {
		DeviceManagerFragment fragment = new DeviceManagerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ROOM_ID, roomId);
		bundle.putString(WALL_NAME, wallName);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The back button calls the host through mCallBack, so an activity lacking CallBack fails
		// here on attach instead of later on a tap.
		if (!(activity instanceof CallBack)) {
			throw new RuntimeException("activity must imp DeviceManagerFragment.CallBack");
		}
		mCallBack = (CallBack) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_device_manager, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The dialog is configured before its content view exists, so the canDeployWall call below
		// takes effect when it is first shown. With no bound device, the move action stays
		// available.
		mEditDialog = new DeviceEditDialog();

        CtrlDeviceVerInfo curDevice = SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo();
        if(curDevice!=null)
        {
            String sn = curDevice.shortSN;
            ProductInfo info = ProductUtil.ParseSN(sn);
            // moving devices to another wall is disabled for device type 6
            if (info.devType == 6) {
                mEditDialog.canDeployWall(false);
            }
        }

		
		super.onViewCreated(view, savedInstanceState);
		mTopBack = view.findViewById(R.id.initial_top_back);
		mTopBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallBack.onBackFromDeviceManagerFragment();
			}
		});
		mTopTvBack = (TextView) view.findViewById(R.id.initial_tv_back);
		// This text doubles as the cancel control of selection mode. It replaces the back arrow
		// while devices are being picked.
		mTopTvBack.setText(R.string.cancel);
		mTopTvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel select
				mAdapter.enterSelectedMode(false);
				mBottomView.setVisibility(View.GONE);
				mTopBack.setVisibility(View.VISIBLE);
				mTopTvBack.setVisibility(View.GONE);
				clearSelectedDevices();
			}
		});
		
		mTitle = (TextView) view.findViewById(R.id.initial_top_title);
		
		TextView manageTV = (TextView) view.findViewById(R.id.initial_top_save);
		manageTV.setVisibility(View.VISIBLE);
		manageTV.setText(R.string.manage);
		manageTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// show manage dialog
				if (mEditDialog.isAdded()) {// dialog is showing, do nothing
					return;
				}
				if (mAdapter.isSelectedMode()) { // selected mode, do nothing
					return;
				}
				if (mAppliances == null || mAppliances.size() <= 0) { // list is empty, do nothing
					return;
				}
				showEditDialog();
			}
		});
		mLeftTv = (TextView) view.findViewById(R.id.tv_left);
		mRightTv = (TextView) view.findViewById(R.id.tv_right);
		mBottomView = (TextView) view.findViewById(R.id.btn_bottom);
		mBottomView.setVisibility(View.GONE);
		// Recycler View
		mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
		mRecyclerView.setHasFixedSize(true);
		GridLayoutManager layoutManager = new GridLayoutManager(App.context,4);
		mRecyclerView.setLayoutManager(layoutManager);
		
		mAdapter = new EngineeringDeviceAdapter(mContext, null);
		mAdapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View itemView, int pos) {
				// select 
				CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.iv_selected);
				// The checkbox state mirrors membership in mSelectedDevices, so each tap toggles
				// both together. Removal relies on the device's equals.
				if (mAdapter.isSelectedMode()) {
					SensorApplianceContent device = (SensorApplianceContent) mAdapter.getItemData(pos);
					if (checkBox.isChecked()) {
						mSelectedDevices.remove(device);
						checkBox.setChecked(false);
					} else {
						mSelectedDevices.add(device);
						checkBox.setChecked(true);
					}
				} else { // show edit dialog
					showEditDialog();
				}
			}
		});
		mRecyclerView.setAdapter(mAdapter);
		mEmptyView = view.findViewById(R.id.empty_view);
		
		mWaitingDialog = new WaitingDialog(getActivity());
		mWaitingDialog.setWaitString(getString(R.string.engineering_handle));

	}

	@Override
	public void onResume() {
		super.onResume();
		
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Arguments are re-read on every resume, so the room is reloaded each time the
			// fragment returns to the foreground.
			int id = arguments.getInt(ROOM_ID, -1);
			mRoomId = id;
			mWallName = arguments.getString(WALL_NAME);
			mTitle.setText(mWallName);
		}
		if (mRoomId != -1) {
			mRoomTask = new RoomTask(this);
			mRoomTask.execute(mRoomId);
		}
	
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mRoomTask != null) {
			// The running room task is released on pause, and onResume starts a fresh one.
			mRoomTask.release();
		}
	}
	
	@Override
	public void useRoomData(RoomData roomData) {
		RoomContent room = roomData.mRoomContent;
		mLeftTv.setText(room.name + "-" + mWallName);
		// This list backs the adapter and is the list later deletes and moves remove devices from.
		mAppliances = roomData.getAppliancesByWallName(mWallName);
		if (mAppliances.size() > 0) {
			SensorApplianceContent content = mAppliances.get(0);
			mWallId = content.wall;
		}
		mRightTv.setText("共有" + mAppliances.size() + "个设备");
		mAdapter.setDatas(mAppliances);
	}
	
	public void clearSelectedDevices() {
		// clear
		mSelectedDevices.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns the fragment's own list rather than a copy, so callers see and can change the live
	 * selection.
	 */
	public List<SensorApplianceContent> getSelectedDevices() {
		return mSelectedDevices;
	}
	
	/**
	 * Keeps the input order and any duplicates. An empty input gives an empty list.
	 */
	private List<Integer> getDeviceIds(List< SensorApplianceContent> devices) {
		List<Integer> ids = new ArrayList<>();
		for (SensorApplianceContent dev : devices) {
			ids.add( dev.sensorApplianceId);
		}
		return ids;
	}
	
	private void deleteDevices(List<SensorApplianceContent> devices) {
		List<Integer> ids = getDeviceIds(devices);
		// An empty selection sends nothing and shows no waiting dialog. For example, confirming
		// delete with nothing ticked just leaves selection mode.
		if (ids.size() > 0) {
			mWaitingDialog.show();
			CtrlSettingCmdInterface.instance().deleteDeviceListReq(ids, new ICallBackHandler() {
				
				@Override
				public boolean handleCallBack(short cmd, final JSONObject json) {
					Logger.d(TAG, "deleteDevices json = " + json.toString());
					// The reply handler only logs and posts. The dialog, list and views are
					// touched inside the Runnable on mHandler's thread.
					mHandler.post(new Runnable() {
						public void run() {
							if (mWaitingDialog != null) {
								mWaitingDialog.dismiss();
							}
							if (isSuccess(json)) {
								// Removes the still-selected devices by equality. For example, 5
								// devices with 2 selected leaves 3, and the empty view appears
								// only when none remain.
								mAppliances.removeAll(mSelectedDevices);
								mAdapter.setDatas(mAppliances);
								clearSelectedDevices();
								if (mAppliances.size() == 0) {
									mEmptyView.setVisibility(View.VISIBLE);
								}
							} else {
								FragmentActivity activity = getActivity();
								if (activity != null) {
									ToastUtils.getInstance().showToast(activity, R.string.engineering_delete_error);
								}
								// On failure the list is unchanged but the selection is still
								// dropped, so the user must pick again.
								clearSelectedDevices();
							}
						}
					});
					return true;
				}
			});
		}
	}
	
	private void moveDevice(List<SensorApplianceContent> devices, int newWallId) {
		List<Integer> ids = getDeviceIds(devices);
		if (ids.size() > 0) {
			mWaitingDialog.show();
			CtrlSettingCmdInterface.instance().modifyDeviceListReq(ids, newWallId, new ICallBackHandler() {
				
				@Override
				public boolean handleCallBack(short cmd, final JSONObject json) {
					Logger.d(TAG, "moveDevice json = " + json.toString());
					mHandler.post(new Runnable() {
						public void run() {
							if (mWaitingDialog != null) {
								mWaitingDialog.dismiss();
							}
							if (isSuccess(json)) {
								// Same handling as a delete reply: moved devices leave this wall's
								// list because they were sent to newWallId.
								mAppliances.removeAll(mSelectedDevices);
								mAdapter.setDatas(mAppliances);
								clearSelectedDevices();
								if (mAppliances.size() == 0) {
									mEmptyView.setVisibility(View.VISIBLE);
								}
							} else {
								FragmentActivity activity = getActivity();
								if (activity != null) {
									ToastUtils.getInstance().showToast(activity, R.string.engineering_move_error);
								}
								clearSelectedDevices();
							}
						}
					});
					return true;
				}
			});
		}
	}
	
	public void showEditDialog() {
		// executePendingTransactions commits the show at once, so the isAdded() guard on the
		// manage button sees the dialog immediately. Attaching the listener afterwards works
		// because the buttons read it only when clicked.
		mEditDialog.show(getFragmentManager(), DeviceEditDialog.TAG);
		getFragmentManager().executePendingTransactions();
		mEditDialog.setOnClickEventListener(this);
	}
	
	@Override
	public void onCancel() {
		// Cancelling the edit dialog also ends selection mode and empties the selection.
		mAdapter.enterSelectedMode(false);
		clearSelectedDevices();
	}
	
	@Override
	public void onDelete() {
		// Turns the bottom button into the delete confirmation and swaps the back arrow for the
		// cancel text.
		mAdapter.enterSelectedMode(true);
		mBottomView.setText(R.string.confirm);
		mBottomView.setVisibility(View.VISIBLE);
		mTopBack.setVisibility(View.GONE);
		mTopTvBack.setVisibility(View.VISIBLE);
		mBottomView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selection mode ends before the request is sent, but the selected list is cleared
				// only when the reply arrives.
				mAdapter.enterSelectedMode(false);
				mBottomView.setVisibility(View.GONE);
				mTopBack.setVisibility(View.VISIBLE);
				mTopTvBack.setVisibility(View.GONE);
				deleteDevices(mSelectedDevices);
			}
		});
	}
	
	@Override
	public void onMove() {
		mAdapter.enterSelectedMode(true);
		// Like onDelete, except the bottom button opens the wall picker instead of sending a
		// request.
		mBottomView.setText(R.string.setting_device_position);
		mBottomView.setVisibility(View.VISIBLE);
		mBottomView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the selection count for the prompt and the current wall so the picker can
				// exclude it.
				SelectWallDialog dialog = SelectWallDialog.intance(mSelectedDevices.size(), mWallId);
				dialog.setOnClickEventListener(DeviceManagerFragment.this);
				dialog.show(getFragmentManager(), SelectWallDialog.TAG);
			}
		});
	}
	
	@Override
	public void onChangeWallIdConfirm(int newWallId) {
		// set new wall id
		mAdapter.enterSelectedMode(false);
		// Restores the normal top bar before the move request; its reply clears the selection.
		mBottomView.setVisibility(View.GONE);
		mTopBack.setVisibility(View.VISIBLE);
		mTopTvBack.setVisibility(View.GONE);
		moveDevice(mSelectedDevices, newWallId);
	}
	
	@Override
	public void onChangeWallCancel() {
		// cancel
		mAdapter.enterSelectedMode(false);
		mBottomView.setVisibility(View.GONE);
		mTopBack.setVisibility(View.VISIBLE);
		mTopTvBack.setVisibility(View.GONE);
		// Closing the wall picker discards the whole selection, not only the wall choice.
		clearSelectedDevices();
	}

}
