/*
 * A confirmation dialog for unbinding the target described by an MbStatusInfo. The caller supplies
 * the target through setInfo and a result listener through setListener. Tapping confirm sends a
 * disbind command through CmdInterface with the current user's ID, the target's mbID and the
 * device type. While the request is pending, both buttons are disabled and a waiting message is
 * shown. CallBackHandler restores them when the acknowledgement arrives and reports success or
 * failure to the listener.
 */
package com.android.turingcat.dialogfragment;

import Communication.JsonProtocol.CmdDef;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.SystemSetting.UserStatusInfo.MbStatusInfo;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;

import org.json.JSONObject;

public class UnBindPrimaryAccountDialogFragment extends BaseDialogFragment {

	public static final String TAG = "UnBindPrimaryAccountDialogFragment";
	private IntentFilter mFilter;
	private Context mContext;
	/**
	 * The unbind target. It is the value handed to the listener on both outcomes, so replacing it
	 * while a request is pending changes what the listener receives.
	 */
	private MbStatusInfo mInfo;
	private ResultListener mListener;

	///////////////////////////////////////////////////
	private View mCancelView;
	private View mDefineView;
	private TextView mContentTv;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.NoTitleDialog);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_unbind_dialog, null);
		init(view);
		return view;
	}

	private void init(View view) {

		mFilter = new IntentFilter();
		mFilter.addAction(LogicDef.BROADCAST_DISBIND_USER_SUCCESS);
		mFilter.addAction(LogicDef.BROADCAST_DISBIND_USER_FAILURE);
		
		((TextView)view.findViewById(R.id.tv_title)).setText(R.string.unbind_terminal);
		mContentTv =(TextView) view.findViewById(R.id.tv_artist);
		mContentTv.setText(R.string.unbind_primary_des);
		
		/////////////////////
		this.mCancelView = view.findViewById(R.id.btn_cancel_dialog);
		this.mCancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		/////////////////////
		this.mDefineView = view.findViewById(R.id.btn_confirm_dialog);
		this.mDefineView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToDisBind(mInfo);
			}
		});
		
	}
	
	/**
	 * When no target was set or no user status is available, this only logs. Otherwise both
	 * buttons stay disabled until the acknowledgement arrives, so a second request cannot be
	 * started while one is in flight.
	 */
	private void goToDisBind(MbStatusInfo info) {
		if (info == null) {
			Logger.d(TAG, "goToDisBind : UserStatusInfo.MbStatusInfo 为 null");
			return;
		}
		UserStatusInfo mUserStatusInfo = SystemSetting.getInstance().getUserStatusInfo();
		if (mUserStatusInfo != null) {
			int deviceType = SystemSetting.getInstance().getDeviceType();
			CmdInterface.instance().disbindCtrl(mUserStatusInfo.userID, info.mbID, deviceType, new CallBackHandler());
			
			this.mCancelView.setEnabled(false);
			this.mDefineView.setEnabled(false);
			this.mContentTv.setText(R.string.unbind_waiting);
		} else {
			Logger.d(TAG, "goToDisBind : userStatusInfo 为 null");
		}
	}

	/**
	 * An identity check: passing the same object returns early, and any other reference is stored
	 * as is.
	 */
	public void setInfo(MbStatusInfo info) {
		if (info == this.mInfo) {
			return;
		}
		this.mInfo = info;
	}
	
	/**
	 * Reacts only to the disbind acknowledgement. Every command, handled or not, is passed on to
	 * the base handler and its result is returned.
	 */
	class CallBackHandler extends ICallBackHandler {

		@Override
		public boolean handleCallBack(short cmd, JSONObject jcmd) {
			switch (cmd) {
			// response to the unbind request
			case CmdDef.CMD_REGLOGIN_USER_DISBINDMB_ACK:
				if (isSuccess(jcmd)){
					if (mListener != null) {
						mListener.onSuccess(mInfo);
					}
					
					
				} else {
					if (mListener != null) {
						mListener.onFailure(mInfo);
					}
				}
				
				// Runs on both outcomes and returns the dialog to its initial state so the user
				// can retry or cancel; the dialog is not dismissed here.
				mCancelView.setEnabled(true);
		    	mDefineView.setEnabled(true);
		    	mContentTv.setText(R.string.unbind_primary_des);
				break;

			default:
				break;
			}
			return super.handleCallBack(cmd, jcmd);
		}
		
		
	}
	
	public void setListener(ResultListener listener) {
		mListener = listener;
	}
	
	/**
	 * Both methods receive the target held at the moment the acknowledgement arrives.
	 */
	public interface ResultListener {
		void onSuccess(MbStatusInfo info);
		void onFailure(MbStatusInfo info);
	}
	
	
}
