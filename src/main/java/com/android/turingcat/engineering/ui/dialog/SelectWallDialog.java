/*
 * Bottom dialog that lets the user pick a new wall for a number of devices from a grid of tiles in
 * its layout. The factory stores the device count and the current wall id as fragment arguments,
 * and onAttach reads them back. Every tile except the current wall's becomes clickable, and the
 * tapped tile's tag is parsed into the new wall id. Confirm reports that id to the listener once a
 * tile has been picked.
 */
package com.android.turingcat.engineering.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.BaseBottomDialog;
import com.android.turingcatlogic.util.DensityUtil;

public class SelectWallDialog extends BaseBottomDialog {
	public static final String TAG = "SelectWallDialog";
	public static final String WALL_ID = "wall_id";
	public static final String DEVICE_NUM = "device_num";
	
	private int mWallId;
	private int mDeviceNum;
	/**
	 * Meaningful only while mSelecteView is non-null, since both are set together in the tile
	 * click handler.
	 */
	private int mNewWallId;
	
	private View mSelecteView;
	
	OnClickEventListener mListener;
	
	public static final SelectWallDialog intance(int deviceNum, int wallId) {
		SelectWallDialog dialog = new SelectWallDialog();
		Bundle arguments = new Bundle();
		arguments.putInt(WALL_ID, wallId);
		arguments.putInt(DEVICE_NUM, deviceNum);
		dialog.setArguments(arguments);
		return dialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Bundle arguments = getArguments();
		if (arguments != null) {
			// If a key is missing, the value reads as 0.
			mWallId = arguments.getInt(WALL_ID);
			mDeviceNum = arguments.getInt(DEVICE_NUM);
		}
	}

	@Override
	protected View getContentView() {
		View view = mInflater.inflate(R.layout.dialog_select_dilog, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_device_num);
		tv.setText("请为" + mDeviceNum + "个设备选择一个位置");
		ViewGroup container = (ViewGroup) view.findViewById(R.id.container);
		
		int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
		int padding = DensityUtil.dip2px(getActivity(), 72 * 2);
		// Tiles are made square at a third of what is left after the padding. For example, a 1080
		// px screen minus 432 px of padding leaves 648, so each tile is 216 px.
		int w = screenWidth - padding;
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView itemTV = (TextView) container.getChildAt(i);
			ViewGroup.LayoutParams layoutParams = itemTV.getLayoutParams();
			layoutParams.width = w / 3;
			layoutParams.height = w / 3;
			
			// Each tile's tag must be a numeric string, or parseInt throws while the view is being
			// built.
			int id = Integer.parseInt((String) itemTV.getTag());
			if (id != mWallId) {
				itemTV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the tile that is already selected keeps it selected rather than
						// toggling it off.
						if (v == mSelecteView) {
							return;
						}
						if (mSelecteView != null) {
							mSelecteView.setSelected(false);
						}
						v.setSelected(true);
						mNewWallId = Integer.parseInt((String) v.getTag());
						mSelecteView = v;
					}
				});
			} else {
				// The current wall gets no click listener, so it can never be reported as the new
				// wall id.
				itemTV.setTextColor(Color.parseColor("#424446"));
			}
		}
		
		// If no tile was tapped, confirm does nothing.
		view.findViewById(R.id.v_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSelecteView == null) {
					return;
				}
				if (mListener != null) {
					mListener.onChangeWallIdConfirm(mNewWallId);
				}
				dismiss();
			}
		});
		
		view.findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onChangeWallCancel();
				}
				dismiss();
			}
		});
		return view;
	}
	
	public void setOnClickEventListener(OnClickEventListener listener) {
		mListener = listener;
	}
	
	public  interface OnClickEventListener {
		public void onChangeWallIdConfirm(int newWallId);
		public void onChangeWallCancel();
	}
}
