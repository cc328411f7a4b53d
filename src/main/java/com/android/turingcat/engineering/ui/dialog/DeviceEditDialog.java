/*
 * Bottom dialog offering move, delete and cancel for devices. Each button first dismisses the
 * dialog, then calls the matching listener method if a listener is set. The move row is shown or
 * removed from a flag that is read only while the content view is built, so the flag must be set
 * before the dialog is shown.
 */
package com.android.turingcat.engineering.ui.dialog;

import android.view.View;

import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.BaseBottomDialog;

public class DeviceEditDialog extends BaseBottomDialog{
	public static final String TAG = "DeviceEditDialog";
	
	OnClickEventListener mListener;
	
	/**
	 * Defaults to showing the move row; canDeployWall(false) removes it from the layout with GONE.
	 */
	private boolean canDeployWall = true;

	@Override
	protected View getContentView() {
		View view = mInflater.inflate(R.layout.dialog_mode, null);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});
		
		View moveV = view.findViewById(R.id.v_move);
		moveV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed even with no listener set, so a tap always closes it.
				dismiss();
				if (mListener != null) {
					mListener.onMove();
				}
			}
		});
		if (canDeployWall) {
			moveV.setVisibility(View.VISIBLE);
		} else {
			moveV.setVisibility(View.GONE);
		}
		
		view.findViewById(R.id.v_delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onDelete();
				}
			}
		});
		
		return view;
	}

	public void setOnClickEventListener(OnClickEventListener listener) {
		mListener = listener;
	}
	
	public  void canDeployWall(boolean able) {
		this.canDeployWall = able;
	}	
	public  interface OnClickEventListener {
		public void onMove();
		public void onDelete();
		public void onCancel();
	}
}
